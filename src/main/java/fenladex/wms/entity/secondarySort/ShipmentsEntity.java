package fenladex.wms.entity.secondarySort;

import java.util.List;

import fenladex.wms.entity.ResultEntity;

/**
 * The server's answer to a task code of temporary storage: the task's shipments, each with the
 * container it sits in. Code "0" is success.
 */
public class ShipmentsEntity extends ResultEntity {
    private List<Shipment> data;

    public List<Shipment> getData() {
        return data;
    }

    public static class Shipment {
        private String taskCode;
        private long shipmentId;
        private String shipmentCode;
        private String storeCode;
        /** The container's sequence within the store. */
        private String storeContSeq;
        private String transContCode;

        public String getTaskCode() {
            return taskCode;
        }

        public long getShipmentId() {
            return shipmentId;
        }

        public String getShipmentCode() {
            return shipmentCode;
        }

        public void setShipmentCode(String shipmentCode) {
            this.shipmentCode = shipmentCode;
        }

        public String getStoreCode() {
            return storeCode;
        }

        public void setStoreCode(String storeCode) {
            this.storeCode = storeCode;
        }

        public String getStoreContSeq() {
            return storeContSeq;
        }

        public void setStoreContSeq(String storeContSeq) {
            this.storeContSeq = storeContSeq;
        }

        public String getTransContCode() {
            return transContCode;
        }
    }
}
