package fenladex.wms.entity.putaway;

import unnamed.BaseEntity;

/**
 * A row of the open putaway tasks by cart: the cart (pallet) code.
 */
public class CartTaskEntity extends BaseEntity {
    private String cartCode;

    public String getCartCode() {
        return cartCode;
    }
}
