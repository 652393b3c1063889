package fenladex.wms.entity.cancelOrder;

import java.util.List;

import unnamed.BaseEntity;

/**
 * The items of cancelled orders that one scanned code matches, one row per owner and item.
 */
public class CancelOrderEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One matching item: its owner, code, name and units per piece.
     */
    public static class DataBean extends BaseEntity {
        private String companyCode;
        private String itemCode;
        private String itemName;
        private int qtyRatio;

        public String getCompanyCode() {
            return companyCode;
        }

        public void setCompanyCode(String companyCode) {
            this.companyCode = companyCode;
        }

        public String getItemCode() {
            return itemCode;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public int getQtyRatio() {
            return qtyRatio;
        }
    }
}
