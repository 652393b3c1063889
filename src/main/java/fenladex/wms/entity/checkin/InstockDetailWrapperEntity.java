package fenladex.wms.entity.checkin;

import fenladex.wms.entity.ResultEntity;

/**
 * The server's answer with one receipt line in full (its packings, barcodes and rules).
 */
public class InstockDetailWrapperEntity extends ResultEntity {
    private InStockDetailEntity data;

    public InStockDetailEntity getData() {
        return data;
    }
}
