package fenladex.wms.entity.checkin;

import java.util.List;

import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.UnitEntity;

/**
 * A receipt looked up by its code: the server's code and message, and the receipt's lines.
 */
public class ReceiptDetailEntity extends ResultEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Item> details;

        public List<Item> getDetails() {
            return details;
        }

        /**
         * One line of the receipt: the item, and how much of it is received and still open.
         */
        public static class Item {
            private long id;
            private String itemCode;
            private String itemName;
            private String unitDesc;
            private int openQty;
            private int receivedQty;

            public long getId() {
                return id;
            }

            public String getItemCode() {
                return itemCode;
            }

            public String getItemName() {
                return itemName;
            }

            public String getUnitDesc() {
                return unitDesc;
            }

            public int getOpenQty() {
                return openQty;
            }

            public void setOpenQty(int openQty) {
                this.openQty = openQty;
            }

            public int getReceivedQty() {
                return receivedQty;
            }

            public void setReceivedQty(int receivedQty) {
                this.receivedQty = receivedQty;
            }

            /**
             * A unit of the line's item, the same shape as UnitEntity.UnitConversion.
             */
            public static class UnitConversion extends UnitEntity.UnitConversion {
            }
        }
    }
}
