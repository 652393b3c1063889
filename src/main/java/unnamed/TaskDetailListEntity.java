package unnamed;

import java.util.List;

/**
 * The lines (task details) of a replenishment task or of a from-location.
 */
public class TaskDetailListEntity extends BaseEntity {
    private String code;
    private String msg;
    private List<Item> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Item> getData() {
        return data;
    }

    public void setData(List<Item> data) {
        this.data = data;
    }

    /** One line: the item to move from its from-location to its to-location, its quantity and status. */
    public static class Item extends BaseEntity {
        private long id;
        private String taskCode;
        private String itemCode;
        private String itemName;
        private String fromLoc;
        private String toLoc;
        private int fromQty;
        private int status;

        public long getId() {
            return id;
        }

        public String getTaskCode() {
            return taskCode;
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

        public String getToLoc() {
            return toLoc;
        }

        public int getFromQty() {
            return fromQty;
        }

        public int getStatus() {
            return status;
        }
    }
}
