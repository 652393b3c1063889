/*
 * Robolectric tests that walk the handheld cycle count screens: pref list, count sheet code,
 * location entry, location check, task or by-piece counting, item and property screens, and adding
 * new stock. The screens hand state to each other through DataStore keys such as CYCLE_COUNT_PREF,
 * COUNT_ID, LOCATION_CODE and LOCATION_INFO. The tests seed these keys directly (see scanLocation)
 * to begin partway through the flow. Every controller opened is kept in screens, and tearDown
 * takes them down through the lifecycle before the server stops. Requests are checked by their
 * bodies through server.sent.
 */
package fenladex.wms.activity.cyclecount;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.enter;
import static fenladex.wms.activity.pick.PickScreens.inputs;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.row;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.activity.pick.PickScreens;
import fenladex.wms.entity.cyclecount.CycleCountPrefEntity;
import fenladex.wms.global.WmsApplication;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/**
 * Cycle count on a handheld: pref, count sheet, location, the lines counted and submitted; with the
 * rules it rests on (the location to count, counting by piece, stock added during the count).
 */
@RunWith(RobolectricTestRunner.class)
public class CycleCountJobTest {
    /**
     * countByPiece 0 sends a scanned location to CyclecountTaskActivity. allowAddNewInventory 1
     * comes back as allowAddNewInventory=1 in the location request.
     */
    private static final String BY_TASK = "{\"name\":\"按单盘点\",\"promptLpn\":1,\"countByPiece\":0,\"allowAddNewInventory\":1}";
    /**
     * Same as BY_TASK except countByPiece 1, which sends the location to
     * CyclecountTaskPieceActivity.
     */
    private static final String BY_PIECE = "{\"name\":\"按件盘点\",\"promptLpn\":1,\"countByPiece\":1,\"allowAddNewInventory\":1}";
    /** Two lines at A-01-01; ITEM1 has a case barcode of 6, ITEM2 a barcode of one. */
    private static final String LOCATION = "{\"error\":false,\"data\":{\"details\":["
            + "{\"id\":1,\"countId\":1001,\"round\":1,\"locationCode\":\"A-01-01\",\"companyCode\":\"C1\",\"itemCode\":\"ITEM1\",\"itemName\":\"矿泉水\",\"lot\":\"L1\",\"systemQty\":10},"
            + "{\"id\":2,\"countId\":1001,\"round\":1,\"locationCode\":\"A-01-01\",\"companyCode\":\"C1\",\"itemCode\":\"ITEM2\",\"itemName\":\"饼干\",\"systemQty\":5}],"
            + "\"barcodes\":[{\"barcode\":\"6900\",\"itemCode\":\"ITEM1\",\"companyCode\":\"C1\",\"unitQty\":6},{\"barcode\":\"6901\",\"itemCode\":\"ITEM2\",\"companyCode\":\"C1\",\"unitQty\":1}]}}";

