/*
 * Drives the putaway screens under Robolectric against a JobServer answering by path, with every
 * controller opened kept in screens so tearDown can close them with the server. The task JSON is
 * built at request time from the lines list, and its shape is the same whether it is asked for by
 * task code or by cart code. Tests either walk pref, task-code, cart and goods screens through the
 * intents each one leaves, or fill DataStore as those screens would and open the detail screen,
 * whose fragment depends on the pref. The confirm bodies sent to batchConfirm are read back to
 * check ids, quantity and pref.
 */
package fenladex.wms.activity.putaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.JobServer.body;
import static fenladex.wms.activity.pick.PickScreens.close;
import static fenladex.wms.activity.pick.PickScreens.inputs;
import static fenladex.wms.activity.pick.PickScreens.lineIndex;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.open;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.reflect.TypeToken;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.entity.putaway.PutAwayPrefEntity;
import fenladex.wms.entity.putaway.PutAwayTaskDetailEntity;
import fenladex.wms.global.WmsApplication;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/**
 * Task-directed putaway (上架): the pref list, the task by its code (or the goods on a cart), and
 * each line put to its location with its quantity, whole or piece by piece.
 */
@RunWith(RobolectricTestRunner.class)
public class PutawayJobTest {

    /**
     * Three prefs, typed as 1 to 3 on the pref screen but stored as positions 0 to 2: id 7 lists
     * open tasks, id 8 puts away piece by piece, id 9 starts from a cart code.
     */
    private static final String PREFS = "[{\"id\":7,\"name\":\"按任务上架\",\"taskInitMethod\":\"TASK_CODE\",\"showOpenTask\":1},"
            + "{\"id\":8,\"name\":\"逐件上架\",\"taskInitMethod\":\"TASK_CODE\",\"putawayByPiece\":1},"
            + "{\"id\":9,\"name\":\"托盘上架\",\"taskInitMethod\":\"CART_CODE\",\"itemDirectedMethod\":\"USER\"}]";

