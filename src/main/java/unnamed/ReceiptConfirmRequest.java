package unnamed;

/**
 * Confirms one receipt line of the check-in flow: the CHECK_IN_PARAMS of the steps as JSON body, with
 * the line's serials (SERIAL_LIST) as serialNums.
 */
public class ReceiptConfirmRequest extends BaseRequest {

    public ReceiptConfirmRequest() {
        super(JSON);
        CheckInParams params = DataStore.getInstance().get(CacheKeys.CHECK_IN_PARAMS);
        params.setSerialNums(DataStore.getInstance().get(CacheKeys.SERIAL_LIST));
        body(params);
    }

    @Override
    public String getPath() {
        return "wms/rf/checkIn/confirm";
    }
}
