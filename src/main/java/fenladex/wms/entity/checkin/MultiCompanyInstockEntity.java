/*
 * Carries a list of in-stock records beside code, msg and notify. Each record names a company, a
 * warehouse and a receipt type and holds two integer status values. Unlike the other entities here
 * that carry code, msg and notify, this one has no error field or isError accessor, so callers
 * cannot read an error flag from it. Every accessor reads or writes its field directly, without
 * checks.
 */
package fenladex.wms.entity.checkin;

import java.util.List;

import unnamed.BaseEntity;

public class MultiCompanyInstockEntity extends BaseEntity {

    private String code;
    /**
     * The list is null until setData is called, and the stored list is the caller's own, not a
     * copy.
     */
    private List<CompanyInstockItem> data;
    private String msg;
    private boolean notify;

    /**
     * The class is static nested, so rows can be built on their own before the list is set.
     */
    public static class CompanyInstockItem {

        private String code;
        private String companyCode;
        private String companyName;
        /**
         * id is a primitive int, so an unset id reads as 0 rather than null.
         */
        private int id;
        /**
         * leadingSts and trailingSts are plain ints that default to 0. Nothing here limits their
         * range or relates one to the other.
         */
        private int leadingSts;
        private String receiptType;
        private int trailingSts;
        private String warehouseCode;

        public String getCode() {
            return code;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public String getCompanyName() {
            return companyName;
        }

        public int getId() {
            return id;
        }

        public int getLeadingSts() {
            return leadingSts;
        }

        public String getReceiptType() {
            return receiptType;
        }

        public int getTrailingSts() {
            return trailingSts;
        }

        public String getWarehouseCode() {
            return warehouseCode;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCompanyCode(String companyCode) {
            this.companyCode = companyCode;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLeadingSts(int leadingSts) {
            this.leadingSts = leadingSts;
        }

        public void setReceiptType(String receiptType) {
            this.receiptType = receiptType;
        }

        public void setTrailingSts(int trailingSts) {
            this.trailingSts = trailingSts;
        }

        public void setWarehouseCode(String warehouseCode) {
            this.warehouseCode = warehouseCode;
        }
    }

    public String getCode() {
        return code;
    }

    public List<CompanyInstockItem> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<CompanyInstockItem> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }
}
