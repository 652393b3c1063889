/*
 * Drives the return put-away screens under Robolectric against a MockWebServer. Scanning an item
 * code on the scan screen posts it to checkItemCode, and a successful answer opens the detail
 * screen. The detail screen walks the returned items one at a time, taking a count and a target
 * location for each, and fetches recommended locations for the next item from getLoc. Each test
 * first saves the server's /api/ URL as base_url in the "config" preferences, so the screens'
 * requests meet the queued responses in order. The last test feeds the detail screen through
 * DataStore instead of the network.
 */
package fenladex.wms.activity.returnOver;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.row;
import static fenladex.wms.activity.pick.PickScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import fenladex.wms.R;
import fenladex.wms.entity.returnOver.ReturnOverEntity;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/** 退货上架: an item code is checked, then each returned item gets a count and a target location. */
@RunWith(RobolectricTestRunner.class)
public class ReturnOverJobTest {

    /**
     * A checkItemCode answer with two items, A1 and A2, and two recommended locations. The first
     * test queues it as a response, and the last test parses it into the cached entity. Its two
     * items are why the index reads "1 / 2".
     */
    private static final String TWO_ITEMS = "{\"data\":{\"item\":[" + item("A1", "苹果", "箱") + "," + item("A2", "香蕉", "个")
            + "],\"recommendedLoc\":[" + loc("L-01", "5") + "," + loc("L-02", "3") + "]}}";

    @Rule
    public final MockWebServer server = new MockWebServer();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() {
        // commit() writes synchronously, so base_url is saved before any activity is built. The
        // "/api/" suffix is why every asserted request path starts with /api/.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("base_url", server.url("/api/").toString()).commit();
    }

