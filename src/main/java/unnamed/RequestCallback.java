package unnamed;

import java.util.List;

/**
 * Result of a batch run by RequestManager, on the main thread. T is the reply type of each request.
 */
public abstract class RequestCallback<T> {

    /**
     * All requests were sent; the list holds those whose reply was an HTTP error status.
     */
    public abstract void onComplete(List<RequestBuilder> failed);

    /**
     * The network failed; the list holds the request that failed and those not yet sent.
     */
    public abstract void onError(String message, List<RequestBuilder> unsent);
}
