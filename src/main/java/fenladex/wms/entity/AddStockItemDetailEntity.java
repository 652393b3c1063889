/*
 * Holds the server's item details for entering stock as plain objects: the outer answer wraps a
 * list of ItemDetail, and each ItemDetail pairs every value to enter (batch, lot, the three dates,
 * attributes 1-8) with an Active flag and a pattern, plus a name for each attribute. Only the
 * entered values and the two packing fields have setters. Other code can overwrite what is
 * entered, while the flags, patterns, names, ratio and shelf life stay as they were loaded. Unset
 * ints read 0 and unset strings and lists read null, since no constructor or initializer gives
 * them other values.
 */
package fenladex.wms.entity;

import java.util.List;

import unnamed.PackingEntity;

/**
 * The server's item details for entering stock: whether it failed, the message, and per item its packings and
 * which of batch, lot, dates and attributes 1-8 are asked (Active 1), with their patterns, names and shelf life.
 */
public class AddStockItemDetailEntity {
    /**
     * There is no setter, so this stays false unless reflection, such as a JSON mapper, fills it;
     * a missing flag therefore reads as not failed.
     */
    private boolean error;
    private String msg;
    /**
     * This is null when nothing fills it, so callers must check it before iterating.
     */
    private List<ItemDetail> data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * This returns the stored list itself, not a copy, so changes made through it show in this
     * object.
     */
    public List<ItemDetail> getData() {
        return data;
    }

    /**
     * One item with its packings and the attribute template of its owner.
     */
    public static class ItemDetail {
        private String itemCode;
        private String itemName;
        private String warehouseCode;
        /**
         * This is read-only here and reads 0 when absent, the same as an explicit zero.
         */
        private int qtyRatio;
        /**
         * This flag is an int, not a boolean, and reads 0 when absent.
         */
        private int trackLPN;
        /**
         * Both packingCode and packingList have setters, so the chosen packing and its options can
         * be replaced after loading.
         */
        private String packingCode;
        private List<PackingEntity> packingList;
        /**
         * This is an int with default 0, so an absent shelf life cannot be told apart from zero
         * days.
         */
        private int daysToExpire;
        private String batch;
        /**
         * Each enterable value comes as a triple of value, Active flag and pattern, and the class
         * comment gives Active 1 as asked. The same layout repeats for lot, the three dates and
         * attributes 1-8, with only the value settable.
         */
        private int batchActive;
        /**
         * The pattern is kept as plain text, and nothing in this class checks input against it or
         * compiles it.
         */
        private String batchPattern;
        private String lot;
        private int lotActive;
        private String lotPattern;
        /**
         * Dates are held as unparsed strings, so whatever text was given is what the getter
         * returns.
         */
        private String manufactureDate;
        private int manufactureDateActive;
        private String manufactureDatePattern;
        private String expirationDate;
        private int expirationDateActive;
        private String expirationDatePattern;
        private String agingDate;
        private int agingDateActive;
        private String agingDatePattern;
        /**
         * Each attribute N has the same four parts: attributeN holds the value, attributeNameN
         * holds the label, and activeN and patternN play the roles of batchActive and
         * batchPattern.
         */
        private String attribute1;
        private String attributeName1;
        private int active1;
        private String pattern1;
        private String attribute2;
        private String attributeName2;
        private int active2;
        private String pattern2;
        private String attribute3;
        private String attributeName3;
        private int active3;
        private String pattern3;
        private String attribute4;
        private String attributeName4;
        private int active4;
        private String pattern4;
        private String attribute5;
        private String attributeName5;
        private int active5;
        private String pattern5;
        private String attribute6;
        private String attributeName6;
        private int active6;
        private String pattern6;
        private String attribute7;
        private String attributeName7;
        private int active7;
        private String pattern7;
        private String attribute8;
        private String attributeName8;
        private int active8;
        private String pattern8;

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public String getWarehouseCode() {
            return warehouseCode;
        }

        public int getQtyRatio() {
            return qtyRatio;
        }

        public int getTrackLPN() {
            return trackLPN;
        }

        public String getPackingCode() {
            return packingCode;
        }

        /**
         * This replaces the code only; packingList is left as it was, so set both when the packing
         * changes.
         */
        public void setPackingCode(String packingCode) {
            this.packingCode = packingCode;
        }

        public List<PackingEntity> getPackingList() {
            return packingList;
        }

