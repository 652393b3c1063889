/*
 * Robolectric tests of the outbound container check. They walk from the wave screen to the
 * container scan screen and its list, all served by the JobServer rule. The rule's answers map a
 * path to a JSON body, and its requests list records each call as "METHOD path body" in order.
 * Screens are chained with next(), which gives the intent the previous screen opened. Shared state
 * travels through the DataStore cache, which the second test fills directly so it can open the
 * scan screen on its own.
 */
package fenladex.wms.activity.check;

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

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.entity.check.ContainerCheckedEntity;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/**
 * 出库核对: a wave's shipments offered, one chosen, and each of its containers scanned until
 * all are checked; the containers can be listed on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerCheckJobTest {

    /**
     * As a JUnit rule, the server is set up and torn down around each test.
     */
    @Rule
    public final JobServer server = new JobServer();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void everyContainerOfTheChosenShipmentIsChecked() throws Exception {
        server.answers.put("/wms/rf/checking/fetchShipmentByWaveId/W1", "{\"data\":[{\"code\":\"S1\"},{\"code\":\"S2\"}]}");
        // Shipment 9 has 0 of 2 containers checked. Its id is what the later checkContainer calls
        // send as shipmentId.
        server.answers.put("/wms/rf/checking/checkShipmentStatus", "{\"data\":{\"id\":9,\"checkedQty\":0,\"totalContainers\":2}}");
        // data is read as the new checked count, so 1 turns the index into 1 / 2.
        server.answers.put("/wms/rf/checking/checkContainer", "{\"data\":1}");
        server.answers.put("/wms/rf/checking/shippingContainerHeaderList/9", "{\"data\":["
                + "{\"code\":\"C1\",\"containerType\":\"BOX\",\"status\":true},{\"code\":\"C2\",\"containerType\":\"PALLET\",\"status\":false}]}");

        CheckActivity check = server.start(CheckActivity.class);
        scan(check.findViewById(R.id.wave_code), "W1");
        // Waiting for requestLock to clear, as well as for the request count, stops the popup from
        // being opened before the shipments are handled.
        assertTrue(await(() -> server.requests.size() == 1 && !check.requestLock().get()));
        check.findViewById(R.id.more).performClick();
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) options.getContentView();
        assertEquals(2, list.getCount());
        // Position 1 picks S2, the second of the two shipments, and the screen writes it into the
        // edit text.
        list.performItemClick(list, 1, 1);
        assertEquals("S2", ((EditText) check.findViewById(R.id.editText)).getText().toString());
        check.findViewById(R.id.confirmToNext).performClick();

        CheckContainerActivity containers = server.start(CheckContainerActivity.class, next(check));
        // A GET carries no body, hence the trailing space after the path.
        assertEquals("GET /wms/rf/checking/fetchShipmentByWaveId/W1 ", server.requests.get(0));
        assertEquals("POST /wms/rf/checking/checkShipmentStatus shipmentCode=S2", server.requests.get(1));
        assertEquals("S2", text(containers, R.id.outstck_code));
        // The index shows checked over total from the status answer: 0 / 2.
        assertEquals("0 / 2", text(containers, R.id.index));

        scan(containers.findViewById(R.id.editText), "C1");
        assertTrue(await(() -> "1 / 2".equals(text(containers, R.id.index))));
        assertEquals("POST /wms/rf/checking/checkContainer shipmentId=9&containerCode=C1", server.requests.get(2));

        containers.findViewById(R.id.view).performClick();
        // The list screen fetches shipment 9's container headers as request 3. It shows a title
        // row plus one row per container (3 rows for 2). status true reads yes and false reads no.
        CheckViewActivity view = server.start(CheckViewActivity.class, next(containers));
        RecyclerView rows = view.findViewById(R.id.recyclerView);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.if_checked), row(rows, 0, R.id.right));
        assertEquals("C1", row(rows, 1, R.id.left));
        assertEquals(app.getString(R.string.yes), row(rows, 1, R.id.right));
        assertEquals(app.getString(R.string.no), row(rows, 2, R.id.right));

        // The last container: the check closes and the wave's shipments are fetched again.
        server.answers.put("/wms/rf/checking/checkContainer", "{\"data\":2}");
        scan(containers.findViewById(R.id.editText), "C2");
        assertTrue(await(containers::isFinishing));
        // This is request index 4 because index 3 was the header list fetched by the view screen.
        assertEquals("POST /wms/rf/checking/checkContainer shipmentId=9&containerCode=C2", server.requests.get(4));
        // After the scan screen closes, the wave's shipments are fetched again as the sixth
        // request, and the wave screen stays open.
        assertTrue(await(() -> server.requests.size() == 6));
        assertEquals("GET /wms/rf/checking/fetchShipmentByWaveId/W1 ", server.requests.get(5));
        assertFalse(check.isFinishing());
    }

    @Test
    public void aContainerTheServerRefusesLeavesTheCountAndAnEmptyScanSendsNothing() throws Exception {
        // Puts the shipment code and its status (1 of 3 checked) into the cache, so the scan
        // screen can open without the wave screen.
        DataStore.getInstance().put(CacheKeys.SHIPMENT_CODE, "S2");
        DataStore.getInstance().put(CacheKeys.CONTAINER_CHECKED_ENTITY, JsonParser.fromJson(
                "{\"data\":{\"id\":9,\"checkedQty\":1,\"totalContainers\":3}}", ContainerCheckedEntity.class));
        server.answers.put("/wms/rf/checking/checkContainer", "{\"error\":true,\"msg\":\"箱号X1不属于出库单S2\"}");
        CheckContainerActivity containers = server.start(CheckContainerActivity.class);

        // An empty scan only shows a toast. Nothing is sent, as the single request counted after
        // the next scan shows.
        scan(containers.findViewById(R.id.editText), "");
        assertEquals(app.getString(R.string.containerCode_cant_be_null), toastText());
        scan(containers.findViewById(R.id.editText), "X1");
        assertTrue(await(() -> server.requests.size() == 1 && !containers.requestLock().get()));
        assertEquals("箱号X1不属于出库单S2", toastText());
        // A refused container leaves the count at 1 / 3 and keeps the screen open.
        assertEquals("1 / 3", text(containers, R.id.index));
        assertFalse(containers.isFinishing());
    }

    @Test
    public void aShipmentTheServerGivesNoIdIsNotOpened() throws Exception {
        // A status answer with no id should produce data_error and start no further screen.
        server.answers.put("/wms/rf/checking/checkShipmentStatus", "{\"data\":{\"checkedQty\":0,\"totalContainers\":2}}");
        CheckActivity check = server.start(CheckActivity.class);

        // Here the shipment code is typed straight into editText and the wave code is skipped.
        scan(check.findViewById(R.id.editText), "S3");
        assertTrue(await(() -> server.requests.size() == 1 && !check.requestLock().get()));
        assertEquals(app.getString(R.string.data_error), toastText());
        assertNull(shadowOf(check).peekNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
