package fenladex.wms.entity.container;

import java.util.List;

import fenladex.wms.entity.ResultEntity;

/**
 * A cage (cage car) looked up by its code: its code, the customer whose goods it holds and the
 * codes (orders or containers) already in it.
 */
public class CageEntity extends ResultEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String cageCode;
        private String customerNo;
        private List<String> codes;

        public String getCageCode() {
            return cageCode;
        }

        public String getCustomerNo() {
            return customerNo;
        }

        public List<String> getCodes() {
            return codes;
        }
    }
}
