package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of one HTTP request, delivered on the main thread. The body is parsed into T (the raw
 * text when T is String); a body that does not parse gives a null result with the raw text.
 */
public abstract class ResultCallback<T> {

    /**
     * Called on the main thread with the parsed body (null if it did not parse) and the raw body.
     */
    public void onSuccess(T result, String raw) {
    }

    /**
     * Called on the main thread when the request fails (network error or HTTP error status).
     */
    public void onFailure(String msg) {
    }

    /**
     * Called on the worker thread right after parsing, before onSuccess.
     */
    public void onParsed(T result) {
    }

    /**
     * Called on the worker thread with the raw body; the text returned is what gets parsed.
     */
    public String parseResponse(String raw) {
        return raw;
    }

    /**
     * Called on the worker thread: the result the raw body stands for; by default the body read
     * as JSON into T (the raw text itself when T is String).
     */
    @SuppressWarnings("unchecked")
    public T parse(String raw) {
        if (resultType() == String.class) {
            return (T) raw;
        }
        return JsonParser.fromJson(raw, resultType());
    }

    /**
     * The type T as written by the subclass; String when it cannot be found.
     */
    Type resultType() {
        Class<?> type = getClass();
        while (type != null && type.getSuperclass() != ResultCallback.class) {
            type = type.getSuperclass();
        }
        if (type != null && type.getGenericSuperclass() instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
            if (arg instanceof Class || arg instanceof ParameterizedType) {
                return arg;
            }
        }
        return String.class;
    }
}
