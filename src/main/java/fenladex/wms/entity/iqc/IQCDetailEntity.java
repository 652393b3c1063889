/*
 * Carries a server reply listing IQC details, each paired with the packing lines that can be
 * inspected under it. The reply holds an error flag, a message and a data list, and each
 * DetailItem joins one IqcDetail header to its DetailLine list. Apart from data, the only setters
 * are for packingCode and companyCode of a DetailLine, so those two are the only line fields a
 * caller can overwrite after the reply is built.
 */
package fenladex.wms.entity.iqc;

import java.util.List;

import unnamed.BaseEntity;

/**
 * The server's answer with the IQC details found for a scan or a line: each detail with the
 * packings (lines) that can be inspected.
 */
public class IQCDetailEntity extends BaseEntity {
    /**
     * No setter; stays false unless set when the object is filled.
     */
    private boolean error;
    private String msg;
    /**
     * Null when unset; setData lets a caller replace it.
     */
    private List<DetailItem> data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public List<DetailItem> getData() {
        return data;
    }

    public void setData(List<DetailItem> data) {
        this.data = data;
    }

    /**
     * One IQC detail and its packing lines.
     */
    public static class DetailItem extends BaseEntity {
        /**
         * Header for the lines in detailList; either may be null.
         */
        private IqcDetail iqcDetail;
        private List<DetailLine> detailList;

        public IqcDetail getIqcDetail() {
            return iqcDetail;
        }

        public List<DetailLine> getDetailList() {
            return detailList;
        }

        /**
         * The order line being inspected: quantity due and checked, and the inspection method.
         */
        public static class IqcDetail extends BaseEntity {
            private long id;
            private long iqcId;
            private long receiptId;
            private String iqcCode;
            private String receiptCode;
            private String itemCode;
            private String itemName;
            /**
             * Quantities are int, so unset values read 0; nothing here derives the outstanding
             * amount, so with 10 due and 4 checked the caller computes the 6 left.
             */
            private int iqcQty;
            private int checkedQty;
            /**
             * Numeric method code kept raw; no mapping to a name is done here.
             */
            private int iqcMethod;

            public long getId() {
                return id;
            }

            public long getIqcId() {
                return iqcId;
            }

            public long getReceiptId() {
                return receiptId;
            }

            public String getIqcCode() {
                return iqcCode;
            }

            public String getReceiptCode() {
                return receiptCode;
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

            public int getIqcMethod() {
                return iqcMethod;
            }
        }

        /**
         * One packing (or container) of the detail: its stock attributes, total quantity and the
         * count already inspected.
         */
        public static class DetailLine extends BaseEntity {
            private long id;
            private String containerCode;
            private String itemName;
            private String packingCode;
            private String companyCode;
            private String quantityUm;
            /**
             * unitQty, quantity and qtyRatio are int and default to 0; no relation among them is
             * computed or enforced in this class.
             */
            private int unitQty;
            private int quantity;
            private int qtyRatio;
            /**
             * Boxed, unlike the quantities above, so it can be null and unboxing it without a
             * check throws NullPointerException.
             */
            private Integer total;
            /**
             * Held as text, not a number, so any arithmetic on it needs parsing by the caller.
             */
            private String count;
            private String batch;
            private String lot;
            private String manufactureDate;
            private String agingDate;
            private String expirationDate;
            /**
             * Eight free attribute values with no attribute names alongside them in this entity.
             */
            private String attribute1;
            private String attribute2;
            private String attribute3;
            private String attribute4;
            private String attribute5;
            private String attribute6;
            private String attribute7;
            private String attribute8;

            public long getId() {
                return id;
            }

            public String getContainerCode() {
                return containerCode;
            }

            public String getItemName() {
                return itemName;
            }

            public String getPackingCode() {
                return packingCode;
            }

            /**
             * One of the two mutable line fields, with companyCode; lets a caller overwrite the
             * value the reply carried.
             */
            public void setPackingCode(String packingCode) {
                this.packingCode = packingCode;
            }

            public String getCompanyCode() {
                return companyCode;
            }

            /**
             * Overwrites the owner code the reply carried.
             */
            public void setCompanyCode(String companyCode) {
                this.companyCode = companyCode;
            }

            public String getQuantityUm() {
                return quantityUm;
            }

            public int getUnitQty() {
                return unitQty;
            }

            public int getQuantity() {
                return quantity;
            }

            public int getQtyRatio() {
                return qtyRatio;
            }

            public Integer getTotal() {
                return total;
            }

            public String getCount() {
                return count;
            }

            public String getBatch() {
                return batch;
            }

            public String getLot() {
                return lot;
            }

            public String getManufactureDate() {
                return manufactureDate;
            }

            public String getAgingDate() {
                return agingDate;
            }

            public String getExpirationDate() {
                return expirationDate;
            }

            public String getAttribute1() {
                return attribute1;
            }

            public String getAttribute2() {
                return attribute2;
            }

            public String getAttribute3() {
                return attribute3;
            }

            public String getAttribute4() {
                return attribute4;
            }

            public String getAttribute5() {
                return attribute5;
            }

            public String getAttribute6() {
                return attribute6;
            }

            public String getAttribute7() {
                return attribute7;
            }

            public String getAttribute8() {
                return attribute8;
            }
        }
    }
}
