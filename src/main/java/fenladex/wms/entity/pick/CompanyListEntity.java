package fenladex.wms.entity.pick;

import java.util.List;

import unnamed.BaseEntity;

/**
 * The owner companies the user may work for.
 */
public class CompanyListEntity extends BaseEntity {
    private String code;
    private String msg;
    private List<Company> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Company> getData() {
        return data;
    }

    /** An owner: its code and name. */
    public static class Company {
        private String companyCode;
        private String companyName;

        public String getCompanyCode() {
            return companyCode;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
