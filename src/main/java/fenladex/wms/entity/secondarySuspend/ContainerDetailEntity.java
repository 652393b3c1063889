/*
 * Wraps the reply for one task item, listing the temporary containers its lines went into. Each
 * Detail gives the store order index, container code, item code, lot, manufacture date and total
 * quantity.
 */
package fenladex.wms.entity.secondarySuspend;

import java.util.List;

import fenladex.wms.entity.ResultEntity;

/**
 * The server's answer to an item of a task: the temporary containers its lines went into.
 */
public class ContainerDetailEntity extends ResultEntity {
    private List<Detail> data;

    public List<Detail> getData() {
        return data;
    }

    public static class Detail {
        private int storeSeq;
        private String transContCode;
        private String itemCode;
        private String lot;
        /**
         * This is kept as a String, not a date type. Parse it before comparing or sorting by date,
         * since text order may differ from date order.
         */
        private String manufactureDate;
        private int totalQty;

        public int getStoreSeq() {
            return storeSeq;
        }

        public String getTransContCode() {
            return transContCode;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getLot() {
            return lot;
        }

        public String getManufactureDate() {
            return manufactureDate;
        }

        public int getTotalQty() {
            return totalQty;
        }
    }
}
