package unnamed;

import android.app.Dialog;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import fenladex.wms.R;
import fenladex.wms.global.WmsApplication;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP request being built: path, parameters or JSON body, tag and loading state, then run
 * with execute. GET sends the parameters in the query, POST as a form, JSON as a JSON object.
 */
public class RequestBuilder {

    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String JSON = "JSON";

    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    private final String method;
    private String url;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object body;
    private Object tag;
    private Dialog dialog;
    private AtomicBoolean running;

    public RequestBuilder(String method) {
        this.method = method;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * The path or address this request goes to.
     */
    public String getPath() {
        return url;
    }

    public RequestBuilder param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder params(ParamsBuilder builder) {
        builder.fill(params);
        return this;
    }

    public RequestBuilder params(Map<String, ?> map) {
        params.putAll(map);
        return this;
    }

    /**
     * HTTP headers sent with the request.
     */
    public RequestBuilder setHeaders(Map<String, String> map) {
        headers.putAll(map);
        return this;
    }

    /**
     * Sends the object as the JSON body (by POST), in place of the parameters.
     */
    public RequestBuilder body(Object body) {
        this.body = body;
        return this;
    }

    /**
     * The owner of the request; HttpClient.cancel(tag) cancels all requests of an owner.
     */
    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Shown while the request runs, dismissed before the callback.
     */
    public RequestBuilder loading(Dialog dialog) {
        this.dialog = dialog;
        return this;
    }

    /**
     * True while the request runs, false again before the callback.
     */
    public RequestBuilder loading(AtomicBoolean running) {
        this.running = running;
        return this;
    }

    /**
     * The okhttp request, its path joined to the server address.
     */
    public Request buildRequest() {
        Request.Builder builder = new Request.Builder().tag(Object.class, tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        String address = ServerConfig.Companion.resolve(getPath());
        if (body != null || JSON.equals(method)) {
            String json = JsonParser.toJson(body != null ? body : params);
            return builder.url(address).post(RequestBody.create(json, JSON_TYPE)).build();
        }
        if (GET.equals(method)) {
            HttpUrl.Builder query = HttpUrl.get(address).newBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    query.addQueryParameter(entry.getKey(), text(entry.getValue()));
                }
            }
            return builder.url(query.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.add(entry.getKey(), text(entry.getValue()));
            }
        }
        return builder.url(address).post(form.build()).build();
    }

    /**
     * Sends the request; the callback runs on the main thread unless the tag was cancelled.
     */
    public <T> void execute(final ResultCallback<T> callback) {
        final Request request = buildRequest();
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        if (running != null) {
            running.set(true);
        }
        HttpClient.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, callback, WmsApplication.instance.getString(R.string.net_error));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String raw;
                try {
                    if (!response.isSuccessful()) {
                        fail(call, callback, WmsApplication.instance.getString(R.string.server_error, response.code()));
                        return;
                    }
                    raw = callback.parseResponse(response.body().string());
                } catch (IOException e) {
                    fail(call, callback, WmsApplication.instance.getString(R.string.net_error));
                    return;
                } finally {
                    response.close();
                }
                final String text = raw;
                final T result = parse(text, callback);
                callback.onParsed(result);
                HttpClient.getInstance().deliver(call, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        callback.onSuccess(result, text);
                    }
                });
            }
        });
    }

    /**
     * A body the callback cannot turn into its result gives a null result.
     */
    private static <T> T parse(String raw, ResultCallback<T> callback) {
        try {
            return callback.parse(raw);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void fail(Call call, final ResultCallback<?> callback, final String msg) {
        HttpClient.getInstance().deliver(call, new Runnable() {
            @Override
            public void run() {
                finish();
                callback.onFailure(msg);
            }
        });
    }

    private void finish() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (running != null) {
            running.set(false);
        }
    }

    private static String text(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return JsonParser.toJson(value);
    }
}
