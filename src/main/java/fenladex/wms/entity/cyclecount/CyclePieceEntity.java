/*
 * Holds one count line as a mutable, serializable record: where the stock is, which item, its LPNs
 * and status, its batch, lot, dates and eight attribute slots, the system and counted quantities,
 * and the item's units, packings, images and attributes. Values go in and out through plain
 * accessors with no checks and no derived fields, except for the image lookup. getMainImg relies
 * on getMainIndex, so the two follow one rule for which image is main and for an item with none.
 */
package fenladex.wms.entity.cyclecount;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

import fenladex.wms.entity.BaseItemImgEntity;
import fenladex.wms.entity.UnitEntity;
import unnamed.PackingEntity;

/**
 * One stock record being counted at a location (a count line), or new stock added to the count.
 */
public class CyclePieceEntity implements Serializable {
    /**
     * The line's own id is a long, while countId and round are kept as strings exactly as set.
     */
    private long id;
    private String countId;
    private String round;
    private String locationCode;
    private String itemCode;
    private String itemName;
    /**
     * companyCode and packingCode are plain codes here, while packingList holds the packing
     * objects themselves.
     */
    private String companyCode;
    private String packingCode;
    /**
     * lpn and parentLPN are separate strings; this class does not link a piece to its parent
     * beyond storing both codes.
     */
    private String lpn;
    private String parentLPN;
    private String inventorySts;
    private String inventoryStsDesc;
    /**
     * batch, lot and the three dates are kept as strings, so their format is whatever the caller
     * sets.
     */
    private String batch;
    private String lot;
    private String manufactureDate;
    private String expirationDate;
    private String agingDate;
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    private String attribute7;
    private String attribute8;
    /**
     * attributeName1 to attributeName8 share the numbering of attribute1 to attribute8, but this
     * class does not tie a name to its value; each is set on its own.
     */
    private String attributeName1;
    private String attributeName2;
    private String attributeName3;
    private String attributeName4;
    private String attributeName5;
    private String attributeName6;
    private String attributeName7;
    private String attributeName8;
    /** The quantity the system holds for the piece. */
    private int sysQty;
    /** The quantity counted, in base units; -1 while the piece is not counted yet. */
    private int countedQty;
    /** The quantity added to the location when the piece is new stock. */
    private int totalQty;
    /**
     * unitList and packingList describe the item's units in two different types side by side; the
     * setters store the given lists, not copies.
     */
    private List<UnitEntity.UnitConversion> unitList;
    private List<PackingEntity> packingList;
    private List<BaseItemImgEntity.Image> itemImageList;
    /**
     * Declared as LinkedHashMap so the attributes keep the order they were put in, and the setter
     * accepts only that type, not any Map.
     */
    private LinkedHashMap<String, String> itemAttrs;

    public long getId() {
        return id;
    }

