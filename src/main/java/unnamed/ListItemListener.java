package unnamed;

/**
 * Called with the index and the columns of the row the user chose.
 */
public interface ListItemListener {
    void onItemSelected(int position, String[] item);
}
