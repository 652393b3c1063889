/*
 * Wraps a reply listing open replenishment work: code, message, error flag and a list of Item
 * rows. Each Item has room for task fields (id, code, task code, status, assigned user) and for
 * location fields (from-location, zone, pallet and case counts). A row serves as either a task or
 * a from-location, so fields of the other kind may stay at their defaults.
 */
package fenladex.wms.entity.replish;

import java.util.List;

import unnamed.BaseEntity;

/**
 * The open replenishment tasks of an owner, one row per task or per from-location.
 */
public class ReplishOpenTaskEntity extends BaseEntity {
    private String code;
    private String msg;
    private boolean error;
    private List<Item> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isError() {
        return error;
    }

    public List<Item> getData() {
        return data;
    }

    /** A task (code, status, assigned user) or a from-location with the pallets and cases still to replenish. */
    public static class Item {
        /**
         * The field is primitive, so a row that never sets it reads 0, not null. 0 cannot be told
         * apart from a real zero.
         */
        private int id;
        private String code;
        private String taskCode;
        private int status;
        private String assignedUser;
        private String fromLoc;
        private String fromZone;
        /**
         * These are whole pallets and whole cases as separate ints. A total in pieces cannot be
         * rebuilt from these two fields alone.
         */
        private int convertedPlQty;
        private int convertedCsQty;
        /**
         * This is an int, not a boolean. Test it as a number rather than treating it as true or
         * false.
         */
        private int hasPickTask;

        public int getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getTaskCode() {
            return taskCode;
        }

        public int getStatus() {
            return status;
        }

        public String getAssignedUser() {
            return assignedUser;
        }

        public String getFromLoc() {
            return fromLoc;
        }

        public String getFromZone() {
            return fromZone;
        }

        public int getConvertedPlQty() {
            return convertedPlQty;
        }

        public int getConvertedCsQty() {
            return convertedCsQty;
        }

        public int getHasPickTask() {
            return hasPickTask;
        }
    }
}
