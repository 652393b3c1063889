package unnamed;

/**
 * Confirms one receipt line of the check-in flow: the CHECK_IN_PARAMS of the steps as JSON body.
 */
public class ReceiptConfirmRequest extends BaseRequest {

    public ReceiptConfirmRequest() {
        super(JSON);
        body(DataStore.getInstance().get(CacheKeys.CHECK_IN_PARAMS));
    }

    @Override
    public String getPath() {
        return "wms/rf/checkIn/confirm";
    }
}
