/*
 * Tests the stock query flow. QueryActivity posts a location to getLocInventorys, its result opens
 * StockItemDetailActivity, and that screen's More sheet lists only the adjustment types the server
 * returns and starts the matching screen. Each test builds its screens with Robolectric, hands the
 * started intent from one screen to the next by hand, and uses StockServer for answers, request
 * bodies and counts. queryLocation must run before openMore, since the detail screen comes from
 * it; the static row, text and enter helpers are shared with StockAdjustJobTest.
 */
package fenladex.wms.activity.stock;

import static fenladex.wms.activity.stock.StockServer.await;
import static fenladex.wms.activity.stock.StockServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import fenladex.wms.R;
import fenladex.wms.base.typed.TypedAdapter;

/** 库存移位 from the menu: query a location, browse its records, More lists the allowed adjustments, move stock. */
@RunWith(RobolectricTestRunner.class)
public class StockQueryJobTest {
    /**
     * Two records at location A-01; the first has 10 on hand and 3 allocated, so 10 - 3 = 7 is the
     * quantity the move screen shows as its hint.
     */
    static final String RECORDS = "{\"data\":["
            + "{\"id\":\"101\",\"locationCode\":\"A-01\",\"itemCode\":\"SKU-1\",\"itemName\":\"矿泉水\",\"onHandQty\":10,\"allocatedQty\":3,\"qtyRatio\":1,\"trackLPN\":0},"
            + "{\"id\":\"102\",\"locationCode\":\"A-01\",\"itemCode\":\"SKU-2\",\"itemName\":\"方便面\",\"onHandQty\":4,\"allocatedQty\":0,\"qtyRatio\":1}]}";

    private StockServer server;

