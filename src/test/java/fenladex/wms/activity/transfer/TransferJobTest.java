/*
 * Runs transfer tasks through their screens against a JobServer whose answers are built from the
 * lines list. The flow goes from the pref screen to the task-code screen, the take-down screen for
 * each line and then the putaway screen, in whole or by-piece variants chosen by the pref. Each
 * answer is derived from the request path and body, so a confirmed take-down of ids [11] yields
 * the putaway line with ids [21]. Screens are opened through PickScreens.open into the screens
 * list, which tearDown closes together with the server. Several tests skip earlier screens by
 * putting the pref or task into DataStore as those screens would.
 */
package fenladex.wms.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.JobServer.body;
import static fenladex.wms.activity.pick.PickScreens.close;
import static fenladex.wms.activity.pick.PickScreens.enter;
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

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.entity.replish.ReplishPrefEntity;
import fenladex.wms.entity.replish.ReplishTaskDetailEntity;
import fenladex.wms.global.WmsApplication;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/**
 * Transfer tasks (移库): the pref, the task code, each line taken down at its location and put
 * away at its target, whole or piece by piece.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferJobTest {

    /**
     * Two prefs: id 5 takes whole lines, shows open tasks and allows overriding putaway; id 6
     * takes down and puts away piece by piece.
     */
    private static final String PREFS = "[{\"id\":5,\"name\":\"移库\",\"replenishmentMethod\":\"NORMAL\",\"taskInitMethod\":\"TASK_CODE\","
            + "\"showOpenTask\":1,\"allowOverridePutaway\":1},"
            + "{\"id\":6,\"name\":\"逐件移库\",\"replenishmentMethod\":\"NORMAL\",\"taskInitMethod\":\"TASK_CODE\",\"pickByPiece\":1,\"putawayByPiece\":1}]";

    /** The task's lines: ids, item, barcode (counting 2), qty, from location, from LPN, to location. */
    private final List<String[]> lines = List.of(new String[]{"11", "I1", "B1", "4", "A-01", "", "C-01"},
            new String[]{"12,13", "I2", "B2", "3", "A-02", "L2", "C-02"});
    /**
     * Every opened screen's controller goes here so tearDown can close them all.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private JobServer server;

    @Before
    public void setUp() throws Exception {
        // Each request is answered by the part of its path after /wms/rf/transfer/; for any other
        // path this function returns null.
        server = JobServer.answering(request -> {
            String path = request.getPath().substring("/wms/rf/transfer/".length());
            Object answer;
            if (path.equals("pref")) {
                answer = "{\"error\":false,\"data\":" + PREFS + "}";
            } else if (path.equals("findOpenTaskList")) {
                answer = "{\"error\":false,\"data\":[{\"taskCode\":\"TT1\"},{\"taskCode\":\"TT2\"}]}";
            } else if (path.equals("getRmts")) {
                // The task code decides the task type: a body naming TP1 gets the putaway form of
                // the lines, and any other gets the take-down form.
                answer = body(request).contains("TP1") ? task("putaway") : task("pick");
            } else if (path.equals("getPutawayTask")) {
                // The putaway task fetched alongside the take-down is empty, so the two putaway
                // lines the first test sees are the ones the two pick confirmations return.
                answer = "{\"error\":false,\"data\":{\"details\":[]}}";
            } else if (path.equals("batchConfirmPick")) {
                answer = result("putaway", List.of(putawayLine(lines.get(body(request).contains("[11]") ? 0 : 1))));
            } else if (path.equals("batchConfirmPutaway")) {
                answer = "{\"error\":false}";
            } else if (path.equals("batchOverridePutaway")) {
                Map<String, Object> rest = putawayLine(lines.get(0));
                rest.put("taskDetailIds", List.of(31));
                rest.put("toQty", 1);
                answer = result(null, List.of(List.of(rest)));
            } else {
                return null;
            }
            // String answers pass as they are; maps and lists are serialized with JsonParser.
            return answer instanceof String ? (String) answer : JsonParser.toJson(answer);
        });
    }

    @After
    public void tearDown() throws Exception {
        close(screens, server);
    }

    /**
     * The msg field carries the task type, pick or putaway, for task answers, and is null for the
     * override answer.
     */
    private static Map<String, Object> result(String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("error", false);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }

    /** A take-down line: checked at its location (and LPN), by its item and its quantity. */
    private static Map<String, Object> pickLine(String[] line) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("taskDetailIds", ids(line[0], 0));
        detail.put("taskCode", "TT1");
        detail.put("itemCode", line[1]);
        detail.put("itemName", "商品" + line[1]);
        detail.put("barcodes", List.of(Map.of("barcode", line[2], "unitQty", 2)));
        detail.put("fromQty", Integer.valueOf(line[3]));
        detail.put("fromLoc", line[4]);
        detail.put("fromLPN", line[5]);
        detail.put("verifyLocation", 1);
        detail.put("verifyLpn", 1);
        detail.put("verifyItem", 1);
        detail.put("verifyQuantity", 1);
        return detail;
    }

    /**
     * Splits the comma list and adds the offset to each id; for example, 12,13 with offset 10
     * gives [22, 23].
     */
    private static List<Integer> ids(String ids, int offset) {
        List<Integer> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            list.add(Integer.parseInt(id) + offset);
        }
        return list;
    }

    /** The putaway line a take-down gives (its ids 10 up): checked at its target location only. */
    private static Map<String, Object> putawayLine(String[] line) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("taskDetailIds", ids(line[0], 10));
        detail.put("itemCode", line[1]);
        detail.put("barcodes", List.of(Map.of("barcode", line[2], "unitQty", 2)));
        detail.put("toQty", Integer.valueOf(line[3]));
        detail.put("toLoc", line[6]);
        detail.put("verifyLocation", 1);
        return detail;
    }

    /**
     * Builds a result whose data.details holds every line in the chosen form, with msg set to the
     * type.
     */
    private String task(String type) {
        List<Object> details = new ArrayList<>();
        for (String[] line : lines) {
            details.add("pick".equals(type) ? pickLine(line) : putawayLine(line));
        }
        return JsonParser.toJson(result(type, Map.of("details", details)));
    }

    /** The bodies sent to the transfer path. */
    private List<String> bodies(String path) {
        // Returns the recorded bodies for that path in sending order, which the tests compare as
        // lists.
        return server.sent("/wms/rf/transfer/" + path);
    }

    /** Fills the line's inputs and presses Enter on the last one. */
    private static void fill(Activity host, String... values) {
        // All inputs but the last are filled without Enter. Pressing Enter on the last makes the
        // screen check the whole line at once. The number of values must therefore match the
        // line's inputs: three for the line without LPN, four for the line with one.
        List<EditText> inputs = inputs(host);
        for (int i = 0; i < values.length - 1; i++) {
            inputs.get(i).setText(values[i]);
        }
        enter(inputs.get(values.length - 1), values[values.length - 1]);
    }

    /** The prefs and the chosen one as the pref screen leaves them. */
    private static void putPrefs(int pref) {
        // The index is 0-based here, while typing 1 on the pref screen chose the first pref.
        DataStore.getInstance().put(CacheKeys.REPLISH_PREF, JsonParser.fromJson("{\"data\":" + PREFS + "}", ReplishPrefEntity.class));
        DataStore.getInstance().putInt(CacheKeys.REPLISH_PREF_INDEX, pref);
    }

    private TransferCodeInputActivity openCodeInput(int pref) {
        putPrefs(pref);
        return open(screens, TransferCodeInputActivity.class, new Intent(WmsApplication.instance, TransferCodeInputActivity.class));
    }

    /**
     * Typing pref number 1 selects pref id 5, and with showOpenTask set the code screen lists TT1
     * and TT2. Each line confirmed on the take-down screen sends its own batchConfirmPick. After
     * both, the putaway screen opens with the ids moved up by 10, [21] and [22,23].
     */
    @Test
    public void taskIsTakenDownThenPutAway() throws Exception {
        TransferPrefActivity prefs = open(screens, TransferPrefActivity.class, new Intent(WmsApplication.instance, TransferPrefActivity.class));
        RecyclerView prefList = prefs.findViewById(R.id.recyclerView);
        assertTrue(await(() -> prefList.getAdapter().getItemCount() == 2));
        ((EditText) prefs.findViewById(R.id.pref_index)).setText("1");
        // Enter is sent to the decor view rather than to the input, and the screen still acts on
        // it.
        prefs.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        TransferCodeInputActivity code = open(screens, TransferCodeInputActivity.class, next(prefs));
        RecyclerView open = code.findViewById(R.id.recyclerView);
        assertTrue(await(() -> open.getAdapter().getItemCount() == 2));
        assertEquals("prefId=5", bodies("findOpenTaskList").get(0));
        enter(code.findViewById(R.id.value), "TT1");

        TransferUnderCarrageActivity takeDown = open(screens, TransferUnderCarrageActivity.class, next(code));
        assertEquals("prefId=5&initCode=TT1", bodies("getRmts").get(0));
        // The putaway task is fetched with the same values in the reverse parameter order.
        assertEquals("initCode=TT1&prefId=5", bodies("getPutawayTask").get(0));
        assertEquals("1 / 2", lineIndex(takeDown));
        fill(takeDown, "A-01", "I1", "4");
        // The counter now counts one line, so the confirmed line has left the list.
        assertTrue(await(() -> "1 / 1".equals(lineIndex(takeDown))));
        // The second line's LPN, and its item by its barcode.
        fill(takeDown, "A-02", "L2", "B2", "3");

        TransferPutAwayActivity putaway = open(screens, TransferPutAwayActivity.class, next(takeDown));
        // Opening the putaway screen goes together with the take-down screen finishing.
        assertTrue(takeDown.isFinishing());
        assertEquals(List.of("prefId=5&ids=[11]&qty=4", "prefId=5&ids=[12,13]&qty=3"), bodies("batchConfirmPick"));
        assertEquals("1 / 2", lineIndex(putaway));
        fill(putaway, "C-01");
        assertTrue(await(() -> "1 / 1".equals(lineIndex(putaway))));
        fill(putaway, "C-02");
        assertTrue(await(putaway::isFinishing));
        assertEquals(List.of("prefId=5&ids=[21]&qty=4", "prefId=5&ids=[22,23]&qty=3"), bodies("batchConfirmPutaway"));
        // The finished task leaves the open tasks, so the code screen loads them again.
        assertTrue(await(() -> bodies("findOpenTaskList").size() == 2));
    }

    /**
     * btn1 moves to the second line (2 / 2), whose LPN L2 gives it four inputs. A wrong location
     * gives input_error and refocuses the first input, and a wrong LPN refocuses the second. A
     * wrong item gives itemCode_error, and a quantity of 2 against 3 gives qty_not_legal; none of
     * them posts.
     */
    @Test
    public void wrongLocationLpnOrItemIsRefused() throws Exception {
        TransferCodeInputActivity code = openCodeInput(0);
        enter(code.findViewById(R.id.value), "TT1");
        TransferUnderCarrageActivity takeDown = open(screens, TransferUnderCarrageActivity.class, next(code));
        takeDown.findViewById(R.id.btn1).performClick();
        assertEquals("2 / 2", lineIndex(takeDown));

        fill(takeDown, "A-01", "L2", "I2", "3");
        assertEquals(WmsApplication.instance.getString(R.string.input_error), toastText());
        assertTrue(inputs(takeDown).get(0).isFocused());
        fill(takeDown, "A-02", "L1", "I2", "3");
        assertTrue(inputs(takeDown).get(1).isFocused());
        fill(takeDown, "A-02", "L2", "I1", "3");
        assertEquals(WmsApplication.instance.getString(R.string.itemCode_error), toastText());
        fill(takeDown, "A-02", "L2", "I2", "2");
        assertEquals(WmsApplication.instance.getString(R.string.qty_not_legal), toastText());
        // A short real wait lets any request the refusals might have sent reach the server before
        // the check that none did.
        Thread.sleep(200);
        assertTrue(bodies("batchConfirmPick").isEmpty());

        fill(takeDown, "A-02", "L2", "I2", "3");
        assertTrue(await(() -> bodies("batchConfirmPick").size() == 1));
    }

    /**
     * Pref 0 sends TT1 to the whole-line take-down and pref 1 to the by-piece one. The by-piece
     * line is confirmed only when the count reaches the line's 4, at the final I1, and it posts
     * qty=4 under prefId=6. TP1 gets the putaway task, which leads to the by-piece putaway screen.
     */
    @Test
    public void byPiecePrefCountsScansAndRefusesPiecesPastTheLine() throws Exception {
        TransferCodeInputActivity normal = openCodeInput(0);
        enter(normal.findViewById(R.id.value), "TT1");
        assertEquals(TransferUnderCarrageActivity.class.getName(), next(normal).getComponent().getClassName());

        TransferCodeInputActivity code = openCodeInput(1);
        enter(code.findViewById(R.id.value), "TT1");
        TransferUnderCarragePeaceActivity takeDown = open(screens, TransferUnderCarragePeaceActivity.class, next(code));
        List<EditText> inputs = inputs(takeDown);
        // The location is set without Enter; every scan goes to the item input.
        inputs.get(0).setText("A-01");
        EditText item = inputs.get(1);
        scan(item, "B1");
        // A barcode counts 2: after 3 of the line's 4, another 2 is refused.
        scan(item, "I1");
        scan(item, "B1");
        assertEquals(WmsApplication.instance.getString(R.string.numOutOf), toastText());
        assertTrue(bodies("batchConfirmPick").isEmpty());
        scan(item, "I1");
        assertTrue(await(() -> bodies("batchConfirmPick").size() == 1));
        assertEquals("prefId=6&ids=[11]&qty=4", bodies("batchConfirmPick").get(0));

        TransferCodeInputActivity putawayCode = openCodeInput(1);
        enter(putawayCode.findViewById(R.id.value), "TP1");
        assertEquals(TransferPutAwayPeaceActivity.class.getName(), next(putawayCode).getComponent().getClassName());
    }

    /**
     * The putaway screen opens straight from a stored putaway task, and btn1 starts the override
     * screen for its first line, ids [21] with 4 to put away. An override of 5 is refused once the
     * location is entered; 3 is posted as JSON, and the override screen finishes.
     */
    @Test
    public void overrideRefusesMoreThanTheLineAndReplacesIt() throws Exception {
        putPrefs(0);
        DataStore.getInstance().put(CacheKeys.TASK_DETAIL, JsonParser.fromJson(task("putaway"), ReplishTaskDetailEntity.class));
        TransferPutAwayActivity putaway = open(screens, TransferPutAwayActivity.class, new Intent(WmsApplication.instance, TransferPutAwayActivity.class));
        putaway.findViewById(R.id.btn1).performClick();

        TransferOverrideActivity override = open(screens, TransferOverrideActivity.class, next(putaway));
        enter(override.findViewById(R.id.countInput), "5");
        enter(override.findViewById(R.id.locInput), "D-09");
        assertEquals(WmsApplication.instance.getString(R.string.input_error), toastText());
        enter(override.findViewById(R.id.countInput), "3");
        enter(override.findViewById(R.id.locInput), "D-09");

        assertTrue(await(override::isFinishing));
        assertEquals("{\"taskDetailIds\":[21],\"locationCode\":\"D-09\",\"qty\":3}", bodies("batchOverridePutaway").get(0));
        // The putaway screen goes on with the line the server put in its place.
        fill(putaway, "C-01");
        assertTrue(await(() -> bodies("batchConfirmPutaway").size() == 1));
        // The confirmation carries the replacement's ids [31] and its toQty 1 instead of the
        // original [21] and 4.
        assertEquals("prefId=5&ids=[31]&qty=1", bodies("batchConfirmPutaway").get(0));
    }
}
