package fenladex.wms.entity.check;

import java.util.List;

import unnamed.BaseEntity;

/**
 * The shipments of a wave (wms/rf/checking/fetchShipmentByWaveId): the envelope and one entry per
 * shipment, of which the outbound check offers the codes.
 */
public class CheckWaveEntity extends BaseEntity {

    private boolean error;
    private String msg;
    private List<Shipment> data;

    public static class Shipment {

        private String code;

        public String getCode() {
            return code;
        }
    }

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public List<Shipment> getData() {
        return data;
    }
}
