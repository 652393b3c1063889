package unnamed;

/**
 * Called with the index and text of the option the user chose.
 */
public interface OnItemSelectListener {
    void onItemSelected(int position, String item);
}