        /**
         * This stores the given list as is, with no copy, so later changes to that list show here.
         */
        public void setPackingList(List<PackingEntity> packingList) {
            this.packingList = packingList;
        }

        public int getDaysToExpire() {
            return daysToExpire;
        }

        public String getBatch() {
            return batch;
        }

        /**
         * This overwrites the value only; batchActive and batchPattern have no setters and keep
         * what was loaded.
         */
        public void setBatch(String batch) {
            this.batch = batch;
        }

        public int getBatchActive() {
            return batchActive;
        }

        public String getBatchPattern() {
            return batchPattern;
        }

        public String getLot() {
            return lot;
        }

        public void setLot(String lot) {
            this.lot = lot;
        }

        public int getLotActive() {
            return lotActive;
        }

        public String getLotPattern() {
            return lotPattern;
        }

        public String getManufactureDate() {
            return manufactureDate;
        }

        /**
         * This takes any string; nothing here checks it against manufactureDatePattern.
         */
        public void setManufactureDate(String manufactureDate) {
            this.manufactureDate = manufactureDate;
        }

        public int getManufactureDateActive() {
            return manufactureDateActive;
        }

        public String getManufactureDatePattern() {
            return manufactureDatePattern;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public void setExpirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
        }

        public int getExpirationDateActive() {
            return expirationDateActive;
        }

        public String getExpirationDatePattern() {
            return expirationDatePattern;
        }

        public String getAgingDate() {
            return agingDate;
        }

        public void setAgingDate(String agingDate) {
            this.agingDate = agingDate;
        }

        public int getAgingDateActive() {
            return agingDateActive;
        }

        public String getAgingDatePattern() {
            return agingDatePattern;
        }

        public String getAttribute1() {
            return attribute1;
        }

        /**
         * Setting the value leaves attributeName1, active1 and pattern1 unchanged, and the same
         * holds for the other seven attribute setters.
         */
        public void setAttribute1(String attribute1) {
            this.attribute1 = attribute1;
        }

        public String getAttributeName1() {
            return attributeName1;
        }

        public int getActive1() {
            return active1;
        }

        public String getPattern1() {
            return pattern1;
        }

        public String getAttribute2() {
            return attribute2;
        }

        public void setAttribute2(String attribute2) {
            this.attribute2 = attribute2;
        }

        public String getAttributeName2() {
            return attributeName2;
        }

        public int getActive2() {
            return active2;
        }

        public String getPattern2() {
            return pattern2;
        }

        public String getAttribute3() {
            return attribute3;
        }

        public void setAttribute3(String attribute3) {
            this.attribute3 = attribute3;
        }

        public String getAttributeName3() {
            return attributeName3;
        }

        public int getActive3() {
            return active3;
        }

        public String getPattern3() {
            return pattern3;
        }

        public String getAttribute4() {
            return attribute4;
        }

        public void setAttribute4(String attribute4) {
            this.attribute4 = attribute4;
        }

        public String getAttributeName4() {
            return attributeName4;
        }

        public int getActive4() {
            return active4;
        }

        public String getPattern4() {
            return pattern4;
        }

        public String getAttribute5() {
            return attribute5;
        }

        public void setAttribute5(String attribute5) {
            this.attribute5 = attribute5;
        }

        public String getAttributeName5() {
            return attributeName5;
        }

        public int getActive5() {
            return active5;
        }

        public String getPattern5() {
            return pattern5;
        }

        public String getAttribute6() {
            return attribute6;
        }

        public void setAttribute6(String attribute6) {
            this.attribute6 = attribute6;
        }

        public String getAttributeName6() {
            return attributeName6;
        }

        public int getActive6() {
            return active6;
        }

        public String getPattern6() {
            return pattern6;
        }

        public String getAttribute7() {
            return attribute7;
        }

        public void setAttribute7(String attribute7) {
            this.attribute7 = attribute7;
        }

        public String getAttributeName7() {
            return attributeName7;
        }

        public int getActive7() {
            return active7;
        }

        public String getPattern7() {
            return pattern7;
        }

        public String getAttribute8() {
            return attribute8;
        }

        /**
         * Attributes are a fixed run of eight separate fields rather than a list, so code that
         * walks them has to call each getter by name.
         */
        public void setAttribute8(String attribute8) {
            this.attribute8 = attribute8;
        }

        public String getAttributeName8() {
            return attributeName8;
        }

        public int getActive8() {
            return active8;
        }

        public String getPattern8() {
            return pattern8;
        }
    }
}
