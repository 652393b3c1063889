package fenladex.wms.entity.container;

import fenladex.wms.entity.ResultEntity;

/**
 * A cage (cage car) looked up by its code: the customer whose goods it holds.
 */
public class CageEntity extends ResultEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String customerNo;

        public String getCustomerNo() {
            return customerNo;
        }
    }
}
