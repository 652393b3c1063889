/*
 * Tests the rebatch flow against a MockWebServer whose TaskServer dispatcher answers from a fixed
 * table of two picking tasks and records every URL asked. A task code entered on the entry screen
 * leads to getRebatchTask, then getRebatchLoc with the returned taskId; the location screen shows
 * that location and calls finishRebatch once the matching one is scanned. Every screen is built
 * through start, which checks the intent's target and keeps the controller so the teardown can
 * destroy it. Assertions read the parameters of the last call to each path from TaskServer rather
 * than relying on the order of requests.
 */
package fenladex.wms.activity.rebatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.global.WmsApplication;
import unnamed.CacheKeys;
import unnamed.DataStore;

/** 重排货: a picking task code, then the task's rebatch location scanned and the rebatch finished. */
@RunWith(RobolectricTestRunner.class)
public class RebatchJobTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own server and dispatcher.
     */
    private final MockWebServer server = new MockWebServer();
    private final TaskServer tasks = new TaskServer();
    /**
     * Controllers of every screen started, torn down in start order after each test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Answers from the server's picking tasks (code, taskId, confirmedBy, rebatch location) and keeps the URLs asked. */
    private static final class TaskServer extends Dispatcher {
        final String[][] rows = {{"PT100", "7", "wang", "RB-01"}, {"PT200", "8", "li", "RB-02"}};
        /**
         * Written on the server's dispatch thread and read from the test thread, hence the
         * synchronized blocks.
         */
        final List<HttpUrl> asked = new ArrayList<>();

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            HttpUrl url = request.getRequestUrl();
            synchronized (asked) {
                asked.add(url);
            }
            // The first row matching any check wins; each check also tests the path, so a taskCode
            // parameter only counts on getRebatchTask.
            for (String[] task : rows) {
                if (url.encodedPath().endsWith("getRebatchTask") && task[0].equals(url.queryParameter("taskCode"))) {
                    // taskId goes out as a JSON number and confirmedBy as a string.
                    return new MockResponse().setBody("{\"data\":{\"taskId\":" + task[1] + ",\"confirmedBy\":\"" + task[2] + "\"}}");
                } else if (url.encodedPath().endsWith("getRebatchLoc") && task[1].equals(url.queryParameter("taskId"))) {
                    return new MockResponse().setBody("{\"data\":\"" + task[3] + "\"}");
                } else if (url.encodedPath().endsWith("finishRebatch") && task[3].equals(url.queryParameter("rebatchLoc"))) {
                    return new MockResponse().setBody("{\"error\":false}");
                }
            }
            // The fallback error quotes the taskCode parameter, e.g. PT999 gives "拣货任务PT999不存在".
            return new MockResponse().setBody("{\"error\":true,\"msg\":\"拣货任务" + url.queryParameter("taskCode") + "不存在\"}");
        }

        HttpUrl last(String path) {
            synchronized (asked) {
                // reduce((a, b) -> b) keeps the last match, and null means the path was never
                // asked; matching here is exact, unlike the endsWith checks in dispatch.
                return asked.stream().filter(url -> url.encodedPath().equals(path)).reduce((a, b) -> b).orElse(null);
            }
        }
    }

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // Clears the cached rebatch entity so one test's task cannot carry into the next.
        DataStore.getInstance().put(CacheKeys.REBATCH_ENTITY, null);
        server.setDispatcher(tasks);
        server.start();
        // The app reads its server address from the "config" preferences under base_url; commit
        // stores it before any screen is built.
        WmsApplication.instance.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.url("/").toString()).commit();
    }

    @After
    public void closeScreensAndServer() throws Exception {
        // Pauses, stops and destroys each started screen before the server goes down.
        screens.forEach(screen -> screen.pause().stop().destroy());
        server.shutdown();
    }

    /** Starts the screen the intent names, as Android would. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails the test if the intent targets a different class than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume.
        screens.add(Robolectric.buildActivity(type, intent).setup());
        return type.cast(screens.get(screens.size() - 1).get());
    }

    /** Enters the task code on the entry screen and opens the location screen it starts. */
    private RebatchTaskActivity openTask(String code) throws Exception {
        RebatchActivity entry = start(RebatchActivity.class, new Intent(WmsApplication.instance, RebatchActivity.class));
        scan(entry.findViewById(R.id.editText), code);
        RebatchTaskActivity task = start(RebatchTaskActivity.class, next(entry));
        TextView notice = task.findViewById(R.id.notice);
        // A non-empty notice means both the task and location lookups have answered.
        assertTrue(await(() -> notice.getText().length() > 0));
        return task;
    }

    @Test
    public void scannedLocationFinishesTheRebatch() throws Exception {
        RebatchTaskActivity task = openTask("PT200");
        // PT200 is the second row, so taskId 8 and location RB-02 are expected.
        assertEquals("PT200", tasks.last("/wms/rf/pick/getRebatchTask").queryParameter("taskCode"));
        assertEquals("8", tasks.last("/wms/rf/pick/getRebatchLoc").queryParameter("taskId"));
        assertEquals("RB-02", ((TextView) task.findViewById(R.id.notice)).getText().toString());

        task.findViewById(R.id.confirmToNext).performClick();
        // An empty location is refused with a toast straight away, without a request.
        assertEquals(task.getString(R.string.rebatchLoc_cant_be_null), toastText());
        scan(task.findViewById(R.id.editText), "RB-02");
        // The matching location sends finishRebatch and closes the screen.
        assertTrue(await(task::isFinishing));
        HttpUrl finish = tasks.last("/wms/rf/pick/finishRebatch");
        assertEquals("8", finish.queryParameter("taskId"));
        assertEquals("RB-02", finish.queryParameter("rebatchLoc"));
        // confirmedBy is passed on from the task answer, the second row's value, not typed by the
        // user.
        assertEquals("li", finish.queryParameter("confirmedBy"));
    }

    @Test
    public void anotherLocationIsRefusedAndNothingIsSent() throws Exception {
        // PT100's location is RB-01, so scanning RB-02 does not match.
        RebatchTaskActivity task = openTask("PT100");
        scan(task.findViewById(R.id.editText), "RB-02");
        // The refusal toast is immediate, and no finishRebatch call is recorded.
        assertEquals(task.getString(R.string.rebatchLoc_miss_matched), toastText());
        assertNull(tasks.last("/wms/rf/pick/finishRebatch"));
        assertFalse(task.isFinishing());
    }

    @Test
    public void unknownTaskCodeShowsTheServersMessage() throws Exception {
        RebatchActivity entry = start(RebatchActivity.class, new Intent(WmsApplication.instance, RebatchActivity.class));
        scan(entry.findViewById(R.id.editText), "PT999");
        // PT999 matches no row, so the fallback error answer comes back; the toast is awaited.
        assertTrue(await(() -> ShadowToast.getLatestToast() != null));
        assertEquals("拣货任务PT999不存在", toastText());
        // No location screen is started for an unknown task.
        assertNull(shadowOf(entry).getNextStartedActivity());
    }
}
