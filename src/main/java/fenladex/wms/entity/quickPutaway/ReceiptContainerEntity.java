package fenladex.wms.entity.quickPutaway;

import java.util.List;

import fenladex.wms.entity.ResultEntity;

/**
 * The answer to a goods look-up on a cage cart: the receipt containers on the cart that hold the
 * goods.
 */
public class ReceiptContainerEntity extends ResultEntity {
    private List<ContainerItem> data;

    public List<ContainerItem> getData() {
        return data;
    }

    /**
     * One receipt container: its id, the item, owner, warehouse, the quantity left to put away (in
     * steps of 1/qtyRatio of the unit) and whether the item is kept by LPN (1).
     */
    public static class ContainerItem {
        private int id;
        private String itemCode;
        private String itemName;
        private String companyCode;
        private String warehouseCode;
        private int quantity;
        private int qtyRatio;
        private String unitDesc;
        private int trackLPN;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public String getWarehouseCode() {
            return warehouseCode;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getQtyRatio() {
            return qtyRatio;
        }

        public String getUnitDesc() {
            return unitDesc;
        }

        public int getTrackLPN() {
            return trackLPN;
        }
    }
}
