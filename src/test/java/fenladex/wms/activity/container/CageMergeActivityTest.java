/*
 * Tests the cage merge screen against a MockWebServer whose dispatcher answers the lookup and
 * merge paths. setUp writes the server's address into the app's "config" preferences before any
 * activity is built, so the screen sends its requests there. A source cage is scanned and looked
 * up, its customer appears, then a target cage is scanned and the merge is posted. Tests read
 * request bodies with takeRequest and wait for the UI by idling the main looper in a polling loop.
 */
package fenladex.wms.activity.container;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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

/** 合板 (menu "stage"): source cages are looked up (their customer shown) and merged into a target cage. */
@RunWith(RobolectricTestRunner.class)
public class CageMergeActivityTest {

    private MockWebServer server;
    /**
     * Names the one cage whose lookup answers with an error; only serverMessageIsShown sets it, to
     * S9.
     */
    private String missingCage = "";

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body buffer is cloned so that reading it here does not consume it; the tests
                // read the same body later from takeRequest.
                String form = request.getBody().clone().readUtf8();
                if (request.getPath().equals("/wms/rf/stage/getCageByCode")) {
                    // Takes everything after "cageCode=", so "cageCode=S1" gives "S1"; this
                    // assumes the lookup form has only that one field.
                    String cage = form.substring("cageCode=".length());
                    if (cage.equals(missingCage)) {
                        return new MockResponse().setBody("{\"error\":true,\"msg\":\"笼车" + cage + "不存在\"}");
                    }
                    // The customer shown is derived from the code, e.g. S1 gives CUST-S1, so the
                    // test can tell which lookup filled the field.
                    return new MockResponse().setBody("{\"error\":false,\"data\":{\"customerNo\":\"CUST-" + cage + "\"}}");
                }
                if (request.getPath().equals("/wms/rf/stage/cageMerge")) {
                    return new MockResponse().setBody("{\"error\":false}");
                }
                // Any other path gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // commit writes synchronously, so the address is stored before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.url("/").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void sourceCagesAreMergedIntoTheTarget() throws Exception {
        CageMergeActivity activity = Robolectric.buildActivity(CageMergeActivity.class, new Intent()).setup().get();
        TextView customer = activity.findViewById(R.id.customer);
        // Each pass merges one source into T1; the customer field is cleared after each merge, so
        // the second pass starts from an empty field.
        for (String source : new String[] {"S1", "S2"}) {
            scan(activity, R.id.cageCarCode, source);
            // takeRequest waits up to 5 seconds and returns null on timeout, so a request that is
            // never sent fails here with an exception.
            assertEquals("cageCode=" + source, server.takeRequest(5, TimeUnit.SECONDS).getBody().clone().readUtf8());
            awaitText(customer, "CUST-" + source);

            scan(activity, R.id.editText, "T1");
            RecordedRequest merge = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/wms/rf/stage/cageMerge", merge.getPath());
            assertEquals("targetCage=T1&sourceCage=" + source, merge.getBody().clone().readUtf8());
            // An empty customer field after the merge shows that the merge answer was handled.
            awaitText(customer, "");
        }
    }

    @Test
    public void emptyCodeAsksForOne() {
        CageMergeActivity activity = Robolectric.buildActivity(CageMergeActivity.class, new Intent()).setup().get();
        scan(activity, R.id.cageCarCode, "");

        // An empty code is refused on the device, with a toast and no request.
        assertEquals(activity.getString(R.string.cageCarCode_cant_be_null), latestToast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void serverMessageIsShown() throws Exception {
        missingCage = "S9";
        CageMergeActivity activity = Robolectric.buildActivity(CageMergeActivity.class, new Intent()).setup().get();
        // Clears older toasts so that the loop below waits for the one the server message causes.
        ShadowToast.reset();
        scan(activity, R.id.cageCarCode, "S9");
        server.takeRequest(5, TimeUnit.SECONDS);
        // Polls up to 50 times at 100 ms, about 5 seconds, idling the main looper so that
        // callbacks posted by the network thread run.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("笼车S9不存在", latestToast());
    }

    private static void scan(CageMergeActivity activity, int field, String code) {
        EditText input = activity.findViewById(field);
        input.setText(code);
        // IME_ACTION_DONE stands for the enter key sent after a scan, which is what makes the
        // screen act on the field.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static void awaitText(TextView view, String text) throws InterruptedException {
        // Same polling as in serverMessageIsShown, up to about 5 seconds, then an assert that
        // reports the last text seen.
        for (int i = 0; i < 50 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }

    private static String latestToast() {
        // The toast uses a custom view, so its text is read from R.id.toast rather than from the
        // toast itself.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast);
        return message.getText().toString();
    }
}
