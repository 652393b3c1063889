/*
 * Drives the Zzh picking screens under Robolectric against a JobServer whose answers are set per
 * path and whose sent bodies are read back as form strings. Each test either walks the pref,
 * task-code or group screens, passing on the intent each one leaves, or fills DataStore as those
 * screens would and opens the picking screen at once. Task JSON is built from pref, line and task;
 * every line belongs to task 30 and carries EA and CS units, so quantities can be checked in boxes
 * of 12. After the picks, the summary dialog and task 30's PickCache log show what was confirmed.
 */
package fenladex.wms.activity.pickForZzh;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.inputs;
import static fenladex.wms.activity.pick.PickScreens.enter;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.entity.UserEntity;
import fenladex.wms.database.commen.PickEntity;
import fenladex.wms.entity.pick.PickTaskDetailEntity;
import fenladex.wms.entity.pick.PickprefEntity;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;
import unnamed.SessionManager;

/**
 * RF picking, the customer (Zzh) version: lines picked in a unit with the actual quantity, each pick
 * kept in the local pick log, the End summary from it; whole-pallet picking; the rules that differ.
 */
@RunWith(RobolectricTestRunner.class)
public class ZzhPickJobTest {

    /**
     * Appended to every line: EA counts 1 and CS counts 12, so 24 EA read as 2 CS and 5 EA stay 5
     * 个.
     */
    private static final String UNITS = ",\"unitList\":[{\"unitCode\":\"EA\",\"unitName\":\"个\",\"unitQty\":1},"
            + "{\"unitCode\":\"CS\",\"unitName\":\"箱\",\"unitQty\":12}]";

    /**
     * Holds per-path answers in answers and records each request body by path; sent(path) is
     * compared with form strings such as qty=24&taskDetailId=601&prefId=5.
     */
    private JobServer server;

    /**
     * The screens read the picker's session from SessionManager, so a user is put in place before
     * any screen starts.
     */
    @Before
    public void setUp() throws Exception {
        server = JobServer.answeringSuccess();
        UserEntity user = new UserEntity();
        UserEntity.Session session = new UserEntity.Session();
        session.setUser("picker");
        user.setSession(session);
        SessionManager.Companion.getInstance().setCurrentUser(user);
        // The local pick log outlives a test: task 30's picks of an earlier test are dropped.
        PickCache.INSTANCE.remove("30");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The name is built from the id, and taskInitMethod is always TASK_CODE; only the id and
     * pickMethod (ORDER or GROUP in these tests) vary.
     */
    private static String pref(int id, String method) {
        return "{\"id\":" + id + ",\"name\":\"拣货" + id + "\",\"taskType\":\"PICK\",\"taskInitMethod\":\"TASK_CODE\","
                + "\"pickMethod\":\"" + method + "\",\"multiPickMethod\":2}";
    }

    /** A line of task 30 in EA and CS (12 EA), location and item to be scanned. */
    private static String line(int id, String loc, String item, int qty) {
        // taskId is always 30, the id the cache is cleared and queried by; verifyLocation and
        // verifyItem are 1, so the screen shows location, item and quantity inputs, which is why
        // the tests wait for three inputs.
        return "{\"id\":" + id + ",\"taskId\":30,\"itemCode\":\"" + item + "\",\"itemName\":\"商品" + item + "\",\"fromLoc\":\""
                + loc + "\",\"fromQty\":" + qty + ",\"qtyRatio\":1,\"companyCode\":\"C1\",\"verifyLocation\":1,\"verifyItem\":1"
                + UNITS + "}";
    }

    private static String task(String... lines) {
        // Lines keep the order given, so the first argument is the line at DETAIL_INDEX 0 and the
        // last one triggers the summary.
        return "{\"error\":false,\"data\":{\"details\":[" + String.join(",", lines) + "]}}";
    }

    /** Starts the Zzh pref screen as Android would, with the server's one pref, and types its number. */
    private Intent choosePref(int id, String method) throws InterruptedException {
        // The pref endpoint answers a bare one-element array, so typing 1 selects this pref.
        server.answers.put("/wms/rf/pick/pref", "[" + pref(id, method) + "]");
        PickPrefActivity prefs = server.start(PickPrefActivity.class);
        RecyclerView prefList = prefs.findViewById(R.id.recyclerView);
        assertTrue(await(() -> prefList.getAdapter().getItemCount() == 1));
        scan(prefs.findViewById(R.id.pref_index), "1");
        return next(prefs);
    }

    /** Puts what the task-code screen leaves for the picking screen, and starts it. */
    private PickTaskPropertyActivity openPicking(String task) {
        // Pref 5 ORDER is stored whatever task is passed, and the index 0 makes the first line
        // current.
        DataStore.getInstance().put(CacheKeys.PICK_PREF, JsonParser.fromJson(pref(5, "ORDER"), PickprefEntity.class));
        DataStore.getInstance().put(CacheKeys.PICK_TASK_DETAIL, JsonParser.fromJson(task, PickTaskDetailEntity.class));
        DataStore.getInstance().putInt(CacheKeys.DETAIL_INDEX, 0);
        return server.start(PickTaskPropertyActivity.class);
    }

    /** The text of the line's row with this label (its value, or the input's text). */
    private static String row(Activity screen, int label) {
        // Rows come in two shapes: read-only rows with left and right texts, and input rows with
        // label and editText; the first row whose label matches wins, and null comes back when
        // none does.
        ViewGroup container = screen.findViewById(R.id.container);
        String name = screen.getString(label);
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            TextView left = row.findViewById(R.id.left);
            if (left != null && name.equals(left.getText().toString())) {
                return ((TextView) row.findViewById(R.id.right)).getText().toString();
            }
            TextView labelView = row.findViewById(R.id.label);
            if (labelView != null && name.equals(labelView.getText().toString())) {
                return ((TextView) row.findViewById(R.id.editText)).getText().toString();
            }
        }
        return null;
    }

