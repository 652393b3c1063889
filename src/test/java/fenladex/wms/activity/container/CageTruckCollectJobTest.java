/*
 * Covers cage truck collection: the first cage is checked on CageTruckCollectionActivity, whose
 * started intent opens CageTruckCollectDetailActivity, where more cages are checked one by one and
 * then sent with the trailer plate. Every cage code gets its own checkCageCode answer, and the
 * collect answer is a plain success. The second test seeds the DataStore with the first cage
 * instead of going through the check screen.
 */
package fenladex.wms.activity.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.form;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.row;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;
import fenladex.wms.entity.container.CageEntity;

/**
 * 笼车集货 as started by intent: the cages scanned, each checked by the server, go onto the
 * truck of the plate entered; a cage refused by the server or scanned twice is not taken.
 */
@RunWith(RobolectricTestRunner.class)
public class CageTruckCollectJobTest {

    @Rule
    public final JobServer server = new JobServer();

    @Test
    public void scannedCagesGoOntoTheTruck() throws Exception {
        for (String code : new String[]{"C-01", "C-02", "C-03"}) {
            // Each code gets its own answer, and the customer is derived from it, e.g. C-03 gives
            // CU-C-03.
            server.answer("/wms/rf/stage/checkCageCode?cageCode=" + code, cage(code));
        }
        server.answer("/wms/rf/stage/cageTruckCollect", "{\"error\":false}");

        CageTruckCollectionActivity check = server.start(CageTruckCollectionActivity.class);
        scan(check.findViewById(R.id.editText), "C-01");
        // The detail screen is started from the intent the check screen started, so C-01 reaches
        // it already in the list.
        CageTruckCollectDetailActivity truck = server.start(CageTruckCollectDetailActivity.class, next(check));
        RecyclerView cages = truck.findViewById(R.id.recyclerView);
        assertTrue(await(() -> cages.getChildCount() == 1));
        scan(truck.findViewById(R.id.editText), "C-02");
        assertTrue(await(() -> cages.getChildCount() == 2));
        scan(truck.findViewById(R.id.editText), "C-03");
        assertTrue(await(() -> cages.getChildCount() == 3));
        // Row index 2 holds the third cage, its code on the left and its customer on the right.
        assertEquals("C-03", row(cages, 2, R.id.left));
        assertEquals("CU-C-03", row(cages, 2, R.id.right));

        ((EditText) truck.findViewById(R.id.trailerPlate)).setText("沪A12345");
        truck.findViewById(R.id.confirm).performClick();
        // A confirm that succeeds closes the screen.
        assertTrue(await(truck::isFinishing));
        assertEquals(Arrays.asList("/wms/rf/stage/checkCageCode", "/wms/rf/stage/checkCageCode", "/wms/rf/stage/checkCageCode",
                "/wms/rf/stage/cageTruckCollect"), server.paths());
        // A recorded request reads "POST path body", so the text after the last space is the form;
        // this works because neither the plate nor the codes contain a space.
        Map<String, String> collected = form(server.requests.get(3).substring(server.requests.get(3).lastIndexOf(' ') + 1));
        assertEquals("沪A12345", collected.get("trailerPlate"));
        // The cage codes are sent as one JSON array in scan order.
        assertEquals("[\"C-01\",\"C-02\",\"C-03\"]", collected.get("cageCodes"));
    }

    @Test
    public void aCageRefusedOrScannedTwiceIsNotTakenAndThePlateIsAsked() throws Exception {
        server.answer("/wms/rf/stage/checkCageCode?cageCode=C-09", "{\"error\":true,\"msg\":\"笼车C-09未集货完成\"}");
        // Puts C-01 where the check screen would leave it, so the detail screen opens with one
        // cage without a check request.
        DataStore.getInstance().put(CacheKeys.CAGE_TRUCK_COLLECT, JsonParser.fromJson(cage("C-01"), CageEntity.class));
        CageTruckCollectDetailActivity truck = server.start(CageTruckCollectDetailActivity.class);
        RecyclerView cages = truck.findViewById(R.id.recyclerView);
        assertTrue(await(() -> cages.getChildCount() == 1));

        // A cage already in the list is refused on the device, with a toast and no request.
        scan(truck.findViewById(R.id.editText), "C-01");
        assertEquals("笼车C-01已扫描", toastText());
        scan(truck.findViewById(R.id.editText), "C-09");
        assertTrue(await(() -> "笼车C-09未集货完成".equals(toastText())));
        // The refused C-09 adds no row.
        assertEquals(1, cages.getChildCount());

        // With an empty plate, confirm is refused and the screen stays open.
        truck.findViewById(R.id.confirm).performClick();
        assertEquals("车牌号不能为空", toastText());
        assertFalse(truck.isFinishing());
        // Only the check of C-09 reached the server.
        assertEquals(Arrays.asList("/wms/rf/stage/checkCageCode"), server.paths());
    }

    private static String cage(String code) {
        // A success answer whose customer is "CU-" followed by the code.
        return "{\"error\":false,\"data\":{\"cageCode\":\"" + code + "\",\"customerNo\":\"CU-" + code + "\"}}";
    }
}
