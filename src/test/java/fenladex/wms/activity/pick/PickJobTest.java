/*
 * Drives the owner-first picking flow through four screens against a MockWebServer. Its dispatcher
 * records every request and its raw body in two parallel lists, and answers from a fixed table
 * keyed by the path as sent. Setup points the app's stored base URL at that server before any
 * screen starts. Each later screen is built from the Intent the previous one started, so a click
 * that starts nothing fails that step's wait. The test ends by reading the confirm request's body
 * out of the recorded lists.
 */
package fenladex.wms.activity.pick;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.row;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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

import fenladex.wms.R;
import fenladex.wms.activity.multipick.PickDetailActivity;

/** The 出货 job: owner, its picking task, a line, the line's location scanned and the pick confirmed. */
@RunWith(RobolectricTestRunner.class)
public class PickJobTest {

    private MockWebServer server;
    /**
     * The dispatcher adds one entry here and one to bodies for each request, so the same index in
     * both lists is taken as the same request.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                bodies.add(request.getBody().clone().readUtf8());
                // Keyed by the full path including any query; a path the table does not know still
                // gets a code "0" answer, never a 404.
                return new MockResponse().setBody(answer(request.getPath()));
            }
        });
        server.start();
        // Written to the "config" preferences with commit, which writes before returning, so the
        // first screen already reads this server's address.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("base_url", server.url("/").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The server's answers, built from this test's owners, tasks and lines. */
    private static String answer(String path) {
        if (path.equals("/wms/rf/pick/findCompanyList")) {
            return "{\"code\":\"0\",\"data\":[{\"companyCode\":\"C1\",\"companyName\":\"货主一\"},"
                    + "{\"companyCode\":\"C2\",\"companyName\":\"货主二\"}]}";
        }
        // Only owner C2 has tasks. Three are listed but the test expects two rows, so task 13 with
        // taskStatus 900 must be left out.
        if (path.equals("/wms/rf/pick/findOpenTaskList?type=ORDER&companyCode=C2")) {
            return "{\"code\":\"0\",\"data\":[{\"id\":11,\"taskStatus\":100,\"totalLines\":3},"
                    + "{\"id\":12,\"taskStatus\":100,\"totalLines\":2},{\"id\":13,\"taskStatus\":900}]}";
        }
        if (path.equals("/wms/rf/pick/findTaskDetailList?taskId=12")) {
            return "{\"code\":\"0\",\"data\":["
                    + "{\"id\":101,\"status\":100,\"itemCode\":\"A100\",\"itemName\":\"螺丝\",\"fromLoc\":\"L-01\",\"fromQty\":4,\"companyCode\":\"C2\"},"
                    + "{\"id\":102,\"status\":100,\"itemCode\":\"B200\",\"itemName\":\"垫片\",\"fromLoc\":\"L-02\",\"fromQty\":6,\"companyCode\":\"C2\"}]}";
        }
        if (path.startsWith("/wms/rf/pick/confirm")) {
            return "{\"code\":\"0\"}";
        }
        return "{\"code\":\"0\"}";
    }

    @Test
    public void aLineOfTheOwnersTaskIsPickedAtItsLocation() throws Exception {
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        RecyclerView owners = company.findViewById(R.id.recyclerView);
        // await idles the main looper until the rows from findCompanyList are bound, so two rows
        // means both owners arrived.
        assertTrue(await(() -> owners.getChildCount() == 2));
        assertEquals("货主二", row(owners, 1, R.id.tv_name));
        // Row 1 is 货主二, C2, the only owner the answer table gives tasks to.
        owners.getChildAt(1).performClick();

        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class, next(company)).setup().get();
        RecyclerView tasks = list.findViewById(R.id.recyclerView);
        assertTrue(await(() -> tasks.getChildCount() == 2));
        assertEquals("12", row(tasks, 1, R.id.task_id));
        // Row 1 is task 12, the only task whose detail lines are in the table.
        tasks.getChildAt(1).performClick();
        assertTrue(await(() -> shadowOf(list).peekNextStartedActivity() != null));

        TaskSelectActivity select = Robolectric.buildActivity(TaskSelectActivity.class, next(list)).setup().get();
        RecyclerView lines = select.findViewById(R.id.recyclerView);
        // Checked without await, so both lines must be bound once setup returns.
        assertEquals(2, lines.getChildCount());
        assertEquals("垫片", row(lines, 1, R.id.item_name_view));
        // Header and row hold the same columns, the from-location shown under 源库位.
        ViewGroup header = (ViewGroup) select.findViewById(R.id.itemName).getParent();
        ViewGroup columns = lines.getChildAt(1).findViewById(R.id.row_layout);
        assertEquals(header.getChildCount(), columns.getChildCount());
        // Each pair is a header view and the row view under it; equal indexes in their parents
        // keep every value under its heading.
        int[][] pairs = {{R.id.itemName, R.id.item_name_view}, {R.id.lot, R.id.lot_view}, {R.id.unCompleteQty, R.id.qty_view}, {R.id.fromLoc, R.id.from_loc_view}};
        for (int[] pair : pairs) {
            assertEquals(header.indexOfChild(select.findViewById(pair[0])), columns.indexOfChild(columns.findViewById(pair[1])));
        }
        assertTrue(columns.findViewById(R.id.from_loc_view).isShown());
        assertEquals("L-02", row(lines, 1, R.id.from_loc_view));
        lines.getChildAt(1).performClick();

        PickDetailActivity detail = Robolectric.buildActivity(PickDetailActivity.class, next(select)).setup().get();
        EditText location = detail.findViewById(R.id.editLoc);

        // A wrong location is refused: the field is cleared and nothing is confirmed.
        scan(location, "L-01");
        assertEquals("", location.getText().toString());
        assertEquals("库位不正确，请重新扫描", toastText());
        // Null means no request to the confirm path has reached the server.
        assertNull(confirmBody());

        // Lower-case l-02 is accepted, so the location must be compared without regard to case.
        scan(location, "l-02");
        assertTrue(await(() -> confirmBody() != null));
        String body = confirmBody();
        // The JSON body carries the chosen line's id and its full fromQty of 6 as the picked
        // quantity.
        assertTrue(body, body.contains("\"taskDetailIds\":[102]"));
        assertTrue(body, body.contains("\"qty\":6"));
        assertTrue(body, body.contains("\"pickMethod\":\"DEFAULT\""));
        assertTrue(await(detail::isFinishing));
    }

    /**
     * Walks the requests in arrival order and returns the body of the first whose path is exactly
     * /wms/rf/pick/confirm, or null while there is none; a confirm sent with a query string would
     * not match.
     */
    private String confirmBody() {
        for (int i = 0; i < requests.size(); i++) {
            if (requests.get(i).getPath().equals("/wms/rf/pick/confirm")) {
                return bodies.get(i);
            }
        }
        return null;
    }
}
