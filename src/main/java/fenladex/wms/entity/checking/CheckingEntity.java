package fenladex.wms.entity.checking;

import java.util.List;
import java.util.Map;

import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.containerReview.ContainerDetailEntity;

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
        /** A whole-case container (isCase 1): its one item, reviewed as a case. */
        private ContainerDetailEntity.Data containerDetail;
        /** The picking tasks the container's rows came from, with the serials already recorded. */
        private List<Task> tasks;
        private String companyCode;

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

        public ContainerDetailEntity.Data getContainerDetail() {
            return containerDetail;
        }

        public List<Task> getTasks() {
            return tasks;
        }

        public String getCompanyCode() {
            return companyCode;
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
        /** 1: the container is a whole case of one item. */
        private int isCase;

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

        public int getIsCase() {
            return isCase;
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
            private String unitName;
            private int unitQty;

            public String getId() {
                return id;
            }

            public String getUnitName() {
                return unitName;
            }

            public int getUnitQty() {
                return unitQty;
            }
        }
    }

    /** A picking task of the container's items; its orders' details list the serials recorded. */
    public static class Task {
        private String wareHouseCode;
        private String itemCode;
        private List<Order> orders;

        public String getWareHouseCode() {
            return wareHouseCode;
        }

        public String getItemCode() {
            return itemCode;
        }

        public List<Order> getOrders() {
            return orders;
        }

        public static class Order {
            private List<Detail> details;

            public List<Detail> getDetails() {
                return details;
            }
        }

        public static class Detail {
            private List<Record> list;

            public List<Record> getList() {
                return list;
            }
        }

        /** One serial recorded against a detail. */
        public static class Record {
            private String serialNum;

            public String getSerialNum() {
                return serialNum;
            }
        }
    }
}
