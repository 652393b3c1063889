package unnamed;

/**
 * What a spoken command asks for; VoiceDispatcher turns it into the menu's event.
 */
public enum VoiceCommand {
    RECEIVE, CANCEL, PICK, PICK_BOX, SHELF_UP, OUTBOUND, NOT_PICKED, MOVED_OUT, EXIT
}
