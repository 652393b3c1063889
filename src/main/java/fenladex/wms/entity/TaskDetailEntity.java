/*
 * Holds a task's lines as the server returns them: the answer extends ResultEntity for code, error
 * and message, and adds a list of Detail rows built on BaseEntity. Each Detail carries the source
 * of the move, optional target fields, int flags that switch verification steps, serial settings,
 * and the usual batch, lot, date and attribute values. It also carries the item's units, barcodes
 * and ordered extra attributes. Only fromQty and assignedUser have setters, so they are the only
 * values other code can change on a loaded line.
 */
package fenladex.wms.entity;

import java.util.LinkedHashMap;
import java.util.List;

import unnamed.BaseEntity;
import unnamed.PackingEntity;

/**
 * Lines of a task: the server's answer with a picking task's lines (an override answers with the
 * lines that replace the overridden one); a putaway task's lines are the same rows with a target.
 */
public class TaskDetailEntity extends ResultEntity {
    /**
     * This is null when the answer has no lines, and getData hands back this list itself.
     */
    private List<Detail> data;

    public List<Detail> getData() {
        return data;
    }

    /**
     * One line: where to pick what and how much (in base units, shown in steps of 1/qtyRatio), or,
     * on a putaway task, where to put it (toLoc, toLPN, the cart position it is on); which inputs the
     * operator must scan to verify it, and the item's serial and attribute data.
     */
    public static class Detail extends BaseEntity {
        /**
         * The line ids in taskDetailIds are Long while id is int, so comparing them needs a
         * conversion. An int widens to long without loss.
         */
        private int id;
        private int taskId;
        /**
         * This holds the quantity as an int; together with qtyRatio it gives the shown amount, but
         * no scaling happens in this class.
         */
        private int fromQty;
        private int qtyRatio;
        private int referenceContId;
        private int isCase;
        private int trackSerialNum;
        private int serialNumType;
        private int preImportSerialNum;
        /**
         * The verify flags, autoConfirm and allowRebatch are ints, not booleans, and any that are
         * absent read 0.
         */
        private int verifyLocation;
        private int verifyLpn;
        private int verifyItem;
        private int verifyQuantity;
        private int autoConfirm;
        private int allowRebatch;
        private int itemTrackLPN;
        private String itemCode;
        private String itemName;
        private String fromLoc;
        private String fromLPN;
        private String unitDesc;
        private String companyCode;
        private String warehouseCode;
        private String serialNumPattern;
        private String checkDigit;
        private String assignedUser;
        private String rebatchLoc;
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
        private String shipToName;
        /**
         * unitList, barcodes and itemAttrs read null when absent, and their getters return the
         * stored objects rather than copies.
         */
        private List<PackingEntity.PackingUnit> unitList;
        private List<BarcodeEntity> barcodes;
        /**
         * This is declared as LinkedHashMap rather than Map, so iterating it returns entries in
         * the order they were inserted.
         */
        private LinkedHashMap<String, String> itemAttrs;
        /**
         * Like every String here, the target fields read null when the answer leaves them out.
         */
        private String toLoc;
        private String toLPN;
        private String pickingCartPos;
        /**
         * trackLPN sits beside itemTrackLPN; both are int flags, and neither is derived from the
         * other in this class.
         */
        private int trackLPN;
        /** the task lines this row stands for */
        private List<Long> taskDetailIds;

        public int getId() {
            return id;
        }

        public int getTaskId() {
            return taskId;
        }

        public int getFromQty() {
            return fromQty;
        }

        /**
         * This lets a caller change the quantity of a loaded line; qtyRatio is left untouched.
         */
        public void setFromQty(int fromQty) {
            this.fromQty = fromQty;
        }

        public int getQtyRatio() {
            return qtyRatio;
        }

        public int getReferenceContId() {
            return referenceContId;
        }

        public int getIsCase() {
            return isCase;
        }

        public int getTrackSerialNum() {
            return trackSerialNum;
        }

        public int getSerialNumType() {
            return serialNumType;
        }

        public int getPreImportSerialNum() {
            return preImportSerialNum;
        }

        public int getVerifyLocation() {
            return verifyLocation;
        }

        public int getVerifyLpn() {
            return verifyLpn;
        }

        public int getVerifyItem() {
            return verifyItem;
        }

        public int getVerifyQuantity() {
            return verifyQuantity;
        }

        public int getAutoConfirm() {
            return autoConfirm;
        }

        public int getAllowRebatch() {
            return allowRebatch;
        }

        public int getItemTrackLPN() {
            return itemTrackLPN;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public String getFromLoc() {
            return fromLoc;
        }

        public String getFromLPN() {
            return fromLPN;
        }

        public String getUnitDesc() {
            return unitDesc;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public String getWarehouseCode() {
            return warehouseCode;
        }

        public String getSerialNumPattern() {
            return serialNumPattern;
        }

        public String getCheckDigit() {
            return checkDigit;
        }

        public String getAssignedUser() {
            return assignedUser;
        }

        /**
         * This lets the assigned user be replaced on a loaded line; it is one of only two setters
         * on Detail.
         */
        public void setAssignedUser(String assignedUser) {
            this.assignedUser = assignedUser;
        }

        public String getRebatchLoc() {
            return rebatchLoc;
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

        public String getShipToName() {
            return shipToName;
        }

        public List<PackingEntity.PackingUnit> getUnitList() {
            return unitList;
        }

        public List<BarcodeEntity> getBarcodes() {
            return barcodes;
        }

        /**
         * This returns the map itself, so callers see entries in its stored insertion order.
         */
        public LinkedHashMap<String, String> getItemAttrs() {
            return itemAttrs;
        }

        public String getToLoc() {
            return toLoc;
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

        /**
         * This returns the stored list, or null when the answer carries none.
         */
        public List<Long> getTaskDetailIds() {
            return taskDetailIds;
        }
    }
}
