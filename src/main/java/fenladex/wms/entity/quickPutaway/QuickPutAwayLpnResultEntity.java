package fenladex.wms.entity.quickPutaway;

import java.util.List;
import java.util.Map;

import fenladex.wms.entity.ResultEntity;

/**
 * The answer to an LPN look-up for quick putaway: the receipt containers under the LPN and the
 * locations recommended for them.
 */
public class QuickPutAwayLpnResultEntity extends ResultEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The LPN's containers and the recommended locations (column name to value).
     */
    public static class Data {
        private List<ContainerItem> container;
        private List<Map<String, String>> recommendedLoc;

        public List<ContainerItem> getContainer() {
            return container;
        }

        public List<Map<String, String>> getRecommendedLoc() {
            return recommendedLoc;
        }

        /**
         * One receipt container of the LPN, with the item's first attribute and its inventory
         * status.
         */
        public static class ContainerItem extends ReceiptContainerEntity.ContainerItem {
            private String attribute1;
            private String inventorySts;

            public String getAttribute1() {
                return attribute1;
            }

            public String getInventorySts() {
                return inventorySts;
            }
        }
    }
}
