package fenladex.wms.entity.cancelOrder;

import unnamed.BaseEntity;

/**
 * The server's answer for one cancelled-order item on a cart: the item and where it already sits on the cart.
 */
public class CancelOrderDetailEntity extends BaseEntity {
    private boolean error;
    private String msg;
    private DataBean data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The item, its cart position and the quantity of it already on the cart.
     */
    public static class DataBean extends BaseEntity {
        private String companyCode;
        private String itemCode;
        private String itemName;
        private String cartPos;
        private int totalQty;
        private int qtyRatio;

        public String getCompanyCode() {
            return companyCode;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public String getCartPos() {
            return cartPos;
        }

        public int getTotalQty() {
            return totalQty;
        }

        public int getQtyRatio() {
            return qtyRatio;
        }

        public void setQtyRatio(int qtyRatio) {
            this.qtyRatio = qtyRatio;
        }
    }
}
