/*
 * Runs a MockWebServer whose dispatcher records every request and answers it from a map keyed by
 * path. It points the app at that server by writing base_url into the config preferences. Tests
 * register answers with answer, which can replace an earlier one mid-test, then read what the app
 * sent with body and count. The static await and toast helpers drive the Robolectric main looper
 * and read the latest toast.
 */
package fenladex.wms.activity.stock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import fenladex.wms.R;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The stock tests' server: answers each path with the body the test gave it and keeps what the app sent. */
class StockServer {
    final MockWebServer server = new MockWebServer();
    /**
     * These are concurrent collections because the dispatcher runs on the server's threads while
     * the test thread registers answers and reads requests.
     */
    final Map<String, String> answers = new ConcurrentHashMap<>();
    final List<RecordedRequest> sent = new CopyOnWriteArrayList<>();

    StockServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                sent.add(request);
                String body = answers.get(pathOf(request));
                // A path with no registered answer gets a 404.
                return body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
            }
        });
        server.start();
        // commit writes synchronously, so any screen built after this constructor already sees the
        // server's /api/ base URL.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("base_url", server.url("/api/").toString()).commit();
    }

    StockServer answer(String path, String body) {
        answers.put(path, body);
        return this;
    }

    /** The body of the last request sent to the path, waiting for it (and idling the main looper). */
    String body(String path) {
        await(() -> last(path) != null);
        // Reading a clone leaves the recorded buffer intact, so body can be called again for the
        // same request.
        return last(path).getBody().clone().readUtf8();
    }

    int count(String path) {
        int n = 0;
        for (RecordedRequest r : sent) {
            if (pathOf(r).equals(path)) n++;
        }
        return n;
    }

    private static String pathOf(RecordedRequest request) {
        // For example, /api/wms/rf/invQuery/adjustQty?x=1 becomes wms/rf/invQuery/adjustQty,
        // matching the keys given to answer.
        return request.getPath().replaceFirst("^/api/", "").replaceFirst("\\?.*", "");
    }

    private RecordedRequest last(String path) {
        RecordedRequest found = null;
        for (RecordedRequest r : sent) {
            if (pathOf(r).equals(path)) found = r;
        }
        return found;
    }

    static void await(BooleanSupplier done) {
        // Runs at most 100 rounds of idling plus a 30 ms sleep, about 3 seconds. On timeout it
        // returns without failing, and the caller's next assertion reports the problem.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The final idle runs even when the condition was already true, so await(() -> true) is a
        // single looper idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
    }

    void shutdown() throws Exception {
        server.shutdown();
    }
}
