/*
 * Robolectric tests of the IQC screens: the order screen, the packing list, and the task screen
 * where quantities are sent. A MockWebServer replaces the backend; its URL is written as base_url
 * in the "config" preferences before any screen starts. Its dispatcher records every request and
 * answers from a map keyed by path without the /api/ prefix, returning 404 for unknown paths. Each
 * test seeds the order into DataStore and clears the detail, line and secondary inspector keys.
 * Screens are chained with start and next, and request bodies are read back by path through body.
 */
package fenladex.wms.activity.iqc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import fenladex.wms.R;
import fenladex.wms.entity.iqc.IQCDetailEntity;
import fenladex.wms.entity.iqc.IQCEntity1;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/** 质检 (IQC): the order's line is scanned, a packing chosen and its qualified/unqualified quantity sent. */
@RunWith(RobolectricTestRunner.class)
public class IqcJobTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Keyed by path without "/api/" and including any query string. It is concurrent because the
     * dispatcher reads it on the server's thread while tests write to it.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * The server thread appends while the test thread reads, so a copy-on-write list keeps
     * iteration in last() consistent.
     */
    private final List<RecordedRequest> sent = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void serverAndOrder() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Recorded before answering, so even a 404 request counts in sent.
                sent.add(request);
                // getPath includes the query, so an answer registered without a query matches only
                // requests with none.
                String body = answers.get(request.getPath().replaceFirst("^/api/", ""));
                return body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
            }
        });
        server.start();
        // commit() writes synchronously, so the base URL is stored before setUp returns and the
        // screens start.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("base_url", server.url("/api/").toString()).commit();
        // DataStore is a shared instance, so these keys are cleared to stop a chosen detail, line
        // or inspector from carrying over between tests.
        for (String key : new String[]{CacheKeys.IQC_DETAIL_ENTITY, CacheKeys.IQC_DETAIL_LINE, CacheKeys.secondaryQcer}) {
            DataStore.getInstance().put(key, null);
        }
        // The same order is seeded on the device and served by getIqcDetail, so a reload shows the
        // same lines.
        DataStore.getInstance().put(CacheKeys.IQC_ENTITY, JsonParser.fromJson(order(1), IQCEntity1.class));
        answers.put("wms/rf/iqc/getIqcDetail", order(1));
        // By default a scan returns one detail, id 12, with two packings.
        answers.put("wms/rf/iqc/getIqcDetailList", details(detail(12, "SKU2", "梨")));
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.shutdown();
    }

    @Test
    public void scannedLinesChosenPackingIsInspected() throws Exception {
        answers.put("wms/rf/iqc/executeIqc", "{\"error\":false}");
        IQCOrderDetailActivity order = start(IQCOrderDetailActivity.class, null);
        RecyclerView lines = order.findViewById(R.id.recyclerView);
        assertEquals(3, lines.getAdapter().getItemCount());

        scan(order.findViewById(R.id.editText), "SKU2");
        // The scan posts the code together with the order's iqcCode.
        assertEquals("code=SKU2&iqcCode=IQC001", body("wms/rf/iqc/getIqcDetailList"));
        // With a single detail the packing screen opens directly; two details bring up a chooser
        // (see severalDetailsAreChosenFrom).
        IQCItemActivity packings = next(order, IQCItemActivity.class);
        RecyclerView rows = packings.findViewById(R.id.recyclerView);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Adapter position 2 is packing 102, as the id sent below shows.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();

        IQCTaskDetailActivity task = next(packings, IQCTaskDetailActivity.class);
        inputs(task)[0].setText("12");
        inputs(task)[1].setText("3");
        inputs(task)[2].setText("破损");
        task.findViewById(R.id.confirmToNext).performClick();

        Map<String, String> params = form(body("wms/rf/iqc/executeIqc"));
        // did is the detail id (12) and id is the chosen packing (102).
        assertEquals("12", params.get("did"));
        assertEquals("102", params.get("id"));
        assertEquals("12", params.get("qualifiedQty"));
        assertEquals("3", params.get("unqualifiedQty"));
        assertEquals("破损", params.get("unqualifiedRemark"));
        // No secondIqcBy: the line's method is 1 and no secondary inspector is stored.
        assertFalse(params.containsKey("secondIqcBy"));
        // await fails nothing on timeout, so the assertion after it decides the result.
        await(task::isFinishing);
        assertTrue(task.isFinishing());
        // The update event makes the order screen load the order again.
        assertEquals("iqcCode=IQC001", body("wms/rf/iqc/getIqcDetail"));
    }

    @Test
    public void unqualifiedWithoutReasonOrTooManyIsRefused() throws Exception {
        IQCTaskDetailActivity task = startTaskOnSecondPacking();
        inputs(task)[0].setText("12");
        inputs(task)[1].setText("3");
        task.findViewById(R.id.confirmToNext).performClick();
        // An unqualified quantity with no reason is refused with can_not_be_null.
        assertEquals(task.getString(R.string.can_not_be_null), toast());

        inputs(task)[0].setText("16");
        inputs(task)[1].setText("");
        inputs(task)[2].setText("破损");
        task.findViewById(R.id.confirmToNext).performClick();
        // 16 is more than packing 102's 15 left (20 less 5 inspected), so it is refused and the
        // qualified field is cleared.
        assertEquals(task.getString(R.string.nums_out_of), toast());
        assertEquals("", inputs(task)[0].getText().toString());
        // Both refusals happen on the device; no request is sent.
        assertEquals(0, sent.size());
        assertFalse(task.isFinishing());
    }

    @Test
    public void serverErrorMessageIsShownAndTheScreenStays() throws Exception {
        answers.put("wms/rf/iqc/executeIqc", "{\"error\":true,\"msg\":\"质检单已关闭\"}");
        IQCTaskDetailActivity task = startTaskOnSecondPacking();
        // 15 equals what is left, so it passes the local check and reaches the server, which
        // refuses it.
        inputs(task)[0].setText("15");
        task.findViewById(R.id.confirmToNext).performClick();
        await(() -> "质检单已关闭".equals(toast()));
        assertEquals("质检单已关闭", toast());
        assertFalse(task.isFinishing());
    }

    @Test
    public void doubleInspectionLineNeedsTheSecondaryInspector() throws Exception {
        DataStore.getInstance().put(CacheKeys.IQC_ENTITY, JsonParser.fromJson(order(2), IQCEntity1.class));
        IQCOrderDetailActivity order = start(IQCOrderDetailActivity.class, null);
        RecyclerView lines = order.findViewById(R.id.recyclerView);
        lines.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Without a secondary inspector stored, the tap shows a prompt and sends nothing.
        assertEquals(order.getString(R.string.please_login_secondary_qcer), toast());
        assertEquals(0, sent.size());

        DataStore.getInstance().put(CacheKeys.secondaryQcer, "王五");
        lines.findViewHolderForAdapterPosition(1).itemView.performClick();
        // With an inspector stored, the same tap loads the line's details by id, item code and
        // iqcCode.
        assertEquals("id=11&code=SKU1&iqcCode=IQC001", body("wms/rf/iqc/getIqcDetailList"));
    }

    @Test
    public void aTapOnTheFilteredListTakesTheRowsOwnLine() throws Exception {
        DataStore.getInstance().put(CacheKeys.IQC_ENTITY, JsonParser.fromJson("{\"data\":{\"qrcodeAnalyzeRules\":[],\"details\":["
                + line(11, "SKU1", "苹果", 10, 2, 1) + "," + line(12, "SKU2", "梨", 30, 0, 3) + "]}}", IQCEntity1.class));
        IQCOrderDetailActivity order = start(IQCOrderDetailActivity.class, null);
        // The filter leaves two of the order's lines in the adapter.
        order.findViewById(R.id.second_quantity).performClick();
        RecyclerView lines = order.findViewById(R.id.recyclerView);
        assertEquals(2, lines.getAdapter().getItemCount());
        // Lets the refiltered rows lay out so a view holder exists at position 1.
        shadowOf(Looper.getMainLooper()).idle();
        lines.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 of the filtered list sends id 12, the row's own line.
        assertEquals("id=12&code=SKU2&iqcCode=IQC001", body("wms/rf/iqc/getIqcDetailList"));
    }

    @Test
    public void severalDetailsAreChosenFrom() throws Exception {
        answers.put("wms/rf/iqc/getIqcDetailList", details(detail(11, "SKU1", "苹果") + "," + detail(12, "SKU2", "梨")));
        IQCOrderDetailActivity order = start(IQCOrderDetailActivity.class, null);
        // The scan returns two details, so a dialog asks which one to use.
        scan(order.findViewById(R.id.editText), "LOT9");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = find(chooser.getWindow().getDecorView(), ListView.class);
        assertEquals(2, list.getCount());
        // Chooses the second detail; the dialog's button then confirms it.
        list.performItemClick(null, 1, 1);
        find(chooser.getWindow().getDecorView(), Button.class).performClick();

        IQCDetailEntity chosen = DataStore.getInstance().get(CacheKeys.IQC_DETAIL_ENTITY);
        // Only the chosen detail is stored, and the packing screen starts from it.
        assertEquals(1, chosen.getData().size());
        assertEquals("SKU2", chosen.getData().get(0).getIqcDetail().getItemCode());
        assertEquals(IQCItemActivity.class.getName(),
                shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    /** The task screen as the packing list opens it: the order, the scanned detail and its second packing. */
    private IQCTaskDetailActivity startTaskOnSecondPacking() {
        IQCDetailEntity detail = JsonParser.fromJson(details(detail(12, "SKU2", "梨")), IQCDetailEntity.class);
        DataStore.getInstance().put(CacheKeys.IQC_DETAIL_ENTITY, detail);
        // Index 1 is packing 102: total 20, 5 already inspected, 15 left.
        DataStore.getInstance().put(CacheKeys.IQC_DETAIL_LINE, detail.getData().get(0).getDetailList().get(1));
        return start(IQCTaskDetailActivity.class, null);
    }

    private static String order(int secondLineMethod) {
        return "{\"data\":{\"qrcodeAnalyzeRules\":[],\"details\":["
                + line(11, "SKU1", "苹果", 10, 2, secondLineMethod == 2 ? 2 : 1) + ","
                + line(12, "SKU2", "梨", 30, 0, 1) + "]}}";
    }

    private static String line(int id, String itemCode, String itemName, int iqcQty, int checkedQty, int method) {
        return "{\"id\":" + id + ",\"iqcCode\":\"IQC001\",\"itemCode\":\"" + itemCode + "\",\"itemName\":\"" + itemName
                + "\",\"iqcQty\":" + iqcQty + ",\"checkedQty\":" + checkedQty + ",\"qtyRatio\":1,\"iqcMethod\":" + method
                + ",\"userDef1\":1}";
    }

    private static String details(String items) {
        return "{\"data\":[" + items + "]}";
    }

    /** One detail with two packings: 101 (EA, 10, none inspected) and 102 (CS, 20, 5 inspected: 15 left). */
    private static String detail(int id, String itemCode, String itemName) {
        return "{\"iqcDetail\":{\"id\":" + id + ",\"iqcId\":5,\"receiptId\":7,\"iqcCode\":\"IQC001\",\"receiptCode\":\"R001\","
                + "\"itemCode\":\"" + itemCode + "\",\"itemName\":\"" + itemName + "\",\"iqcQty\":30,\"checkedQty\":0,\"iqcMethod\":1},"
                + "\"detailList\":[" + packing(101, "EA", 10, "") + "," + packing(102, "CS", 20, "5") + "]}";
    }

    /**
     * count is a string; an empty one means nothing inspected yet.
     */
    private static String packing(int id, String packingCode, int total, String count) {
        return "{\"id\":" + id + ",\"itemName\":\"梨\",\"packingCode\":\"" + packingCode + "\",\"quantityUm\":\"" + packingCode
                + "\",\"unitQty\":1,\"quantity\":" + total + ",\"qtyRatio\":1,\"total\":" + total + ",\"count\":\"" + count + "\"}";
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. Without an intent, one
        // aimed at the class itself is used.
        ActivityController<T> screen = Robolectric.buildActivity(type,
                intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), type)).setup();
        screens.add(screen);
        // Runs work posted during startup, so views and first loads are in place when the screen
        // is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so a later next() on the same screen sees
        // the following start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The qualified and unqualified count inputs and the reason input, the last three rows of the screen. */
    private static EditText[] inputs(IQCTaskDetailActivity task) {
        ViewGroup container = task.findViewById(R.id.container);
        int n = container.getChildCount();
        // Counted from the end, so rows added above these three do not shift the indexes.
        return new EditText[]{container.getChildAt(n - 3).findViewById(R.id.right),
                container.getChildAt(n - 2).findViewById(R.id.right), container.getChildAt(n - 1).findViewById(R.id.right)};
    }

    private static void scan(EditText editText, String code) {
        editText.setText(code);
        // Only a key-down ENTER is sent; the screens treat it as the end of a scan. The looper is
        // then idled so the work it starts runs.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String body(String path) {
        await(() -> last(path) != null);
        // Reads a clone of the body buffer, so the same request can be read more than once.
        return last(path).getBody().clone().readUtf8();
    }

    private RecordedRequest last(String path) {
        RecordedRequest found = null;
        for (RecordedRequest r : sent) {
            // The last match wins, so the most recent request to that exact path (with no query)
            // is returned, or null when none was sent.
            if (r.getPath().equals("/api/" + path)) found = r;
        }
        return found;
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            // The limit of 2 keeps any further "=" inside the value; values are URL-decoded as
            // UTF-8.
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()));
        }
        return params;
    }

    private static <V extends View> V find(View root, Class<V> type) {
        // Depth-first in child order, root included; returns the first view of the type, or null.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) {
        // At most 100 rounds of idling the main looper and sleeping 30 ms, about 3 s. It returns
        // quietly on timeout, so callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static String toast() {
        // Reads the text from the toast's custom view (R.id.toast); null when no toast has been
        // shown.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
    }
}
