package fenladex.wms.entity.checkin;

import java.io.Serializable;

/**
 * A receiving cart last used for an item, with the group position on it.
 */
public class CartMapEntity implements Serializable {
    private String cart;
    private String groupIndex;

    public String getCart() {
        return cart;
    }

    public void setCart(String cart) {
        this.cart = cart;
    }

    public String getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(String groupIndex) {
        this.groupIndex = groupIndex;
    }
}
