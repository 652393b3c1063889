/*
 * Runs the multi-owner picking screens under Robolectric against a MockWebServer whose dispatcher
 * answers by full path, so answers do not depend on request order, and it records every request
 * with its body. The first test chains screens by building each activity from the intent the
 * previous one started. The later tests instead set the companion state that earlier screens would
 * hand over and open one screen directly. Assertions read the recorded bodies: two equal lines are
 * merged into one confirm, a two-phase line goes to transitionConfirm, and a refused line leads to
 * a reload that keeps the warehouse configuration.
 */
package fenladex.wms.activity.multipick;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.open;
import static fenladex.wms.activity.pick.PickScreens.row;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
import org.robolectric.android.controller.ActivityController;

import fenladex.wms.R;
import fenladex.wms.entity.pick.PickTaskDetail;
import fenladex.wms.global.Config;
import unnamed.JsonParser;
import unnamed.SettingsStore;

/** The 多货主捡货 job by order: load, order, equal lines ticked, their location scanned, one pick confirmed. */
@RunWith(RobolectricTestRunner.class)
public class MultiOwnerPickJobTest {

    private MockWebServer server;
    /**
     * These lists are filled on the server's thread while the test thread reads them, hence
     * copy-on-write; entry i of bodies belongs to entry i of requests.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * Controllers opened through open are kept so that tearDown destroys their activities; one
     * destroyed earlier must be removed first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // The body is read from a clone, so the recorded request keeps its own buffer.
                String body = request.getBody().clone().readUtf8();
                bodies.add(body);
                if (request.getPath().equals("/wms/rf/pick/confirm") && body.contains("\"taskDetailIds\":[301]")) {
                    return new MockResponse().setBody("{\"code\":\"1\",\"msg\":\"库存不足\"}");
                }
                return new MockResponse().setBody(answer(request.getPath()));
            }
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("base_url", server.url("/").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        controllers.forEach(ActivityController::destroy);
        server.shutdown();
    }

    /** The server's answers, built from this test's owners, loads, orders and lines. */
    private static String answer(String path) {
        // Paths include their query; anything unlisted, such as other confirms or
        // transitionConfirm, gets {"code":"0"}.
        switch (path) {
            case "/wms/rf/pick/findCompanyList":
                return "{\"code\":\"0\",\"data\":[{\"companyCode\":\"C1\",\"companyName\":\"货主一\"},"
                        + "{\"companyCode\":\"C2\",\"companyName\":\"货主二\"}]}";
            case "/wms/rf/pick/getCompaniesPickMode":
                return "{\"companiesPickMode\":\"0\"}";
            // Owner C1 has load 501 and owner C2 has loads 502 and 503, where 503 carries status
            // 900.
            case "/wms/rf/pick/findOpenTaskList?type=ORDER&companyCode=C1":
                return "{\"data\":[{\"id\":501,\"taskStatus\":100,\"trailerPlate\":\"沪A100\"}]}";
            case "/wms/rf/pick/findOpenTaskList?type=ORDER&companyCode=C2":
                return "{\"data\":[{\"id\":502,\"taskStatus\":100,\"trailerPlate\":\"沪B200\"},{\"id\":503,\"taskStatus\":900}]}";
            // Load 502 has one order per owner: 71 under C1 and 72 under C2.
            case "/wms/rf/pick/findOpenTaskList?loadId=502&companyCode=C1":
                return "{\"data\":[{\"id\":71,\"referenceCode\":\"SO-71\",\"shipToName\":\"门店甲\"}]}";
            case "/wms/rf/pick/findOpenTaskList?loadId=502&companyCode=C2":
                return "{\"data\":[{\"id\":72,\"referenceCode\":\"SO-72\",\"shipToName\":\"门店乙\"}]}";
            case "/wms/rf/pick/findTaskDetailList?taskId=72":
                return "{\"data\":["
                        + "{\"id\":201,\"status\":100,\"itemCode\":\"A100\",\"itemName\":\"螺丝\",\"fromLoc\":\"A-01-01\",\"fromQty\":4,\"companyCode\":\"C2\",\"attributeId\":\"9\"},"
                        + "{\"id\":202,\"status\":100,\"itemCode\":\"A100\",\"itemName\":\"螺丝\",\"fromLoc\":\"A-01-01\",\"fromQty\":6,\"companyCode\":\"C2\",\"attributeId\":\"9\"}]}";
            // Task 73 as it looks after 301 was picked: 301 has status 900 and 302 is still 100.
            case "/wms/rf/pick/findTaskDetailList?taskId=73":
                return "{\"data\":[" + twoPhaseLine(301, 900) + "," + twoPhaseLine(302, 100) + "]}";
            case "/wms/config/warehouse/getWarehouseByCode":
                return "{\"code\":\"W01\",\"name\":\"一号仓\"}";
            case "/rest/cbt/filteringSelect/config_detail":
                return "[]";
            default:
                return "{\"code\":\"0\"}";
        }
    }

