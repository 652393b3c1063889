package unnamed;

/**
 * Base of the predefined requests: a subclass gives the path (and may add parameters when the
 * request is built). A GET unless the subclass says otherwise.
 */
public abstract class BaseRequest extends RequestBuilder {

    protected BaseRequest() {
        this(GET);
    }

    protected BaseRequest(String method) {
        super(method);
    }

    @Override
    public abstract String getPath();
}
