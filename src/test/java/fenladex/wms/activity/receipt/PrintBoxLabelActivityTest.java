/*
 * Tests box label printing: a receipt code is sent to findUnClosedContainers, the returned
 * containers open a detail screen, and ticking rows then confirming fetches inventory status
 * labels and prints one label per ticked container over Bluetooth. The dispatcher answers only
 * those two path prefixes, returns 404 for the rest, and takes the container list from the
 * per-test field. setUp also sets the current warehouse, whose code appears in the status filter.
 * The printer is registered as a bonded device through the Robolectric shadow, and the bytes sent
 * to it are read back and split on the ZPL end-of-label command ^XZ.
 */
package fenladex.wms.activity.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zebra.sdk.comm.BluetoothConnection;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.entity.WareHouseEntity;
import fenladex.wms.utils.ZebraConnection;

/** 打印箱标: a receipt's unclosed containers are listed, ticked and printed on the paired Zebra printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintBoxLabelActivityTest {

    /**
     * Bluetooth address of the paired printer, used both to register the bonded device and to read
     * back what was sent to it.
     */
    private static final String PRINTER = "00:11:22:33:44:55";

    private MockWebServer server;
    /**
     * JSON array spliced into the data field of the container answer; set per test before the code
     * is entered.
     */
    private String containers;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // startsWith because getPath includes the query string, which the status request
                // uses for its filter.
                if (request.getPath().startsWith("/wms/tm/receiving/findUnClosedContainers")) {
                    return new MockResponse().setBody("{\"code\":\"0\",\"data\":" + containers + "}");
                }
                if (request.getPath().startsWith("/rest/cbt/filteringSelect/config_detail")) {
                    // One status, id GOOD with label 合格; printed labels show the label rather than
                    // the id.
                    return new MockResponse().setBody("[{\"id\":\"GOOD\",\"label\":\"合格\"}]");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.url("/").toString()).commit();
        // The current warehouse's code W01 is expected in the status filter.
        WareHouseEntity warehouse = new WareHouseEntity();
        warehouse.code = "W01";
        MainActivity.Companion.setCurrentWarehouse(warehouse);
    }

    @After
    public void tearDown() throws Exception {
        // Disconnects the shared ZebraConnection so a connection opened in one test does not
        // persist into the next.
        ZebraConnection.INSTANCE.disconnect();
        server.shutdown();
    }

    @Test
    public void tickedContainersPrintOneLabelEach() throws Exception {
        containers = "[" + container("C001", "A100") + "," + container("C002", "A200") + "]";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The printer must be among the bonded devices for the app to find it by address.
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(PRINTER)));

        PrintBoxLabelActivity activity = enterCode("R001");
        RecordedRequest query = server.takeRequest(5, TimeUnit.SECONDS);
        // The receipt code is sent as a form body.
        assertEquals("receiptCode=R001", query.getBody().clone().readUtf8());
        Intent next = null;
        // Up to 50 rounds of a 100 ms sleep and a main-looper idle, about five seconds, waiting
        // for the detail screen's intent.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);

        PrintBoxLabelDetailActivity detail = Robolectric.buildActivity(PrintBoxLabelDetailActivity.class, next).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // One row per returned container.
        assertEquals(2, list.getAdapter().getItemCount());
        for (int row = 0; row < 2; row++) {
            // Ticks every row through its R.id.b view.
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.b).performClick();
        }
        detail.findViewById(R.id.confirm).performClick();

        // Confirm first asks for the status labels; the filter combines recordType with the
        // current warehouse code.
        RecordedRequest statuses = server.takeRequest(5, TimeUnit.SECONDS);
        HttpUrl url = statuses.getRequestUrl();
        assertEquals("recordType='INVENTORY_STS' and warehouseCode = 'W01'", url.queryParameter("filter"));
        String printed = "";
        // Polls until the second container's code appears in the sent bytes, for up to about five
        // seconds.
        for (int i = 0; i < 50 && !printed.contains("C002"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            printed = new String(BluetoothConnection.sent(PRINTER), StandardCharsets.UTF_8);
        }
        // String.split drops a trailing empty piece, so two labels each ending in ^XZ give exactly
        // two parts.
        String[] labels = printed.split("\\^XZ");
        assertEquals(2, labels.length);
        // The first label carries C001, its position "1/2" and the status label 合格 mapped from
        // GOOD.
        assertTrue(labels[0], labels[0].contains("C001") && labels[0].contains("1/2") && labels[0].contains("合格"));
        // The second label carries C002, position "2/2" and its item code A200.
        assertTrue(labels[1], labels[1].contains("C002") && labels[1].contains("2/2") && labels[1].contains("A200"));
    }

    @Test
    public void emptyCodeAsksForOne() {
        PrintBoxLabelActivity activity = Robolectric.buildActivity(PrintBoxLabelActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.confirm).performClick();

        assertEquals(activity.getString(R.string.can_not_be_null), latestToast());
        // A request count of zero shows the empty check runs before the query.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void receiptWithoutContainersSaysSo() throws Exception {
        // An empty container list should toast rather than open the detail screen.
        containers = "[]";
        PrintBoxLabelActivity activity = enterCode("R002");
        // Consumes the container query before polling for the toast.
        server.takeRequest(5, TimeUnit.SECONDS);
        String toast = null;
        for (int i = 0; i < 50 && toast == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            toast = ShadowToast.getLatestToast() == null ? null : latestToast();
        }

        assertEquals(activity.getString(R.string.no_container_to_print), toast);
        // No detail screen is started when there is nothing to print.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds the entry screen and submits the code through the Done editor action, the path a soft
     * keyboard takes.
     */
    private PrintBoxLabelActivity enterCode(String code) {
        PrintBoxLabelActivity activity = Robolectric.buildActivity(PrintBoxLabelActivity.class, new Intent()).setup().get();
        EditText input = activity.findViewById(R.id.editText);
        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return activity;
    }

    /**
     * Each container has convertedQty 2, unit 箱, lot L1 and status GOOD, the id the config answer
     * maps to 合格.
     */
    private static String container(String containerCode, String itemCode) {
        return "{\"containerCode\":\"" + containerCode + "\",\"itemCode\":\"" + itemCode + "\",\"itemName\":\"商品" + itemCode
                + "\",\"convertedQty\":2,\"displayName\":\"箱\",\"lot\":\"L1\",\"inventorySts\":\"GOOD\"}";
    }

    /**
     * Reads the toast text from its custom view through R.id.toast; throws if no toast has shown.
     */
    private static String latestToast() {
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast);
        return message.getText().toString();
    }
}
