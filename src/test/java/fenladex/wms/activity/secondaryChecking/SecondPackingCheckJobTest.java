/*
 * Drives the second packing check through JobServer, which answers each path with the body put in
 * answers and records each call as "METHOD path body". A bench code is scanned, then a container
 * code is posted to queryForSecondPacking. The task screen then shows a fragment chosen by
 * containerType: TypeNormal for BX, TypeContainer for CS. Items are checked against the
 * container's lines and the barcode table. Once all lines are complete, secondPackingConfirm is
 * posted with the container id, the header's start time and the bench, and the screen finishes.
 */
package fenladex.wms.activity.secondaryChecking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.find;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import unnamed.CacheKeys;
import unnamed.DataStore;

/**
 * 二次复核: a bench, a container, its items checked (item by item for a mixed container,
 * the one item for a case or pallet) and the container confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondPackingCheckJobTest {

    /** A mixed container: two of SKU1, one case of SKU2 (one barcode scan of 6902). */
    private static final String MIXED = container("BX", "{\"itemCode\":\"SKU1\",\"itemName\":\"苹果\",\"quantity\":2,\"qtyRatio\":1},"
            + "{\"itemCode\":\"SKU2\",\"itemName\":\"香蕉\",\"quantity\":6,\"qtyRatio\":1}");

    /**
     * Serves answers from the map filled in by each test.
     */
    @Rule
    public final JobServer server = new JobServer();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aMixedContainerIsCheckedItemByItemAndConfirmed() throws Exception {
        server.answers.put("/wms/rf/checking/queryForSecondPacking", MIXED);
        server.answers.put("/wms/rf/checking/secondPackingConfirm", "{\"error\":false}");

        // Each screen is started through the server, and each next one from the Intent the
        // previous screen started.
        SecondaryCheckingBenchActivity bench = server.start(SecondaryCheckingBenchActivity.class);
        scan(bench.findViewById(R.id.editText), "B01");
        SecondaryCheckingActivity entry = server.start(SecondaryCheckingActivity.class, next(bench));
        scan(entry.findViewById(R.id.receipt_code), "CT01");
        SecondaryCheckingTaskActivity task = server.start(SecondaryCheckingTaskActivity.class, next(entry));
        // The BX container type selects the item-by-item fragment.
        View screen = shown(task, TypeNormal.class);
        // Zero of the two lines are complete.
        assertEquals("0 / 2", ((TextView) screen.findViewById(R.id.index)).getText().toString());

        scan(input(screen), "SKU1");
        // 6902 maps to SKU2 with unitQty 6, so one scan covers all six SKU2 and completes that
        // line; SKU1 stands at 1 of 2.
        scan(input(screen), "6902");
        assertEquals("1 / 2", ((TextView) screen.findViewById(R.id.index)).getText().toString());
        // No confirm yet: the query is still the only request.
        assertEquals(1, server.requests.size());
        // The second SKU1 completes the last line, which posts the confirm with no button press.
        scan(input(screen), "SKU1");

        assertTrue(await(task::isFinishing));
        assertEquals("POST /wms/rf/checking/queryForSecondPacking containerCode=CT01", server.requests.get(0));
        // containerId 41 and start time T1 come from the container header, and B01 from the bench
        // scan.
        assertEquals("POST /wms/rf/checking/secondPackingConfirm containerId=41&secondOqcStartAt=T1&secondOqcBench=B01", server.requests.get(1));
    }

    @Test
    public void anItemNotInTheContainerOrPastItsQuantityIsRefusedAndAnOpenContainerIsNotConfirmed() throws Exception {
        SecondaryCheckingTaskActivity task = taskScreen(MIXED);
        View screen = shown(task, TypeNormal.class);

        // A code that is neither a line's item code nor a known barcode is refused.
        scan(input(screen), "SKU9");
        assertEquals(app.getString(R.string.item_not_matched), toastText());
        scan(input(screen), "6902");
        scan(input(screen), "SKU2");
        // 6902 already filled SKU2's six, so one more SKU2 would pass the line's quantity and is
        // refused.
        assertEquals(app.getString(R.string.nums_out_of), toastText());
        // Pressing confirm while SKU1 is unchecked is refused without any request.
        screen.findViewById(R.id.confirmToNext).performClick();
        assertEquals(app.getString(R.string.items_not_all_checked), toastText());
        assertEquals(1, server.requests.size());
        assertFalse(task.isFinishing());
    }

    @Test
    public void aCaseIsCheckedWholeByItsOneItem() throws Exception {
        server.answers.put("/wms/rf/checking/secondPackingConfirm", "{\"error\":false}");
        // A CS container with one line of 12.
        SecondaryCheckingTaskActivity task = taskScreen(container("CS", "{\"itemCode\":\"SKU1\",\"itemName\":\"苹果\",\"quantity\":12,\"qtyRatio\":1}"));
        // The CS container type selects the whole-container fragment.
        View screen = shown(task, TypeContainer.class);

        scan(input(screen), "SKU2");
        assertEquals(app.getString(R.string.item_not_matched), toastText());
        // The one item's code checks the whole case and confirms it.
        scan(input(screen), "SKU1");
        assertTrue(await(task::isFinishing));
        // Index 1, since index 0 is the query.
        assertEquals("POST /wms/rf/checking/secondPackingConfirm containerId=41&secondOqcStartAt=T1&secondOqcBench=B01", server.requests.get(1));
    }

    /** The task screen of the container, scanned at bench B01. */
    private SecondaryCheckingTaskActivity taskScreen(String container) throws InterruptedException {
        // The bench is put straight into DataStore instead of scanning the bench screen; the
        // confirm's B01 comes from here.
        DataStore.getInstance().put(CacheKeys.BENCH_CODE, "B01");
        server.answers.put("/wms/rf/checking/queryForSecondPacking", container);
        SecondaryCheckingActivity entry = server.start(SecondaryCheckingActivity.class);
        scan(entry.findViewById(R.id.receipt_code), "CT01");
        return server.start(SecondaryCheckingTaskActivity.class, next(entry));
    }

    /** The view of the fragment the task screen shows, which must be of this class. */
    private static View shown(SecondaryCheckingTaskActivity task, Class<? extends Fragment> type) {
        // Idling runs the fragment transaction so the fragment is attached.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = task.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(type, fragment.getClass());
        // requireView throws if the fragment has no view yet.
        return fragment.requireView();
    }

    private static EditText input(View screen) {
        // The first EditText under the fragment's container is where items are scanned.
        return find(screen.findViewById(R.id.container), EditText.class);
    }

    private static String container(String type, String lines) {
        // Every built container has id 41, code CT01 and start time T1, plus the same barcode
        // entry mapping 6902 to six SKU2, whatever its lines.
        return "{\"error\":false,\"data\":{\"containerHeader\":{\"containerId\":41,\"containerCode\":\"CT01\",\"containerType\":\"" + type
                + "\",\"secondOqcStartAt\":\"T1\"},\"containerDetails\":[" + lines + "],"
                + "\"barcodes\":{\"6902\":[{\"barcode\":\"6902\",\"itemCode\":\"SKU2\",\"unitQty\":6}]}}}";
    }
}
