package fenladex.wms.entity.cyclecount;

import java.util.List;

import fenladex.wms.entity.ResultEntity;

/**
 * The server's list of count groups for the tablet: each group is one count sheet over a range of
 * locations, counted, reported and signed on its own.
 */
public class CycleGroupEntity extends ResultEntity {
    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    /**
     * One group: its count id and code, its first and last location, its number, and the stored
     * signatures of the warehouse and the customer (empty while not signed).
     */
    public static class Item {
        private String id;
        private String code;
        private String minLocationCode;
        private String maxLocationCode;
        private String groupNum;
        private String warehouseSign;
        private String customerSign;

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getMinLocationCode() {
            return minLocationCode;
        }

        public String getMaxLocationCode() {
            return maxLocationCode;
        }

        public String getGroupNum() {
            return groupNum;
        }

        public String getWarehouseSign() {
            return warehouseSign;
        }

        public String getCustomerSign() {
            return customerSign;
        }
    }
}