    private JobServer server;
    /**
     * Every controller opened through open() is kept here so tearDown can close it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = JobServer.answeringSuccess();
        // Every test starts with A-01-01's two lines as the location answer; tests re-answer the
        // path to change it.
        server.answer("/wms/rf/count/getDetailsOnLocation", LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : screens) {
            // Lifecycle order: pause, then stop, then destroy, matching how Android takes an
            // activity down.
            screen.pause().stop().destroy();
        }
        server.shutdown();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The screens list goes with every open, so tearDown closes whatever controllers it holds.
        return PickScreens.open(screens, type, intent);
    }

    /**
     * The location entry, with what the pref and count sheet screens leave for it; the location
     * scanned there.
     */
    private Activity scanLocation(String pref, String code) {
        CycleCountPrefEntity entity = JsonParser.fromJson(pref, CycleCountPrefEntity.class);
        DataStore.getInstance().put(CacheKeys.CYCLE_COUNT_PREF, entity);
        // The pref list holds only this pref, and CYCLE_PREF_INDEX 0 points at it.
        DataStore.getInstance().put(CacheKeys.CYCLE_PREF_LIST, new ArrayList<>(List.of(entity)));
        DataStore.getInstance().putInt(CacheKeys.CYCLE_PREF_INDEX, 0);
        // Stored as a string; it becomes countId=1001 in the location request.
        DataStore.getInstance().put(CacheKeys.COUNT_ID, "1001");
        Activity location = open(CyclecountLocationInputActivity.class, new Intent(WmsApplication.instance, CyclecountLocationInputActivity.class));
        scan(location.findViewById(R.id.editText), code);
        return location;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the option at the position in the popup list the screen has just shown. */
    private static void pick(View anchor, int position) throws InterruptedException {
        // The anchor is clicked again on every retry, because the options come from the server
        // asynchronously and the popup must be rebuilt once they have loaded. The loop stops when
        // the latest popup lists more options than the position.
        assertTrue(await(() -> {
            anchor.performClick();
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && ((ListView) shown.getContentView()).getCount() > position;
        }));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Clicks the option as the list itself would, using the position as both position and id.
        list.performItemClick(list, position, position);
    }

    @Test
    public void aLocationIsCountedByTaskAndSubmitted() throws Exception {
        server.answer("/wms/rf/count/pref", "[" + BY_TASK + "," + BY_PIECE + "]");
        CyclecountPrefActivity prefs = open(CyclecountPrefActivity.class, new Intent(WmsApplication.instance, CyclecountPrefActivity.class));
        RecyclerView prefList = prefs.findViewById(R.id.recyclerView);
        assertTrue(await(() -> prefList.getChildCount() == 2));
        // Row 0 is BY_TASK, which leads to the task screen further on.
        prefList.getChildAt(0).performClick();

        CyclecodeInputActivity sheet = open(CyclecodeInputActivity.class, next(prefs));
        enter(sheet.findViewById(R.id.receipt_code), "1001");
        CyclecountLocationInputActivity location = open(CyclecountLocationInputActivity.class, next(sheet));
        // Entering the sheet code validates it on the server with its id before the location
        // screen opens.
        assertEquals(List.of("id=1001"), server.sent("/wms/rf/count/vilidateCycleCount"));
        scan(location.findViewById(R.id.editText), "A-01-01");

        CyclecountTaskActivity task = open(CyclecountTaskActivity.class, next(location));
        // The location request mixes the pref's flags (promptLocation 0, allowAddNewInventory 1)
        // with the stored count id and the scanned location.
        assertEquals("countId=1001&promptLocation=0&locationCode=A-01-01&allowMultiCycleCount=0&allowAddNewInventory=1"
                + "&showItemImage=0&executionType=RF", server.sent("/wms/rf/count/getDetailsOnLocation").get(0));
        assertEquals("A-01-01", text(task, R.id.locationCode));
        RecyclerView lines = task.findViewById(R.id.recyclerView);
        assertTrue(await(() -> lines.getChildCount() == 2));
        assertEquals("ITEM1", row(lines, 0, R.id.itemCode));
        assertEquals("饼干", row(lines, 1, R.id.itemName));
        // ITEM2 by its barcode, counted 4; ITEM1 is left as the system holds it
        enter(task.findViewById(R.id.editText), "6901");
        enter(task.findViewById(R.id.count), "4");
        assertTrue(await(() -> "4".equals(row(lines, 1, R.id.qty))));
        assertEquals("", row(lines, 0, R.id.qty));
        task.findViewById(R.id.submit).performClick();

        assertTrue(await(task::isFinishing));
        // ITEM1 was never counted and is sent with its systemQty of 10; ITEM2 is sent with the 4
        // typed.
        assertEquals(List.of("[{\"countDetailId\":1,\"countedQty\":10,\"executionType\":\"RF\"},"
                + "{\"countDetailId\":2,\"countedQty\":4,\"executionType\":\"RF\"}]"), server.sent("/wms/rf/count/batchConfirmDetail"));
        assertEquals("操作成功", toastText());
    }

    @Test
    public void aLocationOtherThanTheOneToCountIsRefused() throws Exception {
        // The server has A-01-01 to count, not the location typed
        Activity location = scanLocation(BY_TASK, "A-01-02");
        CyclecountLocCheckActivity check = open(CyclecountLocCheckActivity.class, next(location));
        assertEquals("A-01-01", text(check, R.id.tv_notice));

        enter(check.findViewById(R.id.receipt_code), "A-01-02");
        // A wrong code gives a toast, starts nothing, and keeps the check screen open.
        assertEquals("校验失败，请重新扫描", toastText());
        assertNull(shadowOf(check).peekNextStartedActivity());
        assertFalse(check.isFinishing());

        enter(check.findViewById(R.id.receipt_code), "A-01-01");
        // The correct code starts the task screen and closes the check screen.
        assertEquals(CyclecountTaskActivity.class.getName(), next(check).getComponent().getClassName());
        assertTrue(check.isFinishing());
    }

    @Test
    public void aLocationAnswerWithoutDataShowsTheDataErrorAndStays() throws Exception {
        // An answer with no data field.
        server.answer("/wms/rf/count/getDetailsOnLocation", "{\"error\":false}");
        Activity location = scanLocation(BY_TASK, "A-01-01");

        assertTrue(await(() -> ShadowToast.getLatestToast() != null && "数据错误".equals(toastText())));
        assertNull(shadowOf(location).peekNextStartedActivity());
        assertFalse(location.isFinishing());
    }

    @Test
    public void withPromptLocationTheNextLocationIsAskedForOnceOneIsCounted() throws Exception {
        // This pref sets promptLocation but no countByPiece or allowAddNewInventory; the next
        // request sends allowAddNewInventory=0 for it.
        Activity location = scanLocation("{\"name\":\"系统指定库位\",\"promptLocation\":1,\"promptLpn\":1}", "A-01-01");
        CyclecountTaskActivity task = open(CyclecountTaskActivity.class, next(location));
        // Re-answered before submitting, so the follow-up load names B-02-01.
        server.answer("/wms/rf/count/getDetailsOnLocation", LOCATION.replace("A-01-01", "B-02-01"));
        // Submitted with nothing counted; only the next-location step matters here.
        task.findViewById(R.id.submit).performClick();
        assertTrue(await(task::isFinishing));

        // The server names the next location; it is verified before it is counted
        CyclecountLocCheckActivity check = open(CyclecountLocCheckActivity.class, next(location));
        // The second location request asks for the next location (promptLocation=1, next=1) and
        // sends the location just counted.
        assertEquals("countId=1001&promptLocation=1&next=1&allowMultiCycleCount=0&locationCode=A-01-01&allowAddNewInventory=0"
                + "&showItemImage=0&executionType=RF", server.sent("/wms/rf/count/getDetailsOnLocation").get(1));
        assertEquals("B-02-01", text(check, R.id.tv_notice));
    }

    @Test
    public void byPieceEachScanCountsAndUncountedLinesGoWithTheirSystemQty() throws Exception {
        CyclecountTaskPieceActivity pieces = open(CyclecountTaskPieceActivity.class, next(scanLocation(BY_PIECE, "A-01-01")));
        RecyclerView lines = pieces.findViewById(R.id.recyclerView);

        // Scanning an item code on the piece screen opens the item screen for that item.
        scan(pieces.findViewById(R.id.editText), "ITEM1");
        CycleItemActivity item = open(CycleItemActivity.class, next(pieces));
        EditText input = item.findViewById(R.id.editText);
        scan(input, "ITEM1");
        // Worked count: scanning ITEM1 adds 1 and its case barcode 6900 adds 6, giving 7.
        scan(input, "6900");
        // Another item's barcode counts nothing here
        scan(input, "6901");
        assertEquals("找不到该编码", toastText());
        RecyclerView itemLines = item.findViewById(R.id.recyclerView);
        // Still 7: the foreign barcode changed nothing.
        assertEquals("7", row(itemLines, 0, R.id.qty));
        // A tap on the chosen line shows its properties
        itemLines.getChildAt(0).performClick();
        RecyclerView properties = open(CyclePiecePropertyActivity.class, next(item)).findViewById(R.id.recyclerView);
        assertTrue(await(() -> properties.getChildCount() > 4));
        // The property rows show ITEM1's systemQty 10 at row 3 and lot L1 at row 4.
        assertEquals("10", row(properties, 3, R.id.right));
        assertEquals("L1", row(properties, 4, R.id.right));
        item.findViewById(R.id.confirmToNext).performClick();
        // Checked at once: confirming finishes the item screen during the click.
        assertTrue(item.isFinishing());

        assertTrue(await(() -> "7".equals(row(lines, 0, R.id.qty))));
        pieces.findViewById(R.id.submit).performClick();
        assertTrue(await(pieces::isFinishing));
        // ITEM1 goes with the 7 scanned; ITEM2, never scanned, goes with its systemQty of 5.
        assertEquals(List.of("[{\"countDetailId\":1,\"countedQty\":7,\"executionType\":\"RF\"},"
                + "{\"countDetailId\":2,\"countedQty\":5,\"executionType\":\"RF\"}]"), server.sent("/wms/rf/count/batchConfirmDetail"));
    }

    @Test
    public void stockAddedDuringTheCountKeepsItsDatesInStep() throws Exception {
        DataStore.getInstance().put(CacheKeys.LOCATION_CODE, "A-01-01");
        DataStore.getInstance().put(CacheKeys.COUNT_ID, "1001");
        // Cleared so the wait below sees the add screen fill it from checkLocation.
        DataStore.getInstance().put(CacheKeys.LOCATION_INFO, null);
        server.answer("/rest/cbt/filteringSelect/company", "[{\"id\":\"C1\",\"label\":\"货主一\"},{\"id\":\"C2\",\"label\":\"货主二\"}]");
        server.answer("/wms/rf/count/checkLocation", "{\"data\":{\"code\":\"A-01-01\",\"trackLPN\":0}}");
        // Template for ITEM3: 30 days to expire, both dates active, one packing STD with EA (1)
        // and CS (12) units.
        server.answer("/wms/rf/count/getAttributeTemplate", "{\"data\":[{\"itemCode\":\"ITEM3\",\"itemName\":\"果汁\",\"daysToExpire\":30,"
                + "\"manufactureDateActive\":1,\"expirationDateActive\":1,\"packingList\":[{\"packingCode\":\"STD\",\"unitList\":"
                + "[{\"unitCode\":\"EA\",\"unitName\":\"件\",\"unitQty\":1},{\"unitCode\":\"CS\",\"unitName\":\"箱\",\"unitQty\":12}]}]}]}");
        server.answer("/rest/cbt/filteringSelect/config_detail", "[{\"id\":\"OK\",\"label\":\"良品\"},{\"id\":\"DMG\",\"label\":\"残次\"}]");
        AddStockActivity add = open(AddStockActivity.class, new Intent(WmsApplication.instance, AddStockActivity.class)
                .putExtra("itemName", "矿泉水"));
        // The company pick and item entry are made only after the location info has loaded.
        assertTrue(await(() -> DataStore.getInstance().get(CacheKeys.LOCATION_INFO) != null));
        // Position 1 is C2.
        pick(add.findViewById(R.id.company), 1);
        enter(add.findViewById(R.id.item), "ITEM3");
        CyclePieceAddstockAttrInputActivity attrs = open(CyclePieceAddstockAttrInputActivity.class, next(add));
        // The template is requested for the company picked and the item entered.
        assertEquals(List.of("companyCode=C2&itemCode=ITEM3"), server.sent("/wms/rf/count/getAttributeTemplate"));
        // In order, the fields are manufacture date, expiration date, and (at index 2) quantity.
        List<EditText> fields = inputs(attrs);
        EditText made = fields.get(0);
        EditText expires = fields.get(1);
        // 30 days of shelf life: each date follows the other
        made.setText("20240110");
        // 20240110 plus 30 days: 21 days to Jan 31, then 9 more, gives 20240209.
        assertEquals("20240209", expires.getText().toString());
        expires.setText("20240301");
        // 20240301 minus 30 days: 29 days back is Feb 1 (2024 has Feb 29), one more is 20240131.
        assertEquals("20240131", made.getText().toString());
        // The status options are fetched once; picking waits for them.
        assertTrue(await(() -> server.sent("/rest/cbt/filteringSelect/config_detail").size() == 1));
        // Position 1 is DMG (残次).
        pick(attrs.findViewById(R.id.right), 1);
        fields.get(2).setText("2");
        attrs.findViewById(R.id.confirmToNext).performClick();

        assertTrue(await(add::isFinishing));
        String sent = server.sent("/wms/rf/count/addStock").get(0);
        // addStock's JSON body carries the picked company and status, the last pair of dates in
        // yyyy-MM-dd form, and the quantity as a number.
        for (String field : new String[]{"\"countId\":\"1001\"", "\"locationCode\":\"A-01-01\"", "\"companyCode\":\"C2\"",
                "\"itemCode\":\"ITEM3\"", "\"packingCode\":\"STD\"", "\"inventorySts\":\"DMG\"", "\"manufactureDate\":\"2024-01-31\"",
                "\"expirationDate\":\"2024-03-01\"", "\"countedQty\":2"}) {
            assertTrue(sent, sent.contains(field));
        }
    }

    @Test
    public void stockAddedWithAnLpnStartsWithAnEmptyLpnAndNotTheItemsBatch() throws Exception {
        DataStore.getInstance().put(CacheKeys.LOCATION_CODE, "A-01-01");
        DataStore.getInstance().put(CacheKeys.LOCATION_INFO, null);
        server.answer("/rest/cbt/filteringSelect/company", "[{\"id\":\"C1\",\"label\":\"货主一\"}]");
        // LPN tracking is on for both the location and the item, and the template carries a batch
        // of B7.
        server.answer("/wms/rf/count/checkLocation", "{\"data\":{\"code\":\"A-01-01\",\"trackLPN\":1}}");
        server.answer("/wms/rf/count/getAttributeTemplate", "{\"data\":[{\"itemCode\":\"ITEM3\",\"trackLPN\":1,\"batch\":\"B7\"}]}");
        AddStockActivity add = open(AddStockActivity.class, new Intent(WmsApplication.instance, AddStockActivity.class));
        assertTrue(await(() -> DataStore.getInstance().get(CacheKeys.LOCATION_INFO) != null));
        pick(add.findViewById(R.id.company), 0);
        enter(add.findViewById(R.id.item), "ITEM3");
        CyclePieceAddstockAttrInputActivity attrs = open(CyclePieceAddstockAttrInputActivity.class, next(add));
        // The first attribute field, the LPN here, starts empty instead of taking the batch B7.
        assertEquals("", inputs(attrs).get(0).getText().toString());
    }
}
