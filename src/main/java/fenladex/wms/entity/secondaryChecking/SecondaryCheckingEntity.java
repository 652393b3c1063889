package fenladex.wms.entity.secondaryChecking;

import java.util.List;
import java.util.Map;

import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.ResultEntity;

/**
 * The server's answer to a container look-up for the second packing check: the container header,
 * its lines, the item barcodes (keyed by barcode) and the QR rules of its company.
 */
public class SecondaryCheckingEntity extends ResultEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ContainerHeader containerHeader;
        private List<ContainerDetail> containerDetails;
        private Map<String, List<BarcodeEntity>> barcodes;
        private List<QrcodeAnalyzeRulesEntity> qrcodeAnalyzeRules;

        public ContainerHeader getContainerHeader() {
            return containerHeader;
        }

        public List<ContainerDetail> getContainerDetails() {
            return containerDetails;
        }

        public Map<String, List<BarcodeEntity>> getBarcodes() {
            return barcodes;
        }

        public List<QrcodeAnalyzeRulesEntity> getQrcodeAnalyzeRules() {
            return qrcodeAnalyzeRules;
        }
    }

    /**
     * The container: its id, code, type (PL pallet, CS case, else mixed) and when the second
     * check started.
     */
    public static class ContainerHeader {
        private int containerId;
        private String containerCode;
        private String containerType;
        private String secondOqcStartAt;

        public int getContainerId() {
            return containerId;
        }

        public String getContainerCode() {
            return containerCode;
        }

        public String getContainerType() {
            return containerType;
        }

        public String getSecondOqcStartAt() {
            return secondOqcStartAt;
        }
    }

    /**
     * A line of the container: the item and its quantity, kept in steps of 1/qtyRatio.
     */
    public static class ContainerDetail {
        private String companyCode;
        private String itemCode;
        private String itemName;
        private int quantity;
        private int qtyRatio;
        private String inventorySts;

        public String getCompanyCode() {
            return companyCode;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public int getQuantity() {
            return quantity;
        }

        public int getQtyRatio() {
            return qtyRatio;
        }

        public String getInventorySts() {
            return inventorySts;
        }
    }
}
