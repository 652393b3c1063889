/*
 * Tests the older quick putaway screens through a JobServer rule that records each request as
 * "METHOD path body" and answers each path from a map the test fills before starting a screen.
 * Screens are opened with server.start from the intent the previous screen launched, so a test
 * walks the same chain a user would: LPN screen to LPN input, or cart screen to goods screen to
 * count screen. Some tests open a later screen directly after putting parsed entities into the
 * DataStore under the keys that screen reads. PickScreens helpers wait on conditions, read the
 * next intent, pick from a chooser and read the toast.
 */
package fenladex.wms.activity.quickputaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.choose;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.toastText;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.activity.quickPutaway.ByCartCountInputActivity;
import fenladex.wms.activity.quickPutaway.ByLpnInputActivity;
import fenladex.wms.activity.quickPutaway.QPAByCartActivity;
import fenladex.wms.activity.quickPutaway.QPAByLpnActivity;
import fenladex.wms.activity.quickPutaway.QPAGoodInputActivity;
import fenladex.wms.activity.quickPutaway.QuickPutawayItemInfoActivity;
import fenladex.wms.entity.quickPutaway.QuickPutAwayLpnResultEntity;
import fenladex.wms.entity.quickPutaway.ReceiptContainerEntity;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/**
 * The older quick putaway screens: a whole LPN put away at one location, and a cage cart's goods
 * put away container by container with a count and a location (plus an LPN where both track it).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPutawayByLpnAndCartTest {

    /**
     * A JUnit rule, so the server is set up and torn down around each test; answers and requests
     * below are its own collections, held by reference.
     */
    @Rule
    public final JobServer server = new JobServer();
    /** The server's answer to each path (query included). */
    private final Map<String, String> answers = server.answers;
    /** "METHOD path body" of each request, in order. */
    private final List<String> requests = server.requests;
    /**
     * Application context used to build intents and look up string resources.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void lpnIsPutAwayWholeAtTheScannedLocation() throws Exception {
        // The LPN lookup is a GET with the code in the path; its answer holds three containers and
        // two recommended locations.
        answers.put("/wms/rf/putaway/getReceiptContainerByLpn/LPN1", lpnAnswer());
        // An empty object with no error flag; the action_success toast asserted at the end shows
        // the screen treats it as success.
        answers.put("/wms/rf/putaway/quickPutaway", "{}");

        QPAByLpnActivity lpnScreen = server.start(QPAByLpnActivity.class, new Intent(app, QPAByLpnActivity.class));
        enter(lpnScreen, R.id.value, "LPN1");
        ByLpnInputActivity input = server.start(ByLpnInputActivity.class, next(lpnScreen));
        // A GET has no body, which leaves the trailing space after the path in the recorded line.
        assertEquals("GET /wms/rf/putaway/getReceiptContainerByLpn/LPN1 ", requests.get(0));

        // Containers 11 and 12 hold the same item: one row of 8; the recommendations under a header row.
        RecyclerView items = input.findViewById(R.id.itemList);
        // Waits until both item rows are bound; rows come from the lookup's asynchronous answer.
        assertTrue(await(() -> items.getChildCount() == 2));
        List<String> rows = new ArrayList<>();
        View a100 = null;
        // The order of rows on screen is not asserted: rows are sorted before comparing, and the
        // A100 row is kept to click later.
        for (int i = 0; i < 2; i++) {
            View row = items.getChildAt(i);
            // The expected "x8 件" shows that A100's quantities 5 and 3, from containers 11 and 12,
            // are summed into one row.
            rows.add(text(row, R.id.item_name) + " x" + text(row, R.id.item_content).trim());
            a100 = text(row, R.id.item_name).startsWith("A100") ? row : a100;
        }
        // A null comparator sorts by natural String order, so A100 comes before B200.
        rows.sort(null);
        // B200 carries attribute1, which appears as a third line under its name.
        assertEquals(Arrays.asList("A100\n商品A100 x8 件", "B200\n商品B200\n红色 x2 件"), rows);
        // Three entries: a header row plus the two recommended locations, L-01 and L-02.
        assertEquals(3, ((RecyclerView) input.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        a100.performClick();
        // Clicking the A100 row opens an info screen for that item.
        QuickPutawayItemInfoActivity info = server.start(QuickPutawayItemInfoActivity.class, next(input));
        RecyclerView attrs = info.findViewById(R.id.recyclerView);
        // Six attribute rows; row 0 holds the item code and row 4 the summed quantity 8.
        assertTrue(await(() -> attrs.getChildCount() == 6));
        assertEquals("A100", text(attrs.getChildAt(0), R.id.right));
        assertEquals("8", text(attrs.getChildAt(4), R.id.right));

        ((EditText) input.findViewById(R.id.value)).setText("L-01");
        // Confirming puts away every container of the LPN at the typed location in one request.
        input.findViewById(R.id.confirmToNext).performClick();
        assertTrue(await(input::isFinishing));
        // containerId joins ids 11, 12 and 13 with commas, which form encoding writes as %2C.
        assertEquals("POST /wms/rf/putaway/quickPutaway containerId=11%2C12%2C13&locationCode=L-01", requests.get(1));
        assertEquals(app.getString(R.string.action_success), toastText());
    }

    @Test
    public void cartGoodsArePutAwayByCountAndLocation() throws Exception {
        // A cart of two A100 containers, 21 holding 10 and 22 holding 4, neither tracking LPNs.
        answers.put("/wms/rf/putaway/getReceiptContainerByCartCode", "{\"data\":[" + cartContainer(21, 10, 0) + "," + cartContainer(22, 4, 0) + "]}");
        // Quantities come as strings; two recommendations give an adapter count of 3 with the
        // header row.
        answers.put("/wms/rf/putaway/getRecommendedLocData", "[{\"location\":\"L-05\",\"qty\":\"4\"},{\"location\":\"L-06\",\"qty\":\"0\"}]");
        // A data of 0 is followed by the cart check, unlike the non-zero container id in the
        // LPN-tracking test, which leads to a new recommendation query.
        answers.put("/wms/rf/putaway/quickPutaway", "{\"data\":0}");
        // The key includes the query string, so this is the GET below answered by exact path;
        // false lets both the count and goods screens close.
        answers.put("/wms/rf/putaway/checkReceiptContainerByCartCode?cartCode=CART01", "{\"data\":false}");

        QPAByCartActivity cart = server.start(QPAByCartActivity.class, new Intent(app, QPAByCartActivity.class));
        // Enter on the cart field queries the cart's containers with only cartCode in the body.
        enter(cart, R.id.value, "CART01");
        QPAGoodInputActivity goods = server.start(QPAGoodInputActivity.class, next(cart));
        // Entering goods repeats the container query, now filtered by itemCode as well as
        // cartCode.
        enter(goods, R.id.value, "A100");

        // Two containers of the goods: the chooser asks which; the second one is chosen.
        assertEquals(2, choose(1));

        // The count screen opens for container 22, shown by sysQty 4 and id=22 in the
        // recommendation request.
        ByCartCountInputActivity count = server.start(ByCartCountInputActivity.class, next(goods));
        assertEquals("4", text(count.getWindow().getDecorView(), R.id.sysQty));
        assertTrue(await(() -> ((RecyclerView) count.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 3));
        // A count of 4 is container 22's whole quantity.
        enter(count, R.id.count, "4");
        // With trackLPN 0, entering the location sends the putaway directly: the request list
        // below has no checkLocation call.
        enter(count, R.id.location, "L-05");

        // The whole container is put away: the count screen closes, and so does the goods screen once the cart is empty.
        assertTrue(await(() -> count.isFinishing() && goods.isFinishing()));
        // The recommendation body takes companyCode, itemCode, container id and warehouseCode from
        // container 22.
        assertEquals(Arrays.asList(
                "POST /wms/rf/putaway/getReceiptContainerByCartCode cartCode=CART01",
                "POST /wms/rf/putaway/getReceiptContainerByCartCode itemCode=A100&cartCode=CART01",
                "POST /wms/rf/putaway/getRecommendedLocData companyCode=C1&itemCode=A100&id=22&warehouseCode=W1",
                "POST /wms/rf/putaway/quickPutaway containerId=22&locationCode=L-05&qty=4",
                "GET /wms/rf/putaway/checkReceiptContainerByCartCode?cartCode=CART01 "), requests);
    }

    @Test
    public void aCountOverTheContainersIsRefused() throws Exception {
        // countScreen returns once the recommendation query is the only recorded request.
        ByCartCountInputActivity count = countScreen(0);
        // 5 is more than container 22's 4, so the count is refused before any further request.
        enter(count, R.id.count, "5");
        enter(count, R.id.location, "L-05");

        assertEquals(app.getString(R.string.nums_out_of), toastText());
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).contains("getRecommendedLocData"));
    }

    @Test
    public void aLocationTheServerRefusesPutsNothingAway() throws Exception {
        // error true with a msg; that msg is expected as the toast, and the location field is
        // cleared.
        answers.put("/wms/rf/count/checkLocation", "{\"error\":true,\"msg\":\"库位L-99不存在\"}");
        // With trackLPN 1 on the containers, the location is first checked with the server.
        ByCartCountInputActivity count = countScreen(1);
        enter(count, R.id.count, "2");
        enter(count, R.id.location, "L-99");
        // Awaited because the toast comes from the check's asynchronous answer.
        assertTrue(await(() -> "库位L-99不存在".equals(shownToast())));
        assertEquals("POST /wms/rf/count/checkLocation locationCode=L-99", requests.get(requests.size() - 1));
        // The location field is emptied for another scan, and the last request is the check, so no
        // putaway was sent.
        assertEquals("", ((EditText) count.findViewById(R.id.location)).getText().toString());

        // By LPN: the server refuses the putaway at the location; the screen stays for another one.
        answers.put("/wms/rf/putaway/quickPutaway", "{\"error\":true,\"msg\":\"库位L-99已冻结\"}");
        // Puts the parsed LPN answer in the DataStore under LPN_RESULT, the key this test relies
        // on to open the LPN input screen without the LPN screen.
        DataStore.getInstance().put(CacheKeys.LPN_RESULT, JsonParser.fromJson(lpnAnswer(), QuickPutAwayLpnResultEntity.class));
        ByLpnInputActivity input = server.start(ByLpnInputActivity.class, new Intent(app, ByLpnInputActivity.class));
        ((EditText) input.findViewById(R.id.value)).setText("L-99");
        input.findViewById(R.id.confirmToNext).performClick();
        assertTrue(await(() -> "库位L-99已冻结".equals(shownToast())));
        // After a refused putaway the screen stays open.
        assertFalse(input.isFinishing());
    }

    @Test
    public void anLpnIsAskedWhenTheItemAndTheLocationTrackLpns() throws Exception {
        // The location also tracks LPNs (trackLPN 1), and so do the containers from
        // countScreen(1), so an LPN is asked for.
        answers.put("/wms/rf/count/checkLocation", "{\"data\":{\"code\":\"L-07\",\"trackLPN\":1}}");
        // A non-zero data names the container holding what is left after the putaway.
        answers.put("/wms/rf/putaway/quickPutaway", "{\"data\":23}");
        ByCartCountInputActivity count = countScreen(1);
        enter(count, R.id.count, "2");
        enter(count, R.id.location, "L-07");

        // The LPN field becomes visible only after the location check answers.
        assertTrue(await(() -> count.findViewById(R.id.lpnContainer).getVisibility() == View.VISIBLE));
        enter(count, R.id.lpn, "LPN7");
        // Four requests: recommendation, location check, putaway and a new recommendation query.
        assertTrue(await(() -> requests.size() == 4));
        // The lpn is appended as the last form field after containerId, locationCode and qty.
        assertEquals("POST /wms/rf/putaway/quickPutaway containerId=22&locationCode=L-07&qty=2&lpn=LPN7", requests.get(2));
        // Two of four are left, in the container the server names; its recommendations are asked again.
        assertTrue(requests.get(3).contains("&id=23&"));
        // sysQty drops to 2: container 22's 4 minus the 2 put away.
        assertEquals("2", text(count.getWindow().getDecorView(), R.id.sysQty));
        // The screen stays open while goods remain.
        assertFalse(count.isFinishing());
    }

    /** The count screen for container 22 (4 of A100) of a cart, as the goods screen leaves it. */
    private ByCartCountInputActivity countScreen(int trackLpn) throws InterruptedException {
        // One recommendation, L-05 for 4, so the recommendation list has one row beneath the
        // header.
        answers.put("/wms/rf/putaway/getRecommendedLocData", "[{\"location\":\"L-05\",\"qty\":\"4\"}]");
        // Both containers carry the given trackLPN, so one flag sets LPN tracking for the whole
        // cart.
        String json = "{\"data\":[" + cartContainer(21, 10, trackLpn) + "," + cartContainer(22, 4, trackLpn) + "]}";
        DataStore.getInstance().put(CacheKeys.RECEIPT_CONTAINER, JsonParser.fromJson(json, ReceiptContainerEntity.class));
        // Index 1 into the cached container list selects container 22.
        DataStore.getInstance().putInt(CacheKeys.RECEIPT_CONTAINER_INDEX, 1);
        ByCartCountInputActivity count = server.start(ByCartCountInputActivity.class, new Intent(app, ByCartCountInputActivity.class));
        // Waits for the recommendation query, so callers start with exactly one recorded request.
        assertTrue(await(() -> requests.size() == 1));
        return count;
    }

    /**
     * Three containers, two of A100 (5 and 3) and one of B200 with attribute1, plus
     * recommendations L-01 for 8 and L-02 for 0.
     */
    private static String lpnAnswer() {
        return "{\"data\":{\"container\":[" + lpnContainer(11, "A100", 5, null) + "," + lpnContainer(12, "A100", 3, null) + ","
                + lpnContainer(13, "B200", 2, "红色") + "],\"recommendedLoc\":[{\"location\":\"L-01\",\"qty\":\"8\"},"
                + "{\"location\":\"L-02\",\"qty\":\"0\"}]}}";
    }

    /**
     * The attribute1 key is added only when the value is non-null, so null gives a container
     * without that field.
     */
    private static String lpnContainer(int id, String itemCode, int qty, String attribute1) {
        return "{\"id\":" + id + ",\"itemCode\":\"" + itemCode + "\",\"itemName\":\"商品" + itemCode + "\",\"companyCode\":\"C1\","
                + "\"warehouseCode\":\"W1\",\"quantity\":" + qty + ",\"qtyRatio\":1,\"unitDesc\":\"件\""
                + (attribute1 == null ? "" : ",\"attribute1\":\"" + attribute1 + "\"") + ",\"inventorySts\":\"合格\"}";
    }

    /**
     * Every cart container is item A100 in company C1 and warehouse W1, with qtyRatio 1; only the
     * id, quantity and trackLPN vary.
     */
    private static String cartContainer(int id, int qty, int trackLpn) {
        return "{\"id\":" + id + ",\"itemCode\":\"A100\",\"itemName\":\"商品A100\",\"companyCode\":\"C1\",\"warehouseCode\":\"W1\","
                + "\"quantity\":" + qty + ",\"qtyRatio\":1,\"trackLPN\":" + trackLpn + "}";
    }

    /** Types the code into the field and presses the scanner's Enter key. */
    private static void enter(Activity screen, int id, String code) {
        EditText field = screen.findViewById(id);
        field.setText(code);
        // Only a key-down event is dispatched, with no matching key-up.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The latest toast's text, or null while none has shown. */
    private static String shownToast() {
        return ShadowToast.getLatestToast() == null ? null : toastText();
    }

    /**
     * Casts the found view to TextView; a missing id throws instead of returning empty text.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
