package fenladex.wms.entity.checkin;

import fenladex.wms.entity.ResultEntity;

/**
 * The receipt line the server makes for an item of a blind receipt.
 */
public class BlindItemDetailEntity extends ResultEntity {
    private InStockDetailEntity data;

    public InStockDetailEntity getData() {
        return data;
    }
}
