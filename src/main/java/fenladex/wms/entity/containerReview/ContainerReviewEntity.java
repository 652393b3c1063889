package fenladex.wms.entity.containerReview;

import fenladex.wms.entity.ResultEntity;

/**
 * The server's answer to an outbound-code check for container review: the one shipment found.
 */
public class ContainerReviewEntity extends ResultEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * A shipment to review: its code and the company (owner) it belongs to.
     */
    public static class Data {
        private String code;
        private String companyCode;
        private String companyName;

        public String getCode() {
            return code;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
