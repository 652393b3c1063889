/*
 * Drives the quick putaway entry screen against a local MockWebServer whose dispatcher answers
 * three paths: a container query, a clear call, and a confirm call keyed by the LPN in the path.
 * Each test fills containers and confirmAnswer before entering a code, and the dispatcher reads
 * them on the server's thread when the request arrives. The main test follows the requests in
 * order (query, clear, confirm), waits for the detail screen's intent and checks the lines it
 * shows. The other tests check that an empty code toasts without a request, and that a server
 * message is toasted with no screen started.
 */
package fenladex.wms.activity.quickputaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;

/** 快速上架: an LPN's container in status 300 is cleared, the LPN is put away and its lines are shown. */
@RunWith(RobolectricTestRunner.class)
public class QuickPutawayActivityTest {

    /**
     * Created fresh in each setUp and shut down in tearDown; its URL becomes the app's base_url.
     */
    private MockWebServer server;
    /**
     * JSON array text spliced into the query answer's data field; it must be set before the code
     * is entered because the dispatcher reads it only when the request comes in.
     */
    private String containers;
    /**
     * The whole body returned for any confirm path, so a test can answer with either a data list
     * or an error code and message.
     */
    private String confirmAnswer;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Any path not matched below gets a 404, so a request to an endpoint the test does not
        // expect surfaces as a failure in the app.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // getPath includes any query string, so these equality checks only match requests
                // sent without one.
                if (path.equals("/rest/cbt/ttx/query")) {
                    return new MockResponse().setBody("{\"code\":\"0\",\"data\":" + containers + "}");
                }
                if (path.equals("/wms/rf/quickPutaway/clear")) {
                    return new MockResponse().setBody("{\"code\":\"0\"}");
                }
                // A prefix match because the LPN is appended to the path, e.g.
                // /wms/rf/quickPutaway/confirm/LPN1.
                if (path.startsWith("/wms/rf/quickPutaway/confirm/")) {
                    return new MockResponse().setBody(confirmAnswer);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The app reads its server address from the "config" preferences under base_url; commit
        // writes synchronously, so the address is stored before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.url("/").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void lpnIsClearedPutAwayAndItsLinesShown() throws Exception {
        // Container 7 has status 300 and container 8 has status 200; only id 7 is expected in the
        // clear request.
        containers = "[" + container(7, 300) + "," + container(8, 200) + "]";
        confirmAnswer = "{\"code\":\"0\",\"data\":[" + line("A100", 2, "L-01") + "," + line("A200", 3, "L-02") + "]}";

        QuickPutawayActivity activity = enterCode("LPN1");
        RecordedRequest query = nextRequest();
        // clone reads a copy of the recorded buffer, leaving the request body itself unread.
        String body = query.getBody().clone().readUtf8();
        assertTrue(body, body.contains("ReceiptContainerQuery") && body.contains("\"value\":\"LPN1\""));
        // The clear body must be exactly [7], so container 8, with status 200, is left out of the
        // clear.
        assertEquals("[7]", nextRequest().getBody().clone().readUtf8());
        assertEquals("/wms/rf/quickPutaway/confirm/LPN1", nextRequest().getPath());

        // The detail screen is started from the confirm answer's callback, so this loop runs up to
        // 50 rounds of a 100 ms sleep plus a main-looper idle, about five seconds, until an intent
        // appears.
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        // Built from the captured intent, so the detail screen gets exactly the extras the entry
        // screen put in it.
        QuickPutDetailActivity detail = Robolectric.buildActivity(QuickPutDetailActivity.class, next).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is the second line (A200, quantity 3 at L-02); its text must equal
        // put_qty_location formatted with 3 and "L-02".
        TextView value = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_value);
        assertEquals(detail.getString(R.string.put_qty_location, 3, "L-02"), value.getText().toString());

        // Confirm on the detail screen closes it with no further request expected.
        detail.findViewById(R.id.confirm).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void emptyCodeAsksForOne() {
        QuickPutawayActivity activity = Robolectric.buildActivity(QuickPutawayActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.confirm).performClick();

        assertEquals(activity.getString(R.string.can_not_be_null), latestToast());
        // A request count of zero shows the empty check runs before any network call.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void serverMessageIsShown() throws Exception {
        containers = "[]";
        // A code other than "0" together with a msg; the msg is expected as the toast text,
        // unchanged.
        confirmAnswer = "{\"code\":\"1\",\"msg\":\"LPN9 不存在\"}";
        QuickPutawayActivity activity = enterCode("LPN9");
        // Discards the container query; because the very next request must be confirm, no clear
        // call is made when the query returns no containers.
        nextRequest();
        assertEquals("/wms/rf/quickPutaway/confirm/LPN9", nextRequest().getPath());
        String toast = null;
        for (int i = 0; i < 50 && toast == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // latestToast dereferences the toast, so it is called only once a toast exists.
            toast = ShadowToast.getLatestToast() == null ? null : latestToast();
        }

        assertEquals("LPN9 不存在", toast);
        // No started intent means the error keeps the user on the entry screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The next request the app sends; the main looper runs meanwhile, since each step is sent from the last one's answer. */
    private RecordedRequest nextRequest() throws InterruptedException {
        // Up to 50 rounds of a looper idle and a 100 ms wait give about five seconds; the result
        // stays null if nothing arrives in that time.
        RecordedRequest request = null;
        for (int i = 0; i < 50 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            request = server.takeRequest(100, TimeUnit.MILLISECONDS);
        }
        return request;
    }

    /**
     * Builds the entry screen and submits the code through the Done editor action, the path a soft
     * keyboard takes, not through the confirm button.
     */
    private QuickPutawayActivity enterCode(String code) {
        QuickPutawayActivity activity = Robolectric.buildActivity(QuickPutawayActivity.class, new Intent()).setup().get();
        EditText input = activity.findViewById(R.id.editText);
        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return activity;
    }

    /**
     * Minimal container JSON: only the id and status fields the clear step depends on.
     */
    private static String container(int id, int status) {
        return "{\"id\":" + id + ",\"status\":" + status + "}";
    }

    /**
     * JSON for one putaway line; itemName is built from the item code, so each line's name is
     * distinct.
     */
    private static String line(String itemCode, int qty, String location) {
        return "{\"itemCode\":\"" + itemCode + "\",\"itemName\":\"商品" + itemCode + "\",\"quantity\":" + qty
                + ",\"locationCode\":\"" + location + "\"}";
    }

    /**
     * Reads the text from the toast's custom view through R.id.toast, so it only works for toasts
     * built with that layout and throws if none has shown.
     */
    private static String latestToast() {
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast);
        return message.getText().toString();
    }
}
