package unnamed;

/**
 * Called by StringWheelDialog with the index and text of the chosen row.
 */
public interface StringWheelListener {
    void onSelected(int index, String item);
}
