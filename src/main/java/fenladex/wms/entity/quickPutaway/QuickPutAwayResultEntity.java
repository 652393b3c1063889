package fenladex.wms.entity.quickPutaway;

import fenladex.wms.entity.ResultEntity;

/**
 * The answer to a quick putaway of part of a container: the id of the container that keeps the
 * rest.
 */
public class QuickPutAwayResultEntity extends ResultEntity {
    private int data;

    public int getData() {
        return data;
    }
}
