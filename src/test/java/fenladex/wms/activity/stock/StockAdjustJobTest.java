/*
 * Drives each adjustment screen opened from the stock detail against a StockServer, using one
 * stored record that setUp places in DataStore, where the screens read it. Each test gives the
 * server the adjustment's answer and works the screen's inputs. It then checks the form body the
 * screen posts, waits for the screen to finish and checks the changes written back into that same
 * record instance. The static open and pick helpers tap a popup-backed selector until its
 * server-loaded list shows and then choose a row. Every step relies on StockServer.await to idle
 * the main looper.
 */
package fenladex.wms.activity.stock;

import static fenladex.wms.activity.stock.StockQueryJobTest.enter;
import static fenladex.wms.activity.stock.StockServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenladex.wms.R;
import fenladex.wms.entity.stock.StockQueryDetailEntity;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/** The adjustments the detail screen's More opens, each on the record it hands over: quantity, status, attributes, owner. */
@RunWith(RobolectricTestRunner.class)
public class StockAdjustJobTest {
    private StockServer server;
    private StockQueryDetailEntity records;

    @Before
    public void setUp() throws Exception {
        // Every test needs extraInfo answered, and config_detail supplies the two status options
        // that changeStatus picks from: OK at position 0 and HOLD at position 1.
        server = new StockServer()
                .answer("wms/rf/invQuery/extraInfo", "{\"data\":{}}")
                .answer("rest/cbt/filteringSelect/config_detail", "[{\"id\":\"OK\",\"label\":\"正常\"},{\"id\":\"HOLD\",\"label\":\"冻结\"}]");
        // One record with 10 on hand and 3 allocated; its id, companyCode, itemCode, status and
        // dates are what the screens post and what the tests expect to see changed.
        records = JsonParser.fromJson("{\"data\":[{\"id\":\"101\",\"companyCode\":\"C1\",\"locationCode\":\"A-01\",\"itemCode\":\"SKU-1\","
                + "\"itemName\":\"矿泉水\",\"inventorySts\":\"OK\",\"onHandQty\":10,\"allocatedQty\":3,\"qtyRatio\":1,\"batch\":\"B1\","
                + "\"manufactureDate\":\"2024-01-01\",\"expirationDate\":\"2024-01-31\",\"daysToExpire\":30}]}", StockQueryDetailEntity.class);
        // The assertions read records after each screen finishes, so they pass only when the
        // screen writes into this stored instance.
        DataStore.getInstance().put(CacheKeys.STOCK_QUERY_DETAIL, records);
        // Index 0 selects the only record as the one being adjusted.
        DataStore.getInstance().putInt(CacheKeys.STOCK_DETAIL_INDEX, 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The entered -2 is posted as qty; on finish the record's on-hand goes 10 + (-2) = 8, and its
     * id becomes the 205 in the server's data.
     */
    @Test
    public void adjustQuantity() {
        server.answer("wms/rf/invQuery/adjustQty", "{\"data\":205}");
        StockAdjustQuantityActivity screen = Robolectric.buildActivity(StockAdjustQuantityActivity.class).setup().get();
        enter(screen, R.id.adjust_quantity, "-2");
        assertEquals("qty=-2&id=101&quantityUm=EA&refType=QUANTITY_ADJUST", server.body("wms/rf/invQuery/adjustQty"));
        await(screen::isFinishing);
        assertEquals(8, records.getData().get(0).getOnHandQty());
        assertEquals("205", records.getData().get(0).getId());
    }

    /**
     * The test waits until the status label shows the label config_detail gives OK, meaning the
     * options have arrived, before opening the list. HOLD is then picked, and the whole 10 on hand
     * is posted as qty with it.
     */
    @Test
    public void changeStatus() {
        server.answer("wms/rf/invQuery/adjustStatus", "{\"data\":\"206\"}");
        StockAdjustInventoryActivity screen = Robolectric.buildActivity(StockAdjustInventoryActivity.class).setup().get();
        await(() -> "正常".equals(StockQueryJobTest.text(screen, R.id.adjust_inventorySts)));
        open(screen.findViewById(R.id.adjust_inventorySts));
        pick(1);
        screen.findViewById(R.id.confirmToNext).performClick();
        assertEquals("id=101&newStatus=HOLD&qty=10&quantityUm=EA&refType=STATUS_CHANGE", server.body("wms/rf/invQuery/adjustStatus"));
        await(screen::isFinishing);
        assertEquals("HOLD", records.getData().get(0).getInventorySts());
        assertEquals("206", records.getData().get(0).getId());
    }

    /**
     * The template is requested with the record's companyCode and itemCode and turns on batch,
     * manufacture and expiry. The container then holds 6 rows, and the three active attributes sit
     * at positions 3 to 5. The record's two dates lie 30 days apart and its daysToExpire is 30,
     * the gap the linked date fields keep.
     */
    @Test
    public void adjustAttributesWithDatesLinkedByShelfLife() {
        server.answer("wms/rf/count/getAttributeTemplate", "{\"data\":[{\"itemCode\":\"SKU-1\",\"batchActive\":1,"
                        + "\"manufactureDateActive\":1,\"expirationDateActive\":1}]}")
                .answer("wms/rf/invQuery/adjustAttribute", "{\"data\":207}");
        StockAttrAdjustActivity screen = Robolectric.buildActivity(StockAttrAdjustActivity.class).setup().get();
        assertEquals("companyCode=C1&itemCode=SKU-1", server.body("wms/rf/count/getAttributeTemplate"));
        ViewGroup rows = screen.findViewById(R.id.container);
        await(() -> rows.getChildCount() == 6);
        EditText batch = rows.getChildAt(3).findViewById(R.id.editText);
        EditText made = rows.getChildAt(4).findViewById(R.id.editText);
        EditText expires = rows.getChildAt(5).findViewById(R.id.editText);
        // 30 days of shelf life: each date follows the other
        made.setText("20240301");
        // Setting the made date moved the expiry 30 days later; setting the expiry next moves the
        // made date 30 days earlier, and those moved values are what the post carries.
        assertEquals("20240331", expires.getText().toString());
        expires.setText("20240415");
        assertEquals("20240316", made.getText().toString());

        // The batch is typed after the dates, and the body check uses contains, so it does not
        // depend on field order.
        batch.setText("B2");
        screen.findViewById(R.id.confirmToNext).performClick();
        String sent = server.body("wms/rf/invQuery/adjustAttribute");
        assertTrue(sent, sent.contains("batch=B2") && sent.contains("manufactureDate=20240316")
                && sent.contains("expirationDate=20240415") && sent.contains("refType=ATTRIBUTE_ADJUST") && sent.contains("id=101"));
        await(screen::isFinishing);
        assertEquals("B2", records.getData().get(0).getBatch());
    }

    /**
     * With only manufactureDateActive set there are 4 rows, the date row at position 3, and it
     * starts empty because the record's date was nulled first.
     */
    @Test
    public void aRecordWithoutAManufactureDateGetsOne() {
        records.getData().get(0).setManufactureDate(null);
        server.answer("wms/rf/count/getAttributeTemplate", "{\"data\":[{\"itemCode\":\"SKU-1\",\"manufactureDateActive\":1}]}")
                .answer("wms/rf/invQuery/adjustAttribute", "{\"data\":208}");
        StockAttrAdjustActivity screen = Robolectric.buildActivity(StockAttrAdjustActivity.class).setup().get();
        ViewGroup rows = screen.findViewById(R.id.container);
        await(() -> rows.getChildCount() == 4);
        EditText made = rows.getChildAt(3).findViewById(R.id.editText);
        assertEquals("", made.getText().toString());
        made.setText("20240301");
        screen.findViewById(R.id.confirmToNext).performClick();
        String sent = server.body("wms/rf/invQuery/adjustAttribute");
        assertTrue(sent, sent.contains("manufactureDate=20240301") && sent.contains("id=101"));
        await(screen::isFinishing);
        // The batch had no row and is kept; the new date is stored with dashes
        assertEquals("B1", records.getData().get(0).getBatch());
        assertEquals("2024-03-01", records.getData().get(0).getManufactureDate());
    }

    /**
     * The owner list comes from the company endpoint. The item's template is fetched once on open
     * and again, with companyCode=C2, after C2 (position 1) is picked. On finish the record's
     * on-hand goes 10 - 4 = 6.
     */
    @Test
    public void transferToAnotherOwner() {
        server.answer("rest/cbt/filteringSelect/company", "[{\"id\":\"C1\",\"label\":\"货主一\"},{\"id\":\"C2\",\"label\":\"货主二\"}]")
                .answer("wms/rf/count/checkLocation", "{\"data\":{\"code\":\"A-01\",\"trackLPN\":0}}")
                .answer("wms/rf/count/getAttributeTemplate", "{\"data\":[{\"itemCode\":\"SKU-1\",\"qtyRatio\":1}]}")
                .answer("wms/rf/invQuery/transferOwner", "{\"data\":\"301\"}");
        StockTransferOwnerActivity screen = Robolectric.buildActivity(StockTransferOwnerActivity.class).setup().get();
        // Waiting for both loads makes sure the owner list and the first template are in before
        // the popup opens, so the second template request is the one counted as 2.
        await(() -> server.count("rest/cbt/filteringSelect/company") == 1 && server.count("wms/rf/count/getAttributeTemplate") == 1);
        open(screen.findViewById(R.id.adjust_companyCode));
        pick(1);
        await(() -> server.count("wms/rf/count/getAttributeTemplate") == 2);
        assertEquals("companyCode=C2&itemCode=SKU-1", server.body("wms/rf/count/getAttributeTemplate"));
        ((EditText) screen.findViewById(R.id.qty)).setText("4");
        // Confirm goes through once the new owner's template is in (its answer may still be on the way).
        await(() -> {
            screen.findViewById(R.id.confirmToNext).performClick();
            return server.count("wms/rf/invQuery/transferOwner") > 0;
        });
        String sent = server.body("wms/rf/invQuery/transferOwner");
        assertTrue(sent, sent.contains("newCompanyCode=C2") && sent.contains("qty=4") && sent.contains("id=101"));
        await(screen::isFinishing);
        assertEquals(6, records.getData().get(0).getOnHandQty());
    }

    /** Taps the view until its popup list shows (its options come from the server). */
    static void open(android.view.View view) {
        // Tapping repeats under await because the first taps may come before the options have
        // arrived from the server.
        await(() -> {
            view.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
    }

    /** Taps the option at the position in the popup list the screen has just shown. */
    static void pick(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // The position is passed as both position and id, so a listener reading either one sees
        // the same row.
        list.performItemClick(list, position, position);
        // An await whose condition is already true skips its loop and just idles the main looper
        // once, letting the work posted by the click run.
        await(() -> true);
    }
}