    @Test
    public void returnedItemsArePutAwayOneByOne() throws Exception {
        // Responses are served in queue order: this one answers checkItemCode, and the next
        // answers the getLoc call made on reaching the second item.
        server.enqueue(json(TWO_ITEMS));
        server.enqueue(json("{\"data\":{\"recommendedLoc\":[" + loc("L-09", "1") + "]}}"));
        ReturnOverActivity scan = Robolectric.buildActivity(ReturnOverActivity.class, new Intent(app, ReturnOverActivity.class))
                .setup().get();

        enter(scan, R.id.value, "A1");
        RecordedRequest check = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/wms/rf/returnOver/checkItemCode", check.getPath());
        // The body is cloned so that reading it leaves the recorded buffer intact; checkItemCode
        // gets a form-encoded body.
        assertEquals("itemCode=A1", check.getBody().clone().readUtf8());
        Intent opened = next(scan);
        assertEquals(ReturnOverDetailActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the started Intent, so the detail screen receives whatever the scan screen
        // put in it.
        ReturnOverDetailActivity detail = Robolectric.buildActivity(ReturnOverDetailActivity.class, opened).setup().get();
        assertEquals("A1", text(detail, R.id.goods));
        assertEquals("苹果", text(detail, R.id.name));
        assertEquals("箱", text(detail, R.id.item_units));
        assertEquals("1 / 2", text(detail, R.id.index));
        // The rows appear only after the looper runs the answer, hence the wait; three children
        // are the header row plus L-01 and L-02.
        assertTrue(await(() -> list(detail).getChildCount() == 3));
        assertEquals("location", row(list(detail), 0, R.id.left));
        assertEquals("L-01", row(list(detail), 1, R.id.left));
        assertEquals("5", row(list(detail), 1, R.id.right));

        ((EditText) detail.findViewById(R.id.count)).setText("2");
        // With a count of 2 already typed, Enter on the location completes A1: a success toast is
        // shown and the screen moves to A2.
        enter(detail, R.id.toloc, "L-01");
        assertEquals(detail.getString(R.string.action_success), toastText());
        assertEquals("A2", text(detail, R.id.goods));
        // On A2, the second of two items, the index view is GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.index).getVisibility());
        RecordedRequest getLoc = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/wms/rf/returnOver/getLoc", getLoc.getPath());
        // Unlike checkItemCode, getLoc is sent a JSON body made of A2's itemCode, itemName and
        // unitDesc.
        assertEquals("{\"itemCode\":\"A2\",\"itemName\":\"香蕉\",\"unitDesc\":\"个\"}", getLoc.getBody().clone().readUtf8());
        // The getLoc answer replaces the list: the header plus L-09 makes two children.
        assertTrue(await(() -> list(detail).getChildCount() == 2 && "L-09".equals(row(list(detail), 1, R.id.left))));

        ((EditText) detail.findViewById(R.id.count)).setText("1");
        ((EditText) detail.findViewById(R.id.toloc)).setText("L-09");
        // The transfer button completes the last item as Enter does, and completing the last item
        // finishes the screen.
        detail.findViewById(R.id.transfer).performClick();
        assertTrue(detail.isFinishing());
        // Only checkItemCode and getLoc reach the server; confirming the two items sent no
        // request.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void refusedItemCodeOpensNothing() throws Exception {
        ReturnOverActivity scan = Robolectric.buildActivity(ReturnOverActivity.class, new Intent(app, ReturnOverActivity.class))
                .setup().get();
        // A single space is refused before any request, with the empty-code toast.
        enter(scan, R.id.value, " ");
        assertEquals(scan.getString(R.string.itemCode_cant_be_null), toastText());
        assertEquals(0, server.getRequestCount());

        // An error answer whose msg is shown to the user as it stands.
        server.enqueue(json("{\"error\":true,\"msg\":\"A9不是退货商品\"}"));
        enter(scan, R.id.value, "A9");
        server.takeRequest(5, TimeUnit.SECONDS);
        // The toast follows the asynchronous answer, so it is awaited.
        assertTrue(await(() -> "A9不是退货商品".equals(toastText())));
        // The refused code is cleared so the next scan starts from an empty field.
        assertEquals("", text(scan, R.id.value));
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void itemStaysUntilCountAndLocationAreGiven() {
        // The parsed two-item entity is put where the detail screen reads it, so the screen opens
        // on A1 without any scan request.
        DataStore.getInstance().put(CacheKeys.RETURN_OVER, JsonParser.fromJson(TWO_ITEMS, ReturnOverEntity.class));
        ReturnOverDetailActivity detail = Robolectric.buildActivity(ReturnOverDetailActivity.class,
                new Intent(app, ReturnOverDetailActivity.class)).setup().get();

        // Count is checked before location: with the count empty, Enter is refused and focus moves
        // to the count field.
        enter(detail, R.id.toloc, "L-01");
        assertEquals(detail.getString(R.string.count_cant_be_null), toastText());
        assertTrue(detail.findViewById(R.id.count).isFocused());

        ((EditText) detail.findViewById(R.id.count)).setText("2");
        ((EditText) detail.findViewById(R.id.toloc)).setText("");
        // With a count but no location, the transfer button is refused the same way and focus
        // moves to the location field.
        detail.findViewById(R.id.transfer).performClick();
        assertEquals(detail.getString(R.string.location_code_cant_be_null), toastText());
        assertTrue(detail.findViewById(R.id.toloc).isFocused());
        // Both refusals leave the screen on A1, unfinished and without requests.
        assertEquals("A1", text(detail, R.id.goods));
        assertEquals("1 / 2", text(detail, R.id.index));
        assertFalse(detail.isFinishing());
        assertEquals(0, server.getRequestCount());
    }

    private static String item(String code, String name, String unit) {
        // Values are concatenated without escaping, so an argument containing a quote would break
        // the JSON.
        return "{\"itemCode\":\"" + code + "\",\"itemName\":\"" + name + "\",\"unitDesc\":\"" + unit + "\"}";
    }

    private static String loc(String location, String qty) {
        // qty is written as a JSON string, not a number.
        return "{\"location\":\"" + location + "\",\"qty\":\"" + qty + "\"}";
    }

    private static MockResponse json(String body) {
        // Marks every queued answer as JSON.
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static void enter(Activity activity, int id, String value) {
        EditText editText = activity.findViewById(id);
        editText.setText(value);
        // Only ACTION_DOWN of Enter is dispatched; idling the main looper afterwards runs whatever
        // that key posted before the caller asserts.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity activity) {
        // The list both screens show their rows in.
        return activity.findViewById(R.id.recyclerView);
    }
}
