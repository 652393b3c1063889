/*
 * Gathers the values of one container to confirm, field by field, through setters. These cover the
 * receipt and line ids, parent LPN and container code, owner and item, packing code and quantity,
 * receiving cart and position, inventory status, source location, warehouse, eight attributes and
 * three dates. Every field has a setter and all but containerCode have a getter, so the object is
 * filled first and then read back in the same shape. Unset strings stay null, unset ints stay 0,
 * and no setter checks its value.
 */
package fenladex.wms.entity.checkin;

import java.io.Serializable;

/**
 * One container of a receipt line split by packing unit, as the batch confirm takes it.
 */
public class MixReceiptEntity implements Serializable {
    /**
     * An unset id also reads as 0, so a 0 here cannot be told apart from a real id of 0. Both ids
     * should be filled before the object is used. The class is Serializable without a
     * serialVersionUID, so adding or removing a field changes the derived one and breaks reading
     * forms serialized earlier.
     */
    private int receiptId;
    private int receiptDetailId;
    /**
     * parentLpn and containerCode are separate fields set independently; filling one does not fill
     * the other.
     */
    private String parentLpn;
    private String companyCode;
    private String itemCode;
    private String itemName;
    private String packingCode;
    /**
     * A plain int with no check against zero or negative values; it is stored exactly as the
     * caller passes it.
     */
    private int quantity;
    /**
     * The cart id and the position on it are separate strings, so a caller can set one without the
     * other.
     */
    private String receivingCartId;
    private String receivingCartPos;
    private String inventorySts;
    private String fromLocation;
    private String warehouseCode;
    /**
     * attribute1 to attribute8 share their names with the numbered attributes of
     * InStockDetailEntity, so copying value for value keeps each one under the same index.
     */
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    private String attribute7;
    private String attribute8;
    /**
     * The dates are kept as strings with no parsing here, so whatever format the caller sets is
     * the format later read back.
     */
    private String agingDate;
    private String expirationDate;
    private String manufactureDate;
    private String containerCode;

    public int getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(int receiptId) {
        this.receiptId = receiptId;
    }

    public int getReceiptDetailId() {
        return receiptDetailId;
    }

    public void setReceiptDetailId(int receiptDetailId) {
        this.receiptDetailId = receiptDetailId;
    }

    public String getParentLpn() {
        return parentLpn;
    }

    public void setParentLpn(String parentLpn) {
        this.parentLpn = parentLpn;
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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getReceivingCartId() {
        return receivingCartId;
    }

    public void setReceivingCartId(String receivingCartId) {
        this.receivingCartId = receivingCartId;
    }

    public String getReceivingCartPos() {
        return receivingCartPos;
    }

    public void setReceivingCartPos(String receivingCartPos) {
        this.receivingCartPos = receivingCartPos;
    }

    public String getInventorySts() {
        return inventorySts;
    }

    public void setInventorySts(String inventorySts) {
        this.inventorySts = inventorySts;
    }

    public String getFromLocation() {
        return fromLocation;
    }

    public void setFromLocation(String fromLocation) {
        this.fromLocation = fromLocation;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public String getAttribute7() {
        return attribute7;
    }

    public void setAttribute7(String attribute7) {
        this.attribute7 = attribute7;
    }

    public String getAttribute8() {
        return attribute8;
    }

    public void setAttribute8(String attribute8) {
        this.attribute8 = attribute8;
    }

    public String getAgingDate() {
        return agingDate;
    }

    public void setAgingDate(String agingDate) {
        this.agingDate = agingDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getManufactureDate() {
        return manufactureDate;
    }

    public void setManufactureDate(String manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    /**
     * containerCode has a setter but no getter, so its value can be read back only through
     * reflection or Java serialization.
     */
    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }
}
