package fenladex.wms.entity.checkin;

import fenladex.wms.entity.ResultEntity;

/**
 * The receipt number the server suggests for a new receipt.
 */
public class RecommendReceiptEntity extends ResultEntity {
    private String data;

    public String getData() {
        return data;
    }
}
