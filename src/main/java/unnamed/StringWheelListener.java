package unnamed;

/**
 * Gets the string chosen in a StringWheelDialog.
 */
public interface StringWheelListener {
    void onSelected(int index, String item);
}