    @Test
    public void twoEqualLinesOfAnOrderArePickedAsOne() throws Exception {
        // Setup fetches the owners into companion state, so this waits for both owners before the
        // first mode row is checked.
        MultiOwnerPickActivity mode = Robolectric.buildActivity(MultiOwnerPickActivity.class).setup().get();
        assertTrue(await(() -> MultiOwnerPickActivity.Companion.getCompanyList().size() == 2));
        RecyclerView modes = mode.findViewById(R.id.recyclerView);
        assertEquals("按单拣货", row(modes, 0, R.id.tv_name));
        modes.getChildAt(0).performClick();

        LoadSelectActivity loads = Robolectric.buildActivity(LoadSelectActivity.class, next(mode)).setup().get();
        RecyclerView loadRows = loads.findViewById(R.id.recyclerView);
        // Three loads come back across both owners but only two rows are shown, with 502 second.
        assertEquals(2, loadRows.getChildCount());
        assertEquals("502", row(loadRows, 1, R.id.load_id));
        loadRows.getChildAt(1).performClick();

        OrderSelectActivity orders = Robolectric.buildActivity(OrderSelectActivity.class, next(loads)).setup().get();
        RecyclerView orderRows = orders.findViewById(R.id.recyclerView);
        assertEquals(2, orderRows.getChildCount());
        assertEquals("SO-72", row(orderRows, 1, R.id.order_code));
        orderRows.getChildAt(1).performClick();

        TaskSelectActivity select = Robolectric.buildActivity(TaskSelectActivity.class, next(orders)).setup().get();
        RecyclerView lines = select.findViewById(R.id.recyclerView);
        assertEquals(2, lines.getChildCount());
        // Clicking a line opens a list of the lines equal to it, here 201 and 202; both are ticked
        // before confirming.
        lines.getChildAt(0).performClick();

        TaskSelect2Activity equal = Robolectric.buildActivity(TaskSelect2Activity.class, next(select)).setup().get();
        RecyclerView equalRows = equal.findViewById(R.id.recyclerView);
        assertEquals(2, equalRows.getChildCount());
        equalRows.getChildAt(0).performClick();
        equalRows.getChildAt(1).performClick();
        equal.findViewById(R.id.confirm).performClick();

        PickDetailActivity detail = Robolectric.buildActivity(PickDetailActivity.class, next(equal)).setup().get();
        // Scanning their shared location confirms both lines in one request: ids [201,202],
        // quantities summed to 4 + 6 = 10, and the by-order listing preference. The screen then
        // finishes.
        scan(detail.findViewById(R.id.editLoc), "A-01-01");
        assertTrue(await(() -> bodyOf("/wms/rf/pick/confirm") != null));
        String body = bodyOf("/wms/rf/pick/confirm");
        assertTrue(body, body.contains("\"taskDetailIds\":[201,202]"));
        assertTrue(body, body.contains("\"qty\":10"));
        assertTrue(body, body.contains("\"pickedTaskListingPref\":\"ByOrder\""));
        assertTrue(await(detail::isFinishing));
    }

