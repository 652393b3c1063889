package fenladex.wms.entity.returnOver;

import java.util.List;
import java.util.Map;

import unnamed.BaseEntity;

/**
 * The server's answer to a scanned return-over item code: the returned items to put away and the
 * locations it recommends for the first of them (one map a location, column name to value).
 */
public class ReturnOverEntity extends BaseEntity {
    private boolean error;
    private String msg;
    private Data data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data extends BaseEntity {
        private List<Item> item;
        private List<Map<String, String>> recommendedLoc;

        public List<Item> getItem() {
            return item;
        }

        public List<Map<String, String>> getRecommendedLoc() {
            return recommendedLoc;
        }

        /**
         * One returned item; it is also the body of the recommended-location request.
         */
        public static class Item extends BaseEntity {
            private String itemCode;
            private String itemName;
            private String unitDesc;

            public String getItemCode() {
                return itemCode;
            }

            public String getItemName() {
                return itemName;
            }

            public String getUnitDesc() {
                return unitDesc;
            }
        }
    }
}
