/*
 * Drives the second-acceptance screens under Robolectric against a MockWebServer. Scanning a
 * receipt code posts it to getReceiptHeader. When the answer holds one header, its id is posted to
 * findContainersForTwiceCheckIn, and the containers open the detail screen. There, scanning each
 * container code marks it accepted, and submit posts the accepted ids to twiceCheckIn. When one
 * code has several headers, a StatsSelectDialog offers their company codes and the chosen header's
 * id is used.
 */
package fenladex.wms.activity.secondAcceptance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import fenladex.wms.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import unnamed.StatsSelectDialog;

/** 二次验收: a receipt code is scanned, its containers load, the detail screen accepts them and sends the acceptance. */
@RunWith(RobolectricTestRunner.class)
public class SecondAcceptanceJobTest {

    private final MockWebServer server = new MockWebServer();
    private SecondAcceptanceActivity activity;

    @Before
    public void startTheScreenAsAndroidDoes() throws Exception {
        // Started before its URL is read for base_url.
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("base_url", server.url("/api/").toString()).commit();
        // The activity is built only after base_url is committed, so it talks to this server from
        // its first request.
        activity = Robolectric.buildActivity(SecondAcceptanceActivity.class, new Intent(app, SecondAcceptanceActivity.class))
                .setup().get();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void scannedReceiptsContainersAreAcceptedAndSent() throws Exception {
        // Three answers in order: one header with id 7, then the container list as a bare JSON
        // array with no data wrapper, then the submit result.
        server.enqueue(json("{\"error\":false,\"data\":" + header(7, "RC001", "C1") + "}"));
        server.enqueue(json("[" + container(11, "LPN-A", "SKU1", "苹果", 4) + "," + container(12, "LPN-B", "SKU2", "香蕉", 6) + "]"));
        server.enqueue(json("{\"error\":false,\"msg\":\"\"}"));

        scan(activity, "RC001");
        RecordedRequest lookup = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/wms/rf/checkIn/getReceiptHeader", lookup.getPath());
        // Each body is read only once, so it is not cloned.
        assertEquals("code=RC001", lookup.getBody().readUtf8());
        // The container request is sent from the header answer's callback, which runs only while
        // the main looper is idled; nextRequest alternates the two.
        RecordedRequest containers = nextRequest();
        assertEquals("/api/wms/rf/checkIn/findContainersForTwiceCheckIn", containers.getPath());
        // receiptId=7 is the id of the single header returned.
        assertEquals("receiptId=7", containers.getBody().readUtf8());

        // peekNextStartedActivity leaves the Intent in place, so getNextStartedActivity below
        // still returns it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondAcceptanceDetailActivity.class.getName(), next.getComponent().getClassName());
        SecondAcceptanceDetailActivity detail = Robolectric.buildActivity(SecondAcceptanceDetailActivity.class, next).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Idling lets the adapter bind its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is LPN-B: its label is the container code, a newline, then the item code and name.
        assertEquals("LPN-B\nSKU2 香蕉", rowText(list, 1, R.id.tv_label));

        // A container that is not among the loaded ones is refused with a toast.
        scan(detail, "LPN-X");
        assertEquals(detail.getString(R.string.container_not_in_acceptance), toastText());
        scan(detail, "LPN-B");
        scan(detail, "LPN-A");
        // After its scan, LPN-B's value shows its quantity 6 with the unit 箱 and the accepted
        // mark.
        assertEquals("6 箱\n已验收", rowText(list, 1, R.id.tv_value));
        // Both containers are now counted as accepted out of the two loaded.
        assertEquals("已验收 2/2", ((TextView) detail.findViewById(R.id.acceptedCount)).getText().toString());

        detail.findViewById(R.id.submit).performClick();
        RecordedRequest submit = nextRequest();
        assertEquals("/api/wms/rf/checkIn/twiceCheckIn", submit.getPath());
        // The ids follow scan order, 12 for LPN-B and then 11 for LPN-A; the comma is form-encoded
        // as %2C.
        assertEquals("containerIds=12%2C11", submit.getBody().readUtf8());
        // The screen finishes only after the submit answer arrives, so this waits for it.
        await(detail::isFinishing);
        assertEquals(detail.getString(R.string.action_success), toastText());
    }

    @Test
    public void severalOwnersAreOfferedAndAnOwnerWithoutContainersHasNoTask() throws Exception {
        // An error flag with a data array of two headers for one code still leads to the owner
        // choice, not to an error toast.
        server.enqueue(json("{\"error\":true,\"msg\":\"null\",\"data\":[" + header(7, "RC001", "C1") + "," + header(8, "RC001", "C2") + "]}"));
        // The chosen owner has no containers.
        server.enqueue(json("[]"));

        scan(activity, "RC001");
        server.takeRequest(5, TimeUnit.SECONDS);
        await(() -> ShadowDialog.getLatestDialog() instanceof StatsSelectDialog);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The dialog's own ListView, found in its window's view tree.
        ListView owners = find(chooser.getWindow().getDecorView(), ListView.class);
        assertEquals(2, owners.getAdapter().getCount());
        // The list holds each header's companyCode; position 1 is C2, the header with id 8.
        assertEquals("C2", owners.getAdapter().getItem(1));
        // Position 1 is selected, then the dialog's first Button in tree order confirms the
        // choice.
        owners.performItemClick(null, 1, 1);
        find(chooser.getWindow().getDecorView(), Button.class).performClick();

        RecordedRequest containers = nextRequest();
        // The chosen header's id is the one sent.
        assertEquals("receiptId=8", containers.getBody().readUtf8());
        // An empty container list shows the no-task toast and opens no screen.
        await(() -> activity.getString(R.string.not_find_second_acceptance_task).equals(toastText()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverMessageIsShownAndNoContainersAreAskedFor() throws Exception {
        // An error with no data: its message is shown as it stands.
        server.enqueue(json("{\"error\":true,\"msg\":\"入库单RC404不存在\"}"));

        scan(activity, "RC404");
        server.takeRequest(5, TimeUnit.SECONDS);
        await(() -> "入库单RC404不存在".equals(toastText()));
        // Only the header lookup was sent; no container request follows an error.
        assertEquals(1, server.getRequestCount());
        // The scanned code is cleared after the refusal.
        assertEquals("", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
    }

    private static String header(int id, String code, String companyCode) {
        return "{\"id\":" + id + ",\"code\":\"" + code + "\",\"companyCode\":\"" + companyCode + "\"}";
    }

    private static String container(int id, String code, String itemCode, String itemName, int qty) {
        // Quantity is a JSON number and the unit is always 箱.
        return "{\"id\":" + id + ",\"containerCode\":\"" + code + "\",\"itemCode\":\"" + itemCode + "\",\"itemName\":\""
                + itemName + "\",\"quantity\":" + qty + ",\"unitDesc\":\"箱\"}";
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static void scan(android.app.Activity screen, String code) {
        EditText editText = screen.findViewById(R.id.editText);
        editText.setText(code);
        // Same as Enter on a scanner: text set, ACTION_DOWN sent, then the looper idled.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next request, sent from the answer to the last one while the main looper runs. */
    private RecordedRequest nextRequest() throws InterruptedException {
        RecordedRequest request = null;
        // Up to 50 rounds of idling and 100 ms of waiting, about five seconds in all.
        for (int i = 0; i < 50 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            request = server.takeRequest(100, TimeUnit.MILLISECONDS);
        }
        // Fails the test when no request came within those rounds.
        assertNotNull(request);
        return request;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 50 ms sleep and looper idle, about five seconds; the sleep gives the
        // HTTP client's thread time to deliver an answer that the idle then runs.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with the condition's last value once the rounds run out.
        assertTrue(condition.getAsBoolean());
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which ends
        // in a NullPointerException here.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The first view of the type in the tree under view. */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String toastText() {
        // Null before any toast; otherwise the text is read from R.id.toast inside the toast's
        // view.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
    }
}
