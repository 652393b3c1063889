package fenladex.wms.entity.secondarySuspend;

import java.util.List;
import java.util.Map;

import fenladex.wms.entity.BarcodeEntity;

/**
 * A task of secondary temporary storage: its lines (an item's qty for one store and order index)
 * and the barcodes of its items.
 */
public class TaskDetailEntity {

    public static class Data {
        private long taskId;
        private List<Item> items;
        /** Barcode to the items carrying it. */
        private Map<String, List<Barcode>> barcodes;

        public long getTaskId() {
            return taskId;
        }

        public List<Item> getItems() {
            return items;
        }

        public Map<String, List<Barcode>> getBarcodes() {
            return barcodes;
        }

        public static class Item {
            private int id;
            private long taskDetailId;
            private String itemCode;
            private String itemName;
            private String storeCode;
            /** The order index within the store. */
            private int storeSeq;
            private int totalQty;
            private String lot;

            public int getId() {
                return id;
            }

            public long getTaskDetailId() {
                return taskDetailId;
            }

            public String getItemCode() {
                return itemCode;
            }

            public String getItemName() {
                return itemName;
            }

            public String getStoreCode() {
                return storeCode;
            }

            public int getStoreSeq() {
                return storeSeq;
            }

            public int getTotalQty() {
                return totalQty;
            }

            public String getLot() {
                return lot;
            }
        }

        /** A barcode of an item of the task. */
        public static class Barcode extends BarcodeEntity {
        }
    }
}
