/*
 * Wraps a server answer that lists return receipts, each a code paired with its temporary
 * location; the fields have getters only, so nothing in this class sets them.
 */
package fenladex.wms.entity.checkin;

import java.util.List;

import fenladex.wms.entity.ResultEntity;

/**
 * The return receipts recommended for receiving, each with its temporary location.
 */
public class ReceiptReturnEntity extends ResultEntity {
    private List<ReceiptReturnItem> data;

    public List<ReceiptReturnItem> getData() {
        return data;
    }

    public static class ReceiptReturnItem {
        private String code;
        private String tempLoc;

        public String getCode() {
            return code;
        }

        public String getTempLoc() {
            return tempLoc;
        }
    }
}
