/*
 * Runs the 验货 screens one at a time against JobServer. server.start builds each screen, often from
 * the intent its predecessor started, which next returns. State passes between screens through
 * DataStore under CacheKeys: task id, container index, waybill code, checking items and menus.
 * Tests that begin mid-flow seed those keys instead of running the earlier screens. menu() stores
 * the checkingTask entry, whose params decide whether the container step asks for type and weight
 * and how many containers the task has.
 */
package fenladex.wms.activity.activeCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.enter;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.row;
import static fenladex.wms.activity.pick.PickScreens.toastText;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.entity.MenusItem;
import fenladex.wms.entity.activeCheck.CheckingItemEntity;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/**
 * 验货 by task: the task code, each container (by container code or waybill) and its items
 * scanned until every quantity is met, then the container type and weight sent; intercepted
 * waybills coming back are pulled one scan each.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickCheckingJobTest {

    /** Container C1: A1 x2 (its barcode 69001 is a pack of 2) and B1 x1. */
    private static final String CONTAINER_1 = "{\"data\":{\"details\":["
            + "{\"containerCode\":\"C1\",\"countIndex\":1,\"itemCode\":\"A1\",\"itemName\":\"商品A1\",\"quantity\":2,\"itemBarcodes\":{\"69001\":{\"CS\":2}}},"
            + "{\"containerCode\":\"C1\",\"countIndex\":1,\"itemCode\":\"B1\",\"itemName\":\"商品B1\",\"quantity\":1,\"itemBarcodes\":{}}]}}";
    /** Container C2 of waybill WB2: D1 x1. */
    private static final String CONTAINER_2 = "{\"data\":{\"details\":["
            + "{\"containerCode\":\"C2\",\"countIndex\":2,\"itemCode\":\"D1\",\"itemName\":\"商品D1\",\"quantity\":1,\"itemBarcodes\":{}}]}}";

    /**
     * Used as a JUnit rule, so the server wraps each test without explicit set-up or tear-down.
     */
    @Rule
    public final JobServer server = new JobServer();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aTasksTwoContainersAreCheckedAndTheirTypeAndWeightSent() throws Exception {
        // Type and scale on, two containers: the container step asks for type and weight, and the
        // item screen shows "n / 2".
        menu(true, true, 2.0);
        // The task answer's data, 55, becomes the taskId sent with every later request.
        server.answers.put("/wms/rf/quickChecking/getTaskByCode", "{\"data\":55}");
        server.answers.put("/wms/rf/quickChecking/getItem", CONTAINER_1);
        server.answers.put("/wms/rf/quickChecking/changeContainerTypeAndWeight", "{\"error\":false,\"data\":[]}");

        CheckingTaskActivity task = server.start(CheckingTaskActivity.class);
        enter(task.findViewById(R.id.receipt_code), "T100");
        CheckingTrackingActivity tracking = server.start(CheckingTrackingActivity.class, next(task));
        assertEquals("POST /wms/rf/quickChecking/getTaskByCode taskCode=T100", server.requests.get(0));

        // The first container by its code: the pack barcode counts A1's two, then B1.
        enter(tracking.findViewById(R.id.containerCode), "C1");
        CheckingItemActivity items = server.start(CheckingItemActivity.class, next(tracking));
        // The container is asked by its code together with the task id from the first answer.
        assertEquals("POST /wms/rf/quickChecking/getItem containerCode=C1&taskId=55", server.requests.get(1));
        assertEquals("1 / 2", text(items, R.id.index));
        // Barcode 69001 is a CS pack of 2, so one scan covers all of A1's quantity of 2, and the
        // row shows x0 remaining.
        enter(items.findViewById(R.id.receipt_code), "69001");
        assertEquals("x0", row(items.findViewById(R.id.recyclerView), 0, R.id.item_content));
        enter(items.findViewById(R.id.receipt_code), "B1");
        // B1 completes container 1 of 2, so the item screen just finishes without starting
        // anything and tracking is in front again.
        assertTrue(items.isFinishing());
        assertNull(shadowOf(items).peekNextStartedActivity());

        // The second by its waybill: done, it leads to the container type and weight.
        server.answers.put("/wms/rf/quickChecking/getItem", CONTAINER_2);
        // Scanning into the waybill field instead sends waybillCode in place of containerCode.
        enter(tracking.findViewById(R.id.editText), "WB2");
        CheckingItemActivity last = server.start(CheckingItemActivity.class, next(tracking));
        assertEquals("POST /wms/rf/quickChecking/getItem waybillCode=WB2&taskId=55", server.requests.get(2));
        assertEquals("2 / 2", text(last, R.id.index));
        enter(last.findViewById(R.id.receipt_code), "D1");
        // Completing container 2 of 2 leads to the container type and weight step.
        CheckingContainerActivity container = server.start(CheckingContainerActivity.class, next(last));

        // With container type enabled, confirming without a type is refused with a toast.
        container.findViewById(R.id.confirmToNext).performClick();
        assertEquals(app.getString(R.string.containerType_cant_not_null), toastText());
        enter(container.findViewById(R.id.containerType), "BOX");
        // Entering the weight after the type sends the request without another tap. countIndex=2
        // comes from C2's detail line.
        enter(container.findViewById(R.id.totalWeight), "12.5");
        assertTrue(await(container::isFinishing));
        assertEquals("POST /wms/rf/quickChecking/changeContainerTypeAndWeight taskId=55&containerType=BOX&totalWeight=12.5&countIndex=2",
                server.requests.get(3));
        assertEquals(app.getString(R.string.action_success), toastText());
        // The success finishes both the container screen and the last item screen, but tracking
        // stays open.
        assertTrue(last.isFinishing());
        assertFalse(tracking.isFinishing());
    }

    @Test
    public void anItemNotInTheContainerIsRefusedAndAPackNeverCountsPastTheLine() throws Exception {
        // Type and scale off, one container.
        menu(false, false, 1.0);
        DataStore.getInstance().putInt(CacheKeys.CONTAINER_INDEX, 0);
        // The waybill is seeded only so the refusal toast below can name it.
        DataStore.getInstance().put(CacheKeys.WAYBILL_CODE, "WB1");
        DataStore.getInstance().put(CacheKeys.CHECKING_ITEMS, JsonParser.fromJson("{\"data\":{\"details\":["
                + "{\"containerCode\":\"C1\",\"countIndex\":1,\"itemCode\":\"A1\",\"itemName\":\"商品A1\",\"quantity\":3,"
                + "\"itemBarcodes\":{\"69001\":{\"CS\":2}}}]}}", CheckingItemEntity.class));
        CheckingItemActivity items = server.start(CheckingItemActivity.class);
        RecyclerView list = items.findViewById(R.id.recyclerView);

        enter(items.findViewById(R.id.receipt_code), "X9");
        // The refusal names the scanned code and the waybill, and leaves A1's count untouched at
        // x3.
        assertEquals(String.format("%s X9 %s WB1 %s", app.getString(R.string.itemCode), app.getString(R.string.not_belong),
                app.getString(R.string.tracking)), toastText());
        assertEquals("x3", row(list, 0, R.id.item_content));

        enter(items.findViewById(R.id.receipt_code), "69001");
        // A1 needs 3. The pack of 2 leaves x1, and a second pack would make 4, so it is refused
        // with numOutOf and the count stays x1.
        assertEquals("x1", row(list, 0, R.id.item_content));
        enter(items.findViewById(R.id.receipt_code), "69001");
        assertEquals(app.getString(R.string.numOutOf), toastText());
        assertEquals("x1", row(list, 0, R.id.item_content));

        // The lower-case item code still matches A1 and counts the last one. No request is made,
        // because the items came from DataStore.
        enter(items.findViewById(R.id.receipt_code), "a1");
        assertEquals(CheckingContainerActivity.class.getName(), next(items).getComponent().getClassName());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aBarcodeWithoutAUnitCountsNothingAndTheItemCodeStillCounts() throws Exception {
        menu(false, false, 1.0);
        DataStore.getInstance().putInt(CacheKeys.CONTAINER_INDEX, 0);
        DataStore.getInstance().put(CacheKeys.CHECKING_ITEMS, JsonParser.fromJson("{\"data\":{\"details\":["
                + "{\"containerCode\":\"C1\",\"countIndex\":1,\"itemCode\":\"A1\",\"itemName\":\"商品A1\",\"quantity\":1,"
                + "\"itemBarcodes\":{\"69001\":{}}}]}}", CheckingItemEntity.class));
        CheckingItemActivity items = server.start(CheckingItemActivity.class);

        // The barcode names no unit: the scan is taken but counts nothing.
        enter(items.findViewById(R.id.receipt_code), "69001");
        assertEquals("x1", row(items.findViewById(R.id.recyclerView), 0, R.id.item_content));
        assertFalse(items.isFinishing());
        // The item code itself counts one unit, which meets the quantity of 1.
        enter(items.findViewById(R.id.receipt_code), "A1");
        assertEquals(CheckingContainerActivity.class.getName(), next(items).getComponent().getClassName());
    }

    @Test
    public void aContainerAlreadyCheckedIsRefused() throws Exception {
        // The task id is seeded so the getItem requests can carry taskId=55.
        DataStore.getInstance().put(CacheKeys.TASK_ID, 55L);
        server.answers.put("/wms/rf/quickChecking/getItem", CONTAINER_1);
        CheckingTrackingActivity tracking = server.start(CheckingTrackingActivity.class);

        enter(tracking.findViewById(R.id.containerCode), "C1");
        // next consumes the intent of the first, accepted scan, so the check below sees only what
        // the repeat starts.
        next(tracking);
        enter(tracking.findViewById(R.id.containerCode), "C1");
        // The repeat still reaches the server. The test waits for the second answer and for the
        // screen's request lock to be released before reading the toast.
        assertTrue(await(() -> server.requests.size() == 2 && !tracking.requestLock().get()));
        assertEquals(app.getString(R.string.container_repeat), toastText());
        assertNull(shadowOf(tracking).peekNextStartedActivity());
    }

    @Test
    public void interceptedWaybillsArePulledOneScanEachAndThenTheCheckingCloses() throws Exception {
        menu(false, false, 1.0);
        DataStore.getInstance().put(CacheKeys.TASK_ID, 55L);
        // Index 1 with C2's items makes this the last container, so the container step follows and
        // sends countIndex 2.
        DataStore.getInstance().putInt(CacheKeys.CONTAINER_INDEX, 1);
        DataStore.getInstance().put(CacheKeys.CHECKING_ITEMS, JsonParser.fromJson(CONTAINER_2, CheckingItemEntity.class));
        // Three returned orders: two on waybill wb1/WB1 in different groups, and one on WB3. One
        // is an INTERCEPT and two are CANCEL.
        server.answers.put("/wms/rf/quickChecking/changeContainerTypeAndWeight", "{\"error\":false,\"data\":["
                + "{\"waybillCode\":\"wb1\",\"groupIndex\":\"1\",\"code\":\"SO1\",\"processType\":\"INTERCEPT\"},"
                + "{\"waybillCode\":\"WB1\",\"groupIndex\":\"2\",\"code\":\"SO2\",\"processType\":\"CANCEL\"},"
                + "{\"waybillCode\":\"WB3\",\"groupIndex\":\"1\",\"code\":\"SO3\",\"processType\":\"CANCEL\"}]}");
        CheckingTrackingActivity tracking = server.start(CheckingTrackingActivity.class);

        // No type or weight asked: the container step sends at once.
        CheckingContainerActivity container = server.start(CheckingContainerActivity.class);
        ShowCancelOrdersActivity orders = server.start(ShowCancelOrdersActivity.class, next(container));
        assertEquals("POST /wms/rf/quickChecking/changeContainerTypeAndWeight taskId=55&countIndex=2", server.requests.get(0));
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        // The INTERCEPT row shows the intercept string, and row 1 is the second order, SO2.
        assertEquals(app.getString(R.string.intercept), row(list, 0, R.id.filed_4));
        assertEquals("SO2", row(list, 1, R.id.filed_3));

        enter(orders.findViewById(R.id.editText), "WB9");
        // A waybill not in the list is refused with a toast and removes nothing.
        assertEquals(app.getString(R.string.cant_find_the_waybillcode), toastText());
        enter(orders.findViewById(R.id.editText), "WB1");
        enter(orders.findViewById(R.id.editText), "wb1");
        enter(orders.findViewById(R.id.editText), "WB1");
        // WB1 and wb1 each pull one of the two rows on that waybill. A third scan finds none left
        // and is refused as a repeat, leaving only WB3.
        assertEquals(app.getString(R.string.repeatScan), toastText());
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(tracking.isFinishing());

        enter(orders.findViewById(R.id.editText), "WB3");
        // Pulling the last row finishes the orders screen and the tracking screen behind it.
        assertTrue(orders.isFinishing());
        assertTrue(tracking.isFinishing());
    }

    /** The server's checkingTask menu entry, whose settings the checking screens read. */
    private static void menu(boolean containerType, boolean scale, double containerCount) {
        // The checking screens find their settings by the entry whose action is checkingTask.
        MenusItem item = new MenusItem();
        item.action = "checkingTask";
        item.params = new HashMap<>();
        item.params.put("enableContainerType", containerType);
        item.params.put("enableScale", scale);
        item.params.put("containerCount", containerCount);
        List<MenusItem> menus = new ArrayList<>(Collections.singletonList(item));
        DataStore.getInstance().put(CacheKeys.MENUS, menus);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
