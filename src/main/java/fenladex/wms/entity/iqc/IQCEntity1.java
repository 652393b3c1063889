package fenladex.wms.entity.iqc;

import unnamed.BaseEntity;

/**
 * The server's answer with one IQC order: whether it failed, and the order's lines.
 */
public class IQCEntity1 extends BaseEntity {
    private boolean error;
    private IQCEntity data;

    public boolean isError() {
        return error;
    }

    public IQCEntity getData() {
        return data;
    }
}
