/*
 * Models a response envelope and its inventory rows as plain mutable beans with no logic of their
 * own. The outer class carries a status code, a message, notify and error flags and a list of
 * rows. The nested InventoryItem carries one row's codes, quantities, unit conversions and label
 * data. Quantities appear twice, as text (qty, allcQty) and as ints (quantity, allocatedQty,
 * csQty, plQty), and nothing here converts one form into the other, so whoever fills an item has
 * to keep both forms in step.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.List;

import fenladex.wms.entity.checkin.ReceiptDetailEntity;

/**
 * The error flag and the code are independent fields; nothing here derives one from the other or
 * checks that they agree.
 */
public class ApiResponse {
    private String code;
    private boolean notify;
    private String msg;
    /**
     * Stays null until setData is called, so a reader of getData has to tell a missing list apart
     * from an empty one.
     */
    private List<InventoryItem> data;
    private boolean error;

    /**
     * One inventory row; every int field defaults to 0 and every reference field to null until it
     * is set.
     */
    public static class InventoryItem {
        private int id;
        private String companyCode;
        private String itemCode;
        private String itemName;
        private String packingCode;
        private String attribute1;
        private String warehouseCode;
        private String lot;
        private String locationCode;
        private String inventorySts;
        /**
         * Text form of the quantity; it is never parsed into the int quantity field, which is set
         * on its own.
         */
        private String qty;
        private String unit;
        private String allcQty;

        private int quantity;
        private int allocatedQty;
        /**
         * Case and pallet counts as plain ints; no member here computes them from the unit list.
         */
        private int csQty;
        private int plQty;
        /**
         * Uses the receipt entity's nested UnitConversion type, which is a different declared type
         * from the UnitConversion that UnitFormatter accepts.
         */
        private List<ReceiptDetailEntity.Data.Item.UnitConversion> units;
        /**
         * A box-label row (findUnClosedContainers): the container, its quantity in the unit
         * displayName, and the unit text printed on the label.
         */
        private String containerCode;
        /**
         * BigDecimal keeps fractional label quantities exact; this class applies no rounding.
         */
        private BigDecimal convertedQty;
        private String displayName;
        /**
         * The only label field with a setter; containerCode, convertedQty and displayName can be
         * read through this class but not assigned.
         */
        private String convertedQtyUm;

        // Getters and Setters
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public String getPackingCode() {
            return packingCode;
        }

        public void setPackingCode(String packingCode) {
            this.packingCode = packingCode;
        }

        public String getAttribute1() {
            return attribute1;
        }

        public void setAttribute1(String attribute1) {
            this.attribute1 = attribute1;
        }

        public String getWarehouseCode() {
            return warehouseCode;
        }

        public void setWarehouseCode(String warehouseCode) {
            this.warehouseCode = warehouseCode;
        }

        public String getLot() {
            return lot;
        }

        public void setLot(String lot) {
            this.lot = lot;
        }

        public String getLocationCode() {
            return locationCode;
        }

        public void setLocationCode(String locationCode) {
            this.locationCode = locationCode;
        }

        public String getInventorySts() {
            return inventorySts;
        }

        public void setInventorySts(String inventorySts) {
            this.inventorySts = inventorySts;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getAllcQty() {
            return allcQty;
        }

        public void setAllcQty(String allcQty) {
            this.allcQty = allcQty;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getAllocatedQty() {
            return allocatedQty;
        }

        public void setAllocatedQty(int allocatedQty) {
            this.allocatedQty = allocatedQty;
        }

        public int getCsQty() {
            return csQty;
        }

        public void setCsQty(int csQty) {
            this.csQty = csQty;
        }

        public int getPlQty() {
            return plQty;
        }

        public void setPlQty(int plQty) {
            this.plQty = plQty;
        }

        /**
         * Returns the stored list itself, so changes made through the returned list show up in
         * this item.
         */
        public List<ReceiptDetailEntity.Data.Item.UnitConversion> getUnits() {
            return units;
        }

        public void setUnits(List<ReceiptDetailEntity.Data.Item.UnitConversion> units) {
            this.units = units;
        }

        public String getContainerCode() {
            return containerCode;
        }

        public BigDecimal getConvertedQty() {
            return convertedQty;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getConvertedQtyUm() {
            return convertedQtyUm;
        }

        public void setConvertedQtyUm(String convertedQtyUm) {
            this.convertedQtyUm = convertedQtyUm;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<InventoryItem> getData() {
        return data;
    }

    public void setData(List<InventoryItem> data) {
        this.data = data;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

}
