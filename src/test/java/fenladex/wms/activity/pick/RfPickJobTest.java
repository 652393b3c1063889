/*
 * Tests RF picking against a JobServer that answers any request it has no stored answer for with
 * {"error":false}. What the screens send is checked through the decoded bodies the server records
 * per path. Lines are JSON strings built from one task-20, company-C1 template with every verify
 * flag and autoConfirm set, plus per-test rules. One test walks the screens from the pref list;
 * the others seed the DataStore through openPicking and open a picking screen directly. Every
 * screen opened is kept in screens and destroyed in tearDown before the server stops.
 */
package fenladex.wms.activity.pick;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.enter;
import static fenladex.wms.activity.pick.PickScreens.expected;
import static fenladex.wms.activity.pick.PickScreens.inputs;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.activity.pickForZzh.PickSerialCollectActivity;
import fenladex.wms.entity.UserEntity;
import fenladex.wms.entity.pick.PickTaskDetailEntity;
import fenladex.wms.entity.pick.PickprefEntity;
import fenladex.wms.global.WmsApplication;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;
import unnamed.SessionManager;

/**
 * RF picking by preference (the pref list, the task code, the task's lines one by one, the rebatch
 * location) and whole-pallet picking, with the rules the lines rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RfPickJobTest {

    private JobServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Already started, so setUp needs no further call before screens open.
        server = JobServer.answeringSuccess();
        UserEntity user = new UserEntity();
        UserEntity.Session session = new UserEntity.Session();
        session.setUser("picker");
        user.setSession(session);
        SessionManager.Companion.getInstance().setCurrentUser(user);
    }

    @After
    public void tearDown() throws Exception {
        // Destroyed here rather than by server.shutdown, because open adds controllers to this
        // class's own list, not the server's.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.shutdown();
    }

    /**
     * rules is appended as raw JSON, so it must be empty or begin with a comma, as in
     * ",\"allowRebatch\":1".
     */
    private static String pref(int id, String name, String rules) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"taskType\":\"PICK\",\"taskInitMethod\":\"TASK_CODE\","
                + "\"pickMethod\":\"ORDER\",\"multiPickMethod\":2" + rules + "}";
    }

    /** A pick line of task 20 for company C1, each input to be verified. */
    private static String line(int id, String loc, String item, int qty, String rules) {
        // The same raw-rule form; a key in rules such as "verifyLocation":0 repeats one set here,
        // and the piece tests expect that later value to win, since their first input is the goods
        // field.
        return "{\"id\":" + id + ",\"taskId\":20,\"itemCode\":\"" + item + "\",\"itemName\":\"商品" + item + "\",\"fromLoc\":\""
                + loc + "\",\"fromQty\":" + qty + ",\"qtyRatio\":1,\"companyCode\":\"C1\",\"warehouseCode\":\"W1\",\"verifyLocation\":1,"
                + "\"verifyItem\":1,\"verifyQuantity\":1,\"autoConfirm\":1" + rules + "}";
    }

    private static String task(String... lines) {
        // Wraps the lines in the answer shape the tests give getTaskByTaskCode: error false,
        // details under data.
        return "{\"error\":false,\"data\":{\"details\":[" + String.join(",", lines) + "]}}";
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return PickScreens.open(screens, type, intent);
    }

    /** Puts what the task-code screen leaves for the picking screens, and starts one of them. */
    private <T extends Activity> T openPicking(Class<T> type, String pref, String task) {
        // The strings become the entities the picking screens read; index 0 opens them on the
        // first line.
        DataStore.getInstance().put(CacheKeys.PICK_PREF, JsonParser.fromJson(pref, PickprefEntity.class));
        DataStore.getInstance().put(CacheKeys.PICK_TASK_DETAIL, JsonParser.fromJson(task, PickTaskDetailEntity.class));
        DataStore.getInstance().putInt(CacheKeys.DETAIL_INDEX, 0);
        return open(type, new Intent(WmsApplication.instance, type));
    }

    private List<String> sent(String path) {
        return server.sent(path);
    }

    /**
     * Checks for null first because toastText asserts a toast exists; inside await that assertion
     * would fail instead of letting the wait go on.
     */
    private static boolean toastIs(String text) {
        return ShadowToast.getLatestToast() != null && text.equals(toastText());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void picksATaskLineByLineToTheRebatchLocation() throws Exception {
        // Pref 7 is second in the list and the one that allows rebatch.
        server.answer("/wms/rf/pick/pref", "[" + pref(3, "整单拣货", "") + "," + pref(7, "按单拣货", ",\"allowRebatch\":1") + "]");
        server.answer("/wms/rf/pick/getTaskByTaskCode", task(
                line(201, "L-01", "A100", 4, ",\"allowRebatch\":1,\"rebatchLoc\":\"RB-01\""),
                line(202, "L-02", "B200", 6, ",\"allowRebatch\":1,\"rebatchLoc\":\"RB-01\"")));
        server.answer("/wms/rf/pick/finishRebatch", "{\"error\":false,\"data\":\"RB-01\"}");

        PickPrefActivity prefs = open(PickPrefActivity.class, new Intent(WmsApplication.instance, PickPrefActivity.class));
        RecyclerView prefList = prefs.findViewById(R.id.recyclerView);
        assertTrue(await(() -> prefList.getAdapter().getItemCount() == 2));
        // Scanning "2" picks the second pref, so the index counts from 1; every body below carries
        // prefId=7.
        scan(prefs.findViewById(R.id.pref_index), "2");

        PickTaskCodeinputActivity codes = open(PickTaskCodeinputActivity.class, next(prefs));
        enter(codes.findViewById(R.id.code), "T-9");
        PickTaskPropertyActivity picking = open(PickTaskPropertyActivity.class, next(codes));

        // Each line is claimed, then its location, item and count are scanned.
        String[][] scans = {{"201", "L-01", "A100", "4"}, {"202", "L-02", "B200", "6"}};
        for (String[] scanned : scans) {
            // contains compares whole decoded bodies, so the claim must be exactly
            // "taskDetailId=201". The wait also needs three inputs with the first row expecting
            // this line's location.
            assertTrue(await(() -> sent("/wms/rf/pick/assignedTaskDetail").contains("taskDetailId=" + scanned[0])
                    && inputs(picking).size() == 3 && scanned[1].equals(expected(picking, 0))));
            // The count follows the lines left: with two lines the first shows "1 / 2", and once
            // 201 is confirmed 202 shows as "1 / 1".
            assertEquals(scanned[0].equals("201") ? "1 / 2" : "1 / 1", text(picking, R.id.index));
            List<EditText> fields = inputs(picking);
            for (int i = 0; i < 3; i++) {
                // Location, item and quantity go in field order; with autoConfirm set the last
                // entry sends the confirm without a button press.
                enter(fields.get(i), scanned[i + 1]);
            }
            assertTrue(await(() -> sent("/wms/rf/pick/confirm").size() == (scanned[0].equals("201") ? 1 : 2)));
        }
        // Bodies list qty, taskDetailId and prefId in that order; qty is the line's full fromQty.
        assertEquals("qty=4&taskDetailId=201&prefId=7", sent("/wms/rf/pick/confirm").get(0));
        assertEquals("qty=6&taskDetailId=202&prefId=7", sent("/wms/rf/pick/confirm").get(1));

        // The last line done, the picked goods go to the task's rebatch location.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        // The dialog's input takes the rebatch location with Enter, as the picking fields do.
        enter(ShadowDialog.getLatestDialog().findViewById(R.id.editText), "RB-01");
        assertTrue(await(picking::isFinishing));
        assertEquals("taskCode=T-9&prefId=7", sent("/wms/rf/pick/getTaskByTaskCode").get(0));
        // The task id comes from the lines' taskId 20, not from the scanned code T-9.
        assertEquals("taskId=20&rebatchLoc=RB-01", sent("/wms/rf/pick/finishRebatch").get(0));
        assertEquals("任务已全部完成", toastText());
    }

    @Test
    public void wholePalletPickSendsTheScannedContainer() throws Exception {
        // JobServer also matches a stored key as path?body, so this answer applies whether
        // containerCode goes in the query or in the form body.
        server.answer("/wms/rf/pick/scanPick?containerCode=P-404", "{\"error\":true,\"msg\":\"托盘不存在\"}");
        ScanPickActivity screen = open(ScanPickActivity.class, new Intent(WmsApplication.instance, ScanPickActivity.class));
        assertEquals("容器号", text(screen, R.id.notice));

        // P-88 has no stored answer, so the fallback {"error":false} answers and the screen
        // reports success.
        scan(screen.findViewById(R.id.editText), "P-88");
        assertTrue(await(() -> sent("/wms/rf/pick/scanPick").size() == 1));
        assertTrue(await(() -> toastIs("操作成功")));

        scan(screen.findViewById(R.id.editText), "P-404");
        // The error answer's msg becomes the toast text.
        assertTrue(await(() -> toastIs("托盘不存在")));
        assertEquals("containerCode=P-88", sent("/wms/rf/pick/scanPick").get(0));
        assertEquals("containerCode=P-404", sent("/wms/rf/pick/scanPick").get(1));
    }

    @Test
    public void aWrongLocationOrItemIsRefusedAndAShortPickClosesTheLine() throws Exception {
        PickTaskPropertyActivity picking = openPicking(PickTaskPropertyActivity.class,
                pref(7, "按单拣货", ",\"allowShortPick\":1"),
                task(line(301, "L-05", "C300", 5, ",\"assignedUser\":\"picker\"")));
        List<EditText> fields = inputs(picking);

        // L-99 is not the line's L-05, so it is refused at once on Enter.
        enter(fields.get(0), "L-99");
        assertEquals("输入有误", toastText());
        enter(fields.get(0), "L-05");
        // setText without Enter leaves the wrong item unchecked until confirmToNext checks it and
        // sends nothing.
        fields.get(1).setText("X-1");
        picking.findViewById(R.id.confirmToNext).performClick();
        assertEquals("输入有误", toastText());
        assertTrue(sent("/wms/rf/pick/confirm").isEmpty());

        // The short pick: the goods found are fewer than the line's quantity.
        fields.get(1).setText("C300");
        // The item field now holds the right code; the short pick starts from its own button.
        picking.findViewById(R.id.shortPick).performClick();
        // No await: the quantity dialog is expected to show at once on click.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(picking::isFinishing));
        // The short quantity, 2 of the line's 5, goes to confirmShortPick rather than confirm.
        assertEquals("qty=2&taskDetailId=301&prefId=7", sent("/wms/rf/pick/confirmShortPick").get(0));
        assertEquals("任务分配明细已做完", toastText());
    }

    @Test
    public void piecesAreCountedFromItemCodesAndBarcodesUpToTheLineQuantity() throws Exception {
        // verifyLocation 0 drops the location input, so input 0 is the goods field; barcode 6901
        // counts as 6 pieces.
        PickByPeaceActivity picking = openPicking(PickByPeaceActivity.class, pref(8, "按件拣货", ",\"pickByPiece\":1"),
                task(line(401, "L-07", "A100", 7, ",\"verifyLocation\":0,\"assignedUser\":\"picker\","
                        + "\"barcodes\":[{\"barcode\":\"6901\",\"unitQty\":6}]")));
        EditText goods = inputs(picking).get(0);

        enter(goods, "X-1");
        assertEquals("商品编码错误", toastText());
        enter(goods, "6901");
        // Row 3 shows counted / line quantity: one 6901 adds its unitQty 6.
        assertEquals("6 / 7", expected(picking, 3));
        enter(goods, "6901");
        // A second 6901 would make 12 of 7, so it is refused and the count stays at 6.
        assertEquals("数量超出", toastText());
        assertEquals("6 / 7", expected(picking, 3));
        // A bare item code counts one piece: 6 + 1 = 7, the line quantity.
        enter(goods, "A100");

        // The seventh piece completes the line, which confirms it.
        assertTrue(await(picking::isFinishing));
        assertEquals("qty=7&taskDetailId=401&prefId=8", sent("/wms/rf/pick/confirm").get(0));
    }

    @Test
    public void aLineWithoutBarcodesRefusesAWrongItemCode() throws Exception {
        PickByPeaceActivity picking = openPicking(PickByPeaceActivity.class, pref(8, "按件拣货", ",\"pickByPiece\":1"),
                task(line(402, "L-07", "A100", 2, ",\"verifyLocation\":0,\"assignedUser\":\"picker\"")));
        EditText goods = inputs(picking).get(0);

        // With no barcodes, only the line's item code A100 is taken.
        enter(goods, "X-1");
        assertEquals("商品编码错误", toastText());
        enter(goods, "A100");
        // One item-code scan counts one piece of the line's 2.
        assertEquals("1 / 2", expected(picking, 3));
    }

    @Test
    public void serialsMustMatchTheScannedQuantityAndGoOutWithTheConfirm() throws Exception {
        // pickToContainer adds a container input before the goods one; the C1 rule splits a scan
        // on commas into itemCode, qty and serial numbers, and each serial must match SN followed
        // by digits.
        PickByPeaceActivity picking = openPicking(PickByPeaceActivity.class,
                pref(9, "序列号拣货", ",\"pickByPiece\":1,\"pickToContainer\":1,\"closeContainer\":1"),
                "{\"error\":false,\"data\":{\"details\":[" + line(501, "L-09", "A100", 2, ",\"verifyLocation\":0,\"assignedUser\":\"picker\","
                        + "\"trackSerialNum\":3,\"serialNumPattern\":\"SN\\\\d+\",\"unitList\":[{\"unitCode\":\"EA\",\"unitQty\":1}]")
                        + "],\"qrcodeAnalyzeRuleMap\":{\"C1\":[{\"separator\":\",\",\"fields\":[\"itemCode\",\"qty\",\"serialNumbers\"]}]}}}");
        List<EditText> fields = inputs(picking);
        // The container scanned here comes back in the confirm as containerCode.
        enter(fields.get(0), "BOX-1");

        enter(fields.get(1), "A100,3,SN1,SN2");
        // "A100,3,SN1,SN2" gives qty 3 with only two serials, so it is refused.
        assertEquals("序列号个数与数量不符", toastText());
        // Qty 2 with two serials fills the line's quantity of 2 in one scan, which starts the
        // serial screen.
        enter(fields.get(1), "A100,2,SN1,SN2");

        // Both pieces scanned with their serials: the serial screen sends the confirm with them.
        PickSerialCollectActivity serials = open(PickSerialCollectActivity.class, next(picking));
        // The wait needs both screens to finish, not only the serial screen.
        assertTrue(await(() -> serials.isFinishing() && picking.isFinishing()));
        String confirm = sent("/wms/rf/pick/confirm").get(0);
        // serials goes out after containerCode as a JSON array of objects, each with its
        // serialNumber.
        assertTrue(confirm, confirm.startsWith("qty=2&taskDetailId=501&prefId=9&containerCode=BOX-1&serials=[{"));
        assertTrue(confirm, confirm.contains("\"serialNumber\":\"SN1\"") && confirm.contains("\"serialNumber\":\"SN2\""));
        // PICK_COMPLETE is expected to be left in the DataStore once the line is done.
        assertNotNull(DataStore.getInstance().get(CacheKeys.PICK_COMPLETE));
    }
}
