/*
 * Holds one picked serial number and its unit as a mutable bean: callers fill it through the
 * setters and read most fields back through getters. Its fields match SerialCheckResultEntity.Item
 * in name and type, except that Item also has packingCode. A checked serial can therefore be
 * copied across field by field.
 */
package fenladex.wms.entity;

/**
 * A serial number picked for an item, with the unit it came in, as sent with a pick confirm.
 */
public class Serial {
    /**
     * This is write-only in this class: setId exists but there is no getId, so the value is only
     * reachable through reflection such as serialization.
     */
    private int id;
    private String serialNumber;
    private String itemCode;
    private String companyCode;
    private String unitCode;
    private int unitQty;
    private int actualQty;

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getActualQty() {
        return actualQty;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public void setUnitQty(int unitQty) {
        this.unitQty = unitQty;
    }

    public void setActualQty(int actualQty) {
        this.actualQty = actualQty;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public int getUnitQty() {
        return unitQty;
    }
}