    private static AlertDialog summary() {
        // Yields null until the latest dialog is a showing AlertDialog, so await(() -> summary()
        // != null) waits for the summary to open and a dismissed dialog no longer counts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void picksTheLinesInUnitsAndConfirmsTheTaskAfterItsSummary() throws Exception {
        // Two lines: 24 of A100 at L-01, then 5 of B200 at L-02 as the last.
        server.answers.put("/wms/rf/pick/getTaskByTaskCode", task(line(601, "L-01", "A100", 24), line(602, "L-02", "B200", 5)));

        Intent chosen = choosePref(5, "ORDER");
        PickTaskCodeinputActivity codes = server.start(PickTaskCodeinputActivity.class, chosen);
        enter(codes.findViewById(R.id.code), "T-30");
        PickTaskPropertyActivity picking = server.start(PickTaskPropertyActivity.class, next(codes));

        // Line 1: 24 EA are 2 boxes, picked and sent as 24.
        assertTrue(await(() -> server.sent("/wms/rf/pick/assignedTaskDetail").size() == 1 && inputs(picking).size() == 3));
        assertEquals("箱", row(picking, R.string.units));
        // 24 EA in boxes of 12 gives 2, the quantity offered in 箱.
        assertEquals("2", row(picking, R.string.real_pick_qty));
        List<EditText> fields = inputs(picking);
        enter(fields.get(0), "L-01");
        enter(fields.get(1), "A100");
        enter(fields.get(2), "2");
        assertTrue(await(() -> server.sent("/wms/rf/pick/assignedTaskDetail").size() == 2 && "个".equals(row(picking, R.string.units))));
        // The confirm is sent in EA: 2 boxes × 12 = 24, for detail 601 under pref 5.
        assertEquals("qty=24&taskDetailId=601&prefId=5", server.sent("/wms/rf/pick/confirm").get(0));

        // Line 2, the last, picked in full: the summary of the task's picks comes first.
        List<EditText> last = inputs(picking);
        enter(last.get(0), "L-02");
        enter(last.get(1), "B200");
        enter(last.get(2), "5");
        assertTrue(await(() -> summary() != null));
        String text = message(summary());
        assertTrue(text, text.contains("2 箱") && text.contains("5 个") && text.endsWith("( 29 个 )"));
        assertEquals(1, server.sent("/wms/rf/pick/confirm").size());
        summary().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(await(picking::isFinishing));
        // Only after the positive button does the last line go out, in EA with qty=5.
        assertEquals("qty=5&taskDetailId=602&prefId=5", server.sent("/wms/rf/pick/confirm").get(1));
        assertEquals("taskCode=T-30&prefId=5", server.sent("/wms/rf/pick/getTaskByTaskCode").get(0));
        assertEquals("任务分配明细已做完", toastText());
        // The task's picks went to the server: its log is emptied.
        AtomicReference<List<PickEntity>> log = new AtomicReference<>();
        AtomicReference<Boolean> answered = new AtomicReference<>(false);
        // The query answers through a Kotlin callback, which must return Unit; the answered flag
        // tells a null result from no answer yet.
        PickCache.INSTANCE.query(30, picks -> {
            log.set(picks);
            answered.set(true);
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(await(answered::get));
        // A null log after the answer means the picks of task 30 were removed once the task was
        // done.
        assertNull(log.get());
    }

    @Test
    public void wholePalletPickSendsTheScannedContainer() throws Exception {
        // scanPick answers with an error, so the message shown must be the server's msg text.
        server.answers.put("/wms/rf/pick/scanPick", "{\"error\":true,\"msg\":\"托盘已拣\"}");
        ScanPickActivity screen = server.start(ScanPickActivity.class);

        scan(screen.findViewById(R.id.editText), "P-7");
        assertTrue(await(() -> server.sent("/wms/rf/pick/scanPick").size() == 1));
        assertTrue(await(() -> ShadowToast.getLatestToast() != null && "托盘已拣".equals(toastText())));
        // The whole pallet is sent as just its containerCode.
        assertEquals("containerCode=P-7", server.sent("/wms/rf/pick/scanPick").get(0));
        // An empty scan is refused on the screen with its own toast, so the request count stays at
        // 1.
        scan(screen.findViewById(R.id.editText), "");
        assertEquals("容器号不能为空", toastText());
        assertEquals(1, server.sent("/wms/rf/pick/scanPick").size());
    }

    @Test
    public void aWrongItemOrTooManyUnitsAreRefused() throws Exception {
        PickTaskPropertyActivity picking = openPicking(task(line(701, "L-05", "C300", 30), line(702, "L-06", "D400", 3)));
        assertTrue(await(() -> inputs(picking).size() == 3));
        List<EditText> fields = inputs(picking);
        enter(fields.get(0), "L-05");

        // An item code that differs from C300 is refused at once on enter.
        enter(fields.get(1), "X-9");
        assertEquals("输入有误", toastText());
        // setText fills the field without submitting it, so the correct item is in place without
        // another check.
        fields.get(1).setText("C300");
        // 3 boxes are 36, more than the 30 still to pick.
        fields.get(2).setText("3");
        picking.findViewById(R.id.confirmToNext).performClick();
        assertEquals("数量超出", toastText());
        // The over-quantity entry sent no confirm.
        assertTrue(server.sent("/wms/rf/pick/confirm").isEmpty());

        // End on a line: the summary is shown before anything is sent; cancelled, nothing goes.
        fields.get(2).setText("1");
        picking.findViewById(R.id.skip).performClick();
        assertTrue(await(() -> summary() != null));
        // 1 box × 12 = 12 EA, so the summary shows 1 箱 with 12 个 in brackets as the total.
        assertEquals("1 箱 ( 12 个 )", message(summary()));
        // Cancelling the summary leaves the confirm list empty: End sends nothing until it is
        // accepted.
        summary().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(server.sent("/wms/rf/pick/confirm").isEmpty());
    }

    @Test
    public void aGroupPreferenceOpensTheZzhPickingForTheScannedCart() throws Exception {
        // A GROUP pref fetches the task by cart code, so only that endpoint is answered.
        server.answers.put("/wms/rf/pick/getTaskByCartCode", task(line(801, "L-08", "E500", 12)));
        Intent chosen = choosePref(6, "GROUP");
        PickGroupActivity group = server.start(PickGroupActivity.class, chosen);
        enter(group.findViewById(R.id.code), "CART-3");
        Intent picking = next(group);
        // The group screen hands over to the same PickTaskPropertyActivity the task-code path
        // uses.
        assertEquals(PickTaskPropertyActivity.class.getName(), picking.getComponent().getClassName());
        // The request carries the typed cart and the chosen pref id 6.
        assertEquals("cartCode=CART-3&prefId=6", server.sent("/wms/rf/pick/getTaskByCartCode").get(0));
    }
}
