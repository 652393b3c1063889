/*
 * Describes one barcode and the unit and quantity a scan of it means, as a Serializable bean whose
 * fields are all String or int. Every field except itemName has a setter.
 */
package fenladex.wms.entity;

import java.io.Serializable;

/**
 * A barcode of an item and the unit and qty one scan of it stands for.
 */
public class BarcodeEntity implements Serializable {
    private String barcode;
    private String quantityUM;
    /**
     * This is an int that reads 0 when never set.
     */
    private int unitQty;
    private String itemCode;
    /**
     * itemName has a getter but no setter, so it keeps whatever was filled in at creation, or
     * null.
     */
    private String itemName;
    private String companyCode;
    private String batchNumber;

    public String getBarcode() {
        return barcode;
    }

    public String getQuantityUM() {
        return quantityUM;
    }

    public int getUnitQty() {
        return unitQty;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setQuantityUM(String quantityUM) {
        this.quantityUM = quantityUM;
    }

    public void setUnitQty(int unitQty) {
        this.unitQty = unitQty;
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

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }
}
