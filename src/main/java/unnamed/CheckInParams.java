/*
 * Holds one check-in line as a Serializable value that a step fills through its setters and hands
 * on to the confirm. Most fields are plain values, null or 0 until set. The receipt detail ids and
 * their quantities are two parallel lists that are only appended to: addReceiptDetailId takes the
 * id, and the list returned by getQuantity takes its qty, so each pair must be added in the same
 * order. The serial rows are stored as given and have no getter here.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a check-in step hands on to the confirm: the line's receipt detail ids with their qty, the item,
 * packing, status, lot attributes and where the goods go.
 */
public class CheckInParams implements Serializable {
    private int id;
    /**
     * Like id, 0 until set, so an unset value cannot be told apart from a real 0.
     */
    private int receiptId;
    private String warehouseCode;
    private String companyCode;
    private String itemCode;
    private String itemName;
    private String packingCode;
    private String parentLpn;
    private String containerCode;
    private String receivingCartId;
    private String receivingCartPos;
    private String inventorySts;
    private String fromLocation;
    private String batch;
    private String lot;
    /**
     * The three dates are kept as text and passed on as given; nothing here parses or checks their
     * format.
     */
    private String agingDate;
    private String manufactureDate;
    private String expirationDate;
    /**
     * attribute1 to attribute8 are independent text slots, each null until its own setter is
     * called.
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
     * Final and created empty, so the getter never returns null; ids are appended with no
     * duplicate check, so adding the same id twice keeps both.
     */
    private final List<Integer> receiptDetailId = new ArrayList<>();
    /**
     * Parallel to receiptDetailId by index: ids [11, 12] with quantities [5, 3] mean 5 for detail
     * 11 and 3 for detail 12; nothing keeps the two lengths equal.
     */
    private final List<Integer> quantity = new ArrayList<>();
    /** The line's scanned serial rows, as the split path sends them per container. */
    private List<Map<String, Object>> serialNums;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(int receiptId) {
        this.receiptId = receiptId;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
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

    public String getParentLpn() {
        return parentLpn;
    }

    public void setParentLpn(String parentLpn) {
        this.parentLpn = parentLpn;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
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

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getLot() {
        return lot;
    }

    public void setLot(String lot) {
        this.lot = lot;
    }

    public String getAgingDate() {
        return agingDate;
    }

    public void setAgingDate(String agingDate) {
        this.agingDate = agingDate;
    }

    public String getManufactureDate() {
        return manufactureDate;
    }

    public void setManufactureDate(String manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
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

    /**
     * The live list, not a copy: changes made through it are what gets serialized.
     */
    public List<Integer> getReceiptDetailId() {
        return receiptDetailId;
    }

    /**
     * Appends only the id; the caller must add its qty to getQuantity() at the same point to keep
     * the indexes paired.
     */
    public void addReceiptDetailId(int id) {
        receiptDetailId.add(id);
    }

    /**
     * The qty received for each receipt detail id, in the same order.
     */
    public List<Integer> getQuantity() {
        // There is no setter or add method for quantities, so callers add to this returned list
        // itself.
        return quantity;
    }

    public void setSerialNums(List<Map<String, Object>> serialNums) {
        // Keeps the caller's list itself, so later changes to it show here; that list and its maps
        // must be serializable, or serializing this object fails.
        this.serialNums = serialNums;
    }
}
