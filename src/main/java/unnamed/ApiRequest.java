package unnamed;

/**
 * Submits the check-in of the scanned container with the parameters the screen gives, with the line's
 * serials (SERIAL_LIST) as serialNums, as ReceiptConfirmRequest does.
 */
public class ApiRequest extends BaseRequest {

    public ApiRequest() {
        super(POST);
    }

    @Override
    public RequestBuilder body(Object body) {
        ((CheckInParams) body).setSerialNums(DataStore.getInstance().get(CacheKeys.SERIAL_LIST));
        return super.body(body);
    }

    @Override
    public String getPath() {
        return "wms/rf/checkIn/confirm";
    }
}
