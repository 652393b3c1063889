package unnamed;

/**
 * Called with the position of the list item the user tapped.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
