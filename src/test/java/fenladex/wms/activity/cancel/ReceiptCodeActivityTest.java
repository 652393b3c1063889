/*
 * Robolectric tests that drive the receipt-cancel screen against a local MockWebServer. Each test
 * points the app's configured base URL at the server, starts the activity, types a receipt code
 * and fires the editor's done action. It then checks the form-encoded requests and the rows or
 * toast that result. Answers are queued in the order the screen is expected to ask, so a lookup, a
 * cancel and the reload after it use three queued answers in turn. The main looper is idled by
 * hand after each UI step, because network answers are posted back to it.
 */
package fenladex.wms.activity.cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import fenladex.wms.R;
import fenladex.wms.databinding.ReceiptCancelItemBinding;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ReceiptCodeActivityTest {

    /**
     * A new server for each test instance. It is started in setup and shut down afterwards, so
     * answers queued by one test never reach another.
     */
    private final MockWebServer server = new MockWebServer();
    private ReceiptCodeActivity activity;

    @Before
    public void startTheScreenAsTheMenuDoes() throws Exception {
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        // commit() rather than apply() writes the base URL before the activity is built and reads
        // it.
        app.getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("base_url", server.url("/api/").toString()).commit();
        // setup() runs create, start and resume, as a launch from the menu would.
        activity = Robolectric.buildActivity(ReceiptCodeActivity.class, new Intent(app, ReceiptCodeActivity.class))
                .setup().get();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void tickedLineIsCancelledAndTheListReloads() throws Exception {
        String first = line(11, "LPN001", "SKU-A", "矿泉水", 5);
        String second = line(12, "LPN002", "SKU-B", "方便面", 3);
        server.enqueue(json("{\"code\":\"0\",\"data\":[" + first + "," + second + "]}"));
        server.enqueue(json("{\"code\":\"0\",\"msg\":\"ok\"}"));
        server.enqueue(json("{\"code\":\"0\",\"data\":[" + first + "]}"));

        enterCode("RC0001");
        RecordedRequest lookup = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/wms/tm/receiving/findReceivedContainers", lookup.getPath());
        // clone() reads a copy of the recorded body buffer, so the request itself is left as it
        // was.
        assertEquals("receiptCode=RC0001", lookup.getBody().clone().readUtf8());
        awaitRows(2);
        assertEquals("LPN001", row(0).containerCode.getText().toString());
        assertEquals("方便面", row(1).itemName.getText().toString());
        assertEquals("3", row(1).qty.getText().toString());

        // Tapping the row root is expected to tick its checkbox. Idling the looper lets the
        // click's posted work run first.
        row(1).getRoot().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(1).checkBox.isChecked());
        ((Button) activity.findViewById(R.id.cancelReceipt)).performClick();

        RecordedRequest cancel = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/wms/tm/receiving/cancelReceived", cancel.getPath());
        // Only the second row was ticked, so the body carries its line id 12 rather than its
        // container code.
        assertEquals("receiptCode=RC0001&ids=12", cancel.getBody().clone().readUtf8());
        RecordedRequest reload = null;
        // The reload is sent only after the cancel answer is handled on the main looper. The loop
        // therefore alternates idling the looper with a 50 ms poll of the server, up to 100 times
        // (about 5 s).
        for (int i = 0; i < 100 && reload == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            reload = server.takeRequest(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("receiptCode=RC0001", reload.getBody().clone().readUtf8());
        awaitRows(1);
        assertEquals("LPN001", row(0).containerCode.getText().toString());
    }

    @Test
    public void emptyCodeShowsAToastAndSendsNothing() throws Exception {
        // Two spaces must count as empty, so the screen is expected to trim the code before it
        // checks it.
        enterCode("  ");
        assertEquals(activity.getString(R.string.can_not_be_null), toastText());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void serverErrorMessageIsShown() throws Exception {
        // A non-zero code with a msg should be shown verbatim as a toast and should leave the list
        // empty.
        server.enqueue(json("{\"code\":\"1\",\"msg\":\"收货单RC0002不存在\"}"));
        enterCode("RC0002");
        server.takeRequest(5, TimeUnit.SECONDS);
        // The test thread sleeps between idles so the network thread can deliver the answer. The
        // wait is about 5 s at most.
        for (int i = 0; i < 100 && !"收货单RC0002不存在".equals(toastText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("收货单RC0002不存在", toastText());
        assertEquals(0, list().getAdapter().getItemCount());
    }

    /**
     * Builds one line's JSON with qty unquoted. For example, line(11, "LPN001", "SKU-A", ..., 5)
     * gives {"id":11,"containerCode":"LPN001","itemCode":"SKU-A",...,"qty":5}.
     */
    private static String line(long id, String container, String itemCode, String itemName, int qty) {
        return "{\"id\":" + id + ",\"containerCode\":\"" + container + "\",\"itemCode\":\"" + itemCode
                + "\",\"itemName\":\"" + itemName + "\",\"qty\":" + qty + "}";
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private void enterCode(String code) {
        EditText editText = activity.findViewById(R.id.editText);
        editText.setText(code);
        // Fires IME_ACTION_DONE directly instead of a key event, which is the path the screen's
        // editor-action handling takes.
        editText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    private void awaitRows(int count) throws InterruptedException {
        // Waits until both the adapter count and the laid-out child count equal count, so row()
        // finds a bound holder at every position.
        for (int i = 0; i < 100 && !(list().getAdapter().getItemCount() == count && list().getChildCount() == count); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list().getChildCount());
    }

    private ReceiptCancelItemBinding row(int position) {
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        // Rows come from BaseBindingAdapter's holder, whose binding is cast to the row layout's
        // generated binding.
        return (ReceiptCancelItemBinding) ((fenladex.wms.base.BaseBindingAdapter.BindingHolder) holder).binding;
    }

    private static String toastText() {
        // The toast carries a custom view, so its text is read from the R.id.toast TextView. The
        // method gives null when no toast has been shown.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
    }
}
