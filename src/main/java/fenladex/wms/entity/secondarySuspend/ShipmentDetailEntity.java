package fenladex.wms.entity.secondarySuspend;

import java.util.List;

import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.secondarySort.ShipmentsEntity;

/**
 * The server's answer to a shipment of temporary storage: the shipment, the container it sits in
 * and its items.
 */
public class ShipmentDetailEntity extends ResultEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    /** The shipment as listed, with its items. */
    public static class Data extends ShipmentsEntity.Shipment {
        private List<Item> items;

        public List<Item> getItems() {
            return items;
        }

        public static class Item {
            private String itemCode;
            private String itemName;
            private int totalQty;

            public String getItemCode() {
                return itemCode;
            }

            public String getItemName() {
                return itemName;
            }

            public int getTotalQty() {
                return totalQty;
            }
        }
    }
}
