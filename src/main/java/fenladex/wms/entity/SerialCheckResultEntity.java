package fenladex.wms.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The pre-imported serial numbers the server found for the scanned ones.
 */
public class SerialCheckResultEntity extends ResultEntity {
    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    /**
     * One pre-imported serial number and the unit it was packed in.
     */
    public static class Item implements Serializable {
        private int id;
        private String serialNumber;
        private String packingCode;
        private String companyCode;
        private String itemCode;
        private String unitCode;
        private int unitQty;
        private int actualQty;

        public int getId() {
            return id;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getPackingCode() {
            return packingCode;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getUnitCode() {
            return unitCode;
        }

        public int getUnitQty() {
            return unitQty;
        }

        /**
         * Base units this serial number stands for.
         */
        public int getActualQty() {
            return actualQty;
        }
    }
}
