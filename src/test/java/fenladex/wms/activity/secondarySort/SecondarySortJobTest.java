package fenladex.wms.activity.secondarySort;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.enter;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.row;
import static fenladex.wms.activity.pick.PickScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;

/**
 * 二次分拣 (rebin): the bench, the sort task, each item scanned to its shipment's slot, the
 * shipments confirmed and their labels printed; hold, and force-complete of the short items.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondarySortJobTest {

    /** Task 7: shipment 101 wants one A100 and one B200, shipment 102 two A100; B200 also scans as 6901. */
    private static final String TASK = "{\"error\":false,\"data\":{\"taskId\":7,\"taskCode\":\"T1\",\"items\":["
            + "{\"shipmentId\":101,\"itemCode\":\"A100\",\"itemName\":\"毛巾\",\"lackQty\":1,\"displayAs\":\"1-A\",\"backgroundColor\":\"#FF0000\"},"
            + "{\"shipmentId\":101,\"itemCode\":\"B200\",\"itemName\":\"牙刷\",\"lackQty\":1,\"groupIndex\":1},"
            + "{\"shipmentId\":102,\"itemCode\":\"A100\",\"itemName\":\"毛巾\",\"lackQty\":2,\"displayAs\":\"2-B\"}],"
            + "\"barcodes\":{\"6901\":[{\"barcode\":\"6901\",\"itemCode\":\"B200\",\"itemName\":\"牙刷\",\"unitQty\":1}]}}}";

    private JobServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, shut down in tearDown.
        server = JobServer.answeringSuccess();
        server.answer("/wms/rf/rebin/getRebinData", TASK);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** From the bench to the task's item screen. */
    private Activity openTask(SSCodeInputActivity[] codeScreen) throws Exception {
        SSSuspendActivity bench = server.start(SSSuspendActivity.class);
        enter(bench.findViewById(R.id.editText), "B01");
        SSCodeInputActivity codes = server.start(SSCodeInputActivity.class, next(bench));
        // The caller passes a one-slot array to keep the task code screen for later checks, or
        // null when it does not need it.
        if (codeScreen != null) {
            codeScreen[0] = codes;
        }
        enter(codes.findViewById(R.id.editText), "T1");
        return server.start(SSTaskdetailActivity.class, next(codes));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void eachItemGoesToItsSlotAndTheShipmentsAreConfirmedThenLabelled() throws Exception {
        // The print URL points back at this server, so the label posts are recorded with the rest.
        String printer = serverUrl("print");
        // Keyed by the final confirm's full parameters, so only that confirm answers with the
        // print job of two labels.
        server.answer("/wms/rf/rebin/confirm?taskId=7&isFinish=true&shipmentIds=[102]&rebinBench=B01",
                "{\"error\":false,\"data\":{\"url\":\"" + printer + "\",\"data\":[{\"zpl\":\"L1\"},{\"zpl\":\"L2\"}]}}");
        SSCodeInputActivity[] codes = new SSCodeInputActivity[1];
        Activity task = openTask(codes);
        assertEquals("T1", text(task, R.id.code));
        // 4 is the total lack: 1 + 1 + 2.
        assertEquals("4", text(task, R.id.num));
        EditText item = task.findViewById(R.id.itemCode);

        // Lower case still matches A100; the unit goes to shipment 101, whose slot is 1-A.
        enter(item, "a100");
        assertEquals("1-A", text(task, R.id.position));
        // 6901 scans as B200 for shipment 101, which completes 101 and posts its confirm with
        // isFinish=false.
        enter(item, "6901");
        // The first shipment's confirm answered: the next one is the task's last.
        assertTrue(await(() -> server.sent("/wms/rf/rebin/confirm").size() == 1 && !ShadowDialog.getLatestDialog().isShowing()));
        // The B200 line has no displayAs, so its groupIndex 1 is shown as the slot, with the
        // previous slot 1-A under lastPosition.
        assertEquals("1", text(task, R.id.position));
        assertEquals("1-A", text(task, R.id.lastPosition));
        enter(item, "A100");
        // Two A100 fill shipment 102's lack of 2; that completes the task and brings num to 0.
        enter(item, "A100");
        assertEquals("2-B", text(task, R.id.position));
        assertEquals("0", text(task, R.id.num));
        assertTrue(await(task::isFinishing));

        assertEquals(Arrays.asList("/wms/rf/rebin/getRebinData", "/wms/rf/rebin/confirm", "/wms/rf/rebin/confirm",
                "/print", "/print"), server.paths());
        // The task code is sent form-encoded.
        assertEquals("taskCode=T1", server.sent("/wms/rf/rebin/getRebinData").get(0));
        assertEquals(Arrays.asList("taskId=7&isFinish=false&shipmentIds=[101]&rebinBench=B01",
                "taskId=7&isFinish=true&shipmentIds=[102]&rebinBench=B01"), server.sent("/wms/rf/rebin/confirm"));
        // The labels are posted at once, each as its own request.
        assertEquals(new HashSet<>(Arrays.asList("{\"zpl\":\"L1\"}", "{\"zpl\":\"L2\"}")), new HashSet<>(server.sent("/print")));
        // Back on the task code screen, the last item sorted and its slot are shown.
        assertEquals(View.VISIBLE, codes[0].findViewById(R.id.container).getVisibility());
        // The code screen is shown again after the task screen finishes.
        assertEquals("A100", text(codes[0], R.id.itemCode));
        assertEquals("2-B", text(codes[0], R.id.position));
    }

    /** An address on the stand-in server: the print service the answer names. */
    private static String serverUrl(String path) {
        // Mode 0 is MODE_PRIVATE; base_url is whatever the server saved when it started.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("base_url", "") + path;
    }

    @Test
    public void aCodeNotInTheTaskOrMoreThanIsShortIsRefused() throws Exception {
        Activity task = openTask(null);
        EditText item = task.findViewById(R.id.itemCode);
        // X999 is neither an item code nor a barcode in the task.
        enter(item, "X999");
        assertEquals("找不到该编码", toastText());
        enter(item, "B200");
        // B200 lacks only one in all, so the second scan is refused; shipment 101 still lacks
        // A100, so no confirm is sent.
        enter(item, "B200");
        assertEquals("该商品已分拣完成", toastText());
        // Only the one accepted scan counts: 4 - 1 = 3.
        assertEquals("3", text(task, R.id.num));
        // No slot was taken for the refused scans, and no shipment is complete yet.
        assertEquals(Arrays.asList("/wms/rf/rebin/getRebinData"), server.paths());
    }

    @Test
    public void holdSuspendsTheTaskWithTheItemsStillShort() throws Exception {
        Activity task = openTask(null);
        // The one A100 goes to shipment 101, filling its 1-A line.
        enter(task.findViewById(R.id.itemCode), "A100");
        task.findViewById(R.id.hold).performClick();
        assertTrue(await(task::isFinishing));
        String body = server.sent("/wms/rf/rebin/suspend").get(0);
        assertTrue(body, body.startsWith("taskId=7&rebinData=[") && body.endsWith("]&rebinBench=B01"));
        // The filled line is left out of rebinData.
        assertFalse(body, body.contains("\"displayAs\":\"1-A\""));
        // Both lines still short are sent.
        assertTrue(body, body.contains("\"shipmentId\":101,\"itemCode\":\"B200\"") && body.contains("\"shipmentId\":102,\"itemCode\":\"A100\""));
    }

    @Test
    public void forceCompleteSendsTheShortItemsAsAbnormal() throws Exception {
        Activity task = openTask(null);
        // As in the hold test, this fills shipment 101's A100 line.
        enter(task.findViewById(R.id.itemCode), "A100");
        task.findViewById(R.id.forceComplete).performClick();
        SSTaskTodoActivity todo = server.start(SSTaskTodoActivity.class, next(task));
        RecyclerView rows = todo.findViewById(R.id.recyclerView);
        // A header plus one row per short item: the two A100 lines merge into one row.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("商品", row(rows, 0, R.id.left));
        // Compared as a set, since this test does not fix the row order.
        assertEquals(new HashSet<>(Arrays.asList("A100\n毛巾=2", "B200\n牙刷=1")), new HashSet<>(Arrays.asList(
                row(rows, 1, R.id.left) + "=" + row(rows, 1, R.id.right), row(rows, 2, R.id.left) + "=" + row(rows, 2, R.id.right))));

        todo.findViewById(R.id.forceComplete).performClick();
        assertTrue(await(() -> todo.isFinishing() && task.isFinishing()));
        // Each line of the task goes with what it still lacks (the merged rows leave them as they are).
        assertEquals("taskId=7&abnormalShipments=[{\"lackQty\":0,\"shipmentId\":101,\"itemCode\":\"A100\"},"
                + "{\"lackQty\":1,\"shipmentId\":101,\"itemCode\":\"B200\"},{\"lackQty\":2,\"shipmentId\":102,\"itemCode\":\"A100\"}]"
                + "&rebinBench=B01", server.sent("/wms/rf/rebin/finish").get(0));
    }
}
