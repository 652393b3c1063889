package fenladex.wms.entity.secondAcceptance;

import unnamed.BaseEntity;

/**
 * The server's answer to a receipt-header look-up for second acceptance: the one receipt found.
 */
public class SecondAcceptHeaderEntity extends BaseEntity {
    private HeaderData data;

    public HeaderData getData() {
        return data;
    }

    /**
     * A receipt header: its id, its code and the owner (company) it belongs to.
     */
    public static class HeaderData extends BaseEntity {
        private int id;
        private String code;
        private String companyCode;

        public int getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getCompanyCode() {
            return companyCode;
        }
    }
}
