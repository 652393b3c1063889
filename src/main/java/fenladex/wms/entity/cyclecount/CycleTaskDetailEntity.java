/*
 * Holds a server reply for one location's cycle count: an error flag, a message and a TaskData
 * with the expected count lines and the barcodes of their items. At the top level only data has a
 * setter, so no code in the class changes error or msg after construction, and left unset they
 * read false and null. Each nested Detail is one stock record, carrying eight free attribute
 * values matched by number to eight attribute names, plus units, images and an ordered attribute
 * map.
 */
package fenladex.wms.entity.cyclecount;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.BaseItemImgEntity;
import fenladex.wms.entity.UnitEntity;

/**
 * The count lines of one location: what the count expects there, and the barcodes of its items.
 */
public class CycleTaskDetailEntity {
    /**
     * Primitive, so a reply that never sets it is reported by isError as no error.
     */
    private boolean error;
    private String msg;
    /**
     * May be null; check it before reaching details or barcodes.
     */
    private TaskData data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public TaskData getData() {
        return data;
    }

    /**
     * The only mutator at this level, letting a caller replace the whole TaskData the reply
     * carried.
     */
    public void setData(TaskData data) {
        this.data = data;
    }

    public static class TaskData {
        /**
         * Count lines for the location; null when unset, so iterate only after a null check.
         */
        private List<Detail> details;
        /**
         * Barcodes kept as a separate list; nothing here links a barcode to a Detail, so any
         * matching to a line is left to the caller.
         */
        private List<BarcodeEntity> barcodes;

        public List<Detail> getDetails() {
            return details;
        }

        public void setDetails(List<Detail> details) {
            this.details = details;
        }

        public List<BarcodeEntity> getBarcodes() {
            return barcodes;
        }

        public void setBarcodes(List<BarcodeEntity> barcodes) {
            this.barcodes = barcodes;
        }

        /**
         * One count line: a stock record at the location with its attributes and system quantity.
         */
        public static class Detail implements Serializable {
            private long id;
            private long countId;
            /**
             * Primitive, so an unset round reads 0.
             */
            private int round;
            private String locationCode;
            private String itemCode;
            private String itemName;
            private String companyCode;
            private String lpn;
            private String parentLPN;
            private String inventorySts;
            private String batch;
            private String lot;
            /**
             * Dates are plain strings; nothing here parses or checks their format.
             */
            private String manufactureDate;
            private String expirationDate;
            private String agingDate;
            /**
             * attributeN holds the value whose label is attributeNameN with the same number, so
             * attribute3 pairs with attributeName3; keep both sets in step when adding a slot.
             */
            private String attribute1;
            private String attribute2;
            private String attribute3;
            private String attribute4;
            private String attribute5;
            private String attribute6;
            private String attribute7;
            private String attribute8;
            private String attributeName1;
            private String attributeName2;
            private String attributeName3;
            private String attributeName4;
            private String attributeName5;
            private String attributeName6;
            private String attributeName7;
            private String attributeName8;
            /**
             * int, so a missing quantity reads as 0, the same as a location expected to be empty.
             */
            private int systemQty;
            private List<UnitEntity.UnitConversion> unitList;
            private List<BaseItemImgEntity.Image> itemImageList;
            /**
             * LinkedHashMap keeps insertion order, so iterating it yields attributes in the order
             * they were put in.
             */
            private LinkedHashMap<String, String> itemAttrs;

            public long getId() {
                return id;
            }

            public long getCountId() {
                return countId;
            }

            public int getRound() {
                return round;
            }

            public String getLocationCode() {
                return locationCode;
            }

            public String getItemCode() {
                return itemCode;
            }

            public String getItemName() {
                return itemName;
            }

            public String getCompanyCode() {
                return companyCode;
            }

            public String getLpn() {
                return lpn;
            }

            public String getParentLPN() {
                return parentLPN;
            }

            public String getInventorySts() {
                return inventorySts;
            }

            public String getBatch() {
                return batch;
            }

            public String getLot() {
                return lot;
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

            public String getAttributeName1() {
                return attributeName1;
            }

            public String getAttributeName2() {
                return attributeName2;
            }

            public String getAttributeName3() {
                return attributeName3;
            }

            public String getAttributeName4() {
                return attributeName4;
            }

            public String getAttributeName5() {
                return attributeName5;
            }

            public String getAttributeName6() {
                return attributeName6;
            }

            public String getAttributeName7() {
                return attributeName7;
            }

            public String getAttributeName8() {
                return attributeName8;
            }

            public int getSystemQty() {
                return systemQty;
            }

            public List<UnitEntity.UnitConversion> getUnitList() {
                return unitList;
            }

            public List<BaseItemImgEntity.Image> getItemImageList() {
                return itemImageList;
            }

            public LinkedHashMap<String, String> getItemAttrs() {
                return itemAttrs;
            }
        }
    }
}
