/*
 * Walks the pref-based replenishment screens under Robolectric: pref list, owners, open tasks by
 * location, that location's lines, and one line's confirm. A MockWebServer dispatcher answers each
 * request from the answers map by its path, with 404 for paths not in it. Each test therefore
 * fills the map first, then builds screens in the order the app starts them, passing on the
 * started intents. Static choices on the screens' companions (warehouse, pref, detail data) are
 * set directly where a test begins past the screen that would set them.
 */
package fenladex.wms.activity.replish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.entity.WareHouseEntity;
import fenladex.wms.entity.replish.ReplishPrefEntity;
import unnamed.JsonParser;

/** The 补货 job: from the menu's pref answer to a replenishment task whose two lines are confirmed. */
@RunWith(RobolectricTestRunner.class)
public class ReplishJobTest {

    private MockWebServer server;
    /**
     * Holds response bodies by request path; JUnit makes a new instance per test, so each test
     * starts with an empty map.
     */
    private final Map<String, String> answers = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = answers.get(request.getPath());
                // Paths not in the map get a 404 at once instead of waiting for an answer.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("base_url", server.url("/").toString()).commit();
        MainActivity.Companion.setCurrentWarehouse(JsonParser.fromJson("{\"code\":\"WH1\"}", WareHouseEntity.class));
        // The selected pref is static and one test sets it, so it is cleared before each test.
        PrefActivity.Companion.setSelectedPref(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aTaskOfTwoLinesIsConfirmed() throws Exception {
        answers.put("/wms/rf/replenishment/findCompanyList", "{\"code\":\"0\",\"data\":[{\"companyCode\":\"C1\",\"companyName\":\"华东货主\"}]}");
        answers.put("/wms/rf/replenishment/config", "{\"rfReplMode\":1}");
        // One open location; its pallet and case counts, 1 and 2, show as 1板2箱 in the task row.
        answers.put("/wms/rf/replenishment/findOpenTaskList", "{\"code\":\"0\",\"data\":[{\"fromLoc\":\"A-01-01\",\"fromZone\":\"Z1\",\"convertedPlQty\":1,\"convertedCsQty\":2,\"hasPickTask\":1}]}");
        // Three lines at that location; only the two with status 100 are listed, and the
        // status-900 C300 line is not.
        answers.put("/wms/rf/replenishment/findTasksByLocation", "{\"code\":\"0\",\"data\":["
                + "{\"id\":71,\"taskCode\":\"RP001\",\"itemCode\":\"A100\",\"fromLoc\":\"A-01-01\",\"toLoc\":\"P-01\",\"fromQty\":10,\"status\":100},"
                + "{\"id\":72,\"taskCode\":\"RP001\",\"itemCode\":\"B200\",\"fromLoc\":\"A-01-01\",\"toLoc\":\"P-02\",\"fromQty\":5,\"status\":100},"
                + "{\"id\":73,\"taskCode\":\"RP001\",\"itemCode\":\"C300\",\"fromLoc\":\"A-01-01\",\"toLoc\":\"P-03\",\"fromQty\":4,\"status\":900}]}");
        answers.put("/wms/rf/replenishment/batchConfirmPick", "{\"code\":\"0\"}");

        // As the menu hands over the wms/rf/replenishment/pref answer when it holds several prefs.
        ReplishPrefEntity prefs = JsonParser.fromJson("{\"code\":\"0\",\"data\":[{\"id\":1,\"name\":\"整箱补货\"},{\"id\":2,\"name\":\"拆零补货\"}]}", ReplishPrefEntity.class);
        PrefActivity.Companion.setPrefList(prefs.getData());
        PrefActivity prefScreen = Robolectric.buildActivity(PrefActivity.class).setup().get();
        RecyclerView prefRows = prefScreen.findViewById(R.id.recyclerView);
        // The second pref, id 2, is tapped; prefId=2 in the confirm bodies comes from it.
        assertEquals("拆零补货", row(prefRows, 1, R.id.tv_name));
        prefRows.getChildAt(1).performClick();

        CompanyActivity owners = Robolectric.buildActivity(CompanyActivity.class, shadowOf(prefScreen).getNextStartedActivity()).setup().get();
        RecyclerView ownerRows = owners.findViewById(R.id.recyclerView);
        // Owner rows appear only once the findCompanyList answer is handled, hence the wait.
        assertTrue(await(() -> ownerRows.getChildCount() == 1));
        assertEquals("华东货主", row(ownerRows, 0, R.id.tv_name));
        ownerRows.getChildAt(0).performClick();

        ActivityController<TaskListActivity> tasksController = Robolectric.buildActivity(TaskListActivity.class, shadowOf(owners).getNextStartedActivity()).setup();
        TaskListActivity tasks = tasksController.get();
        RecyclerView taskRows = tasks.findViewById(R.id.recyclerView);
        assertTrue(await(() -> taskRows.getChildCount() == 1));
        assertEquals("A-01-01", row(taskRows, 0, R.id.tv1));
        assertEquals("1板2箱", row(taskRows, 0, R.id.tv3));
        // request() discards what it skips, so these reads must follow the order the app sends:
        // the config lookup with the owner, then the open tasks with warehouse WH1 and the owner.
        assertEquals("companyCode=C1", request("/wms/rf/replenishment/config").getBody().clone().readUtf8());
        assertEquals("warehouseCode=WH1&companyCode=C1", request("/wms/rf/replenishment/findOpenTaskList").getBody().clone().readUtf8());
        taskRows.getChildAt(0).performClick();
        // Tapping the location sends findTasksByLocation before the line list is started.
        assertTrue(await(() -> shadowOf(tasks).peekNextStartedActivity() != null));
        assertEquals("warehouseCode=WH1&companyCode=C1&fromLoc=A-01-01", request("/wms/rf/replenishment/findTasksByLocation").getBody().clone().readUtf8());

        ActivityController<ReplishDetailListActivity> listController = Robolectric.buildActivity(ReplishDetailListActivity.class, shadowOf(tasks).getNextStartedActivity()).setup();
        ReplishDetailListActivity list = listController.get();
        RecyclerView lines = list.findViewById(R.id.recyclerView);
        assertEquals(2, lines.getChildCount());
        assertEquals("A100", row(lines, 0, R.id.tv2));
        assertEquals("P-02", row(lines, 1, R.id.tv4));

        // Row 0 is confirmed with all 10 open on the line of id 71.
        confirmLine(list, lines, "10", "prefId=2&ids=71&qty=10");
        // The confirmed line leaves the list, which puts B200 first.
        assertTrue(await(() -> lines.getChildCount() == 1));
        assertEquals("B200", row(lines, 0, R.id.tv2));
        // Only 3 of B200's 5 are confirmed, yet the line still leaves and the list is finishing
        // after it.
        confirmLine(list, lines, "3", "prefId=2&ids=72&qty=3");
        assertTrue(list.isFinishing());
        listController.destroy();
        // The task list reloads when the lines are done; its answer is not for the next test.
        tasksController.destroy();
    }

    @Test
    public void onePrefGoesStraightToTheOwners() throws Exception {
        answers.put("/wms/rf/replenishment/findCompanyList", "{\"code\":\"0\",\"data\":[{\"companyCode\":\"C1\",\"companyName\":\"华东货主\"},{\"companyCode\":\"C2\",\"companyName\":\"华南货主\"}]}");
        // As the menu sets it when the pref answer holds one pref.
        PrefActivity.Companion.setSelectedPref(JsonParser.fromJson("{\"id\":1,\"name\":\"整箱补货\"}", ReplishPrefEntity.PrefEntry.class));
        // No pref screen runs; the owners screen is built without an intent.
        CompanyActivity owners = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        RecyclerView ownerRows = owners.findViewById(R.id.recyclerView);
        assertTrue(await(() -> ownerRows.getChildCount() == 2));
        ownerRows.getChildAt(1).performClick();
        // Tapping the second owner starts the task list and leaves C2 as the selected company.
        assertEquals(TaskListActivity.class.getName(), shadowOf(owners).getNextStartedActivity().getComponent().getClassName());
        assertEquals("C2", CompanyActivity.Companion.getSelectedCompany().getCompanyCode());
    }

    @Test
    public void theServersMessageOrNoOwnerIsShown() throws Exception {
        answers.put("/wms/rf/replenishment/findCompanyList", "{\"code\":\"1\",\"msg\":\"会话已过期\"}");
        CompanyActivity owners = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        assertTrue(await(() -> ShadowToast.getLatestToast() != null));
        assertEquals("会话已过期", toastText());

        // Reset so the wait below sees only the toast from the second, empty-list load.
        ShadowToast.reset();
        answers.put("/wms/rf/replenishment/findCompanyList", "{\"code\":\"0\",\"data\":[]}");
        Robolectric.buildActivity(CompanyActivity.class).setup();
        assertTrue(await(() -> ShadowToast.getLatestToast() != null));
        // An empty owner list shows the lacking-permission-or-no-task message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lack_company_permission_or_no_task), toastText());
        assertNull(shadowOf(owners).getNextStartedActivity());
    }

    @Test
    public void aRefusedConfirmKeepsTheLine() throws Exception {
        answers.put("/wms/rf/replenishment/batchConfirmPick", "{\"code\":\"1\",\"msg\":\"库存不足\"}");
        // The line to confirm is set directly, so no list screen is needed.
        ReplishDetailActivity.Companion.setReplishData(JsonParser.fromJson("{\"id\":71,\"itemCode\":\"A100\",\"fromQty\":10}", unnamed.TaskDetailListEntity.Item.class));
        ReplishDetailActivity detail = Robolectric.buildActivity(ReplishDetailActivity.class).setup().get();
        ((EditText) detail.findViewById(R.id.qty)).setText(" ");
        detail.findViewById(R.id.confirm).performClick();
        assertEquals("不能为空", toastText());
        // A blank quantity is refused with no request sent.
        assertEquals(0, server.getRequestCount());

        ((EditText) detail.findViewById(R.id.qty)).setText("10");
        detail.findViewById(R.id.confirm).performClick();
        // The null guard keeps toastText from failing while the answer is pending; the wait ends
        // on the server's message.
        assertTrue(await(() -> "库存不足".equals(ShadowToast.getLatestToast() == null ? null : toastText())));
        // A refused confirm leaves the detail screen open.
        assertTrue(!detail.isFinishing());
    }

    /** Taps the list's first line, confirms it with the quantity and checks what was sent. */
    private void confirmLine(Activity list, RecyclerView lines, String qty, String sent) throws Exception {
        // Always row 0, since each confirmed line leaves the list.
        lines.getChildAt(0).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        ReplishDetailActivity detail = Robolectric.buildActivity(ReplishDetailActivity.class, toDetail).setup().get();
        ((EditText) detail.findViewById(R.id.qty)).setText(qty);
        detail.findViewById(R.id.confirm).performClick();
        // Checks the body right after the tap, blocking up to five seconds for the request.
        assertEquals(sent, request("/wms/rf/replenishment/batchConfirmPick").getBody().clone().readUtf8());
        assertTrue(await(detail::isFinishing));
    }

    /** The next request the app sent to this path (others in between are skipped). */
    private RecordedRequest request(String path) throws InterruptedException {
        while (true) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            // Each take waits up to five seconds; if nothing arrives the test fails here instead
            // of looping for ever on a path that was never sent.
            assertNotNull(request);
            if (path.equals(request.getPath())) {
                return request;
            }
        }
    }

    /** Runs the main looper until the condition holds (the server's answer has arrived). */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, idling the main looper before each check.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static String row(RecyclerView list, int position, int id) {
        // The child index equals the adapter position only while every row is laid out, as in
        // these short lists.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static String toastText() {
        assertNotNull(ShadowToast.getLatestToast());
        // The text comes from R.id.toast in the toast's own view; the assert makes a missing toast
        // a clear failure.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
    }
}
