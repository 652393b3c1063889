/*
 * Sends each request in order on a new worker thread through the shared HttpClient and collects
 * those answered with an HTTP error status. A network failure stops the batch and reports the
 * failed request together with all later ones, so the caller can resend exactly what is left. Both
 * outcomes reach the callback on the main thread through the handler. Each call starts its own
 * thread, so two batches run at the same time with no order between them.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.global.WmsApplication;
import okhttp3.Response;

/**
 * Sends a list of stored requests one after another on a worker thread and reports which are
 * left to send again.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    /**
     * Both callbacks are posted through this handler, which is what puts them on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once. The requests list is read from the worker thread, so the caller must not
     * change it while the batch runs.
     */
    public void execute(final List<? extends RequestBuilder> requests, final RequestCallback<?> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<RequestBuilder> failed = new ArrayList<>();
                for (int i = 0; i < requests.size(); i++) {
                    RequestBuilder request = requests.get(i);
                    // Try-with-resources closes each response before the next request starts. The
                    // body is never read.
                    try (Response response = HttpClient.getInstance().newCall(request.buildRequest()).execute()) {
                        // A non-2xx status, such as 500, marks the request as failed, but the loop
                        // goes on to the next one.
                        if (!response.isSuccessful()) {
                            failed.add(request);
                        }
                    } catch (IOException e) {
                        // The sublist starts at i, so it includes the request that threw. With 5
                        // requests and a failure at index 2, it holds indexes 2, 3 and 4. The
                        // sublist is copied, so the callback does not get a view of the caller's
                        // list.
                        final List<RequestBuilder> unsent = new ArrayList<RequestBuilder>(requests.subList(i, requests.size()));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(WmsApplication.instance.getString(R.string.net_error), unsent);
                            }
                        });
                        // Returning here skips onComplete, so only onError reaches the callback.
                        return;
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(failed);
                    }
                });
            }
        }).start();
    }
}
