/*
 * Covers adding stock at a queried record's location and moving a whole location, using a
 * StockServer that records request bodies and starting each screen directly with
 * Robolectric.buildActivity. The add flow reads the record list and chosen index from DataStore.
 * The add screen checks the record's location and loads the owners; picking an owner fetches QR
 * analyse rules, and confirming an item fetches its attribute template and opens the attribute
 * screen. Confirming there posts addInv, and the returned record is put into the shared record
 * list. The move tests go from the location check screen to the whole-location move screen with
 * the intent the check started.
 */
package fenladex.wms.activity.stock;

import static fenladex.wms.activity.stock.StockAdjustJobTest.open;
import static fenladex.wms.activity.stock.StockAdjustJobTest.pick;
import static fenladex.wms.activity.stock.StockServer.await;
import static fenladex.wms.activity.stock.StockServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fenladex.wms.R;
import fenladex.wms.entity.stock.StockQueryDetailEntity;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/** Add stock at the record's location (item, packing, quantity, dates, status) and the whole-location move. */
@RunWith(RobolectricTestRunner.class)
public class StockAddAndMoveJobTest {
    /**
     * Created in setUp with the answers every test shares, and shut down in tearDown.
     */
    private StockServer server;

    @Before
    public void setUp() throws Exception {
        // One owner (C1), one inventory status (OK) and empty extra info, so picking position 0
        // always selects these.
        server = new StockServer()
                .answer("rest/cbt/filteringSelect/company", "[{\"id\":\"C1\",\"label\":\"货主一\"}]")
                .answer("rest/cbt/filteringSelect/config_detail", "[{\"id\":\"OK\",\"label\":\"正常\"}]")
                .answer("wms/rf/invQuery/extraInfo", "{\"data\":{}}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void addStockAtTheRecordLocation() {
        // One record at A-01. The same object is put in DataStore, so the test can see the added
        // record land in it.
        StockQueryDetailEntity records = JsonParser.fromJson("{\"data\":[{\"id\":\"101\",\"locationCode\":\"A-01\",\"itemCode\":\"SKU-1\","
                + "\"onHandQty\":10,\"qtyRatio\":1}]}", StockQueryDetailEntity.class);
        DataStore.getInstance().put(CacheKeys.STOCK_QUERY_DETAIL, records);
        // Index 0 selects that record, and its location is what the add screen checks.
        DataStore.getInstance().putInt(CacheKeys.STOCK_DETAIL_INDEX, 0);
        // The template gives SKU-9 a 30-day shelf life with both dates active, and one packing,
        // STD, with unit EA.
        server.answer("wms/rf/count/checkLocation", "{\"data\":{\"code\":\"A-01\",\"trackLPN\":0}}")
                .answer("wms/rf/checkIn/findQrcodeAnalyzeRules", "[]")
                .answer("wms/rf/count/getAttributeTemplate", "{\"data\":[{\"itemCode\":\"SKU-9\",\"itemName\":\"牛奶\",\"warehouseCode\":\"WH1\","
                        + "\"qtyRatio\":1,\"daysToExpire\":30,\"manufactureDateActive\":1,\"expirationDateActive\":1,\"packingList\":"
                        + "[{\"packingCode\":\"STD\",\"packingName\":\"标准\",\"unitList\":[{\"unitCode\":\"EA\",\"unitName\":\"件\",\"unitQty\":1}]}]}]}")
                .answer("wms/rf/invQuery/addInv", "{\"data\":{\"id\":\"401\",\"locationCode\":\"A-01\",\"itemCode\":\"SKU-9\",\"onHandQty\":6,\"qtyRatio\":1}}");

        StockAddStockActivity addStock = Robolectric.buildActivity(StockAddStockActivity.class).setup().get();
        assertEquals("A-01", StockQueryJobTest.text(addStock, R.id.locationCode));
        // The location check is sent as soon as the screen is set up.
        assertEquals("locationCode=A-01", server.body("wms/rf/count/checkLocation"));
        // The owner list must have arrived before its selector can be opened.
        await(() -> server.count("rest/cbt/filteringSelect/company") == 1);
        open(addStock.findViewById(R.id.company));
        // Position 0 is C1; choosing it sends the QR rules request for that owner.
        pick(0);
        assertEquals("companyCode=C1", server.body("wms/rf/checkIn/findQrcodeAnalyzeRules"));
        ((EditText) addStock.findViewById(R.id.item)).setText("SKU-9");
        addStock.findViewById(R.id.confirmToNext).performClick();
        // Confirming the item asks for its template with both the owner and the item code.
        assertEquals("companyCode=C1&itemCode=SKU-9", server.body("wms/rf/count/getAttributeTemplate"));
        await(() -> shadowOf(addStock).peekNextStartedActivity() != null);
        Intent next = shadowOf(addStock).getNextStartedActivity();

        StockAddAttrActivity attrs = Robolectric.buildActivity(StockAddAttrActivity.class, next).setup().get();
        ViewGroup rows = attrs.findViewById(R.id.container);
        // The status row shows up last, once the template's rows are built.
        await(() -> rowLabelled(rows, attrs.getString(R.string.inventorySts)) != null);
        // Rows are taken by position: 2 is quantity, 4 manufacture date and 5 expiration date.
        EditText qty = rows.getChildAt(2).findViewById(R.id.editText);
        EditText made = rows.getChildAt(4).findViewById(R.id.editText);
        EditText expires = rows.getChildAt(5).findViewById(R.id.editText);
        qty.setText("6");
        made.setText("20240301");
        // Expiration is derived from the manufacture date plus daysToExpire: 2024-03-01 + 30 days
        // = 2024-03-31.
        assertEquals("20240331", expires.getText().toString());
        open(rowLabelled(rows, attrs.getString(R.string.inventorySts)).findViewById(R.id.right));
        pick(0);
        attrs.findViewById(R.id.confirmToNext).performClick();

        String sent = server.body("wms/rf/invQuery/addInv");
        // The dates go out with dashes, and the packing and unit are the template's only ones, STD
        // and EA.
        for (String part : new String[]{"refType=ADD_INVENTORY", "qty=6", "manufactureDate=2024-03-01", "expirationDate=2024-03-31",
                "inventorySts=OK", "locationCode=A-01", "companyCode=C1", "itemCode=SKU-9", "packingCode=STD", "quantityUm=EA"}) {
            assertTrue(part + " in " + sent, sent.contains(part));
        }
        await(attrs::isFinishing);
        // The addInv answer, record 401, is placed first in the shared list, beside the original
        // 101.
        assertEquals(2, records.getData().size());
        assertEquals("401", records.getData().get(0).getId());
    }

    @Test
    public void wholeLocationMove() {
        server.answer("wms/rf/invQuery/transferLoc/check", "{\"data\":[{\"id\":\"101\",\"locationCode\":\"A-01\",\"onHandQty\":10}]}")
                .answer("wms/rf/invQuery/transferLoc", "{\"code\":\"0\"}");
        TransferActivity check = Robolectric.buildActivity(TransferActivity.class).setup().get();
        check.findViewById(R.id.confirmToNext).performClick();
        // An empty location is refused with a toast and no check request is sent.
        assertEquals(check.getString(R.string.location_code_cant_be_null), toast());
        assertEquals(0, server.count("wms/rf/invQuery/transferLoc/check"));

        ((EditText) check.findViewById(R.id.locationCode)).setText("A-01");
        check.findViewById(R.id.confirmToNext).performClick();
        // The check sends the location with isSum=false.
        assertEquals("locationCode=A-01&isSum=false", server.body("wms/rf/invQuery/transferLoc/check"));
        await(() -> shadowOf(check).peekNextStartedActivity() != null);
        TransferWholeLib move = Robolectric.buildActivity(TransferWholeLib.class, shadowOf(check).getNextStartedActivity()).setup().get();
        ((EditText) move.findViewById(R.id.toloc)).setText("B-09");
        move.findViewById(R.id.confirmToNext).performClick();
        String sent = server.body("wms/rf/invQuery/transferLoc");
        // The move carries the source location and isSum from the check along with the target
        // location.
        assertTrue(sent, sent.contains("locationCode=A-01") && sent.contains("isSum=false") && sent.contains("toLocCode=B-09"));
        await(move::isFinishing);
        assertTrue(move.isFinishing());
    }

    @Test
    public void aRetryWithoutAnLpnDoesNotSendTheFailedOne() {
        server.answer("wms/rf/invQuery/transferLoc/check", "{\"data\":[{\"id\":\"101\",\"locationCode\":\"A-01\",\"onHandQty\":10}]}")
                .answer("wms/rf/invQuery/transferLoc", "{\"error\":true,\"msg\":\"LPN不可用\"}");
        TransferActivity check = Robolectric.buildActivity(TransferActivity.class).setup().get();
        ((EditText) check.findViewById(R.id.locationCode)).setText("A-01");
        check.findViewById(R.id.confirmToNext).performClick();
        await(() -> shadowOf(check).peekNextStartedActivity() != null);
        TransferWholeLib move = Robolectric.buildActivity(TransferWholeLib.class, shadowOf(check).getNextStartedActivity()).setup().get();
        ((EditText) move.findViewById(R.id.toloc)).setText("B-09");
        ((EditText) move.findViewById(R.id.lpn)).setText("LPN-1");
        move.findViewById(R.id.confirmToNext).performClick();
        // The first attempt includes the LPN that was typed.
        assertTrue(server.body("wms/rf/invQuery/transferLoc").contains("toLPN=LPN-1"));
        await(() -> "LPN不可用".equals(toast()));

        // The failure clears the inputs; the move is tried again with a location only
        ((EditText) move.findViewById(R.id.toloc)).setText("B-10");
        move.findViewById(R.id.confirmToNext).performClick();
        // Waits for the second move request, since the retry is sent asynchronously.
        await(() -> server.count("wms/rf/invQuery/transferLoc") == 2);
        String retry = server.body("wms/rf/invQuery/transferLoc");
        // The retry names only the new location; no toLPN is left over from the refused attempt.
        assertTrue(retry, retry.contains("toLocCode=B-10") && !retry.contains("toLPN"));
    }

    /**
     * Gives the first row whose left label equals the text, or null if there is none, so the test
     * can await the row or open its selector.
     */
    private static View rowLabelled(ViewGroup rows, String label) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView left = rows.getChildAt(i).findViewById(R.id.left);
            if (left != null && label.contentEquals(left.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
