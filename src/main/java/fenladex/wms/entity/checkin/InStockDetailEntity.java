/*
 * Carries one receipt line through receiving. It holds the line's identity (receipt, container,
 * warehouse and owner), the item with its packings and barcodes, and the open quantity. Each
 * capture field (batch, lot, three dates and eight numbered attributes) comes with its active,
 * read-only and pattern settings. Unit names and the CS and PL piece counts let quantities be
 * expressed in EA, CS or PL. Only the unit fields, receipt id and code, owner, open quantity,
 * packing, dates, images and receiptDetailId have setters, so those are the only values this class
 * lets callers change after loading.
 */
package fenladex.wms.entity.checkin;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.BaseItemImgEntity;
import unnamed.BaseEntity;
import unnamed.PackingEntity;

/**
 * A receipt line being received: its item, packing, open qty, lot dates, serial rules and
 * statuses, the names of its EA, CS and PL units and how many pieces a CS and a PL hold.
 */
public class InStockDetailEntity extends BaseEntity {
    /**
     * id and receiptDetailId are separate fields. getId returns id, while receiptDetailId has a
     * setter but no getter, so a value passed to setReceiptDetailId is never what getId reports.
     */
    private int id;
    private int receiptId;
    private String receiptCode;
    private int receiptContainerId;
    private String containerCode;
    private String warehouseCode;
    private String companyCode;
    private String itemCode;
    private String itemName;
    /**
     * A plain int with a setter; nothing here keeps it at or above zero or ties it to the
     * quantities recorded in collections.
     */
    private int openQty;
    private String packingCode;
    /**
     * packingList and barcodes are returned as the stored references, not copies, so changing a
     * returned list changes this line; either is null until filled.
     */
    private List<PackingEntity> packingList;
    private List<BarcodeEntity> barcodes;
    /**
     * The three dates are plain strings with no parsing or validation here. Their format is
     * whatever was stored, and the setters replace them without checks.
     */
    private String agingDate;
    private String manufactureDate;
    private String expirationDate;
    private String attributeTemplateCode;
    private int trackSerialNum;
    private int preImportSerialNum;
    private String serialNumPattern;
    private String inventorySts;
    private List<InventoryStatus> inventoryStsList;
    private String thumbImageId;
    /**
     * Replaced wholesale by setImageIds; getImageIds hands back the same list object, so edits to
     * it are seen by every holder of this line.
     */
    private List<BaseItemImgEntity.Image> imageIds;
    /** [receipt detail id, open qty] of each line merged into this one. */
    private List<Integer[]> collections = new ArrayList<>();
    private int receiptDetailId;
    private int acceptanceMethod;
    private int recordItemSizeWeight;
    private int collectCsQty;
    /**
     * unitDesc, csDesc and plDesc name the EA, CS and PL units, while csQty and plQty give the
     * pieces in one CS and one PL. For example, csQty 12 makes 3 CS equal 36 EA, and plQty 480
     * then means one PL is 40 CS.
     */
    private String unitDesc;
    private String csDesc;
    private String plDesc;
    /**
     * Both are 0 until set, so check that they are positive before dividing a piece count by them.
     */
    private int csQty;
    private int plQty;
    private int qtyRatio;
    private int trackLPN;
    /**
     * Batch, lot and the three dates each come as a value plus Active, ReadOnly and Pattern
     * companions. The patterns are stored strings only; this class never applies them to the
     * value.
     */
    private String batch;
    private String lot;
    private int batchActive;
    private int batchReadOnly;
    private String batchPattern;
    private int lotActive;
    private int lotReadOnly;
    private String lotPattern;
    private int manufactureDateActive;
    private int manufactureDateReadOnly;
    private String manufactureDatePattern;
    private int expirationDateActive;
    private int expirationDateReadOnly;
    private String expirationDatePattern;
    private int agingDateActive;
    private int agingDateReadOnly;
    private String agingDatePattern;
    /**
     * Slots 1 to 8 share one five-field shape: value, attributeName label, active, readOnly and
     * pattern. There is no array or list form, so code that walks the slots must call each
     * numbered getter, and a new slot needs all five fields and getters.
     */
    private String attribute1;
    private String attributeName1;
    private int active1;
    private int readOnly1;
    private String pattern1;
    private String attribute2;
    private String attributeName2;
    private int active2;
    private int readOnly2;
    private String pattern2;
    private String attribute3;
    private String attributeName3;
    private int active3;
    private int readOnly3;
    private String pattern3;
    private String attribute4;
    private String attributeName4;
    private int active4;
    private int readOnly4;
    private String pattern4;
    private String attribute5;
    private String attributeName5;
    private int active5;
    private int readOnly5;
    private String pattern5;
    private String attribute6;
    private String attributeName6;
    private int active6;
    private int readOnly6;
    private String pattern6;
    private String attribute7;
    private String attributeName7;
    private int active7;
    private int readOnly7;
    private String pattern7;
    private String attribute8;
    private String attributeName8;
    private int active8;
    private int readOnly8;
    private String pattern8;
    /**
     * The shelf-life values are ints without setters, so they can be read here but not changed
     * through this class.
     */
    private int daysToExpire;
    private int goodShelfLife;
    private int shelfLifeControl;

