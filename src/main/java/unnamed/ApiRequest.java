package unnamed;

/**
 * Submits the check-in of the scanned container with the parameters the screen gives.
 */
public class ApiRequest extends BaseRequest {

    public ApiRequest() {
        super(POST);
    }

    @Override
    public String getPath() {
        return "wms/rf/checkIn/confirm";
    }
}
