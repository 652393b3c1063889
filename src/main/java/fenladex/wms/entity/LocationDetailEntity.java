/*
 * Carries a location stock lookup as nested plain objects: the outer answer holds the error flag,
 * message and a list of LocationDetail rows. Each row holds its id, quantity and ratio, item, and
 * the same batch, lot, date and attribute 1-8 values used for entering stock. Nothing here has a
 * setter, so other code can only read the rows. Unset ints read 0, and unset strings and lists
 * read null.
 */
package fenladex.wms.entity;

import java.util.List;

/**
 * The server's answer to a stock lookup on a location: whether it failed, the message, and the stock records there.
 */
public class LocationDetailEntity {
    private boolean error;
    private String msg;
    /**
     * This is null if the answer leaves it out, so handle null before iterating.
     */
    private List<LocationDetail> data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * This returns the stored list itself, not a copy.
     */
    public List<LocationDetail> getData() {
        return data;
    }

    /**
     * One stock record on the location: its id, available quantity (in steps of 1/qtyRatio), item and lot attributes.
     */
    public static class LocationDetail {
        /**
         * The id is a String here, while Serial and TaskDetailEntity.Detail hold their ids as int.
         */
        private String id;
        private int qty;
        /**
         * qty and qtyRatio both arrive as plain ints. This class does no division, so any scaling
         * of qty by qtyRatio is left to callers.
         */
        private int qtyRatio;
        private String itemCode;
        private String itemName;
        private String batch;
        private String lot;
        /**
         * The three dates are kept as unparsed text.
         */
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

        public String getId() {
            return id;
        }

        public int getQty() {
            return qty;
        }

        public int getQtyRatio() {
            return qtyRatio;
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
