package unnamed;

/**
 * Confirms one receipt line of the check-in flow.
 */
public class ReceiptConfirmRequest extends BaseRequest {

    public ReceiptConfirmRequest() {
        super(POST);
    }

    @Override
    public String getPath() {
        return "wms/rf/checkIn/confirm";
    }
}
