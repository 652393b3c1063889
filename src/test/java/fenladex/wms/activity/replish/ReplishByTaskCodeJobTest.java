/*
 * Runs the task-code replenishment screens under Robolectric against a JobServer that gives a set
 * answer per path and records the body each request sent. Each test stores a pref list through
 * choosePref and builds its answers as JSON with pref(), line() and task(). It then opens screens
 * through open(), which registers each controller in screens for tearDown to destroy. The shared
 * PickScreens helpers fill the fields, and await() lets answers arrive. Some tests put the pick
 * task straight into DataStore, so the pick screen opens without a code lookup.
 */
package fenladex.wms.activity.replish;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.enter;
import static fenladex.wms.activity.pick.PickScreens.expected;
import static fenladex.wms.activity.pick.PickScreens.inputs;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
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
 * Replenishment by task code (the older flow): the code entry, the pick of the task's lines and the
 * putaway of what was picked, with the rules the lines rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplishByTaskCodeJobTest {

    private JobServer server;
    /**
     * Holds every screen opened through open(); tearDown pauses, stops and destroys each one so
     * none carries into the next test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = JobServer.answeringSuccess();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.shutdown();
    }

    /** What the starter gives the entry: the replenishment prefs answer and the chosen one's index. */
    private static void choosePref(String pref) {
        // The stored list has two prefs, and index 1 chooses the second, the one passed in. Its id
        // 5 is the prefId each request body below carries.
        DataStore.getInstance().put(CacheKeys.REPLISH_PREF, JsonParser.fromJson("{\"data\":[{\"id\":1,\"name\":\"整托补货\"},"
                + pref + "]}", ReplishPrefEntity.class));
        DataStore.getInstance().putInt(CacheKeys.REPLISH_PREF_INDEX, 1);
    }

    private static String pref(String method, String more) {
        // A pref with id 5 that starts tasks from a task code; more is spliced in as further
        // fields and must begin with a comma.
        return "{\"id\":5,\"name\":\"拣货位补货\",\"replenishmentMethod\":\"" + method + "\",\"taskInitMethod\":\"TASK_CODE\"" + more + "}";
    }

    /** A line of task RT01; the rest says what it checks and holds. */
    private static String line(int id, String item, String more) {
        // The id goes in both as a string and as the single entry of taskDetailIds, the value the
        // confirm bodies send as ids; more must begin with a comma, as in pref().
        return "{\"id\":\"" + id + "\",\"taskDetailIds\":[" + id + "],\"taskCode\":\"RT01\",\"itemCode\":\"" + item
                + "\",\"itemName\":\"商品" + item + "\",\"qtyRatio\":1" + more + "}";
    }

    private static String task(String msg, String... lines) {
        return "{\"error\":false,\"msg\":\"" + msg + "\",\"data\":{\"details\":[" + String.join(",", lines) + "]}}";
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return PickScreens.open(screens, type, intent);
    }

    private <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(WmsApplication.instance, type));
    }

    private static Object step(Activity host) {
        // Returns the fragment now in the host's container, which tells which pick or putaway step
        // is shown.
        return ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void scanAll(Activity screen, String... codes) {
        List<EditText> fields = inputs(screen);
        // Fails first when the screen shows a different number of inputs than codes given, so each
        // code lands in its own field, in screen order.
        assertEquals(codes.length, fields.size());
        for (int i = 0; i < codes.length; i++) {
            scan(fields.get(i), codes[i]);
        }
    }

    @Test
    public void aTaskIsPickedLineByLineThenPutAway() throws Exception {
        // NORMAL without LPN building or by-piece steps gives the plain pick and putaway
        // fragments, with three pick inputs per line.
        choosePref(pref("NORMAL", ",\"allowBuildLPN\":0,\"pickByPiece\":0,\"putawayByPiece\":0"));
        String checks = ",\"verifyLocation\":1,\"verifyItem\":1,\"verifyQuantity\":1";
        server.answer("/wms/rf/replenishment/getRmts", task("pick",
                line(11, "A100", ",\"fromLoc\":\"R-01\",\"fromQty\":4" + checks),
                line(12, "B200", ",\"fromLoc\":\"R-02\",\"fromQty\":6" + checks)));
        server.answer("/wms/rf/replenishment/getPutawayTask", task("putaway"));
        String puts = ",\"verifyLocation\":1,\"verifyItem\":1";
        // The two confirm answers differ only in the text after '?', the same text asserted as
        // sent at the end. Each pick thus returns the putaway line of its own item: 21 for A100,
        // 22 for B200.
        server.answer("/wms/rf/replenishment/batchConfirmPick?prefId=5&ids=[11]&qty=4",
                "{\"error\":false,\"msg\":\"putaway\",\"data\":[" + line(21, "A100", ",\"toLoc\":\"P-01\",\"toQty\":4" + puts) + "]}");
        server.answer("/wms/rf/replenishment/batchConfirmPick?prefId=5&ids=[12]&qty=6",
                "{\"error\":false,\"msg\":\"putaway\",\"data\":[" + line(22, "B200", ",\"toLoc\":\"P-02\",\"toQty\":6" + puts) + "]}");

        ReplishCodeInputActivity codes = open(ReplishCodeInputActivity.class);
        enter(codes.findViewById(R.id.value), "RT01");
        Activity picking = open(ReplishPickActivity.class, next(codes));
        // The second check rules out the by-piece fragment.
        assertTrue(step(picking) instanceof PickFragment && !(step(picking) instanceof PickPeaceFragment));
        // Under NORMAL, opening the pick screen also sends the putaway lookup, before any field is
        // filled.
        assertTrue(await(() -> server.sent("/wms/rf/replenishment/getPutawayTask").size() == 1));

        assertEquals("1 / 2", ((TextView) picking.findViewById(R.id.index)).getText().toString());
        scanAll(picking, "R-01", "A100", "4");
        // Waits both for the confirm to go out and for the first field to expect the next line's
        // location, so the counter is read after the screen has moved on.
        assertTrue(await(() -> server.sent("/wms/rf/replenishment/batchConfirmPick").size() == 1 && "R-02".equals(expected(picking, 0))));
        // With the line of id 11 confirmed, the counter drops from 1 / 2 to 1 / 1.
        assertEquals("1 / 1", ((TextView) picking.findViewById(R.id.index)).getText().toString());
        scanAll(picking, "R-02", "B200", "6");

        // The last line picked, what the picks gave goes on to be put away.
        Activity putting = open(ReplishPutActivity.class, next(picking));
        assertTrue(picking.isFinishing());
        assertTrue(step(putting) instanceof PutFragment && !(step(putting) instanceof PutPeaceFragment));
        assertEquals(View.GONE, putting.findViewById(R.id.btn0).getVisibility());
        // A putaway line takes the item first, then the target location.
        scanAll(putting, "A100", "P-01");
        assertTrue(await(() -> server.sent("/wms/rf/replenishment/batchConfirmPutaway").size() == 1 && "B200".equals(expected(putting, 0))));
        scanAll(putting, "B200", "P-02");
        assertTrue(await(putting::isFinishing));

        // Gives the full ordered log: both lookups at open, then one pick confirm and one putaway
        // confirm per line.
        assertEquals(Arrays.asList("/wms/rf/replenishment/getRmts", "/wms/rf/replenishment/getPutawayTask",
                "/wms/rf/replenishment/batchConfirmPick", "/wms/rf/replenishment/batchConfirmPick",
                "/wms/rf/replenishment/batchConfirmPutaway", "/wms/rf/replenishment/batchConfirmPutaway"), server.paths());
        assertEquals("prefId=5&initCode=RT01", server.sent("/wms/rf/replenishment/getRmts").get(0));
        // The two lookups send the same fields in opposite orders.
        assertEquals("initCode=RT01&prefId=5", server.sent("/wms/rf/replenishment/getPutawayTask").get(0));
        assertEquals(Arrays.asList("prefId=5&ids=[11]&qty=4", "prefId=5&ids=[12]&qty=6"), server.sent("/wms/rf/replenishment/batchConfirmPick"));
        // The putaway confirms send ids 21 and 22 from the pick confirms' answers, not the pick
        // ids 11 and 12; the quantities carry over.
        assertEquals(Arrays.asList("prefId=5&ids=[21]&qty=4", "prefId=5&ids=[22]&qty=6"), server.sent("/wms/rf/replenishment/batchConfirmPutaway"));
    }

    @Test
    public void aWrongLocationLpnItemOrCountIsRefused() throws Exception {
        choosePref(pref("RELAY", ",\"allowBuildLPN\":1"));
        // RELAY with LPN building; the task goes straight into DataStore, so no getRmts lookup is
        // sent.
        DataStore.getInstance().put(CacheKeys.REPLISH_PICK_TASK, JsonParser.fromJson(task("pick",
                line(31, "C300", ",\"fromLoc\":\"R-03\",\"fromLPN\":\"LPN-7\",\"fromQty\":5,\"verifyLocation\":1,\"verifyLpn\":1,"
                        + "\"verifyItem\":1,\"verifyQuantity\":1,\"barcodes\":[{\"barcode\":\"6903\",\"unitQty\":1}]")), ReplishTaskDetailEntity.class));
        Activity picking = open(ReplishPickActivity.class);
        List<EditText> fields = inputs(picking);
        // Five inputs: location, LPN, item, quantity, and the LPN to build onto, whose value goes
        // out as lpn in the confirm.
        assertEquals(5, fields.size());

        // Each field gets a wrong value and its toast first, then the right one before the next
        // field is tried. The item field takes the barcode 6903, 4 is refused against a line of 5,
        // and an empty build LPN is refused as empty.
        String[][] refused = {{"R-99", "输入有误"}, {"LPN-8", "输入有误"}, {"X-1", "商品编码错误"}, {"4", "数量不合法"}, {"", "不能为空"}};
        String[] right = {"R-03", "LPN-7", "6903", "5", "CART-1"};
        for (int i = 0; i < right.length; i++) {
            scan(fields.get(i), refused[i][0]);
            assertEquals(refused[i][1], toastText());
            scan(fields.get(i), right[i]);
        }
        assertTrue(await(() -> server.sent("/wms/rf/replenishment/batchConfirmPick").size() == 1));
        assertEquals(Arrays.asList("prefId=5&ids=[31]&qty=5&lpn=CART-1"), server.sent("/wms/rf/replenishment/batchConfirmPick"));
        // Unlike the NORMAL run, no putaway lookup is sent under RELAY.
        assertTrue(server.sent("/wms/rf/replenishment/getPutawayTask").isEmpty());
    }

    @Test
    public void byPieceScansAreCountedAndTooManyAreRefused() throws Exception {
        choosePref(pref("RELAY", ",\"allowBuildLPN\":0,\"pickByPiece\":1"));
        DataStore.getInstance().put(CacheKeys.REPLISH_PICK_TASK, JsonParser.fromJson(task("pick",
                line(41, "D400", ",\"fromLoc\":\"R-04\",\"fromQty\":7,\"barcodes\":[{\"barcode\":\"6904\",\"unitQty\":6}]")),
                ReplishTaskDetailEntity.class));
        Activity picking = open(ReplishPickActivity.class);
        assertTrue(step(picking) instanceof PickPeaceFragment);
        EditText goods = inputs(picking).get(0);

        scan(goods, "6904");
        // The fifth shown value is the count so far against the line.
        assertEquals("6 / 7", expected(picking, 4));
        scan(goods, "6904");
        // A second barcode scan would make 6 + 6 = 12 of 7, so it is refused and the count stays
        // at 6, also kept under PICKED_QTY.
        assertEquals("数量超出", toastText());
        assertEquals("6 / 7", expected(picking, 4));
        assertEquals(6, DataStore.getInstance().getInt(CacheKeys.PICKED_QTY));
        assertTrue(server.sent("/wms/rf/replenishment/batchConfirmPick").isEmpty());
        // Scanning the item code rather than the barcode adds a single piece.
        scan(goods, "D400");

        // The seventh piece completes the line, which confirms it; RELAY ends the picking there.
        assertTrue(await(picking::isFinishing));
        assertEquals(Arrays.asList("prefId=5&ids=[41]&qty=7"), server.sent("/wms/rf/replenishment/batchConfirmPick"));
    }

    @Test
    public void anOverridePicksWhatIsLeftFromAnotherLocation() throws Exception {
        choosePref(pref("RELAY", ",\"allowBuildLPN\":0,\"pickByPiece\":1,\"allowOverridePick\":1"));
        DataStore.getInstance().put(CacheKeys.REPLISH_PICK_TASK, JsonParser.fromJson(task("pick",
                line(61, "G700", ",\"fromLoc\":\"R-06\",\"fromQty\":5")), ReplishTaskDetailEntity.class));
        // Answers for the override screen: R-09 as a location without LPN tracking, and G700 stock
        // of 10 there under inventory id 88, which the override sends as invId.
        server.answer("/wms/rf/count/checkLocation", "{\"error\":false,\"data\":{\"code\":\"R-09\",\"trackLPN\":0}}");
        server.answer("/wms/rf/replenishment/checkOverridePickLoc", "{\"error\":false,\"data\":[{\"id\":\"88\",\"qty\":10,\"itemCode\":\"G700\"}]}");
        server.answer("/wms/rf/replenishment/batchOverridePick",
                "{\"error\":false,\"data\":[[" + line(62, "G700", ",\"fromLoc\":\"R-09\",\"fromQty\":3") + "]]}");
        Activity picking = open(ReplishPickActivity.class);
        scan(inputs(picking).get(0), "G700");
        // Two item-code scans count 2 of the line's 5.
        scan(inputs(picking).get(0), "G700");
        // btn0 opens the override screen here.
        picking.findViewById(R.id.btn0).performClick();

        // The override starts from what is still to pick: the line's 5 less the 2 counted.
        ReplishPickOverrideActivity override = open(ReplishPickOverrideActivity.class, next(picking));
        assertEquals("3", ((TextView) override.findViewById(R.id.qty)).getText().toString());
        enter(override.findViewById(R.id.locationCode), "R-09");
        assertTrue(await(override::isFinishing));
        assertEquals(Arrays.asList("locationCode=R-09&taskDetailId=61"), server.sent("/wms/rf/replenishment/checkOverridePickLoc"));
        assertEquals(Arrays.asList("taskDetailIds=[61]&invId=88&qty=3"), server.sent("/wms/rf/replenishment/batchOverridePick"));
        // The line the server gives for the other location takes the picked one's place.
        assertTrue(await(() -> "R-09".equals(expected(picking, 0))));
        // The replacing line starts with none of its 3 counted.
        assertEquals("0 / 3", expected(picking, 4));
    }

    @Test
    public void anLpnsGoodsAreChosenThenPutAwayByPiece() throws Exception {
        // Tasks start from an LPN code, USER item direction puts a goods choice between the code
        // and the putaway, and putaway goes by piece.
        choosePref("{\"id\":5,\"name\":\"拣货位补货\",\"replenishmentMethod\":\"RELAY\",\"allowBuildLPN\":1,\"taskInitMethod\":\"CART_CODE\","
                + "\"itemDirectedMethod\":\"USER\",\"putawayByPiece\":1}");
        server.answer("/wms/rf/replenishment/getPutawayTaskByLpn", task("putaway",
                line(51, "E500", ",\"toLoc\":\"P-05\",\"toQty\":2,\"verifyLocation\":1,\"barcodes\":[{\"barcode\":\"6905\",\"unitQty\":1}]"),
                line(52, "F600", ",\"toLoc\":\"P-06\",\"toQty\":3")));

        ReplishCodeInputActivity codes = open(ReplishCodeInputActivity.class);
        // Under CART_CODE the code screen asks for an LPN number.
        assertEquals("LPN号", ((TextView) codes.findViewById(R.id.key)).getText().toString());
        enter(codes.findViewById(R.id.value), "CART-9");
        ReplishPutawayGoodsInputActivity goods = open(ReplishPutawayGoodsInputActivity.class, next(codes));
        enter(goods.findViewById(R.id.value), "X-1");
        // A barcode that matches none of the LPN's lines is refused.
        assertEquals("找不到该条码", toastText());
        enter(goods.findViewById(R.id.value), "6905");

        Activity putting = open(ReplishPutActivity.class, next(goods));
        assertTrue(step(putting) instanceof PutPeaceFragment);
        List<EditText> fields = inputs(putting);
        scan(fields.get(0), "E500");
        // The fourth shown value counts pieces: E500 scanned by code adds 1 of 2, then barcode
        // 6905 with unitQty 1 adds the second.
        assertEquals("1 / 2", expected(putting, 3));
        scan(fields.get(0), "6905");
        assertEquals("2 / 2", expected(putting, 3));
        // With 2 of 2 counted, the location confirms the line.
        scan(fields.get(1), "P-05");
        assertTrue(await(putting::isFinishing));
        assertEquals("prefId=5&initCode=CART-9", server.sent("/wms/rf/replenishment/getPutawayTaskByLpn").get(0));
        assertEquals(Arrays.asList("prefId=5&ids=[51]&qty=2"), server.sent("/wms/rf/replenishment/batchConfirmPutaway"));
        // The line put away leaves the LPN's goods, so it cannot be chosen again.
        ReplishTaskDetailEntity left = DataStore.getInstance().get(CacheKeys.REPLISH_ORIGIN_TASK);
        assertEquals(1, left.getData().getDetails().size());
        assertEquals("F600", left.getData().getDetails().get(0).getItemCode());
    }
}
