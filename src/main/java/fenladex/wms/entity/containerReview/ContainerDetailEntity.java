/*
 * Carries a container's review detail: one item with its stock attributes, the review rules, and
 * the barcode and QR lists used to scan it. The outer object only wraps a Data, built either empty
 * or around a Data already in hand. Data is read through getters, and only its container id and QR
 * rules can be changed. Its units use CheckingEntity.PackingCode, while CheckingEntity.Data holds
 * this Data, so the two classes refer to each other.
 */
package fenladex.wms.entity.containerReview;

import java.util.List;

import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.checking.CheckingEntity;

/**
 * The server's answer to a container look-up for review: the container's one item with its
 * attributes, the review rules (checking method, serial tracking) and the review's start time.
 */
public class ContainerDetailEntity extends ResultEntity {
    private Data data;

    /**
     * Leaves data null, and this class has no setter for it, so getData returns null on such an
     * object unless the field is filled some other way.
     */
    public ContainerDetailEntity() {
    }

    /** The detail of a container the checking job reviews as a whole case. */
    public ContainerDetailEntity(Data data) {
        // Keeps the given Data by reference, not a copy, so setting the container id or QR rules
        // through either holder shows in both.
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Batch, lot, the three dates and attribute1 to attribute8 are kept as the server's
         * strings; nothing here parses or checks them.
         */
        private int containerId;
        private String companyCode;
        private String itemCode;
        private String itemName;
        private String batch;
        private String lot;
        private String manufactureDate;
        private String agingDate;
        private String expirationDate;
        private String attribute1;
        private String attribute2;
        private String attribute3;
        private String attribute4;
        private String attribute5;
        private String attribute6;
        private String attribute7;
        private String attribute8;
        private int quantity;
        private String unitDesc;
        private String inventorySts;
        /** 2: a second checker must log in before the review. */
        private int checkingMethod;
        /**
         * The serial tracking codes are plain ints taken as given, and serialNumPattern stays a
         * string that this class never compiles or applies.
         */
        private int trackSerialNum;
        private int preImportSerialNum;
        private int serialNumType;
        private String serialNumPattern;
        private String oqcStartAt;
        /**
         * The getters return these lists themselves, so a caller that edits one changes this
         * detail; either list may be null when never set.
         */
        private List<BarcodeEntity> itemBarcode;
        private List<QrcodeAnalyzeRulesEntity> qrcodeAnalyzeRules;
        /** The units of the item, as the checking job gives them. */
        private CheckingEntity.PackingCode packingCode;

        public int getContainerId() {
            return containerId;
        }

        /**
         * One of the two setters in Data; it overwrites the id with no check, so 0 or a negative
         * id is kept as given.
         */
        public void setContainerId(int containerId) {
            this.containerId = containerId;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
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

        public String getAgingDate() {
            return agingDate;
        }

        public String getExpirationDate() {
            return expirationDate;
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

        public int getQuantity() {
            return quantity;
        }

        public String getUnitDesc() {
            return unitDesc;
        }

        public String getInventorySts() {
            return inventorySts;
        }

        public int getCheckingMethod() {
            return checkingMethod;
        }

        public int getTrackSerialNum() {
            return trackSerialNum;
        }

        public int getPreImportSerialNum() {
            return preImportSerialNum;
        }

        public int getSerialNumType() {
            return serialNumType;
        }

        public String getSerialNumPattern() {
            return serialNumPattern;
        }

        public String getOqcStartAt() {
            return oqcStartAt;
        }

        public List<BarcodeEntity> getItemBarcode() {
            return itemBarcode;
        }

        public List<QrcodeAnalyzeRulesEntity> getQrcodeAnalyzeRules() {
            return qrcodeAnalyzeRules;
        }

        /**
         * Swaps in the whole list reference; the old rules are dropped, not merged, and null is
         * accepted.
         */
        public void setQrcodeAnalyzeRules(List<QrcodeAnalyzeRulesEntity> qrcodeAnalyzeRules) {
            this.qrcodeAnalyzeRules = qrcodeAnalyzeRules;
        }

        public CheckingEntity.PackingCode getPackingCode() {
            return packingCode;
        }
    }
}
