/*
 * Drives the receipt screens under Robolectric against a MockWebServer that serves its queued
 * answers in order. The code screen posts the code with the preset pref id, the list shows the
 * answer's lines, and the detail screen confirms a quantity for the tapped line. Each step fills
 * an input through submit(), then uses await() to idle the main looper until the answer has been
 * handled.
 */
package fenladex.wms.activity.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.entity.checkin.CheckInPrefEntity;
import unnamed.JsonParser;

/** The 入库 job: receipt code, its lines, one line received. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptJobTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Stores the server's root as 'base_url' in the 'config' preferences before any screen is
        // built, so the paths asserted below are requests this server received.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("base_url", server.url("/").toString()).commit();
        // As the menu sets it from the wms/tm/checkIn/pref answer when there is one type.
        ReceiptCodeActivity.Companion.setCurrentPref(JsonParser.fromJson("{\"id\":5,\"name\":\"采购入库\"}", CheckInPrefEntity.class));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aLineOfTheReceiptIsReceived() throws Exception {
        // Answer to the lookup: two lines, ids 7 and 8, with 5 and 2 open.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"details\":["
                + "{\"id\":7,\"itemCode\":\"A100\",\"itemName\":\"螺丝\",\"openQty\":5,\"receivedQty\":0},"
                + "{\"id\":8,\"itemCode\":\"B200\",\"itemName\":\"垫片\",\"openQty\":2,\"receivedQty\":0}]}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\"}"));

        ReceiptCodeActivity code = Robolectric.buildActivity(ReceiptCodeActivity.class).setup().get();
        submit(code, R.id.editText, "RC001");
        RecordedRequest lookup = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/wms/tm/checkIn/getReceipt", lookup.getPath());
        // Reads a clone so the recorded body is not drained; prefId 5 comes from the pref set in
        // setUp.
        assertEquals("receiptCode=RC001&prefId=5", lookup.getBody().clone().readUtf8());
        // peekNextStartedActivity only looks, so the intent stays for getNextStartedActivity to
        // take once the answer has made the code screen start the list.
        Intent toList = await(() -> shadowOf(code).peekNextStartedActivity() != null) ? shadowOf(code).getNextStartedActivity() : null;

        ActivityController<ReceiptListActivity> listController = Robolectric.buildActivity(ReceiptListActivity.class, toList).setup();
        RecyclerView lines = listController.get().findViewById(R.id.recyclerView);
        assertEquals(2, lines.getChildCount());
        assertEquals("A100\n螺丝", row(lines, 0, R.id.tv_label));
        assertEquals("B200\n垫片", row(lines, 1, R.id.tv_label));

        lines.getChildAt(0).performClick();
        Intent toDetail = shadowOf(listController.get()).getNextStartedActivity();
        // Stopping the list while the detail covers it lets restart().resume() below play the
        // return to it.
        listController.pause().stop();
        ReceiptDetailActivity detail = Robolectric.buildActivity(ReceiptDetailActivity.class, toDetail).setup().get();
        submit(detail, R.id.qty, "3");
        RecordedRequest confirm = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/wms/tm/checkIn/confirm", confirm.getPath());
        // Id 7 belongs to the first row, the one tapped above.
        assertEquals("receiptDetailId=7&qty=3", confirm.getBody().clone().readUtf8());
        assertTrue(await(detail::isFinishing));

        listController.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The row now reads 3 received and 2 to receive: the 5 open less the 3 confirmed.
        assertEquals("已收 3 / 待收 2", row(lines, 0, R.id.tv_value));
    }

    @Test
    public void anEmptyCodeSendsNothing() {
        ReceiptCodeActivity code = Robolectric.buildActivity(ReceiptCodeActivity.class).setup().get();
        submit(code, R.id.editText, "  ");
        // Whitespace-only input is refused as empty before any request is sent.
        assertEquals("不能为空", toastText());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void theServersMessageIsShown() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\",\"msg\":\"单据不存在\"}"));
        ReceiptCodeActivity code = Robolectric.buildActivity(ReceiptCodeActivity.class).setup().get();
        submit(code, R.id.editText, "RC404");
        server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(await(() -> ShadowToast.getLatestToast() != null));
        assertEquals("单据不存在", toastText());
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    /** Types the text and presses the screen's confirm button. */
    private static void submit(Activity activity, int input, String text) {
        ((EditText) activity.findViewById(input)).setText(text);
        activity.findViewById(R.id.confirm).performClick();
    }

    /** Runs the main looper until the condition holds (the server's answer has arrived). */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 100 rounds of 50 ms, about five seconds, then returns false so the caller's
        // assertion fails.
        for (int i = 0; i < 100; i++) {
            // Idling runs the tasks posted to the main thread, such as the handling of an answer
            // that has arrived.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static String row(RecyclerView list, int position, int id) {
        // getChildAt counts laid-out rows, so the position matches the adapter's only while every
        // row fits on screen, as in these short lists.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static String toastText() {
        assertNotNull(ShadowToast.getLatestToast());
        // The assert above turns a missing toast into a plain failure; the text sits in the
        // R.id.toast view of the toast's own layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
    }
}
