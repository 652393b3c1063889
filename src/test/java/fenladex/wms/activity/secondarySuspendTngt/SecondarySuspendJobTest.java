/*
 * Exercises the secondary-suspend put-away screen, which reads its task from DataStore under
 * SECONDARY_SUSPEND_TASK and fetches container options from CONTAINERS on start. Scanning an item
 * or one of its barcodes shows that item's line with the lowest order index. putInto opens the
 * spinner's popup, picks a container by its sorted position and confirms, which posts the line and
 * container to SUBMIT. After a successful post, the item's next line is shown. When the item has
 * none left, nothing is shown until the next scan, and the screen finishes once every line is put
 * away. A refused post keeps the current line on screen.
 */
package fenladex.wms.activity.secondarySuspendTngt;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.row;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.entity.secondarySuspend.TaskDetailEntity;
import fenladex.wms.widget.CustomItemSelectView;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/**
 * 二次暂存: the task's lines put into temporary containers, an item (or its barcode) at a time,
 * each line into the container chosen; the containers an item went into.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondarySuspendJobTest {

    /** Task 9: two lines of A100 (stores S01 and S02), one of B200, which also scans as 6901. */
    private static final String TASK = "{\"taskId\":9,\"items\":["
            + "{\"id\":2,\"taskDetailId\":502,\"itemCode\":\"A100\",\"itemName\":\"毛巾\",\"storeCode\":\"S02\",\"storeSeq\":2,\"totalQty\":2,\"lot\":\"L1\"},"
            + "{\"id\":1,\"taskDetailId\":501,\"itemCode\":\"A100\",\"itemName\":\"毛巾\",\"storeCode\":\"S01\",\"storeSeq\":1,\"totalQty\":3,\"lot\":\"L1\"},"
            + "{\"id\":3,\"taskDetailId\":503,\"itemCode\":\"B200\",\"itemName\":\"牙刷\",\"storeCode\":\"S01\",\"storeSeq\":1,\"totalQty\":4}],"
            + "\"barcodes\":{\"6901\":[{\"itemCode\":\"B200\",\"itemName\":\"牙刷\"}]}}";
    /**
     * The container options request; its answer lists 10, TMP and 2 in an order the screen sorts
     * again.
     */
    private static final String CONTAINERS = "/rest/cbt/filteringSelect/config_detail?recordType=SECONDARY_SUSPEND_CONTAINER";
    /**
     * Each confirm posts here the line's taskDetailId and the chosen containerCode.
     */
    private static final String SUBMIT = "/wms/rf/secondarySuspend/submit";

    private JobServer server;

    @Before
    public void setUp() throws Exception {
        server = JobServer.answeringSuccess();
        // Ids 10, TMP and 2. Sorted, they become positions 0 = 2, 1 = 10 and 2 = TMP, which is
        // what putInto's positions refer to.
        server.answer(CONTAINERS, "[{\"id\":\"10\",\"label\":\"10号箱\"},{\"id\":\"TMP\",\"label\":\"临时箱\"},{\"id\":\"2\",\"label\":\"2号箱\"}]");
        // What the task's entry screen leaves for the put-away.
        DataStore.getInstance().put(CacheKeys.SECONDARY_SUSPEND_TASK, JsonParser.fromJson(TASK, TaskDetailEntity.Data.class));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private SecondarySuspendTaskActivity openTask() throws Exception {
        SecondarySuspendTaskActivity screen = server.start(SecondarySuspendTaskActivity.class);
        // Waits for the dialog to close and for exactly one request (the containers), so tests
        // start with the options loaded and nothing submitted.
        assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing() && server.paths().size() == 1));
        return screen;
    }

    /** Opens the container list; gives its rows. */
    private static ListView containers(Activity screen) throws InterruptedException {
        CustomItemSelectView spinner = screen.findViewById(R.id.spinner);
        // The list opens once the containers have come.
        assertTrue(await(() -> {
            // Tapped on every retry of await, because the popup only opens once the options are
            // in.
            spinner.getRightView().performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        }));
        // The popup's content is the ListView of sorted container labels.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void putInto(Activity screen, int container) throws InterruptedException {
        // Position 1 here is container 10, so the first A100 line (taskDetailId 501) is posted
        // with containerCode=10.
        containers(screen).performItemClick(null, container, container);
        screen.findViewById(R.id.confirmToNext).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void eachLineGoesIntoTheContainerChosen() throws Exception {
        server.answer("/wms/rf/secondarySuspend/itemContainerDetail", "{\"error\":false,\"data\":["
                + "{\"storeSeq\":1,\"transContCode\":\"10\",\"itemCode\":\"A100\",\"lot\":\"L1\",\"manufactureDate\":\"2024-01-01\",\"totalQty\":3}]}");
        SecondarySuspendTaskActivity screen = openTask();
        scan(screen.findViewById(R.id.editText), "A100");
        assertEquals(Arrays.asList("毛巾", "S01", "1", "3 个", "L1", "5 个"), Arrays.asList(text(screen, R.id.itemName),
                text(screen, R.id.storeCode), text(screen, R.id.orderIndex), text(screen, R.id.qty), text(screen, R.id.lot), text(screen, R.id.remainQty)));
        putInto(screen, 1);
        // The item's next line follows.
        assertTrue(await(() -> "S02".equals(text(screen, R.id.storeCode))));
        assertEquals("2 个", text(screen, R.id.remainQty));

        screen.findViewById(R.id.showContainerDetail).performClick();
        Activity detail = server.start(SecondarySuspendContainerDetailActivity.class, next(screen));
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // Two rows: a header plus the one entry answered for itemContainerDetail.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("订单序号", row(rows, 0, R.id.tv1));
        assertEquals(Arrays.asList("1", "10", "A100", "L1", "2024-01-01", "3"), Arrays.asList(row(rows, 1, R.id.tv1), row(rows, 1, R.id.tv2),
                row(rows, 1, R.id.tv3), row(rows, 1, R.id.tv4), row(rows, 1, R.id.tv5), row(rows, 1, R.id.tv6)));

        putInto(screen, 0);
        // The item's last line put away, no line is shown until the next scan.
        assertTrue(await(() -> server.sent(SUBMIT).size() == 2 && text(screen, R.id.itemName).isEmpty()));
        // 6901 is B200's barcode and has only one item, so no chooser appears.
        scan(screen.findViewById(R.id.editText), "6901");
        assertTrue(await(() -> "牙刷".equals(text(screen, R.id.itemName))));
        putInto(screen, 2);
        // The last line put away, the task is done.
        assertTrue(await(screen::isFinishing));

        // One post per line, in the order put away: 501, 502, 503.
        assertEquals(Arrays.asList("taskDetailId=501&containerCode=10", "taskDetailId=502&containerCode=2",
                "taskDetailId=503&containerCode=TMP"), server.sent(SUBMIT));
        // The container-detail request names the task and the item currently shown.
        assertEquals("taskId=9&itemCode=A100", server.sent("/wms/rf/secondarySuspend/itemContainerDetail").get(0));
    }

    @Test
    public void numberedContainersComeFirstInTheirOrder() throws Exception {
        ListView list = containers(openTask());
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            labels.add(list.getItemAtPosition(i));
        }
        // Numbered containers are sorted by number, 2 before 10, and the unnumbered TMP comes
        // last.
        assertEquals(Arrays.asList("2号箱", "10号箱", "临时箱"), labels);
    }

    @Test
    public void nothingIsSentWithoutAnItemAndAContainerAndARefusalKeepsTheLine() throws Exception {
        // Every submit is refused with a message, to check that the line stays.
        server.answer(SUBMIT, "{\"error\":true,\"msg\":\"容器已满\"}");
        SecondarySuspendTaskActivity screen = openTask();
        // Confirming with no item scanned is refused before anything is sent.
        screen.findViewById(R.id.confirmToNext).performClick();
        assertEquals("请扫描商品编码", toastText());
        scan(screen.findViewById(R.id.editText), "X999");
        // An unknown code toasts the code itself.
        assertEquals("X999", toastText());
        scan(screen.findViewById(R.id.editText), "B200");
        screen.findViewById(R.id.confirmToNext).performClick();
        // With an item but no container chosen, the confirm is refused as well.
        assertEquals("请选择", toastText());
        // Only the containers request has gone out so far.
        assertEquals(1, server.paths().size());

        putInto(screen, 0);
        assertTrue(await(() -> "容器已满".equals(toastText())));
        // After the refusal, B200's line is still shown and the screen stays open.
        assertEquals("牙刷", text(screen, R.id.itemName));
        assertFalse(screen.isFinishing());
    }
}