    public String getUnitDesc() {
        return unitDesc;
    }

    public void setUnitDesc(String unitDesc) {
        this.unitDesc = unitDesc;
    }

    public String getCsDesc() {
        return csDesc;
    }

    public void setCsDesc(String csDesc) {
        this.csDesc = csDesc;
    }

    public String getPlDesc() {
        return plDesc;
    }

    public void setPlDesc(String plDesc) {
        this.plDesc = plDesc;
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

    public int getId() {
        return id;
    }

    public int getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(int receiptId) {
        this.receiptId = receiptId;
    }

    public String getReceiptCode() {
        return receiptCode;
    }

    public void setReceiptCode(String receiptCode) {
        this.receiptCode = receiptCode;
    }

    public int getReceiptContainerId() {
        return receiptContainerId;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public String getWarehouseCode() {
        return warehouseCode;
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

    public String getItemName() {
        return itemName;
    }

    public int getOpenQty() {
        return openQty;
    }

    /**
     * Overwrites the open quantity with no bounds check; the entries in collections are not
     * updated with it.
     */
    public void setOpenQty(int openQty) {
        this.openQty = openQty;
    }

    public String getPackingCode() {
        return packingCode;
    }

    public void setPackingCode(String packingCode) {
        this.packingCode = packingCode;
    }

    public List<PackingEntity> getPackingList() {
        return packingList;
    }

    public List<BarcodeEntity> getBarcodes() {
        return barcodes;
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

    public String getAttributeTemplateCode() {
        return attributeTemplateCode;
    }

    public int getTrackSerialNum() {
        return trackSerialNum;
    }

    public int getPreImportSerialNum() {
        return preImportSerialNum;
    }

    public String getSerialNumPattern() {
        return serialNumPattern;
    }

    public String getInventorySts() {
        return inventorySts;
    }

    public List<InventoryStatus> getInventoryStsList() {
        return inventoryStsList;
    }

    public String getThumbImageId() {
        return thumbImageId;
    }

    public List<BaseItemImgEntity.Image> getImageIds() {
        return imageIds;
    }

    public void setImageIds(List<BaseItemImgEntity.Image> imageIds) {
        this.imageIds = imageIds;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds a merged line changes this entity.
     * A newly constructed line starts with an empty list rather than null.
     */
    public List<Integer[]> getCollections() {
        return collections;
    }

    public void setReceiptDetailId(int receiptDetailId) {
        this.receiptDetailId = receiptDetailId;
    }

    /** 1 plain, 2 double acceptance (a second person logs in), 3 second acceptance. */
    public int getAcceptanceMethod() {
        return acceptanceMethod;
    }

    /** 1 when the item's size and weight are recorded at receiving. */
    public int getRecordItemSizeWeight() {
        return recordItemSizeWeight;
    }

    /** 1 when the case qty is collected at receiving. */
    public int getCollectCsQty() {
        return collectCsQty;
    }

    /**
     * One inventory status a received line may take.
     */
    public int getQtyRatio() {
        return qtyRatio;
    }

    public int getTrackLPN() {
        return trackLPN;
    }

    public String getBatch() {
        return batch;
    }

    public String getLot() {
        return lot;
    }

    public int getBatchActive() {
        return batchActive;
    }

    public int getBatchReadOnly() {
        return batchReadOnly;
    }

    public String getBatchPattern() {
        return batchPattern;
    }

    public int getLotActive() {
        return lotActive;
    }

    public int getLotReadOnly() {
        return lotReadOnly;
    }

    public String getLotPattern() {
        return lotPattern;
    }

    public int getManufactureDateActive() {
        return manufactureDateActive;
    }

    public int getManufactureDateReadOnly() {
        return manufactureDateReadOnly;
    }

    public String getManufactureDatePattern() {
        return manufactureDatePattern;
    }

    public int getExpirationDateActive() {
        return expirationDateActive;
    }

    public int getExpirationDateReadOnly() {
        return expirationDateReadOnly;
    }

    public String getExpirationDatePattern() {
        return expirationDatePattern;
    }

    public int getAgingDateActive() {
        return agingDateActive;
    }

    public int getAgingDateReadOnly() {
        return agingDateReadOnly;
    }

    public String getAgingDatePattern() {
        return agingDatePattern;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public String getAttributeName1() {
        return attributeName1;
    }

    public int getActive1() {
        return active1;
    }

    public int getReadOnly1() {
        return readOnly1;
    }

    public String getPattern1() {
        return pattern1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public String getAttributeName2() {
        return attributeName2;
    }

    public int getActive2() {
        return active2;
    }

    public int getReadOnly2() {
        return readOnly2;
    }

    public String getPattern2() {
        return pattern2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public String getAttributeName3() {
        return attributeName3;
    }

    public int getActive3() {
        return active3;
    }

    public int getReadOnly3() {
        return readOnly3;
    }

    public String getPattern3() {
        return pattern3;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public String getAttributeName4() {
        return attributeName4;
    }

    public int getActive4() {
        return active4;
    }

    public int getReadOnly4() {
        return readOnly4;
    }

    public String getPattern4() {
        return pattern4;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public String getAttributeName5() {
        return attributeName5;
    }

    public int getActive5() {
        return active5;
    }

    public int getReadOnly5() {
        return readOnly5;
    }

    public String getPattern5() {
        return pattern5;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public String getAttributeName6() {
        return attributeName6;
    }

    public int getActive6() {
        return active6;
    }

    public int getReadOnly6() {
        return readOnly6;
    }

    public String getPattern6() {
        return pattern6;
    }

    public String getAttribute7() {
        return attribute7;
    }

    public String getAttributeName7() {
        return attributeName7;
    }

    public int getActive7() {
        return active7;
    }

    public int getReadOnly7() {
        return readOnly7;
    }

    public String getPattern7() {
        return pattern7;
    }

    public String getAttribute8() {
        return attribute8;
    }

    public String getAttributeName8() {
        return attributeName8;
    }

    public int getActive8() {
        return active8;
    }

    public int getReadOnly8() {
        return readOnly8;
    }

    public String getPattern8() {
        return pattern8;
    }

    public int getDaysToExpire() {
        return daysToExpire;
    }

    public int getGoodShelfLife() {
        return goodShelfLife;
    }

    public int getShelfLifeControl() {
        return shelfLifeControl;
    }

    /**
     * A status option pairing an identifier with a text description. It is Serializable with no
     * serialVersionUID, so the JVM derives one from the class shape, and changing its fields
     * breaks reading forms serialized earlier.
     */
    public static class InventoryStatus implements java.io.Serializable {
        private String identifier;
        private String description;

        public String getIdentifier() {
            return identifier;
        }

        public String getDescription() {
            return description;
        }
    }
}
