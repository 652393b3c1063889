package unnamed;

import java.io.IOException;

import okhttp3.Response;

/**
 * Runs a request on the calling (worker) thread and returns its parsed reply.
 */
public class ApiExecutor {

    private static final ApiExecutor INSTANCE = new ApiExecutor();

    public static ApiExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * The entity is null when the request fails or the body does not parse.
     */
    public <T> Result<T> execute(RequestBuilder request, Class<T> type) {
        Result<T> result = new Result<>();
        try (Response response = HttpClient.getInstance().newCall(request.buildRequest()).execute()) {
            if (response.isSuccessful()) {
                result.entity = JsonParser.fromJson(response.body().string(), type);
            }
        } catch (IOException e) {
            result.entity = null;
        }
        return result;
    }

    /**
     * The reply of one request.
     */
    public static class Result<T> {
        public T entity;
    }
}
