package fenladex.wms.entity.iqc;

import java.util.List;

import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import unnamed.BaseEntity;

/**
 * An IQC (incoming quality inspection) order: its lines and the QR rules its scans are read by.
 */
public class IQCEntity extends BaseEntity {
    private List<Detail> details;
    private List<QrcodeAnalyzeRulesEntity> qrcodeAnalyzeRules;

    public List<Detail> getDetails() {
        return details;
    }

    public List<QrcodeAnalyzeRulesEntity> getQrcodeAnalyzeRules() {
        return qrcodeAnalyzeRules;
    }

    /**
     * One line of the order: the item, the quantity due and checked, the inspection method
     * (1 single, 2 double, 3 secondary) and userDef1 (1 inspection before receipt, by item code;
     * 2 after receipt, by LPN).
     */
    public static class Detail extends BaseEntity {
        private long id;
        private String iqcCode;
        private String itemCode;
        private String itemName;
        private int iqcQty;
        private int checkedQty;
        private int qtyRatio;
        private int iqcMethod;
        private int userDef1;

        public long getId() {
            return id;
        }

        public String getIqcCode() {
            return iqcCode;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public int getIqcQty() {
            return iqcQty;
        }

        public int getCheckedQty() {
            return checkedQty;
        }

        public int getQtyRatio() {
            return qtyRatio;
        }

        public int getIqcMethod() {
            return iqcMethod;
        }

        public int getUserDef1() {
            return userDef1;
        }
    }
}
