package unnamed;

/**
 * Gets the row chosen in an ArrayWheelDialog.
 */
public interface ArrayWheelListener {
    void onSelected(int index, String[] item);
}
