package fenladex.wms.entity.checking;

import java.util.List;

import fenladex.wms.entity.ResultEntity;

/**
 * The containers of a shipment still to be checked, from
 * wms/rf/checking/findPendingContainerByShipmentCode (code "0" when the shipment has some).
 */
public class CheckCodeEntity extends ResultEntity {
    private List<Container> data;

    public List<Container> getData() {
        return data;
    }

    /** A pending container of the shipment. */
    public static class Container {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
