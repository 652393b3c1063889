package fenladex.wms.entity.containerReview;

import java.util.List;

import fenladex.wms.entity.ResultEntity;

/**
 * The server's answer to an outbound-code check when the code belongs to several companies: one
 * shipment per company, for the user to choose from.
 */
public class MultiContainerReviewEntity extends ResultEntity {
    private List<ContainerReviewEntity.Data> data;

    public List<ContainerReviewEntity.Data> getData() {
        return data;
    }
}
