/*
 * Exercises the maintenance task flow through the JobServer rule, which answers requests by path,
 * and through the shared PickScreens helpers for scanning, following started intents, reading row
 * texts and awaiting conditions. A task code scanned on MainTainActivity loads the task, and the
 * intent it starts opens MainTainZoneActivity, which shows the task's zones one at a time. Each
 * scanned location is confirmed with the ids of that zone's lines at that location. The screen
 * finishes once the last zone is done.
 */
package fenladex.wms.activity.maintain;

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

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;

/**
 * 养护 as started by intent: the task code opens the task's zones, each worked through by
 * scanning its locations; a location outside the zone and a task without lines are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintainJobTest {

    /** The task's lines: id, zone, location, item, qty. */
    private static final String[][] LINES = {
            {"1", "Z1", "L-01", "A100", "12"},
            {"2", "Z1", "L-01", "A200", "3.5"},
            {"3", "Z1", "L-02", "B100", "4"},
            {"4", "Z2", "L-09", "C100", "1"}};

    @Rule
    public final JobServer server = new JobServer();

    @Test
    public void theTasksZonesAreMaintainedLocationByLocation() throws Exception {
        // The task answer is keyed by the full path including its query, while confirmLocation
        // answers every location with a plain success.
        server.answer("/wms/rf/maintain/getMaintainByCode?code=MT-1", task(LINES));
        server.answer("/wms/rf/maintain/confirmLocation", "{\"error\":false}");

        MainTainActivity code = server.start(MainTainActivity.class);
        scan(code.findViewById(R.id.receipt_code), "MT-1");
        MainTainZoneActivity zones = server.start(MainTainZoneActivity.class, next(code));
        RecyclerView lines = zones.findViewById(R.id.recyclerView);
        assertEquals("库区：Z1（1/2）", ((TextView) zones.findViewById(R.id.zone)).getText().toString());
        assertTrue(await(() -> lines.getChildCount() == 3));
        assertEquals("3.5", row(lines, 1, R.id.count));

        // L-01 marks both of its lines, rows 0 and 1, as maintained, and row 2 at L-02 stays
        // unmaintained.
        scan(zones.findViewById(R.id.editText), "L-01");
        assertTrue(await(() -> "已养护".equals(row(lines, 1, R.id.type))));
        assertEquals("未养护", row(lines, 2, R.id.type));
        // L-02 is the last open location in Z1, so the screen moves on to Z2 and redraws the list
        // with that zone's single line.
        scan(zones.findViewById(R.id.editText), "L-02");
        assertTrue(await(() -> "库区：Z2（2/2）".equals(((TextView) zones.findViewById(R.id.zone)).getText().toString())));
        assertEquals(1, lines.getChildCount());
        scan(zones.findViewById(R.id.editText), "L-09");
        assertTrue(await(zones::isFinishing));

        // One confirmLocation is sent per scanned location, each with task id 7 and the detail ids
        // at that location, for example [1,2] for L-01.
        assertEquals(Arrays.asList("/wms/rf/maintain/getMaintainByCode", "/wms/rf/maintain/confirmLocation",
                "/wms/rf/maintain/confirmLocation", "/wms/rf/maintain/confirmLocation"), server.paths());
        assertEquals("GET /wms/rf/maintain/getMaintainByCode?code=MT-1 ", server.requests.get(0));
        assertEquals(Arrays.asList("id=7&locationCode=L-01&detailIds=[1,2]", "id=7&locationCode=L-02&detailIds=[3]",
                "id=7&locationCode=L-09&detailIds=[4]"), server.sent("/wms/rf/maintain/confirmLocation"));
    }

    @Test
    public void aLocationOutsideTheZoneOrATaskWithoutLinesIsRefused() throws Exception {
        // MT-0 answers with task 7 but without lines; the code screen refuses it with a toast and
        // starts nothing.
        server.answer("/wms/rf/maintain/getMaintainByCode?code=MT-0", task());
        server.answer("/wms/rf/maintain/getMaintainByCode?code=MT-1", task(LINES));

        MainTainActivity code = server.start(MainTainActivity.class);
        scan(code.findViewById(R.id.receipt_code), "MT-0");
        assertTrue(await(() -> ShadowToast.getLatestToast() != null && "数据错误".equals(toastText())));
        assertNull(shadowOf(code).getNextStartedActivity());

        scan(code.findViewById(R.id.receipt_code), "MT-1");
        MainTainZoneActivity zones = server.start(MainTainZoneActivity.class, next(code));
        // L-09 belongs to Z2 while Z1 is shown, so the scan is refused with a toast naming the
        // location, the screen stays open, and only the two task lookups reach the server.
        scan(zones.findViewById(R.id.editText), "L-09");
        assertEquals("库位L-09不在本库区的待养护库位中", toastText());
        assertFalse(zones.isFinishing());
        assertEquals(2, server.requests.size());
    }

    /** Task 7 (MT-1) with the lines given. */
    private static String task(String[]... lines) {
        // Each line becomes a detail whose itemName is 物料 plus its item code; qty is pasted as a
        // bare JSON number, so "3.5" stays a decimal.
        StringBuilder details = new StringBuilder();
        for (String[] line : lines) {
            details.append(details.length() == 0 ? "" : ",").append("{\"id\":").append(line[0]).append(",\"zoneCode\":\"").append(line[1])
                    .append("\",\"locationCode\":\"").append(line[2]).append("\",\"itemCode\":\"").append(line[3])
                    .append("\",\"itemName\":\"物料").append(line[3]).append("\",\"qty\":").append(line[4]).append("}");
        }
        // Id 7 and code MT-1 are fixed whatever code was asked for, so the MT-0 answer differs
        // from the MT-1 answer only by its empty details.
        return "{\"error\":false,\"data\":{\"id\":7,\"code\":\"MT-1\",\"details\":[" + details + "]}}";
    }
}
