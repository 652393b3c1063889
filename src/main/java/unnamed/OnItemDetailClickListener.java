package unnamed;

/**
 * Called with the position of the list item whose detail button the user tapped.
 */
public interface OnItemDetailClickListener {
    void onDetailClick(int position);
}
