package unnamed;

/**
 * A row of a list whose rows come in several view types.
 */
public interface ListItem {
    int getType();
}
