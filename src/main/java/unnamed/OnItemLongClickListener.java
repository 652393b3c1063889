package unnamed;

/**
 * Called with the position of the list item the user long-pressed.
 */
public interface OnItemLongClickListener {
    void onItemLongClick(int position);
}
