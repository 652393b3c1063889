package unnamed;

import fenladex.wms.entity.MenusItem;

/**
 * Called with the menu entry the user tapped.
 */
public interface OnItemClickListener2 {
    void onItemClick(MenusItem item);
}
