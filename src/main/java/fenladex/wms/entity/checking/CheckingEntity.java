package fenladex.wms.entity.checking;

import java.util.List;
import java.util.Map;

import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.ResultEntity;

/**
 * A container to check, from wms/rf/checking/findContainerDetailsByContainerCode: its header, its
 * detail rows (several rows may hold one item), the item barcodes and QR rules, and the container
 * types it may be closed as.
 */
public class CheckingEntity extends ResultEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ContainerHeader containerHeader;
        private List<Item> containerDetails;
        /** The barcodes by code: each names the item and company it stands for and its unit. */
        private Map<String, List<BarcodeEntity>> barcodes;
        private List<QrcodeAnalyzeRulesEntity> qrcodeAnalyzeRules;
        private List<String> containerTypeCodes;
        private String defaultContainerType;

        public ContainerHeader getContainerHeader() {
            return containerHeader;
        }

        public void setContainerHeader(ContainerHeader containerHeader) {
            this.containerHeader = containerHeader;
        }

        public List<Item> getContainerDetails() {
            return containerDetails;
        }

        public void setContainerDetails(List<Item> containerDetails) {
            this.containerDetails = containerDetails;
        }

        public Map<String, List<BarcodeEntity>> getBarcodes() {
            return barcodes;
        }

        public void setBarcodes(Map<String, List<BarcodeEntity>> barcodes) {
            this.barcodes = barcodes;
        }

        public List<QrcodeAnalyzeRulesEntity> getQrcodeAnalyzeRules() {
            return qrcodeAnalyzeRules;
        }

        public List<String> getContainerTypeCodes() {
            return containerTypeCodes;
        }

        public void setContainerTypeCodes(List<String> containerTypeCodes) {
            this.containerTypeCodes = containerTypeCodes;
        }

        public String getDefaultContainerType() {
            return defaultContainerType;
        }

        /** One pick row in the container: the item, its quantity and how much of it is checked. */
        public static class Item {
            private String id;
            private String itemCode;
            private String itemName;
            private String companyCode;
            private int quantity;
            private int scannedQty;
            /** Quantities are kept in steps of 1/qtyRatio. */
            private int qtyRatio;
            private String originalPickLoc;
            /** 2 or 3: the item's serials are taken while checking. */
            private int trackSerialNum;
            private int preImportSerialNum;
            private int serialNumType;
            private String serialNumPattern;
            private PackingCode packingCode;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getItemCode() {
                return itemCode;
            }

            public String getItemName() {
                return itemName;
            }

            public String getCompanyCode() {
                return companyCode;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public int getScannedQty() {
                return scannedQty;
            }

            public void setScannedQty(int scannedQty) {
                this.scannedQty = scannedQty;
            }

            public int getQtyRatio() {
                return qtyRatio;
            }

            public String getOriginalPickLoc() {
                return originalPickLoc;
            }

            public int getTrackSerialNum() {
                return trackSerialNum;
            }

            public int getPreImportSerialNum() {
                return preImportSerialNum;
            }

            public int getSerialNumType() {
                return serialNumType;
            }

            public String getSerialNumPattern() {
                return serialNumPattern;
            }

            public PackingCode getPackingCode() {
                return packingCode;
            }
        }
    }

    public static class ContainerHeader {
        private int containerId;
        private String containerCode;
        private String shipmentCode;
        /** The waybill the container must be closed with, when there is one. */
        private String wayBillCheckCode;

        public int getContainerId() {
            return containerId;
        }

        public String getContainerCode() {
            return containerCode;
        }

        public String getShipmentCode() {
            return shipmentCode;
        }

        public String getWayBillCheckCode() {
            return wayBillCheckCode;
        }
    }

    /** The item's packing as the checking server gives it: the units it is counted in. */
    public static class PackingCode {
        private List<Unit> units;

        public List<Unit> getUnits() {
            return units;
        }

        /** A unit (its code is the id) and the pieces it holds. */
        public static class Unit {
            private String id;
            private int unitQty;

            public String getId() {
                return id;
            }

            public int getUnitQty() {
                return unitQty;
            }
        }
    }
}
