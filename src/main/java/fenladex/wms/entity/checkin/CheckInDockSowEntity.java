/*
 * Carries a list of dock-sow rows beside code, msg, error and notify. Each row describes an item
 * on a shipment with quantities, descriptions, ordering numbers and a staging location. A row can
 * be copied with clone, which copies each field value as-is; since the fields are ints and
 * Strings, setters on the copy leave the original unchanged. getStageLoc is the only getter that
 * alters its value, so callers can compare or display the staging location without a null check.
 */
package fenladex.wms.entity.checkin;

import java.util.List;

import unnamed.BaseEntity;

public class CheckInDockSowEntity extends BaseEntity {

    private String code;
    private List<DockSowItem> data;
    private boolean error;
    private String msg;
    private boolean notify;

    /**
     * Implementing Cloneable is what lets Object.clone run for this class; without it, super.clone
     * would throw CloneNotSupportedException.
     */
    public static class DockSowItem implements Cloneable {

        private String csDesc;
        /**
         * csQty, plQty, requestQty and shipQty are independent ints that default to 0. No relation
         * among them is enforced, so a shipQty above requestQty is stored as given.
         */
        private int csQty;
        private int id;
        private String inventorySts;
        private String itemCode;
        private String itemName;
        private String plDesc;
        private int plQty;
        private int requestQty;
        private int sequence;
        private int shipQty;
        private String shipmentCode;
        /**
         * shipmentId and shipmentCode are set separately and are never checked against each other.
         */
        private int shipmentId;
        /**
         * sequence and sort are separate ints that both default to 0, and nothing here orders the
         * list by either one.
         */
        private int sort;
        private String stageLoc;
        private String unitDesc;

        // Shallow copy; returns null if cloning fails
        @Override
        public Object clone() {
            DockSowItem o = null;
            try {
                // The cast is needed because Object.clone is declared to return Object. The copy
                // has the same runtime class as this item.
                o = (DockSowItem) super.clone();
            } catch (CloneNotSupportedException e) {
                // The exception is only printed to standard error, so the caller gets null back
                // rather than an exception.
                e.printStackTrace();
            }
            return o;
        }

        public String getCsDesc() {
            return csDesc;
        }

        public int getCsQty() {
            return csQty;
        }

        public int getId() {
            return id;
        }

        public String getInventorySts() {
            return inventorySts;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public String getPlDesc() {
            return plDesc;
        }

        public int getPlQty() {
            return plQty;
        }

        public int getRequestQty() {
            return requestQty;
        }

        public int getSequence() {
            return sequence;
        }

        public int getShipQty() {
            return shipQty;
        }

        public String getShipmentCode() {
            return shipmentCode;
        }

        public int getShipmentId() {
            return shipmentId;
        }

        public int getSort() {
            return sort;
        }

        // Never returns null; an unset staging location reads as ""
        public String getStageLoc() {
            return stageLoc == null ? "" : stageLoc;
        }

        public String getUnitDesc() {
            return unitDesc;
        }

        public void setCsDesc(String csDesc) {
            this.csDesc = csDesc;
        }

        public void setCsQty(int csQty) {
            this.csQty = csQty;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInventorySts(String inventorySts) {
            this.inventorySts = inventorySts;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setPlDesc(String plDesc) {
            this.plDesc = plDesc;
        }

        public void setPlQty(int plQty) {
            this.plQty = plQty;
        }

        public void setRequestQty(int requestQty) {
            this.requestQty = requestQty;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setShipQty(int shipQty) {
            this.shipQty = shipQty;
        }

        public void setShipmentCode(String shipmentCode) {
            this.shipmentCode = shipmentCode;
        }

        public void setShipmentId(int shipmentId) {
            this.shipmentId = shipmentId;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        /**
         * The setter stores null as given; only the getter applies the empty-string fallback, so
         * the field itself can still be null.
         */
        public void setStageLoc(String stageLoc) {
            this.stageLoc = stageLoc;
        }

        public void setUnitDesc(String unitDesc) {
            this.unitDesc = unitDesc;
        }
    }


    public String getCode() {
        return code;
    }

    public List<DockSowItem> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isError() {
        return error;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setData(List<DockSowItem> data) {
        this.data = data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }
}
