package fenladex.wms.entity.checkin;

import java.util.List;

import fenladex.wms.entity.ResultEntity;

/**
 * The answer to a quick putaway confirm: the lines of the LPN that were put away and where.
 */
public class PutawayEntity extends ResultEntity {
    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        private String itemCode;
        private String itemName;
        private int quantity;
        private String locationCode;

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getLocationCode() {
            return locationCode;
        }
    }
}
