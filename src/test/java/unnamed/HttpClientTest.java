/*
 * Runs HttpClient against a local MockWebServer. Each test queues one reply, sends the same form
 * request on a relative path, then waits until a callback fills the outcome slots. Before each
 * test, the "base_url" preference is set to the server's "/api/" address, so the request lands on
 * the mock server. Three cases are covered: a JSON body parsed into a map, an HTTP 500 turned into
 * a failure message, and a body that is not JSON.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Slot 0 holds the parsed "code", slot 1 the raw body from onSuccess, and slot 2 the message
     * from onFailure; null means that callback has not run yet.
     */
    private final String[] outcome = new String[3];

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server.start();
        // commit writes synchronously, so the address is stored before the test sends anything.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("base_url", server.url("/api/").toString()).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void relativePathGoesToTheStoredAddressAndTheReplyIsParsed() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"A1\"}"));
        send();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The relative path is appended to the stored "/api/" base, and the parameter is sent as a
        // form-encoded body.
        assertEquals("/api/wms/rf/count/checkLocation", request.getPath());
        // clone reads a copy of the recorded buffer, so the body itself is left unread.
        assertEquals("locationCode=A1", request.getBody().clone().readUtf8());
        awaitOutcome();
        assertEquals("A1", outcome[0]);
        assertEquals("{\"code\":\"A1\"}", outcome[1]);
    }

    @Test
    public void httpErrorReachesOnFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        send();
        awaitOutcome();
        assertEquals("服务器错误（500）", outcome[2]);
    }

    @Test
    public void unparsableBodyGivesNullWithTheRawText() throws Exception {
        server.enqueue(new MockResponse().setBody("not json"));
        send();
        awaitOutcome();
        // A body that cannot be parsed still reaches onSuccess, with a null result and the text as
        // raw; onFailure is not called.
        assertNull(outcome[0]);
        assertEquals("not json", outcome[1]);
        assertNull(outcome[2]);
    }

    private void send() {
        HttpClient.getInstance().url("wms/rf/count/checkLocation").param("locationCode", "A1").tag(this)
                .execute(new ResultCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> result, String raw) {
                        outcome[0] = result == null ? null : result.get("code");
                        outcome[1] = raw;
                    }

                    @Override
                    public void onFailure(String msg) {
                        outcome[2] = msg;
                    }
                });
    }

    private void awaitOutcome() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, and stops once onSuccess has set the
        // raw body or onFailure a message; idling the main looper runs the callbacks posted to it.
        for (int i = 0; i < 100 && outcome[1] == null && outcome[2] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
