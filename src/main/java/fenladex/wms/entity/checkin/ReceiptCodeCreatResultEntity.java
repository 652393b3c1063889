package fenladex.wms.entity.checkin;

import java.io.Serializable;
import fenladex.wms.entity.ResultEntity;

/**
 * The answer to creating a receipt header: the new header.
 */
public class ReceiptCodeCreatResultEntity extends ResultEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The created receipt header.
     */
    public static class Data implements Serializable {
        private String id;
        private String code;
        private String companyCode;

        public String getId() {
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
