/*
 * Checks that a request sent under a screen's request tag never reaches its callback once the
 * screen is destroyed. The mock server holds the answer back one second; the screen is destroyed
 * after the request arrives and before the answer, and the main looper is then drained so any
 * delivered callback would have run.
 */
package fenladex.wms.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.HttpClient;
import unnamed.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class RequestCancelTest {

    /** A screen that sends one request under its tag. */
    public static class QueryActivity extends BaseActivity {
        /**
         * Set only by onSuccess; the test expects it to stay false.
         */
        boolean succeeded;

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        void query(String url) {
            // The tag ties the request to this screen, and destroying the screen is expected to
            // cancel it.
            HttpClient.getInstance().url(url).tag(getRequestTag()).execute(new ResultCallback<String>() {
                @Override
                public void onSuccess(String data, String msg) {
                    succeeded = true;
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        }
    }

    @Test
    public void closingTheScreenCancelsItsRequests() throws Exception {
        MockWebServer server = new MockWebServer();
        // The answer is held back 1 s, so the request is still open when the screen is destroyed.
        server.enqueue(new MockResponse().setBody("{\"code\":0}").setBodyDelay(1, TimeUnit.SECONDS));
        server.start();
        ActivityController<QueryActivity> controller = Robolectric.buildActivity(QueryActivity.class).setup();
        QueryActivity activity = controller.get();

        activity.query(server.url("/wms/rf/test").toString());
        // Waiting for the request makes sure it was sent before the destroy.
        assertEquals("/wms/rf/test", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        controller.pause().stop().destroy();
        // 1.5 s outlasts the 1 s delay, so an uncancelled answer would be back; idle then runs
        // anything it posted to the main thread.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.succeeded);
        server.shutdown();
    }
}
