package fenladex.wms.activity.secondarySuspendChangeContainer;

import java.util.List;

import fenladex.wms.base.BaseKtActivity;
import fenladex.wms.entity.secondarySort.ShipmentsEntity;
import fenladex.wms.entity.secondarySuspend.ShipmentDetailEntity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Base of the change-container screens: the shipments of the task code entered, the shipment
 * opened, and the reload of the shipment list after a container was changed.
 */
public abstract class SSChangeContainerActivityBase extends BaseKtActivity {

    /** The shipments of the task, listed by SSShipmentsActivity. */
    protected static List<ShipmentsEntity.Shipment> shipments;

    /** The shipment opened from the list, whose container SSDetailActivity changes. */
    protected static ShipmentDetailEntity.Data shipmentDetail;

    /** Reloads nothing: no shipment list is open. */
    protected static final Function0<Unit> defaultRefresh = () -> Unit.INSTANCE;

    /** Reloads the open shipment list. */
    protected static Function0<Unit> onRefresh = defaultRefresh;

    public static void setShipments(List<ShipmentsEntity.Shipment> list) {
        shipments = list;
    }
}
