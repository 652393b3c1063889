package unnamed;

/**
 * Called by ArrayWheelDialog with the index and columns of the chosen row.
 */
public interface ArrayWheelListener {
    void onSelected(int index, String[] item);
}