    @Before
    public void setUp() throws Exception {
        // The company list, config_detail list and location query are answered for every test;
        // each test adds the adjustment types it needs and may replace the query answer.
        server = new StockServer()
                .answer("rest/cbt/filteringSelect/company", "[{\"id\":\"C1\",\"label\":\"货主一\"}]")
                .answer("rest/cbt/filteringSelect/config_detail", "[{\"id\":\"OK\",\"label\":\"正常\"}]")
                .answer("wms/rf/invQuery/getLocInventorys", RECORDS);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The detail screen pages through the two records with next and previous, row 2's second line
     * showing the item name. More lists both allowed types, and choosing the first starts the move
     * screen, which is built from the intent the detail screen started.
     */
    @Test
    public void queryBrowseAndMoveStock() {
        server.answer("wms/rf/invQuery/adjustmentType", "[{\"adjustmentType\":\"INVENTORY_TRANSFER\",\"name\":\"库存移位\"},"
                        + "{\"adjustmentType\":\"QUANTITY_ADJUST\",\"name\":\"数量调整\"}]")
                .answer("wms/rf/invQuery/getRecommendedLocData", "[{\"货位\":\"B-01\",\"数量\":\"5\"}]")
                .answer("wms/rf/invQuery/extraInfo", "{\"data\":{}}")
                .answer("wms/rf/count/checkLocation", "{\"data\":{\"code\":\"B-01\",\"trackLPN\":0}}")
                .answer("wms/rf/invQuery/transfer", "{\"data\":102}");
        StockItemDetailActivity detail = queryLocation("A-01");
        assertEquals("1 / 2", text(detail, R.id.index));
        assertEquals("矿泉水", row(detail, 2).get(1));
        detail.findViewById(R.id.next).performClick();
        assertEquals("方便面", row(detail, 2).get(1));
        detail.findViewById(R.id.previous).performClick();
        assertEquals("1 / 2", text(detail, R.id.index));

        ListView sheet = openMore(detail);
        assertEquals(2, sheet.getAdapter().getCount());
        assertEquals("库存移位", sheet.getAdapter().getItem(0));
        sheet.performItemClick(sheet, 0, 0);
        Intent move = shadowOf(detail).getNextStartedActivity();
        DoTransferActivity transfer = Robolectric.buildActivity(DoTransferActivity.class, move).setup().get();
        assertEquals(detail.getString(R.string.stock_transfer), ((TextView) transfer.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("7", ((EditText) transfer.findViewById(R.id.num)).getHint().toString());

        // more than on hand less allocated (10 - 3) is refused and nothing moves
        enter(transfer, R.id.num, "8");
        enter(transfer, R.id.toloc, "B-01");
        // The location check is still sent for the refused quantity, and the refusal shows as a
        // toast instead of a transfer post.
        await(() -> server.count("wms/rf/count/checkLocation") == 1 && toast() != null);
        assertEquals(transfer.getString(R.string.input_type_error), toast());
        assertEquals(0, server.count("wms/rf/invQuery/transfer"));

        // With 5, within the 7 available, the move goes through; unlike the form bodies elsewhere,
        // this post carries JSON fields.
        enter(transfer, R.id.num, "5");
        enter(transfer, R.id.toloc, "B-01");
        String sent = server.body("wms/rf/invQuery/transfer");
        assertTrue(sent, sent.contains("\"id\":101") && sent.contains("\"qty\":5") && sent.contains("\"toLocCode\":\"B-01\"")
                && sent.contains("\"refType\":\"INVENTORY_TRANSFER\""));
        await(transfer::isFinishing);
        assertTrue(transfer.isFinishing());
        // Back on the detail screen, row 4's second line now reads 5 followed by the unit string.
        assertEquals("5 " + detail.getString(R.string.ea), row(detail, 4).get(1));
    }

    /**
     * The first of the two types starts the status screen. getNextStartedActivity removes the
     * intent it returns, so the null after the second choice reflects that choice alone.
     */
    @Test
    public void moreListsOnlyTheAdjustmentsTheServerAllows() {
        server.answer("wms/rf/invQuery/adjustmentType", "[{\"adjustmentType\":\"STATUS_CHANGE\",\"name\":\"状态调整\"},"
                + "{\"adjustmentType\":\"DELETE_ALL\",\"name\":\"全部删除\"}]");
        StockItemDetailActivity detail = queryLocation("A-01");
        ListView sheet = openMore(detail);
        assertEquals(2, sheet.getAdapter().getCount());
        sheet.performItemClick(sheet, 0, 0);
        assertEquals(StockAdjustInventoryActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // a type this app has no screen for only tells the user so
        sheet = openMore(detail);
        sheet.performItemClick(sheet, 1, 1);
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(detail.getString(R.string.unsupported_action), toast());
    }

    /**
     * An empty type list makes the detail screen hide More once the list has arrived, hence the
     * wait before asserting.
     */
    @Test
    public void noAllowedAdjustmentHidesMore() {
        server.answer("wms/rf/invQuery/adjustmentType", "[]");
        StockItemDetailActivity detail = queryLocation("A-01");
        await(() -> detail.findViewById(R.id.more).getVisibility() == View.GONE);
        assertEquals(View.GONE, detail.findViewById(R.id.more).getVisibility());
    }

    /**
     * An empty location is refused before any request is sent. A server answer with error true
     * shows its msg as a toast and leaves the query screen without starting the detail screen.
     */
    @Test
    public void emptyQueryIsRefusedAndServerMessageShown() {
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
        query.findViewById(R.id.confirmToNext).performClick();
        assertEquals(query.getString(R.string.queryCantnotBenull), toast());
        assertEquals(0, server.count("wms/rf/invQuery/getLocInventorys"));

        server.answer("wms/rf/invQuery/getLocInventorys", "{\"error\":true,\"msg\":\"货位A-09不存在\"}");
        ((EditText) query.findViewById(R.id.locationCode)).setText("A-09");
        query.findViewById(R.id.confirmToNext).performClick();
        await(() -> "货位A-09不存在".equals(toast()));
        assertEquals("货位A-09不存在", toast());
        assertNull(shadowOf(query).getNextStartedActivity());
    }

    /**
     * Posts the location with isSum=false and waits using peek, which leaves the intent in place.
     * It then takes the intent and builds the detail screen from it, mirroring a real navigation.
     */
    private StockItemDetailActivity queryLocation(String location) {
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
        ((EditText) query.findViewById(R.id.locationCode)).setText(location);
        query.findViewById(R.id.confirmToNext).performClick();
        assertEquals("locationCode=" + location + "&isSum=false", server.body("wms/rf/invQuery/getLocInventorys"));
        await(() -> shadowOf(query).peekNextStartedActivity() != null);
        Intent next = shadowOf(query).getNextStartedActivity();
        return Robolectric.buildActivity(StockItemDetailActivity.class, next).setup().get();
    }

    /**
     * The sheet only exists once the adjustment types have come back, so More is tapped after
     * sheetLoaded is true; the list is then found inside the newest dialog's window.
     */
    private ListView openMore(StockItemDetailActivity detail) {
        await(() -> sheetLoaded(detail));
        detail.findViewById(R.id.more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return findList(dialog.getWindow().getDecorView());
    }

    /**
     * Reads the private sweetSheet field by reflection; a missing or renamed field fails the test
     * at once with an AssertionError rather than looping until await gives up.
     */
    private static boolean sheetLoaded(StockItemDetailActivity detail) {
        try {
            java.lang.reflect.Field field = StockItemDetailActivity.class.getDeclaredField("sweetSheet");
            field.setAccessible(true);
            return field.get(detail) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when the tree
     * holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<String> row(StockItemDetailActivity detail, int position) {
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        return ((TypedAdapter<StockItemDetailActivity.DisplayRow>) list.getAdapter()).getData().get(position).getLines();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only an Enter key-down is dispatched, which the screens under test react to; the closing
     * await then idles the main looper once so the handler's posted work runs.
     */
    static void enter(Activity activity, int id, String text) {
        EditText input = activity.findViewById(id);
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> true);
    }
}