    private JobServer server;
    /**
     * Each controller opened by open(...) is added here; the last one is the newest screen, which
     * one test removes and destroys by hand.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** The task's lines: ids, item, barcode (counting 2), qty, location, check digit. */
    private final List<String[]> lines = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Line one: detail 101, 5 of I1 to A-01-01, check digit 11.
        lines.add(new String[]{"101", "I1", "B1", "5", "A-01-01", "11"});
        // Line two holds two detail ids, written as 102,103 so they land as two entries in the
        // JSON array and come back in the confirm body as [102,103].
        lines.add(new String[]{"102,103", "I2", "B2", "3", "B-02-02", "22"});
        server = JobServer.answering(request -> {
            // Task code and cart code share one answer; a body containing PT9 gets an error with a
            // msg, which the unknown-code test expects to see as a toast.
            String path = request.getPath();
            if (path.equals("/wms/rf/putaway/pref")) {
                return PREFS;
            } else if (path.equals("/wms/rf/putaway/findOpenTaskList")) {
                return "[{\"taskCode\":\"PT1\"},{\"taskCode\":\"PT2\"}]";
            } else if (path.equals("/wms/rf/putaway/getTaskByTaskCode") || path.equals("/wms/rf/putaway/getTaskByCartCode")) {
                return body(request).contains("PT9") ? "{\"error\":true,\"msg\":\"任务不存在\"}" : task();
            } else if (path.equals("/wms/rf/putaway/batchConfirm")) {
                return "{\"error\":false}";
            }
            return null;
        });
    }

    @After
    public void tearDown() throws Exception {
        close(screens, server);
    }

    /** The task as the server gives it: every line asks for its quantity and location. */
    private String task() {
        StringBuilder json = new StringBuilder("{\"error\":false,\"data\":{\"details\":[");
        for (String[] line : lines) {
            // A comma goes before each entry except the first, found by the builder still ending
            // in the array's opening bracket.
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"taskDetailIds\":[").append(line[0]).append("],\"itemCode\":\"").append(line[1])
                    .append("\",\"itemName\":\"商品").append(line[1]).append("\",\"barcodes\":[{\"barcode\":\"").append(line[2])
                    .append("\",\"unitQty\":2}],\"fromQty\":").append(line[3]).append(",\"toLoc\":\"").append(line[4])
                    .append("\",\"checkDigit\":\"").append(line[5]).append("\",\"verifyItem\":1,\"verifyQuantity\":1,\"verifyLocation\":1}");
        }
        return json.append("]}}").toString();
    }

    private List<String> bodies(String path) {
        return server.sent(path);
    }

    /**
     * Submits by an ENTER key-down on the field rather than through PickScreens, so the screen's
     * key handler sees the code.
     */
    private static void enter(EditText input, String code) {
        input.setText(code);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Fills the line's inputs and scans the last one (the location). */
    private static void putLine(Activity host, String... values) {
        // All values but the last are only set; scanning the last one, the location, is what
        // submits the line, so values must be in input order and no more than the inputs shown.
        List<EditText> inputs = inputs(host);
        for (int i = 0; i < values.length - 1; i++) {
            inputs.get(i).setText(values[i]);
        }
        scan(inputs.get(values.length - 1), values[values.length - 1]);
    }

    /** The entry screen, started by intent: the prefs load and the user types the pref's number. */
    private PutAwayPrefActivity choosePref(String number) throws InterruptedException {
        // Waits until all three prefs are listed before typing, so the number refers to a loaded
        // row.
        PutAwayPrefActivity prefs = open(screens, PutAwayPrefActivity.class, new Intent(WmsApplication.instance, PutAwayPrefActivity.class));
        RecyclerView prefList = prefs.findViewById(R.id.recyclerView);
        assertTrue(await(() -> prefList.getAdapter().getItemCount() == 3));
        enter(prefs.findViewById(R.id.pref_index), number);
        return prefs;
    }

    /** The prefs and the chosen one as the pref screen leaves them. */
    private static void putPrefs(int pref) {
        // The position is 0-based: putPrefs(1) picks id 8, which the confirm body of the piece
        // test shows as prefId=8.
        DataStore.getInstance().put(CacheKeys.PREF_LIST, JsonParser.fromJson(PREFS, new TypeToken<List<PutAwayPrefEntity>>() { }.getType()));
        DataStore.getInstance().putInt(CacheKeys.PREF_POSITION, pref);
    }

    /** The detail screen started as its openers start it, for the pref at this position. */
    private PutAwayTaskDetailActivity openTask(int pref) {
        putPrefs(pref);
        DataStore.getInstance().put(CacheKeys.PUT_AWAY_TASK_DETAIL, JsonParser.fromJson(task(), PutAwayTaskDetailEntity.class));
        // Index 0 makes the first line, detail 101, the current one.
        DataStore.getInstance().putInt(CacheKeys.PUT_AWAY_DETAIL_INDEX, 0);
        return open(screens, PutAwayTaskDetailActivity.class, new Intent(WmsApplication.instance, PutAwayTaskDetailActivity.class));
    }

    private static Fragment fragment(FragmentActivity host) {
        // The detail screen puts Normal or Piece in fragment_container depending on the pref, so
        // the tests check the type found here.
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void taskByCodeIsPutAwayLineByLine() throws Exception {
        // Number 1 picks id 7, whose showOpenTask makes the code screen load the open task list.
        PutAwayPrefActivity prefs = choosePref("1");

        PutAwayTaskcodeActivity code = open(screens, PutAwayTaskcodeActivity.class, next(prefs));
        RecyclerView open = code.findViewById(R.id.recyclerView);
        assertTrue(await(() -> open.getAdapter().getItemCount() == 2));
        // The open task list is asked for with the chosen pref id.
        assertEquals("prefId=7", bodies("/wms/rf/putaway/findOpenTaskList").get(0));
        enter(code.findViewById(R.id.value), "PT1");

        PutAwayTaskDetailActivity host = open(screens, PutAwayTaskDetailActivity.class, next(code));
        assertEquals("taskCode=PT1&prefId=7", bodies("/wms/rf/putaway/getTaskByTaskCode").get(0));
        assertTrue(fragment(host) instanceof Normal);
        // Line indicator before any line is put; it reads 1 / 1 once the first line is confirmed.
        assertEquals("1 / 2", lineIndex(host));
        // Item, the full 5 and the exact location: this line is confirmed.
        putLine(host, "I1", "5", "A-01-01");
        assertTrue(await(() -> "1 / 1".equals(lineIndex(host))));
        // The second line is put by its location's check digit.
        putLine(host, "I2", "3", "22");
        assertTrue(await(host::isFinishing));

        List<String> confirms = bodies("/wms/rf/putaway/batchConfirm");
        assertEquals(2, confirms.size());
        // Each line goes in its own confirm, with its ids and full quantity.
        assertEquals("prefId=7&ids=[101]&qty=5", confirms.get(0));
        assertEquals("prefId=7&ids=[102,103]&qty=3", confirms.get(1));
        assertEquals(WmsApplication.instance.getString(R.string.task_finish_complete), toastText());
        // Back on the task code screen, the open tasks are loaded again.
        screens.remove(screens.size() - 1).pause().stop().destroy();
        assertTrue(await(() -> bodies("/wms/rf/putaway/findOpenTaskList").size() == 2));
    }

    @Test
    public void lineIsConfirmedOnlyAtItsLocationWithItsQuantity() throws Exception {
        PutAwayTaskDetailActivity host = openTask(0);
        // A location one digit off is refused with input_error.
        putLine(host, "I1", "5", "A-01-02");
        assertEquals(WmsApplication.instance.getString(R.string.input_error), toastText());
        // 4 of 5 at the right location does not finish the line: the indicator stays at 1 / 2.
        putLine(host, "I1", "4", "A-01-01");
        assertEquals("1 / 2", lineIndex(host));
        // Leaves time for a late confirm to arrive before checking that none did.
        Thread.sleep(200);
        assertTrue(bodies("/wms/rf/putaway/batchConfirm").isEmpty());

        // The full 5 at A-01-01 sends exactly one confirm.
        putLine(host, "I1", "5", "A-01-01");
        assertTrue(await(() -> bodies("/wms/rf/putaway/batchConfirm").size() == 1));
    }

    @Test
    public void byPiecePrefCountsEachScanUpToTheLineQty() throws Exception {
        assertTrue(fragment(openTask(0)) instanceof Normal);

        // Position 1 is the by-piece pref, so the Piece fragment is used.
        PutAwayTaskDetailActivity host = openTask(1);
        assertTrue(fragment(host) instanceof Piece);
        host.findViewById(R.id.skip).performClick();
        EditText item = inputs(host).get(0);
        // Each item-code scan counts one piece: 2 so far of the line's 3.
        enter(item, "I2");
        enter(item, "I2");
        // A barcode counts 2: 4 of the line's 3 pieces is refused.
        enter(item, "B2");
        assertEquals(WmsApplication.instance.getString(R.string.numOutOf), toastText());
        // A third item scan reaches 3, the line's quantity.
        enter(item, "I2");
        // Scanning the location then confirms the line with qty=3 for both of its ids.
        scan(inputs(host).get(1), "B-02-02");

        assertTrue(await(() -> bodies("/wms/rf/putaway/batchConfirm").size() == 1));
        assertEquals("prefId=8&ids=[102,103]&qty=3", bodies("/wms/rf/putaway/batchConfirm").get(0));
    }

    @Test
    public void goodsScannedOnTheCartOpenTheirTaskWithTheItemFilledIn() throws Exception {
        // Number 3 picks id 9, the cart-code pref.
        PutAwayPrefActivity prefs = choosePref("3");

        PutAwayCartcodeActivity cart = open(screens, PutAwayCartcodeActivity.class, next(prefs));
        enter(cart.findViewById(R.id.value), "C01");
        PutAwayGoodActivity goods = open(screens, PutAwayGoodActivity.class, next(cart));
        // The first cart request asks with showTaskDetail=0 before any item is known.
        assertEquals("cartCode=C01&showTaskDetail=0&prefId=9", bodies("/wms/rf/putaway/getTaskByCartCode").get(0));
        enter(goods.findViewById(R.id.value), "I1");

        PutAwayTaskDetailActivity host = open(screens, PutAwayTaskDetailActivity.class, next(goods));
        // Scanning I1 repeats the cart request with the item added, and that answer opens the
        // detail screen.
        assertEquals("cartCode=C01&itemCode=I1&prefId=9", bodies("/wms/rf/putaway/getTaskByCartCode").get(1));
        // The scanned item is carried over into the first input of the line.
        assertEquals("I1", inputs(host).get(0).getText().toString());
    }

    @Test
    public void unknownTaskCodeShowsTheServerMessage() throws Exception {
        // Position 1 stands for the pref screen having run; the code screen is then opened
        // directly.
        putPrefs(1);
        PutAwayTaskcodeActivity code = open(screens, PutAwayTaskcodeActivity.class, new Intent(WmsApplication.instance, PutAwayTaskcodeActivity.class));
        enter(code.findViewById(R.id.value), "PT9");
        // Waits for the request and for the input to be enabled again, which shows the answer has
        // been handled.
        assertTrue(await(() -> !bodies("/wms/rf/putaway/getTaskByTaskCode").isEmpty() && code.findViewById(R.id.value).isEnabled()));
        assertEquals("任务不存在", toastText());
        // No screen is started after the error, so the user stays on the task code screen.
        assertNull(shadowOf(code).getNextStartedActivity());
    }
}