    /**
     * Setters in this class store what they get with no check, so null strings and lists are kept
     * as null.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getCountId() {
        return countId;
    }

    public void setCountId(String countId) {
        this.countId = countId;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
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

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getPackingCode() {
        return packingCode;
    }

    public void setPackingCode(String packingCode) {
        this.packingCode = packingCode;
    }

    public String getLpn() {
        return lpn;
    }

    public void setLpn(String lpn) {
        this.lpn = lpn;
    }

    public String getParentLPN() {
        return parentLPN;
    }

    public void setParentLPN(String parentLPN) {
        this.parentLPN = parentLPN;
    }

    public String getInventorySts() {
        return inventorySts;
    }

    public void setInventorySts(String inventorySts) {
        this.inventorySts = inventorySts;
    }

    public void setInventoryStsDesc(String inventoryStsDesc) {
        this.inventoryStsDesc = inventoryStsDesc;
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

    public String getAgingDate() {
        return agingDate;
    }

    public void setAgingDate(String agingDate) {
        this.agingDate = agingDate;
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

    public String getAttributeName1() {
        return attributeName1;
    }

    public void setAttributeName1(String attributeName1) {
        this.attributeName1 = attributeName1;
    }

    public String getAttributeName2() {
        return attributeName2;
    }

    public void setAttributeName2(String attributeName2) {
        this.attributeName2 = attributeName2;
    }

    public String getAttributeName3() {
        return attributeName3;
    }

    public void setAttributeName3(String attributeName3) {
        this.attributeName3 = attributeName3;
    }

    public String getAttributeName4() {
        return attributeName4;
    }

    public void setAttributeName4(String attributeName4) {
        this.attributeName4 = attributeName4;
    }

    public String getAttributeName5() {
        return attributeName5;
    }

    public void setAttributeName5(String attributeName5) {
        this.attributeName5 = attributeName5;
    }

    public String getAttributeName6() {
        return attributeName6;
    }

    public void setAttributeName6(String attributeName6) {
        this.attributeName6 = attributeName6;
    }

    public String getAttributeName7() {
        return attributeName7;
    }

    public void setAttributeName7(String attributeName7) {
        this.attributeName7 = attributeName7;
    }

    public String getAttributeName8() {
        return attributeName8;
    }

    public void setAttributeName8(String attributeName8) {
        this.attributeName8 = attributeName8;
    }

    /**
     * sysQty and countedQty are plain ints; the class never compares them or works out a
     * difference.
     */
    public int getSysQty() {
        return sysQty;
    }

    public void setSysQty(int sysQty) {
        this.sysQty = sysQty;
    }

    public int getCountedQty() {
        return countedQty;
    }

    /**
     * A new object holds 0 here, which by the -1 rule reads as counted zero, so -1 must be set
     * explicitly to mark the piece not counted; the setter takes any value.
     */
    public void setCountedQty(int countedQty) {
        this.countedQty = countedQty;
    }

    public void setTotalQty(int totalQty) {
        this.totalQty = totalQty;
    }

    /**
     * Returns the stored list itself, so adding or removing units through it changes this piece.
     */
    public List<UnitEntity.UnitConversion> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<UnitEntity.UnitConversion> unitList) {
        this.unitList = unitList;
    }

    public List<PackingEntity> getPackingList() {
        return packingList;
    }

    public void setPackingList(List<PackingEntity> packingList) {
        this.packingList = packingList;
    }

    /**
     * May be null; getMainIndex and getMainImg treat null and empty the same.
     */
    public List<BaseItemImgEntity.Image> getItemImageList() {
        return itemImageList;
    }

    public void setItemImageList(List<BaseItemImgEntity.Image> itemImageList) {
        this.itemImageList = itemImageList;
    }

    public LinkedHashMap<String, String> getItemAttrs() {
        return itemAttrs;
    }

    public void setItemAttrs(LinkedHashMap<String, String> itemAttrs) {
        this.itemAttrs = itemAttrs;
    }

    /**
     * The main image (asMain 1), else the first; an empty image when the item has none.
     */
    public BaseItemImgEntity.Image getMainImg() {
        // Lets getMainIndex choose the image so both methods agree; with images [asMain 0, asMain
        // 1] the index is 1 and that element is returned.
        int index = getMainIndex();
        // With no images a new empty Image is made on each call and not stored, so changes to it
        // are lost; otherwise the list's own element is returned.
        return index < 0 ? new BaseItemImgEntity.Image() : itemImageList.get(index);
    }

    /**
     * The position of the main image in itemImageList: the one marked asMain, else 0; -1 without images.
     */
    public int getMainIndex() {
        // Checked first so that get(i) below never runs on a null or empty list.
        if (itemImageList == null || itemImageList.isEmpty()) {
            return -1;
        }
        // Scans in list order and stops at the first asMain of exactly 1; for [1, 1] it returns 0,
        // and a value such as 2 does not count as main.
        for (int i = 0; i < itemImageList.size(); i++) {
            if (itemImageList.get(i).getAsMain() == 1) {
                return i;
            }
        }
        // No image is marked, so the first one stands in as main; [asMain 0, asMain 0] gives 0.
        return 0;
    }
}
