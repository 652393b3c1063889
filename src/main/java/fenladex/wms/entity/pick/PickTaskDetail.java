/*
 * Carries a server reply with the lines of one picking task: a code string, a message and a list
 * of PickTaskItem. The outcome is reported through code rather than a boolean flag, and its values
 * are not interpreted here. Each item names the item, source location and quantity, its unit
 * conversions and the load, stop and ship-to it serves. Only fromQty, convertedQtyUM and units can
 * be changed after construction, so a caller can restate the quantity in another unit without
 * touching the rest.
 */
package fenladex.wms.entity.pick;

import java.util.List;

import fenladex.wms.entity.UnitEntity;
import unnamed.BaseEntity;

/**
 * The open lines (pick tasks) of one picking task: what to take from which location for which load and ship-to.
 */
public class PickTaskDetail extends BaseEntity {
    /**
     * Result code as text; compare it with equals, not ==.
     */
    private String code;
    private String msg;
    /**
     * Null when unset; check before iterating.
     */
    private List<PickTaskItem> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<PickTaskItem> getData() {
        return data;
    }

    /** One pick line; status 900 is completed, twoPhaseFlag "1" goes through a transition location. */
    public static class PickTaskItem extends BaseEntity {
        /**
         * int id, holding values up to 2147483647.
         */
        private int id;
        /**
         * Raw status number; reads 0 when unset.
         */
        private int status;
        private String itemCode;
        private String itemName;
        private String lot;
        private String batch;
        private String fromLoc;
        /**
         * Quantity as an int; with convertedQtyUM and units it is one of three fields with
         * setters, so those three can be rewritten together when the shown unit changes.
         */
        private int fromQty;
        private String convertedQtyUM;
        private List<UnitEntity.UnitConversion> units;
        private String shipTo;
        private String shipToName;
        /**
         * Boxed, so a line without a stop sequence gives null; sort or compare only after a null
         * check.
         */
        private Integer stopSeq;
        private String loadId;
        private String trailerPlate;
        private String dock;
        private String referenceCode;
        private String companyCode;
        private String warehouseCode;
        private String packingCode;
        private String category1;
        /**
         * Flags kept as strings, so a check compares text with equals and must handle a null flag
         * first.
         */
        private String hasTransitLoc;
        private String twoPhaseFlag;
        private String attributeId;
        private String manufactureDate;
        private String expirationDate;
        private String agingDate;
        /**
         * Eight attribute values with no attribute names in this entity.
         */
        private String attribute1;
        private String attribute2;
        private String attribute3;
        private String attribute4;
        private String attribute5;
        private String attribute6;
        private String attribute7;
        private String attribute8;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public String getLot() {
            return lot;
        }

        public String getBatch() {
            return batch;
        }

        public String getFromLoc() {
            return fromLoc;
        }

        public int getFromQty() {
            return fromQty;
        }

        public void setFromQty(int fromQty) {
            this.fromQty = fromQty;
        }

        public String getConvertedQtyUM() {
            return convertedQtyUM;
        }

        public void setConvertedQtyUM(String convertedQtyUM) {
            this.convertedQtyUM = convertedQtyUM;
        }

        public List<UnitEntity.UnitConversion> getUnits() {
            return units;
        }

        public void setUnits(List<UnitEntity.UnitConversion> units) {
            this.units = units;
        }

        public String getShipTo() {
            return shipTo;
        }

        public String getShipToName() {
            return shipToName;
        }

        public Integer getStopSeq() {
            return stopSeq;
        }

        public String getLoadId() {
            return loadId;
        }

        public String getTrailerPlate() {
            return trailerPlate;
        }

        public String getDock() {
            return dock;
        }

        public String getReferenceCode() {
            return referenceCode;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public String getWarehouseCode() {
            return warehouseCode;
        }

        public String getPackingCode() {
            return packingCode;
        }

        public String getCategory1() {
            return category1;
        }

        public String getHasTransitLoc() {
            return hasTransitLoc;
        }

        public String getTwoPhaseFlag() {
            return twoPhaseFlag;
        }

        public String getAttributeId() {
            return attributeId;
        }

        public String getManufactureDate() {
            return manufactureDate;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public String getAgingDate() {
            return agingDate;
        }

        public String getAttribute1() {
            return attribute1;
        }

        public String getAttribute2() {
            return attribute2;
        }

        public String getAttribute3() {
            return attribute3;
        }

        public String getAttribute4() {
            return attribute4;
        }

        public String getAttribute5() {
            return attribute5;
        }

        public String getAttribute6() {
            return attribute6;
        }

        public String getAttribute7() {
            return attribute7;
        }

        public String getAttribute8() {
            return attribute8;
        }
    }
}