    @Test
    public void aTwoPhaseLineIsConfirmedAtItsTransitionLocation() throws Exception {
        // As the line choice hands it over.
        PickDetailActivity.Companion.setSelectedTask(JsonParser.fromJson("{\"id\":301,\"status\":100,\"itemName\":\"螺丝\","
                + "\"fromLoc\":\"B-02\",\"fromQty\":3,\"twoPhaseFlag\":\"1\",\"hasTransitLoc\":\"N\"}", PickTaskDetail.PickTaskItem.class));
        // The line is handed over through the companion rather than an intent, so the screen is
        // built without one.
        PickDetailActivity detail = Robolectric.buildActivity(PickDetailActivity.class).setup().get();
        EditText transition = detail.findViewById(R.id.transitionLoc);

        // For a two-phase line without a transit location, scanning the from-location moves focus
        // to the transition field instead of confirming.
        scan(detail.findViewById(R.id.editLoc), "B-02");
        assertTrue(transition.hasFocus());
        // The transition scan sends transitionConfirm with that location and the line id; no plain
        // confirm follows.
        scan(transition, "ZZ-01");
        assertTrue(await(() -> bodyOf("/wms/rf/pick/transitionConfirm") != null));
        String body = bodyOf("/wms/rf/pick/transitionConfirm");
        assertTrue(body, body.contains("\"locationCode\":\"ZZ-01\""));
        assertTrue(body, body.contains("\"taskDetailIds\":[301]"));
        assertNull(bodyOf("/wms/rf/pick/confirm"));
    }

    @Test
    public void afterALinePickedOnItsScreenTheReloadedListIsPickedOnAndTheWarehouseConfigurationStays() throws Exception {
        // As the main screen leaves it: warehouse W01 chosen and its configuration loaded.
        SettingsStore.getInstance().save("{\"warehouse\":\"W01\"}");
        // The warehouse arrives from the server, so this waits for it before clearing the reset
        // flag; the last assert then shows whether the flow set the flag again.
        Config.INSTANCE.load(null, loaded -> kotlin.Unit.INSTANCE);
        assertTrue(await(() -> Config.INSTANCE.getWarehouse() != null));
        Config.SESSION.resetFlag().set(false);
        // As the order choice hands over order 73's lines: two two-phase lines without a transit location.
        MultiOwnerPickActivity.Companion.setSelectedMode(MultiOwnerPickActivity.Companion.getModeByOrder());
        TaskSelectActivity.Companion.setTasks(new ArrayList<>(Arrays.asList(
                JsonParser.fromJson(twoPhaseLine(301, 100), PickTaskDetail.PickTaskItem.class),
                JsonParser.fromJson(twoPhaseLine(302, 100), PickTaskDetail.PickTaskItem.class))));
        TaskSelectActivity.Companion.setTaskIds(new ArrayList<>(Arrays.asList("73")));
        // open keeps the controller so that tearDown destroys the list screen.
        TaskSelectActivity select = open(controllers, TaskSelectActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskSelectActivity.class));

        // The server refuses the line picked at once, so it opens on its own screen, where it is picked.
        ((RecyclerView) select.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        PickDetailActivity detail = open(controllers, PickDetailActivity.class, next(select));
        scan(detail.findViewById(R.id.editLoc), "B-301");
        scan(detail.findViewById(R.id.transitionLoc), "ZZ-01");
        assertTrue(await(detail::isFinishing));
        // The detail screen is destroyed and removed here so that tearDown does not destroy it a
        // second time; the list then reloads task 73, where only 302 is still open.
        controllers.remove(controllers.size() - 1).destroy();

        // The reloaded list goes on with the next open line, and the configuration is not wiped.
        assertTrue(await(() -> bodies.stream().anyMatch(b -> b.contains("\"taskDetailIds\":[302]"))));
        assertTrue(Config.INSTANCE.getWarehouse() != null);
        assertFalse(Config.SESSION.resetFlag().get());
    }

    /**
     * For example, twoPhaseLine(301, 100) is an open two-unit line for owner C2 at B-301,
     * two-phase and without a transit location.
     */
    private static String twoPhaseLine(int id, int status) {
        return "{\"id\":" + id + ",\"status\":" + status + ",\"itemCode\":\"A100\",\"itemName\":\"螺丝\",\"fromLoc\":\"B-" + id
                + "\",\"fromQty\":2,\"companyCode\":\"C2\",\"twoPhaseFlag\":\"1\",\"hasTransitLoc\":\"N\"}";
    }

    /**
     * Returns the body of the earliest request with exactly this path, or null while none has
     * arrived, which lets await wait for a call.
     */
    private String bodyOf(String path) {
        for (int i = 0; i < requests.size(); i++) {
            if (requests.get(i).getPath().equals(path)) {
                return bodies.get(i);
            }
        }
        return null;
    }
}
