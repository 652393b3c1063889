/*
 * Drives the load flow under Robolectric against a MockWebServer whose URL is written into the
 * app's "config" preferences before any activity is built. Each test queues JSON answers, which
 * the server hands out in the order requests arrive, and builds the carrier list screen. It then
 * follows the started intent into AddToLoadActivity by building that activity from the intent.
 * Network answers are handled off the main thread, so the helpers poll for up to about 5 seconds
 * and idle the main looper between checks so that posted UI work runs. Requests are checked by
 * path and form body, and screens by row counts, row bindings and the latest toast.
 */
package fenladex.wms.activity.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import fenladex.wms.R;
import fenladex.wms.base.BaseBindingAdapter;
import fenladex.wms.databinding.PrefItemBinding;
import fenladex.wms.databinding.ViewContainerListBinding;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** 装车: the menu opens the carrier list, a carrier's load opens, a scanned container goes onto it. */
@RunWith(RobolectricTestRunner.class)
public class LoadJobTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own server, queue and
     * request count.
     */
    private final MockWebServer server = new MockWebServer();
    private Context app;

    /**
     * Stores the server's "/api/" URL as base_url with commit(), which writes synchronously, so
     * the first request made during setup() already reaches this server and every asserted path
     * starts with /api/.
     */
    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("base_url", server.url("/api/").toString()).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void chosenCarriersLoadTakesTheScannedContainer() throws Exception {
        // Three answers are served strictly in arrival order: the carrier list, the chosen
        // carrier's load, then the same load after LPN03 was added, which is why the third lists
        // three containers.
        server.enqueue(json("{\"data\":[" + carrier("SF", "顺丰") + "," + carrier("ZT", "中通") + "]}"));
        server.enqueue(json(load(501, "LD501", "LPN01", "LPN02")));
        server.enqueue(json(load(501, "LD501", "LPN01", "LPN02", "LPN03")));

        LoadActivity carriers = Robolectric.buildActivity(LoadActivity.class, new Intent(app, LoadActivity.class)).setup().get();
        // takeRequest returns requests in the order they arrived, waiting up to 5 seconds, so this
        // proves the carrier list is fetched while the screen is set up.
        assertEquals("/api/wms/rf/load/getCarrierSelect", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        RecyclerView carrierList = carriers.findViewById(R.id.recyclerView);
        awaitRows(carrierList, 2);
        assertEquals("中通", ((PrefItemBinding) row(carrierList, 1)).tvName.getText().toString());

        // Row 1 is the second carrier, so the load request must carry its code ZT as a form body;
        // clone() reads it without draining the recorded buffer.
        row(carrierList, 1).getRoot().performClick();
        RecordedRequest getLoad = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/wms/rf/load/getLoad", getLoad.getPath());
        assertEquals("carrierCode=ZT", getLoad.getBody().clone().readUtf8());
        // The next activity is started from a network callback, so this polls up to 100 times at
        // 50 ms, idling the main looper each round, until a started intent is recorded.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(carriers).getNextStartedActivity();
        }
        assertEquals(AddToLoadActivity.class.getName(), next.getComponent().getClassName());

        // No request is expected while this screen opens, because the next recorded request must
        // be addToLoad, yet it shows the carrier name and the load code.
        AddToLoadActivity screen = Robolectric.buildActivity(AddToLoadActivity.class, next).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.carrier)).getText().toString().contains("中通"));
        assertTrue(((TextView) screen.findViewById(R.id.loadCode)).getText().toString().contains("LD501"));
        RecyclerView containers = screen.findViewById(R.id.recyclerView);
        awaitRows(containers, 2);

        // The add posts load id 501 from the load answer; the list then grows from two rows to
        // three because it is redrawn from the third queued answer.
        enter(screen, "LPN03");
        RecordedRequest add = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/wms/rf/load/addToLoad", add.getPath());
        assertEquals("loadId=501&containerCode=LPN03", add.getBody().clone().readUtf8());
        awaitRows(containers, 3);
        assertEquals("LPN03", ((ViewContainerListBinding) row(containers, 2)).containerCode.getText().toString());
    }

    @Test
    public void emptyContainerCodeSendsNothing() throws Exception {
        server.enqueue(json("{\"data\":[" + carrier("SF", "顺丰") + "]}"));
        server.enqueue(json(load(7, "LD7", "LPN09")));
        LoadActivity carriers = Robolectric.buildActivity(LoadActivity.class, new Intent(app, LoadActivity.class)).setup().get();
        RecyclerView carrierList = carriers.findViewById(R.id.recyclerView);
        awaitRows(carrierList, 1);
        row(carrierList, 0).getRoot().performClick();
        // Drains the carrier and load requests, so exactly two have been served before the blank
        // entry.
        server.takeRequest(5, TimeUnit.SECONDS);
        server.takeRequest(5, TimeUnit.SECONDS);
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(carriers).getNextStartedActivity();
        }
        AddToLoadActivity screen = Robolectric.buildActivity(AddToLoadActivity.class, next).setup().get();

        // Two spaces count as empty: a toast asks for input and the request count stays at 2.
        enter(screen, "  ");
        assertEquals(app.getString(R.string.can_not_be_null), toastText());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void serverErrorMessageIsShown() throws Exception {
        // An answer with error true is shown as its msg in a toast, and the carrier list never
        // gets an adapter.
        server.enqueue(json("{\"error\":true,\"msg\":\"没有可用的承运商\"}"));
        LoadActivity carriers = Robolectric.buildActivity(LoadActivity.class, new Intent(app, LoadActivity.class)).setup().get();
        server.takeRequest(5, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && !"没有可用的承运商".equals(toastText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("没有可用的承运商", toastText());
        assertEquals(null, ((RecyclerView) carriers.findViewById(R.id.recyclerView)).getAdapter());
    }

    /**
     * Values are pasted in unescaped, so codes and names must not hold quotes or backslashes.
     */
    private static String carrier(String code, String name) {
        return "{\"code\":\"" + code + "\",\"name\":\"" + name + "\"}";
    }

    /**
     * A comma goes only before the second and later rows; load(7, "LD7", "LPN09") gives
     * {"data":{"id":7,"code":"LD7","containers":[{"containerCode":"LPN09"}]}}.
     */
    private static String load(long id, String code, String... containers) {
        StringBuilder rows = new StringBuilder();
        for (String container : containers) {
            rows.append(rows.length() == 0 ? "" : ",").append("{\"containerCode\":\"").append(container).append("\"}");
        }
        return "{\"data\":{\"id\":" + id + ",\"code\":\"" + code + "\",\"containers\":[" + rows + "]}}";
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Fires IME_ACTION_DONE the way an input method's enter key does, then idles the main looper
     * once so the editor listener's posted work runs.
     */
    private static void enter(AddToLoadActivity screen, String code) {
        EditText editText = screen.findViewById(R.id.editText);
        editText.setText(code);
        editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the adapter exists and both its item count and its laid-out child count equal
     * count; after about 5 seconds the final assert reports the child count actually reached.
     */
    private static void awaitRows(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 100 && !(list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getChildCount());
    }

    /**
     * Works only for positions that have a laid-out holder, and it expects BaseBindingAdapter's
     * holder, whose binding callers cast to the row's binding class.
     */
    private static ViewDataBinding row(RecyclerView list, int position) {
        return ((BaseBindingAdapter.BindingHolder) list.findViewHolderForAdapterPosition(position)).binding;
    }

    /**
     * Null when no toast was shown; otherwise the text of the R.id.toast view inside the latest
     * toast's custom view.
     */
    private static String toastText() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
    }
}
