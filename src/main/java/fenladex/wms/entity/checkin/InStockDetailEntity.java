package fenladex.wms.entity.checkin;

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
    private int id;
    private int receiptId;
    private String receiptCode;
    private int receiptContainerId;
    private String containerCode;
    private String warehouseCode;
    private String companyCode;
    private String itemCode;
    private String itemName;
    private int openQty;
    private String packingCode;
    private List<PackingEntity> packingList;
    private List<BarcodeEntity> barcodes;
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
    private List<BaseItemImgEntity.Image> imageIds;
    private List<List<Integer>> collections;
    private String unitDesc;
    private String csDesc;
    private String plDesc;
    private int csQty;
    private int plQty;
    private int qtyRatio;
    private int trackLPN;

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

    public List<List<Integer>> getCollections() {
        return collections;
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
