package fenladex.wms.entity;

import java.util.LinkedHashMap;
import java.util.List;

import unnamed.BaseEntity;

/**
 * Task lines (a putaway task's details).
 */
public class TaskDetailEntity extends BaseEntity {

    /**
     * One line: the item and quantity to move, where to, and which of its values the user must confirm.
     */
    public static class Detail extends BaseEntity {
        /** the item to put away */
        private String itemCode;
        private String itemName;
        private String unitDesc;
        /** the item's units, largest last */
        private List<UnitEntity.UnitConversion> unitList;
        /** the item's barcodes and what one scan of each counts */
        private List<BarcodeEntity> barcodes;
        private int qtyRatio;
        /** the quantity of the line, in pieces */
        private int fromQty;
        /** the location to put it to */
        private String toLoc;
        /** the check digit of toLoc, accepted in its place */
        private String checkDigit;
        private String toLPN;
        /** the cart position the goods are on */
        private String pickingCartPos;
        private int trackLPN;
        /** 1: the item code must be scanned */
        private int verifyItem;
        /** 1: the quantity must be typed */
        private int verifyQuantity;
        /** 1: the location must be scanned */
        private int verifyLocation;
        /** 1: an LPN is asked for (with trackLPN) */
        private int verifyLpn;
        /** the task lines this row stands for */
        private List<Long> taskDetailIds;
        private LinkedHashMap<String, String> itemAttrs;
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

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public String getUnitDesc() {
            return unitDesc;
        }

        public List<UnitEntity.UnitConversion> getUnitList() {
            return unitList;
        }

        public List<BarcodeEntity> getBarcodes() {
            return barcodes;
        }

        public int getQtyRatio() {
            return qtyRatio;
        }

        public int getFromQty() {
            return fromQty;
        }

        public String getToLoc() {
            return toLoc;
        }

        public String getCheckDigit() {
            return checkDigit;
        }

        public String getToLPN() {
            return toLPN;
        }

        public String getPickingCartPos() {
            return pickingCartPos;
        }

        public int getTrackLPN() {
            return trackLPN;
        }

        public int getVerifyItem() {
            return verifyItem;
        }

        public int getVerifyQuantity() {
            return verifyQuantity;
        }

        public int getVerifyLocation() {
            return verifyLocation;
        }

        public int getVerifyLpn() {
            return verifyLpn;
        }

        public List<Long> getTaskDetailIds() {
            return taskDetailIds;
        }

        public LinkedHashMap<String, String> getItemAttrs() {
            return itemAttrs;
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
    }
}
