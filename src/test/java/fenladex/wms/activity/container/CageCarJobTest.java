/*
 * Drives the cage car screens through a recording JobServer rule: a cage code scanned on
 * CageCarActivity is looked up, the intent it starts is replayed into AddToCageActivity, and each
 * code scanned there is posted and shown as a row. The server's answers are registered before any
 * screen starts, because the screens send requests as soon as codes are scanned. Each test ends by
 * checking the recorded paths and form bodies, so request order and field order are part of what
 * is tested. The cage helper builds every successful answer.
 */
package fenladex.wms.activity.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.row;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;

/**
 * 笼车 as started by intent: a scanned cage car opens the cage, which takes the scanned
 * orders (containers for a to-B cage); a wrong cage or container is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CageCarJobTest {

    /**
     * A JUnit rule, so each test gets its own answers and its own request record.
     */
    @Rule
    public final JobServer server = new JobServer();
    /**
     * Used only to build the intent that carries the toBcage action.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void scannedOrdersGoIntoTheScannedCage() throws Exception {
        // Each addToCage answer is registered with the form this test expects, and returns the
        // cage with one more code, so the list grows by one row per scan.
        server.answer("/wms/rf/cage/getCageByCode", cage("C-01", "SO-1"));
        server.answer("/wms/rf/cage/addToCage?orderCode=SO-2&cageCode=C-01", cage("C-01", "SO-1", "SO-2"));
        server.answer("/wms/rf/cage/addToCage?orderCode=SO-3&cageCode=C-01", cage("C-01", "SO-1", "SO-2", "SO-3"));

        CageCarActivity lookup = server.start(CageCarActivity.class);
        scan(lookup.findViewById(R.id.receipt_code), "C-01");
        Intent opened = next(lookup);
        // The default passed is true, so this passes only if the lookup screen put an explicit
        // false into the intent when no toBcage action was given.
        assertFalse(opened.getBooleanExtra("isToB", true));
        AddToCageActivity cage = server.start(AddToCageActivity.class, opened);
        assertEquals("笼车号：C-01", text(cage, R.id.cageCode));
        assertEquals("客户：CU-7", text(cage, R.id.customer));
        RecyclerView codes = cage.findViewById(R.id.recyclerView);
        // cage("C-01", "SO-1") holds one code, so the opened cage starts with one row before
        // anything is scanned.
        assertTrue(await(() -> codes.getChildCount() == 1));

        scan(cage.findViewById(R.id.editText), "SO-2");
        assertTrue(await(() -> codes.getChildCount() == 2));
        scan(cage.findViewById(R.id.editText), "SO-3");
        assertTrue(await(() -> codes.getChildCount() == 3));
        // Row index 2 is the third row, which shows that SO-3 was appended after the two earlier
        // codes.
        assertEquals("SO-3", row(codes, 2, R.id.containerCode));
        // The recorded paths carry no query, so both posts show the same addToCage path and only
        // their order is checked here.
        assertEquals(Arrays.asList("/wms/rf/cage/getCageByCode", "/wms/rf/cage/addToCage", "/wms/rf/cage/addToCage"), server.paths());
        assertEquals(Arrays.asList("cageCode=C-01"), server.sent("/wms/rf/cage/getCageByCode"));
        // A cage opened without the to-B action posts the scanned code as orderCode.
        assertEquals(Arrays.asList("orderCode=SO-2&cageCode=C-01", "orderCode=SO-3&cageCode=C-01"), server.sent("/wms/rf/cage/addToCage"));
    }

    @Test
    public void aWrongToBCageOrContainerIsRefused() throws Exception {
        server.answer("/wms/rf/stage/getCageByCode?cageCode=X-9", "{\"error\":true,\"msg\":\"笼车X-9不存在\"}");
        server.answer("/wms/rf/stage/getCageByCode?cageCode=B-02", cage("B-02", "BOX-1"));
        server.answer("/wms/rf/stage/addToCage", "{\"error\":true,\"msg\":\"箱号BOX-8不属于客户CU-7\"}");

        CageCarActivity lookup = server.start(CageCarActivity.class,
                new Intent(app, CageCarActivity.class).setAction("toBcage"));
        scan(lookup.findViewById(R.id.receipt_code), "X-9");
        // Waits for the single lookup request before checking the toast, so the error answer has
        // had time to arrive.
        assertTrue(await(() -> server.requests.size() == 1));
        assertTrue(await(() -> ShadowToast.getLatestToast() != null && "笼车X-9不存在".equals(toastText())));
        // A cage the server calls missing starts no screen.
        assertNull(shadowOf(lookup).getNextStartedActivity());

        scan(lookup.findViewById(R.id.receipt_code), "B-02");
        Intent opened = next(lookup);
        // The default passed is false, so this passes only if the toBcage action made the lookup
        // screen set isToB to true.
        assertTrue(opened.getBooleanExtra("isToB", false));
        AddToCageActivity cage = server.start(AddToCageActivity.class, opened);
        RecyclerView codes = cage.findViewById(R.id.recyclerView);
        assertTrue(await(() -> codes.getChildCount() == 1));

        scan(cage.findViewById(R.id.editText), "BOX-1");
        // BOX-1 is already in the cage, so it is refused on the device with a toast and no post.
        assertEquals("BOX-1已在笼车中", toastText());
        // The two requests are the lookups of X-9 and B-02.
        assertEquals(2, server.requests.size());

        scan(cage.findViewById(R.id.editText), "BOX-8");
        assertTrue(await(() -> "箱号BOX-8不属于客户CU-7".equals(toastText())));
        // A to-B cage posts the scanned code as containerCode rather than orderCode.
        assertEquals(Arrays.asList("containerCode=BOX-8&cageCode=B-02"), server.sent("/wms/rf/stage/addToCage"));
        // A code the server refuses adds no row.
        assertEquals(1, codes.getChildCount());
    }

    /** The cage as the server gives it: its code, customer CU-7 and the codes in it. */
    private static String cage(String code, String... codes) {
        // Joins the codes as quoted JSON strings; with no codes the list stays empty and the
        // answer holds "codes":[].
        StringBuilder list = new StringBuilder();
        for (String c : codes) {
            // A comma goes only before the second and later codes, e.g. "SO-1","SO-2".
            list.append(list.length() == 0 ? "" : ",").append('"').append(c).append('"');
        }
        return "{\"error\":false,\"data\":{\"cageCode\":\"" + code + "\",\"customerNo\":\"CU-7\",\"codes\":[" + list + "]}}";
    }

    private static String text(android.app.Activity activity, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
