package unnamed;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's HTTP client: makes request builders and runs their calls on one OkHttpClient whose
 * HTTPS hosts are checked against the whitelist.
 */
public class HttpClient {

    private static HttpClient instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .hostnameVerifier(new WhitelistHostnameVerifier())
            .build();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * A form POST to the path.
     */
    public RequestBuilder url(String url) {
        return post().url(url);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(RequestBuilder.POST);
    }

    public static RequestBuilder get() {
        return new RequestBuilder(RequestBuilder.GET);
    }

    /**
     * A POST whose body is the parameters (or the body object) as JSON.
     */
    public static RequestBuilder postJson() {
        return new RequestBuilder(RequestBuilder.JSON);
    }

    /**
     * Cancels the queued and running requests of the tag; their callbacks are not called.
     */
    public static void cancel(Object tag) {
        if (instance == null || tag == null) {
            return;
        }
        for (Call call : instance.client.dispatcher().queuedCalls()) {
            if (tag == call.request().tag(Object.class)) {
                call.cancel();
            }
        }
        for (Call call : instance.client.dispatcher().runningCalls()) {
            if (tag == call.request().tag(Object.class)) {
                call.cancel();
            }
        }
    }

    Call newCall(Request request) {
        return client.newCall(request);
    }

    OkHttpClient client() {
        return client;
    }

    /**
     * Runs the result on the main thread, unless the call was cancelled by then.
     */
    void deliver(final Call call, final Runnable result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    result.run();
                }
            }
        });
    }
}
