/*
 * Drives the secondary-suspend container-detail screens under Robolectric against a JobServer that
 * answers fixed JSON for the task-code list and the detail request. openDetail starts the code
 * screen, waits for its two codes, taps the second one, starts the detail screen from what that
 * tap launched and waits for the loading dialog to close. After that, scans only filter data
 * already loaded: the first test checks that just two requests were made. The comparator test
 * builds bare items to check how stores, and then containers, are ordered numerically or as text.
 */
package fenladex.wms.activity.secondarySuspendContainerDetail;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.row;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.entity.secondarySort.ContainerDetailEntity;
import unnamed.JsonParser;

/**
 * 二次暂存容器明细: a finished task's code picked from the list, then an item or barcode scanned
 * to see which store, order index and container got how many.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerDetailJobTest {

    /** Item A100 of C1 in four containers (one store code not a number), B200 in one; 6902 is on both items. */
    private static final String DETAIL = "{\"error\":false,\"data\":{\"items\":["
            + "{\"itemCode\":\"A100\",\"companyCode\":\"C1\",\"storeCode\":\"12\",\"storeSeq\":3,\"transContCode\":\"3\",\"totalQty\":1},"
            + "{\"itemCode\":\"A100\",\"companyCode\":\"C1\",\"storeCode\":\"S1\",\"storeSeq\":4,\"transContCode\":\"1\",\"totalQty\":5},"
            + "{\"itemCode\":\"A100\",\"companyCode\":\"C1\",\"storeCode\":\"9\",\"storeSeq\":1,\"transContCode\":\"10\",\"totalQty\":2},"
            + "{\"itemCode\":\"A100\",\"companyCode\":\"C1\",\"storeCode\":\"9\",\"storeSeq\":2,\"transContCode\":\"2\",\"totalQty\":4},"
            + "{\"itemCode\":\"B200\",\"companyCode\":\"C1\",\"storeCode\":\"5\",\"storeSeq\":5,\"transContCode\":\"7\",\"totalQty\":6}],"
            + "\"barcodes\":{\"6902\":[{\"itemCode\":\"B200\",\"itemName\":\"牙刷\",\"companyCode\":\"C1\"},"
            + "{\"itemCode\":\"A100\",\"itemName\":\"毛巾\",\"companyCode\":\"C1\"}]}}}";

    /**
     * Created afresh in setUp and shut down in tearDown, so answers and recorded requests never
     * carry over between tests.
     */
    private JobServer server;

    @Before
    public void setUp() throws Exception {
        server = JobServer.answeringSuccess();
        // Two codes, so openDetail can wait for exactly two rows and then pick the second, T2.
        server.answer("/wms/rf/secondarySuspend/containerDetail/taskCodes", "[{\"taskCode\":\"T1\"},{\"taskCode\":\"T2\"}]");
        // Answers every detail request with DETAIL, whatever task code is sent.
        server.answer("/wms/rf/secondarySuspend/containerDetail", DETAIL);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Gives each adapter row as its three text columns joined by " | ". Row 0 is the header, so an
     * empty result list still yields one string per loaded row.
     */
    private static List<String> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Lays the list out again for the rows the scan put in it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> rows = new ArrayList<>();
        // Counts from the adapter rather than from the laid-out children, so a row the layout left
        // off-screen would still be read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(row(list, i, R.id.tv1) + " | " + row(list, i, R.id.tv2) + " | " + row(list, i, R.id.tv3));
        }
        return rows;
    }

    private Activity openDetail() throws Exception {
        CodeActivity codes = server.start(CodeActivity.class);
        RecyclerView list = codes.findViewById(R.id.recyclerView);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2));
        // Child 1 is the second code, T2, which is why the detail request body is checked as
        // taskCode=T2.
        list.getChildAt(1).performClick();
        Activity detail = server.start(DetailActivity.class, next(codes));
        // Waits until the detail load's dialog has closed, so a scan never runs against an empty
        // list.
        assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        return detail;
    }

    @Test
    public void anItemShowsItsContainersNumberedOnesFirst() throws Exception {
        Activity detail = openDetail();
        scan(detail.findViewById(R.id.editText), "a100");
        // A lowercase scan still finds A100. Numeric stores come first, 9 before 12, and S1 comes
        // last. Within store 9, container 2 comes before 10 as numbers. Each row reads store |
        // order index - container | quantity, for example 9 | 2 - 2 | 4.
        assertEquals(Arrays.asList("门店编码 | 订单序号 - 容器号 | 数量", "9 | 2 - 2 | 4", "9 | 1 - 10 | 2", "12 | 3 - 3 | 1", "S1 | 4 - 1 | 5"),
                rows(detail));

        // A barcode on two items asks which one.
        scan(detail.findViewById(R.id.editText), "6902");
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 is the barcode's first entry, B200 (牙刷), whose only line is store 5, index 5,
        // container 7, quantity 6.
        chooser.getListView().performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("门店编码 | 订单序号 - 容器号 | 数量", "5 | 5 - 7 | 6"), rows(detail));

        // Neither scan sends a request: both the item and the barcode are resolved from the detail
        // already fetched.
        assertEquals(Arrays.asList("/wms/rf/secondarySuspend/containerDetail/taskCodes", "/wms/rf/secondarySuspend/containerDetail"),
                server.paths());
        assertEquals("taskCode=T2", server.sent("/wms/rf/secondarySuspend/containerDetail").get(0));
    }

    /**
     * Parses a JSON object holding only the store and container codes, so the comparators see
     * every other field unset.
     */
    private static ContainerDetailEntity.Detail.Item item(String store, String container) {
        return JsonParser.fromJson("{\"storeCode\":\"" + store + "\",\"transContCode\":\"" + container + "\"}",
                ContainerDetailEntity.Detail.Item.class);
    }

    @Test
    public void storesThenContainersCompareAsNumbersOrAsText() {
        NumericOrderComparator numeric = new NumericOrderComparator();
        TextOrderComparator text = new TextOrderComparator();
        // As numbers 9 < 10, although "9" would sort after "10" as text.
        assertTrue(numeric.compare(item("9", "5"), item("10", "1")) < 0);
        // Surrounding spaces are ignored, so " 9" and "9 " are the same store and the containers
        // decide: 2 < 10.
        assertTrue(numeric.compare(item(" 9", "2"), item("9 ", "10")) < 0);
        // As text, "S10" sorts before "S9" because '1' < '9'.
        assertTrue(text.compare(item("S10", "1"), item("S9", "1")) < 0);
        // Same store, so the containers compare as text: "10" before "2".
        assertTrue(text.compare(item("S9", "10"), item("S9", "2")) < 0);
        // A null second item compares as equal rather than throwing.
        assertEquals(0, text.compare(item("S9", "2"), null));
    }

    @Test
    public void anUnknownCodeOrAnEmptyTaskCodeIsRefused() throws Exception {
        CodeActivity codes = server.start(CodeActivity.class);
        // A blank scan on the code screen is refused with a toast before any detail screen opens.
        scan(codes.findViewById(R.id.editText), " ");
        assertEquals("任务号不能为空", toastText());
        Activity detail = openDetail();
        scan(detail.findViewById(R.id.editText), "X999");
        assertEquals("找不到该条码", toastText());
        // An unknown code leaves the adapter at zero rows, not even the header.
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
