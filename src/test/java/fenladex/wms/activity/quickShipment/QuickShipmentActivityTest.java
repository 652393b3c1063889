/*
 * Tests the quick shipment screen against a MockWebServer that ships any LPN except those put in
 * refused, whose message it returns instead. setUp points the app's base_url preference at this
 * server before any screen is built; each test builds the activity, submits codes through scan and
 * reads the toast that follows. awaitToast idles the main looper while it waits, because the
 * answer comes back off the test thread.
 */
package fenladex.wms.activity.quickShipment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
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

/** 快速出货: each scanned LPN is shipped by the server and the answer is shown. */
@RunWith(RobolectricTestRunner.class)
public class QuickShipmentActivityTest {

    /**
     * The LPN is appended to this path, so the dispatcher reads it back as the path's tail.
     */
    private static final String CONFIRM = "/wms/rf/quickShipment/confirm/";

    private MockWebServer server;
    /** The server's refusals by LPN; any other LPN ships. */
    private final Map<String, String> refused = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Paths outside CONFIRM get 404; a refused LPN gets code 1 with its message, and any other
        // gets code 0.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith(CONFIRM)) {
                    return new MockResponse().setResponseCode(404);
                }
                String lpn = request.getPath().substring(CONFIRM.length());
                if (refused.containsKey(lpn)) {
                    return new MockResponse().setBody("{\"code\":\"1\",\"msg\":\"" + refused.get(lpn) + "\"}");
                }
                return new MockResponse().setBody("{\"code\":\"0\"}");
            }
        });
        server.start();
        // commit writes synchronously, so the screen built afterwards already finds the server's
        // address.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.url("/").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void eachScannedLpnIsShipped() throws Exception {
        QuickShipmentActivity activity = Robolectric.buildActivity(QuickShipmentActivity.class, new Intent()).setup().get();
        for (String lpn : new String[] {"LPN1", "LPN2"}) {
            scan(activity, lpn);
            // takeRequest waits up to 5 s for each LPN's request, so the loop checks them one at a
            // time in order.
            assertEquals(CONFIRM + lpn, server.takeRequest(5, TimeUnit.SECONDS).getPath());
            // The success text is formatted with the scanned LPN.
            assertEquals(activity.getString(R.string.shipment_success, lpn), awaitToast());
        }
    }

    @Test
    public void emptyCodeAsksForOne() {
        QuickShipmentActivity activity = Robolectric.buildActivity(QuickShipmentActivity.class, new Intent()).setup().get();
        // Pressing confirm with the field empty is refused locally, and no request reaches the
        // server.
        activity.findViewById(R.id.confirm).performClick();

        assertEquals(activity.getString(R.string.can_not_be_null), latestToast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void serverMessageIsShown() throws Exception {
        refused.put("LPN9", "LPN9 未拣货完成");
        QuickShipmentActivity activity = Robolectric.buildActivity(QuickShipmentActivity.class, new Intent()).setup().get();
        scan(activity, "LPN9");
        // Waiting for the request first ensures the refusal was answered before the toast is
        // awaited.
        server.takeRequest(5, TimeUnit.SECONDS);

        assertEquals("LPN9 未拣货完成", awaitToast());
    }

    private static void scan(QuickShipmentActivity activity, String code) {
        // Clearing earlier toasts makes awaitToast wait for the one this scan produces.
        ShadowToast.reset();
        EditText input = activity.findViewById(R.id.editText);
        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String awaitToast() throws InterruptedException {
        // At most 50 rounds of 100 ms, about 5 s, each idling the main looper so posted callbacks
        // run; if no toast comes, latestToast fails with a NullPointerException.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return latestToast();
    }

    private static String latestToast() {
        // The toast uses a custom view, so its text is read from R.id.toast inside it.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast);
        return message.getText().toString();
    }
}
