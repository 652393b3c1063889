/*
 * Drives the work-order screens under Robolectric against a JobServer whose handler, built before
 * each test, answers each endpoint from the shared lines table and records the request bodies for
 * the assertions. Tests open screens through open or openWith, which add their controllers to
 * screens so that tearDown closes them together with the server. openWith fills DataStore with the
 * pref, a pick task built from the lines and null QR rules, as the earlier screens would leave
 * them. Request bodies are compared as exact form strings, so the order of their parameters
 * matters.
 */
package fenladex.wms.activity.workOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.JobServer.body;
import static fenladex.wms.activity.pick.PickScreens.close;
import static fenladex.wms.activity.pick.PickScreens.enter;
import static fenladex.wms.activity.pick.PickScreens.inputs;
import static fenladex.wms.activity.pick.PickScreens.lineIndex;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.activity.pick.PickScreens;
import fenladex.wms.entity.replish.ReplishPrefEntity;
import fenladex.wms.entity.replish.ReplishTaskDetailEntity;
import fenladex.wms.global.WmsApplication;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/**
 * Work-order pick and putaway (工单): the pref, the task code, the pick lines (whole or piece
 * by piece, with the forced pick), then the putaway of what was picked.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderJobTest {

    /**
     * The two prefs in list order: index 0 (id 5) allows the forced pick and shows open tasks, and
     * index 1 (id 6) picks and puts away by piece. openWith picks by list index, and the pref
     * screen takes a 1-based number, so "1" there selects id 5; reordering these changes which
     * pref each test runs.
     */
    private static final String PREFS = "{\"error\":false,\"data\":["
            + "{\"id\":5,\"name\":\"工单拣货\",\"taskInitMethod\":\"TASK_CODE\",\"replenishmentMethod\":\"NORMAL\",\"allowOverridePick\":1,\"showOpenTask\":1},"
            + "{\"id\":6,\"name\":\"工单逐件\",\"taskInitMethod\":\"TASK_CODE\",\"replenishmentMethod\":\"NORMAL\",\"pickByPiece\":1,\"putawayByPiece\":1}]}";
    /**
     * Endpoints whose recorded bodies the tests read back through bodies().
     */
    private static final String PICK = "/wms/rf/workOrder/batchConfirmPick";
    private static final String PUT = "/wms/rf/workOrder/batchConfirmPutaway";
    private static final String OVERRIDE = "/wms/rf/workOrder/batchOverridePick";
    private static final String OPEN_TASKS = "/wms/rf/workOrder/findOpenTaskList";

    /**
     * Created again for each test in setUp.
     */
    private JobServer server;
    /**
     * Every controller opened during a test, closed by tearDown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** The task's lines: id, item, barcode (counting 2), qty, location, LPN, check digit, putaway location. */
    private final List<String[]> lines = new ArrayList<>(List.of(
            new String[]{"201", "M1", "BM1", "4", "L-01", "P1", "91", "S-01"},
            new String[]{"202", "M2", "BM2", "2", "L-02", "P2", "92", "S-02"}));

    @Before
    public void setUp() throws Exception {
        // getRmts answers a putaway task when the body contains WO2 and a pick task otherwise,
        // which is how prefChoosesWholeOrByPieceScreens reaches both kinds of screen;
        // getPutawayTask answers an empty putaway task.
        server = JobServer.answering(request -> {
            String path = request.getPath();
            if (path.equals("/wms/rf/workOrder/pref")) {
                return PREFS;
            } else if (path.equals("/wms/rf/workOrder/getRmts")) {
                return task(body(request).contains("WO2") ? "putaway" : "pick", lines);
            } else if (path.equals("/wms/rf/workOrder/getPutawayTask")) {
                return task("putaway", new ArrayList<>());
            } else if (path.equals(PICK)) {
                // The confirmed line is found by the id in the body, and the answer carries its
                // putaway detail with the id's first digit replaced by 3: 201 becomes 301 and 202
                // becomes 302, the ids later expected in the putaway bodies.
                String[] line = line(body(request));
                return "{\"error\":false,\"msg\":\"putaway\",\"data\":[" + detail(line, "3" + line[0].substring(1)) + "]}";
            } else if (path.equals(OPEN_TASKS)) {
                // Two open tasks, the count the code screen waits for.
                return "{\"error\":false,\"data\":[{\"taskCode\":\"WO1\"},{\"taskCode\":\"WO3\"}]}";
            } else if (path.equals(PUT)) {
                return "{\"error\":false}";
            } else if (path.equals("/wms/rf/count/checkLocation")) {
                // Every location check succeeds as L-05 with no LPN tracking.
                return "{\"error\":false,\"data\":{\"code\":\"L-05\",\"trackLPN\":0}}";
            } else if (path.equals("/wms/rf/workOrder/checkOverridePickLoc")) {
                // Stock at the other location: inventory 77 holding 3 of M1, the cap the forced
                // pick is held to.
                return "{\"error\":false,\"data\":[{\"id\":\"77\",\"itemCode\":\"M1\",\"qty\":3,\"qtyRatio\":1}]}";
            } else if (path.equals(OVERRIDE)) {
                // A nested array with one line, id 211, for 3 of M1 at L-05 with no LPN, which the
                // pick screen then shows as its first row.
                return "{\"error\":false,\"data\":[[" + detail(new String[]{"211", "M1", "BM1", "3", "L-05", "", "95", "S-01"}, "211") + "]]}";
            }
            return null;
        });
    }

    @After
    public void tearDown() throws Exception {
        close(screens, server);
    }

    /** One line as the server gives it, picked from its location and put to its putaway location. */
    private static String detail(String[] line, String ids) {
        // taskCode is WO1 for every line, the barcode line[2] counts 2 units, fromQty and toQty
        // are both line[3], and all four verify flags are on, so the screens ask for location,
        // LPN, item and quantity. ids goes into the array unquoted, so either one id or a comma
        // list fits.
        return "{\"taskCode\":\"WO1\",\"taskDetailIds\":[" + ids + "],\"itemCode\":\"" + line[1] + "\",\"itemName\":\"物料"
                + line[1] + "\",\"barcodes\":[{\"barcode\":\"" + line[2] + "\",\"unitQty\":2}],\"fromQty\":" + line[3]
                + ",\"toQty\":" + line[3] + ",\"qtyRatio\":1,\"fromLoc\":\"" + line[4] + "\",\"fromLPN\":\"" + line[5]
                + "\",\"checkDigit\":\"" + line[6] + "\",\"toLoc\":\"" + line[7]
                + "\",\"verifyLocation\":1,\"verifyLpn\":1,\"verifyItem\":1,\"verifyQuantity\":1}";
    }

    private static String task(String type, List<String[]> lines) {
        // msg carries the type, pick or putaway, which decides the screen the code entry opens.
        StringBuilder json = new StringBuilder("{\"error\":false,\"msg\":\"" + type + "\",\"data\":{\"details\":[");
        for (String[] line : lines) {
            // A comma goes before every detail but the first, found by the builder still ending in
            // '['; an empty list gives "details":[].
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(detail(line, line[0]));
        }
        return json.append("]}}").toString();
    }

    private String[] line(String body) {
        for (String[] line : lines) {
            // Matching "[201]" finds the line in a body such as ids=[201]; a body naming none of
            // the lines throws with the body as its message.
            if (body.contains("[" + line[0] + "]")) {
                return line;
            }
        }
        throw new IllegalStateException(body);
    }

    private List<String> bodies(String path) {
        return server.sent(path);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Going through PickScreens puts the controller in screens, so tearDown closes it.
        return PickScreens.open(screens, type, intent);
    }

    /** The screen started with what its openers leave in DataStore: the pref, the task and its QR rules. */
    private <T extends Activity> T openWith(Class<T> type, int pref) {
        // pref is the list index, 0 for id 5 or 1 for id 6.
        DataStore.getInstance().put(CacheKeys.WORK_ORDER_PREF, JsonParser.fromJson(PREFS, ReplishPrefEntity.class).getData().get(pref));
        DataStore.getInstance().put(CacheKeys.PICK_TASK_DETAIL, JsonParser.fromJson(task("pick", lines), ReplishTaskDetailEntity.class));
        // DataStore is a single shared instance, so the rules are set explicitly rather than left
        // from an earlier test.
        DataStore.getInstance().put(CacheKeys.QRCODE_ANALYZE_RULES, null);
        return open(type, new Intent(WmsApplication.instance, type));
    }

    /** Fills the line's inputs and presses Enter on the last one, which confirms the line. */
    private static void fill(Activity screen, String... values) {
        List<EditText> inputs = inputs(screen);
        // The count of values must match the screen's inputs, so a field added to or removed from
        // the layout fails here first.
        assertEquals(values.length, inputs.size());
        // All values but the last are only set; the last goes through enter, whose Enter confirms
        // the line.
        for (int i = 0; i < values.length - 1; i++) {
            inputs.get(i).setText(values[i]);
        }
        enter(inputs.get(values.length - 1), values[values.length - 1]);
    }

    private static String text(int id) {
        // Resolves a string resource so toasts can be compared with it.
        return WmsApplication.instance.getString(id);
    }

    @Test
    public void workOrderIsPickedThenPutAway() throws Exception {
        // Walks the whole flow: pref "1" (id 5), code WO1, both pick lines, their putaway, and
        // back to the code entry.
        WorkOrderPrefActivity prefs = open(WorkOrderPrefActivity.class, new Intent(WmsApplication.instance, WorkOrderPrefActivity.class));
        RecyclerView prefList = prefs.findViewById(R.id.recyclerView);
        assertTrue(await(() -> prefList.getAdapter().getItemCount() == 2));
        ((EditText) prefs.findViewById(R.id.pref_index)).setText("1");
        prefs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        WorkOrderCodeInputActivity code = open(WorkOrderCodeInputActivity.class, next(prefs));
        RecyclerView openTasks = code.findViewById(R.id.recyclerView);
        assertTrue(await(() -> openTasks.getAdapter().getItemCount() == 2));
        enter(code.findViewById(R.id.value), "WO1");
        WorkOrderPickActivity pick = open(WorkOrderPickActivity.class, next(code));
        // getRmts sends prefId first and getPutawayTask sends initCode first; the exact strings
        // pin both orders.
        assertEquals("prefId=5&initCode=WO1", bodies("/wms/rf/workOrder/getRmts").get(0));
        assertTrue(await(() -> bodies("/wms/rf/workOrder/getPutawayTask").size() == 1));
        assertEquals("initCode=WO1&prefId=5", bodies("/wms/rf/workOrder/getPutawayTask").get(0));

        // The index counts the lines left: after the first line is confirmed it goes from 1 / 2 to
        // 1 / 1.
        assertEquals("1 / 2", lineIndex(pick));
        // Location, LPN, item code and the line's whole qty of 4.
        fill(pick, "L-01", "P1", "M1", "4");
        assertTrue(await(() -> "1 / 1".equals(lineIndex(pick))));
        // The second line's location by its check digit, its item by its barcode.
        fill(pick, "92", "P2", "BM2", "2");

        // Once both lines are confirmed the pick finishes, and its next intent opens the putaway.
        WorkOrderPutAwayActivity putaway = open(WorkOrderPutAwayActivity.class, next(pick));
        assertTrue(pick.isFinishing());
        // Each line is confirmed in its own request, with its own id and qty.
        assertEquals("prefId=5&ids=[201]&qty=4", bodies(PICK).get(0));
        assertEquals("prefId=5&ids=[202]&qty=2", bodies(PICK).get(1));
        assertEquals("1 / 2", lineIndex(putaway));
        // Putaway inputs in order: item, qty, location.
        fill(putaway, "M1", "4", "S-01");
        assertTrue(await(() -> "1 / 1".equals(lineIndex(putaway))));
        fill(putaway, "M2", "2", "S-02");
        assertTrue(await(putaway::isFinishing));
        // The putaway sends the ids 301 and 302 from the pick answers, not the task's 201 and 202.
        assertEquals(List.of("prefId=5&ids=[301]&qty=4", "prefId=5&ids=[302]&qty=2"), bodies(PUT));
        // Back on the code entry, the open tasks are loaded again.
        assertTrue(await(() -> bodies(OPEN_TASKS).size() == 2));
        // The reload sends the same prefId=5 as the first load.
        assertEquals("prefId=5", bodies(OPEN_TASKS).get(1));
    }

    @Test
    public void wrongLocationLpnOrItemIsRefused() throws Exception {
        WorkOrderPickActivity pick = openWith(WorkOrderPickActivity.class, 0);
        fill(pick, "L-09", "P1", "M1", "4");
        assertEquals(text(R.string.input_error), toastText());
        fill(pick, "L-01", "P9", "M1", "4");
        assertEquals(text(R.string.input_error), toastText());
        fill(pick, "L-01", "P1", "M9", "4");
        assertEquals(text(R.string.itemCode_error), toastText());
        // Gives a stray request time to reach the server before the check that none came.
        Thread.sleep(200);
        assertTrue(bodies(PICK).isEmpty());

        // The same line with correct values is then sent once.
        fill(pick, "L-01", "P1", "M1", "4");
        assertTrue(await(() -> bodies(PICK).size() == 1));
    }

    @Test
    public void prefChoosesWholeOrByPieceScreens() throws Exception {
        // This local array hides the screens field inside the test.
        String[][] screens = {
                {WorkOrderPickActivity.class.getName(), WorkOrderPutAwayActivity.class.getName()},
                {WorkOrderPickPeaceActivity.class.getName(), WorkOrderPutPeaceActivity.class.getName()}};
        for (int pref = 0; pref < 2; pref++) {
            WorkOrderCodeInputActivity code = openWith(WorkOrderCodeInputActivity.class, pref);
            enter(code.findViewById(R.id.value), "WO1");
            assertEquals(screens[pref][0], next(code).getComponent().getClassName());
            enter(code.findViewById(R.id.value), "WO2");
            assertEquals(screens[pref][1], next(code).getComponent().getClassName());
        }
    }

    @Test
    public void theScannedGoodsOpenThePutawayOfTheWorkOrderPref() throws Exception {
        // The putaway task the goods screen searches for the scanned barcode; BM2 is the second
        // line's, and pref 1 leads to the by-piece putaway.
        DataStore.getInstance().put(CacheKeys.PUTAWAY_TASK, JsonParser.fromJson(task("putaway", lines), ReplishTaskDetailEntity.class));
        WorkOrderPutGoodsInputActivity goods = openWith(WorkOrderPutGoodsInputActivity.class, 1);
        enter(goods.findViewById(R.id.value), "BM2");
        assertEquals(WorkOrderPutPeaceActivity.class.getName(), next(goods).getComponent().getClassName());
    }

    @Test
    public void moreThanTheLineOrTheStockIsRefused() throws Exception {
        // Whole: the count must be the line's.
        WorkOrderPickActivity pick = openWith(WorkOrderPickActivity.class, 0);
        // 5 against the line's 4 is refused.
        fill(pick, "L-01", "P1", "M1", "5");
        assertEquals(text(R.string.qty_not_legal), toastText());

        // Forced pick from another location for what is missing here (1 of 4 found): not above
        // the line, not above the stock there.
        inputs(pick).get(3).setText("1");
        pick.findViewById(R.id.btn0).performClick();
        WorkOrderPickOverrideActivity override = open(WorkOrderPickOverrideActivity.class, next(pick));
        EditText location = override.findViewById(R.id.locationCode);
        EditText qty = override.findViewById(R.id.qty);
        // No location is checked yet, so the 3 offered is the 4 − 1 still missing.
        assertEquals("3", qty.getText().toString());
        // 5 is above the 3 missing.
        qty.setText("5");
        enter(location, "L-05");
        assertTrue(await(() -> text(R.string.input_type_error).equals(toastText())));
        // A refused quantity keeps the checked location, so the next confirm needs no new check.
        assertEquals("L-05", location.getText().toString());
        enter(qty, "4");
        // 4 is refused for the stock, which the location check gave as 3 at L-05.
        assertTrue(await(() -> text(R.string.insufficient_number_of_libraries).equals(toastText())));
        // One location check served all three confirms, since the checked location was kept.
        assertEquals(1, bodies("/wms/rf/workOrder/checkOverridePickLoc").size());
        qty.setText("3");
        enter(location, "L-05");
        assertTrue(await(override::isFinishing));
        assertEquals("taskDetailIds=[201]&invId=77&qty=3", bodies(OVERRIDE).get(0));
        // The pick shows the line the forced pick left at the other location.
        ViewGroup lineRows = pick.findViewById(R.id.container);
        // The first row's value now shows L-05, the location of the line the override answer gave.
        assertTrue(await(() -> "L-05".equals(((TextView) lineRows.getChildAt(0).findViewById(R.id.value)).getText().toString())));

        // By piece: an item counts 1, a barcode 2; 5 of the line's 4 is refused.
        WorkOrderPickPeaceActivity piece = openWith(WorkOrderPickPeaceActivity.class, 1);
        List<EditText> inputs = inputs(piece);
        scan(inputs.get(0), "L-01");
        scan(inputs.get(1), "P1");
        scan(inputs.get(2), "M1");
        scan(inputs.get(2), "BM1");
        scan(inputs.get(2), "BM1");
        assertEquals(text(R.string.numOutOf), toastText());
        scan(inputs.get(2), "M1");
        assertTrue(await(() -> bodies(PICK).size() == 1));
        assertEquals("prefId=6&ids=[201]&qty=4", bodies(PICK).get(0));
    }
}
