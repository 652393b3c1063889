/*
 * Drives the container change for temporary storage through JobServer. A task code scanned on the
 * code screen opens the shipments screen, which posts it to shipments and lists the shipments
 * under a header row. A container sequence matching exactly one shipment opens the detail screen,
 * which posts to shipmentDetail. Scanning a new container code there posts confirm; on success the
 * detail screen finishes and the list loads again. A sequence matching several shipments narrows
 * the list, one matching none shows a toast, and the current container code is refused without a
 * request.
 */
package fenladex.wms.activity.secondarySuspendChangeContainer;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.row;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;

/**
 * 换箱: a task code of temporary storage, its shipments, one shipment found by its container
 * sequence, and its goods moved into another container.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeContainerJobTest {

    /**
     * Paths that several tests both answer and check.
     */
    private static final String SHIPMENTS = "/wms/rf/secondarySuspend/changeContainer/shipments";
    private static final String DETAIL = "/wms/rf/secondarySuspend/changeContainer/shipmentDetail";
    private static final String CHANGE = "/wms/rf/secondarySuspend/changeContainer/confirm";

    private static String shipment(int id, String seq, String store, String container) {
        // shipmentCode is always "SO" followed by the id, as "SO1" for id 1.
        return "{\"taskCode\":\"T1\",\"shipmentId\":" + id + ",\"shipmentCode\":\"SO" + id + "\",\"storeCode\":\"" + store
                + "\",\"storeContSeq\":\"" + seq + "\",\"transContCode\":\"" + container + "\"}";
    }

    private JobServer server;

    @Before
    public void setUp() throws Exception {
        server = JobServer.answeringSuccess();
        // The code screen requests the task codes first, as the recorded path order shows.
        server.answer("/wms/rf/secondarySuspend/changeContainer/taskCodes", "[{\"taskCode\":\"T1\"}]");
        // Shipments 2 and 3 share sequence 02, and only shipment 1 has 01.
        server.answer(SHIPMENTS, "{\"code\":\"0\",\"data\":[" + shipment(1, "01", "S01", "C-01") + ","
                + shipment(2, "02", "S02", "C-02") + "," + shipment(3, "02", "S03", "C-03") + "]}");
        // Detail for shipment 1, with two items.
        server.answer(DETAIL, "{\"error\":false,\"data\":{\"taskCode\":\"T1\",\"shipmentId\":1,\"shipmentCode\":\"SO1\",\"storeCode\":\"S01\","
                + "\"storeContSeq\":\"01\",\"transContCode\":\"C-01\",\"items\":[{\"itemCode\":\"A100\",\"itemName\":\"毛巾\",\"totalQty\":3},"
                + "{\"itemCode\":\"B200\",\"itemName\":\"牙刷\",\"totalQty\":1}]}}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static int rows(Activity screen) {
        // The count includes the header row.
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** The task's shipments, the one in container sequence 01 found and opened. */
    private Activity openShipment(SSShipmentsActivity[] list) throws Exception {
        SSChangeContainerCodeActivity codes = server.start(SSChangeContainerCodeActivity.class);
        scan(codes.findViewById(R.id.editText), "T1");
        SSShipmentsActivity shipments = server.start(SSShipmentsActivity.class, next(codes));
        // Kept so the caller can check that the list reloads.
        list[0] = shipments;
        // The header plus three shipments.
        assertEquals(4, rows(shipments));
        assertEquals("箱序号", row(shipments.findViewById(R.id.recyclerView), 0, R.id.tv1));
        // 01 matches only shipment 1, so its detail opens directly.
        scan(shipments.findViewById(R.id.editText), "01");
        return server.start(SSDetailActivity.class, next(shipments));
    }

    @Test
    public void aShipmentFoundByItsContainerSeqMovesToANewContainer() throws Exception {
        SSShipmentsActivity[] list = new SSShipmentsActivity[1];
        Activity detail = openShipment(list);
        assertEquals("SO1", ((TextView) detail.findViewById(R.id.shipmentCode)).getText().toString());
        assertEquals("C-01", ((TextView) detail.findViewById(R.id.containerCode)).getText().toString());
        // The header plus the two items, with A100 first.
        assertEquals(3, rows(detail));
        assertEquals("A100", row(detail.findViewById(R.id.recyclerView), 1, R.id.tv1));

        // A container different from C-01 is sent to confirm, and success finishes the screen.
        scan(detail.findViewById(R.id.editText), "C-09");
        assertTrue(await(detail::isFinishing));
        // The list is loaded again, all shipments shown.
        assertTrue(await(() -> server.sent(SHIPMENTS).size() == 2 && rows(list[0]) == 4));

        assertEquals(Arrays.asList("/wms/rf/secondarySuspend/changeContainer/taskCodes", SHIPMENTS, DETAIL, CHANGE, SHIPMENTS),
                server.paths());
        assertEquals(Arrays.asList("taskCode=T1", "taskCode=T1"), server.sent(SHIPMENTS));
        // All three parameters come from shipment 1's list row.
        assertEquals("taskCode=T1&shipmentId=1&transContCode=C-01", server.sent(DETAIL).get(0));
        assertEquals("taskCode=T1&shipmentId=1&transContCode=C-01&newTransContCode=C-09", server.sent(CHANGE).get(0));
    }

    @Test
    public void theSameContainerOrOneTheServerRefusesChangesNothing() throws Exception {
        // Confirm answers with a refusal for this test.
        server.answer(CHANGE, "{\"error\":true,\"msg\":\"容器C-08已被占用\"}");
        Activity detail = openShipment(new SSShipmentsActivity[1]);
        // c-01 counts as the current C-01, so the comparison ignores case and no confirm is sent.
        scan(detail.findViewById(R.id.editText), "c-01");
        assertEquals("新容器与原容器相同", toastText());
        assertTrue(server.sent(CHANGE).isEmpty());
        scan(detail.findViewById(R.id.editText), "C-08");
        // The server's refusal is shown as it stands.
        assertTrue(await(() -> "容器C-08已被占用".equals(toastText())));
        assertFalse(detail.isFinishing());
        // After a refusal, the screen stays open and the list is not reloaded.
        assertEquals(1, server.sent(SHIPMENTS).size());
    }

    @Test
    public void aSeqNoShipmentIsInShowsAMessageAndSeveralAreListed() throws Exception {
        SSChangeContainerCodeActivity codes = server.start(SSChangeContainerCodeActivity.class);
        scan(codes.findViewById(R.id.editText), "T1");
        SSShipmentsActivity shipments = server.start(SSShipmentsActivity.class, next(codes));
        // No shipment has sequence 09.
        scan(shipments.findViewById(R.id.editText), "09");
        assertEquals("找不到该箱序号的订单", toastText());
        scan(shipments.findViewById(R.id.editText), "02");
        // Two shipments share 02, so the list narrows to the header plus those two, and no detail
        // request is made.
        assertEquals(3, rows(shipments));
        assertTrue(server.sent(DETAIL).isEmpty());
    }
}
