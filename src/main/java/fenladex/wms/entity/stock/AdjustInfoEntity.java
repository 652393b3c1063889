/*
 * Holds a response made of error and notify flags, a code, a message, and a data block with six
 * lists of adjustment reasons, one list per kind of stock change. Every member is a plain getter
 * or setter that checks and derives nothing. The snake_case accessor names match their field
 * names, so each property name equals its field name.
 */
package fenladex.wms.entity.stock;

import java.util.List;

import unnamed.BaseEntity;

public class AdjustInfoEntity extends BaseEntity {
    /**
     * Groups the six reason lists. Each list is null until its setter runs, and setters store the
     * reference they are given, so caller and entity share one list.
     */
    public static class AdjustReasons {
        /**
         * One reason entry that pairs a description with an identifier, both null until set.
         */
        public static class AdjustReason {
            public String getDescription() {
                return description;
            }

            public String getIdentifier() {
                return identifier;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setIdentifier(String identifier) {
                this.identifier = identifier;
            }

            private String description;
            private String identifier;
        }

        public List<AdjustReason> getAdd_inventory_reason() {
            return add_inventory_reason;
        }

        public List<AdjustReason> getAttribute_adjust_reason() {
            return attribute_adjust_reason;
        }

        public List<AdjustReason> getInventory_transfer_reason() {
            return inventory_transfer_reason;
        }

        public List<AdjustReason> getOwner_transfer_reason() {
            return owner_transfer_reason;
        }

        public List<AdjustReason> getQuantity_adjust_reason() {
            return quantity_adjust_reason;
        }

        public List<AdjustReason> getStatus_change_reason() {
            return status_change_reason;
        }

        public void setAdd_inventory_reason(List<AdjustReason> add_inventory_reason) {
            this.add_inventory_reason = add_inventory_reason;
        }

        public void setAttribute_adjust_reason(List<AdjustReason> attribute_adjust_reason) {
            this.attribute_adjust_reason = attribute_adjust_reason;
        }

        public void setInventory_transfer_reason(List<AdjustReason> inventory_transfer_reason) {
            this.inventory_transfer_reason = inventory_transfer_reason;
        }

        public void setOwner_transfer_reason(List<AdjustReason> owner_transfer_reason) {
            this.owner_transfer_reason = owner_transfer_reason;
        }

        public void setQuantity_adjust_reason(List<AdjustReason> quantity_adjust_reason) {
            this.quantity_adjust_reason = quantity_adjust_reason;
        }

        public void setStatus_change_reason(List<AdjustReason> status_change_reason) {
            this.status_change_reason = status_change_reason;
        }

        /**
         * These lists are independent of each other. An empty list and a null one are both kept as
         * given, so readers must handle both cases.
         */
        private List<AdjustReason> add_inventory_reason;
        private List<AdjustReason> attribute_adjust_reason;
        private List<AdjustReason> inventory_transfer_reason;
        private List<AdjustReason> owner_transfer_reason;
        private List<AdjustReason> quantity_adjust_reason;
        private List<AdjustReason> status_change_reason;
    }

    public String getCode() {
        return code;
    }

    public AdjustReasons getData() {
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

    public void setData(AdjustReasons data) {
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

    /**
     * Both flags default to false, and code, msg and data default to null. An instance that is
     * never filled therefore reads as no error and no data.
     */
    private boolean error;
    private boolean notify;
    private String code;
    private String msg;
    private AdjustReasons data;
}
