package fenladex.wms.entity.secondarySort;

import java.util.List;
import java.util.Map;

import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.ResultEntity;

/**
 * The server's answer to a finished task code: how many of each item went to which store, order
 * index and temporary container, and the items' barcodes.
 */
public class ContainerDetailEntity extends ResultEntity {
    private Detail data;

    public Detail getData() {
        return data;
    }

    public static class Detail {
        private List<Item> items;
        /** Barcode to the items carrying it. */
        private Map<String, List<Barcode>> barcodes;

        public List<Item> getItems() {
            return items;
        }

        public Map<String, List<Barcode>> getBarcodes() {
            return barcodes;
        }

        /** The qty of one item of one company in one store's container. */
        public static class Item {
            private String itemCode;
            private String companyCode;
            private String storeCode;
            private int storeSeq;
            private String transContCode;
            private int totalQty;

            public String getItemCode() {
                return itemCode;
            }

            public String getCompanyCode() {
                return companyCode;
            }

            public String getStoreCode() {
                return storeCode;
            }

            public int getStoreSeq() {
                return storeSeq;
            }

            public String getTransContCode() {
                return transContCode;
            }

            public int getTotalQty() {
                return totalQty;
            }
        }

        /** A barcode of an item of one company. */
        public static class Barcode extends BarcodeEntity {
        }
    }
}
