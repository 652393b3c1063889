/*
 * Holds one build record inside an outer wrapper that also carries a code, a message and two
 * flags. The wrapper and its nested BuildItem are plain mutable holders whose accessors read and
 * write fields directly, with no validation, conversion or defaulting beyond Java's own field
 * defaults. Callers fill the object through the setters and read it through the getters in any
 * order. Nothing ties one field to another, so whoever sets the quantities must keep them
 * consistent.
 */
package fenladex.wms.entity.assemble;

import unnamed.BaseEntity;

public class AssembleEntity extends BaseEntity {

    private String code;
    /**
     * This is a single BuildItem, not a list. It stays null until setData is called, so getData
     * can return null.
     */
    private BuildItem data;
    /**
     * error and notify are independent booleans that both start false. Neither is derived from
     * code or msg.
     */
    private boolean error;
    private String msg;
    private boolean notify;

    /**
     * The class is static nested, so an item can exist without an outer AssembleEntity. Because
     * setData stores the reference passed in, one item can be shared by several wrappers.
     */
    public static class BuildItem {

        private String buildInstructions;
        private String buildLoc;
        /**
         * The int quantity fields default to 0 when never set, so a 0 read back cannot be told
         * apart from an unset value. Negative values are accepted as given.
         */
        private int builtQty;
        private String code;
        private String companyCode;
        private int id;
        private int inTransitQty;
        private String itemCode;
        private String itemName;
        private int openQty;
        /**
         * The explicit 0 only restates the int default, so qtyRatio reads 0 until setQtyRatio is
         * called.
         */
        private int qtyRatio = 0;
        private String quantityUm;
        private int totalQty;
        private String warehouseCode;

        public String getBuildInstructions() {
            return buildInstructions;
        }

        public String getBuildLoc() {
            return buildLoc;
        }

        public int getBuiltQty() {
            return builtQty;
        }

        public String getCode() {
            return code;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public int getId() {
            return id;
        }

        public int getInTransitQty() {
            return inTransitQty;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public int getOpenQty() {
            return openQty;
        }

        public int getQtyRatio() {
            return qtyRatio;
        }

        public String getQuantityUm() {
            return quantityUm;
        }

        public int getTotalQty() {
            return totalQty;
        }

        public String getWarehouseCode() {
            return warehouseCode;
        }

        public void setBuildInstructions(String buildInstructions) {
            this.buildInstructions = buildInstructions;
        }

        public void setBuildLoc(String buildLoc) {
            this.buildLoc = buildLoc;
        }

        public void setBuiltQty(int builtQty) {
            this.builtQty = builtQty;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCompanyCode(String companyCode) {
            this.companyCode = companyCode;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInTransitQty(int inTransitQty) {
            this.inTransitQty = inTransitQty;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setOpenQty(int openQty) {
            this.openQty = openQty;
        }

        public void setQtyRatio(int qtyRatio) {
            this.qtyRatio = qtyRatio;
        }

        public void setQuantityUm(String quantityUm) {
            this.quantityUm = quantityUm;
        }

        public void setTotalQty(int totalQty) {
            this.totalQty = totalQty;
        }

        public void setWarehouseCode(String warehouseCode) {
            this.warehouseCode = warehouseCode;
        }
    }

    public String getCode() {
        return code;
    }

    public BuildItem getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isError() {
        return error;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(BuildItem data) {
        this.data = data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }
}
