package fenladex.wms.entity.cancel;

import java.util.List;

import unnamed.BaseEntity;

/**
 * The server's answer to a cancel-receipt look-up: a code, the message and the received lines that can be undone.
 */
public class ReceiptCancelEntity extends BaseEntity {
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One received line: its id, the container (LPN) it went into, the item and the quantity.
     */
    public static class DataBean extends BaseEntity {
        private long id;
        private String containerCode;
        private String itemCode;
        private String itemName;
        private int qty;

        public long getId() {
            return id;
        }

        public String getContainerCode() {
            return containerCode;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public int getQty() {
            return qty;
        }
    }
}
