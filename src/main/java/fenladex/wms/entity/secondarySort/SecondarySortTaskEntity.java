package fenladex.wms.entity.secondarySort;

import java.util.List;
import java.util.Map;

import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.ResultEntity;
import unnamed.PackingEntity;

/**
 * The server's answer to a sort (rebin) task code: the task, the items still to sort into the
 * slots of their shipments, the items' barcodes and the companies' QR rules.
 */
public class SecondarySortTaskEntity extends ResultEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long taskId;
        private String taskCode;
        private List<Item> items;
        /** Barcode to the entries of the items carrying it. */
        private Map<String, List<BarcodeEntity>> barcodes;
        /** Company code to its QR rules. */
        private Map<String, List<QrcodeAnalyzeRulesEntity>> qrcodeAnalyzeRuleMap;

        public long getTaskId() {
            return taskId;
        }

        public String getTaskCode() {
            return taskCode;
        }

        public List<Item> getItems() {
            return items;
        }

        public Map<String, List<BarcodeEntity>> getBarcodes() {
            return barcodes;
        }

        public Map<String, List<QrcodeAnalyzeRulesEntity>> getQrcodeAnalyzeRuleMap() {
            return qrcodeAnalyzeRuleMap;
        }

        /**
         * One item of one shipment: how many are still to sort (lackQty) and the slot they go to,
         * shown as displayAs (or the group index) in the background colour.
         */
        public static class Item {
            private long shipmentId;
            private String itemCode;
            private String itemName;
            private String companyCode;
            private int lackQty;
            private int groupIndex;
            private String displayAs;
            /** "#RRGGBB" or the name of a colour resource. */
            private String backgroundColor;
            /** A voice file of the app's assets, played when the item is sorted. */
            private String audioFileName;
            private List<PackingEntity.PackingUnit> unitList;

            public long getShipmentId() {
                return shipmentId;
            }

            public String getItemCode() {
                return itemCode;
            }

            public void setItemCode(String itemCode) {
                this.itemCode = itemCode;
            }

            public String getItemName() {
                return itemName;
            }

            public void setItemName(String itemName) {
                this.itemName = itemName;
            }

            public String getCompanyCode() {
                return companyCode;
            }

            public int getLackQty() {
                return lackQty;
            }

            public void setLackQty(int lackQty) {
                this.lackQty = lackQty;
            }

            public int getGroupIndex() {
                return groupIndex;
            }

            public String getDisplayAs() {
                return displayAs;
            }

            public String getBackgroundColor() {
                return backgroundColor;
            }

            public String getAudioFileName() {
                return audioFileName;
            }

            public List<PackingEntity.PackingUnit> getUnitList() {
                return unitList;
            }

            /** A copy to total the short quantities in, leaving the task's own item as it is. */
            public Item copy() {
                Item item = new Item();
                item.shipmentId = shipmentId;
                item.itemCode = itemCode;
                item.itemName = itemName;
                item.companyCode = companyCode;
                item.lackQty = lackQty;
                item.groupIndex = groupIndex;
                item.displayAs = displayAs;
                item.backgroundColor = backgroundColor;
                item.audioFileName = audioFileName;
                item.unitList = unitList;
                return item;
            }
        }
    }
}
