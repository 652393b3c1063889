/*
 * Robolectric tests that drive CycleForPadActivity page by page against a JobServer, which records
 * every request. Each test registers its answers per path before the first page starts. A click
 * makes a page start an intent, and follow() opens the next page from that intent, so each page is
 * reached the way a user reaches it. Assertions check both the screen and what the server
 * recorded: paths() for the order of calls, sent() for bodies, and requests for raw request lines.
 * The server is rebuilt for each test and shut down after it.
 */
package fenladex.wms.activity.cycleForPad;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.row;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.activity.PdfViewerActivity;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.entity.cyclecount.CycleGroupDetailEntity;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.FileUtils;
import unnamed.JsonParser;

/**
 * Cycle count on a tablet: the groups, a group's lines counted in cases and pieces (kept on the
 * device) and submitted, the report previewed and signed by the warehouse and the customer.
 */
@RunWith(RobolectricTestRunner.class)
public class CycleForPadJobTest {

    /**
     * Replaced before every test, so the paths and bodies recorded by one test never show up in
     * another; the paths().isEmpty() checks depend on this.
     */
    private JobServer server;

    @Before
    public void setUp() throws Exception {
        server = JobServer.answeringSuccess();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds one group as JSON; groupNum repeats the id and customerSign is always empty. For G02
     * the group page shows "B-01\nB-09" as the location range and "2" (its groupNum) on the right.
     */
    private static String group(String id, String code, String from, String to, String warehouseSign) {
        return "{\"id\":\"" + id + "\",\"code\":\"" + code + "\",\"minLocationCode\":\"" + from + "\",\"maxLocationCode\":\"" + to
                + "\",\"groupNum\":\"" + id + "\",\"warehouseSign\":\"" + warehouseSign + "\",\"customerSign\":\"\"}";
    }

    /**
     * G01 carries a warehouse sign and G02 none, so the sign page shows G01's warehouse side as
     * signed.
     */
    private static final String G01 = group("1", "G01", "A-01", "A-09", "IMG-W1");
    private static final String G02 = group("2", "G02", "B-01", "B-09", "");

    /** Two lines of a group: 12 pieces a case on the first, 6 on the second. */
    private static String lines(int first, int second) {
        // Worked example: with 2 cases and 5 pieces typed on the first line, the count sent is 2 ×
        // 12 + 5 = 29. The second line, left blank, goes with its systemQty of 8.
        return "[{\"id\":" + first + ",\"locationCode\":\"A-01\",\"itemName\":\"商品1\",\"lot\":\"L1\",\"systemQty\":30,\"csQty\":12},"
                + "{\"id\":" + second + ",\"locationCode\":\"A-02\",\"itemName\":\"商品2\",\"lot\":\"L2\",\"systemQty\":8,\"csQty\":6}]";
    }

    private CycleForPadActivity open(Intent intent) {
        return server.start(CycleForPadActivity.class, intent);
    }

    private static RecyclerView list(Activity page) {
        return page.findViewById(R.id.recyclerView);
    }

    /**
     * Rows are bound after the list loads from the server, so this waits until the list has a
     * child at the position before clicking it.
     */
    private static void tap(Activity page, int position) throws InterruptedException {
        assertTrue(await(() -> list(page).getChildCount() > position));
        list(page).getChildAt(position).performClick();
    }

    /**
     * The count field with the given id inside the row at that position, such as cycledQtyCs for
     * cases or cycledQtyEa for pieces.
     */
    private static EditText count(Activity page, int position, int id) {
        return list(page).getChildAt(position).findViewById(id);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The page a tap or button of this page opens. */
    private CycleForPadActivity follow(Activity page) throws InterruptedException {
        return open(next(page));
    }

    /**
     * One down, move and up stroke, so the board holds a drawing. Without a stroke, save only
     * shows "请先签名", as the third test shows.
     */
    private static void sign(View board) {
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 40, 0));
    }

    @Test
    public void aGroupIsCountedSubmittedPreviewedAndSigned() throws Exception {
        server.answer("/wms/rf/count/getGroupList", "{\"data\":[" + G01 + "," + G02 + "]}");
        server.answer("/wms/rf/count/getGroupDetail", "{\"data\":" + lines(11, 12) + "}");
        server.answer("/wms/rf/count/getReportList", "{\"data\":[" + G01 + "," + G02 + "]}");
        // The preview answer gives the file path that the PDF page later reads. Row 1 of the
        // preview list is G02, whose id is 2.
        server.answer("/wms/rf/count/previewReport?id=2", "{\"code\":\"0\",\"data\":\"report/G02.pdf\"}");
        server.answer("/wms/rf/count/getSignDetail", "{\"data\":[" + G01 + "]}");
        // The image store the server names is this same server under /store with folder "cycle",
        // so the upload shows up as /store/cycle/... in paths() and the folder prefixes the sign
        // value sent to saveSign.
        server.answer("/wms/config_value/INTERFACE/IMAGE_SERVER_CONFIG", "{\"endpoint\":\"" + server.url("/store") + "\",\"folder\":\"cycle\"}");

        // Started with no intent, the activity shows the group list and loads getGroupList.
        CycleForPadActivity groups = server.start(CycleForPadActivity.class);
        assertTrue(await(() -> list(groups).getChildCount() == 2));
        assertEquals("B-01\nB-09", row(list(groups), 1, R.id.leftText));
        assertEquals("2", row(list(groups), 1, R.id.rightText));
        tap(groups, 0);

        // The group's lines: cases and pieces on the first, the second left uncounted.
        CycleForPadActivity detail = follow(groups);
        // The second request recorded is the detail load: a GET carrying the tapped group's code
        // in the query.
        assertEquals("GET /wms/rf/count/getGroupDetail?code=G01 ", server.requests.get(1));
        assertTrue(await(() -> list(detail).getChildCount() == 2));
        assertEquals("A-02", row(list(detail), 1, R.id.locationCode));
        count(detail, 0, R.id.cycledQtyCs).setText("2");
        count(detail, 0, R.id.cycledQtyEa).setText("5");
        // The scan is lower case, yet row 1 (location A-02) is highlighted, so matching the
        // scanned location ignores case.
        scan(detail.findViewById(R.id.editText), "a-02");
        assertTrue(await(() -> Integer.valueOf(1).equals(detail.getHighlightPosition())));
        detail.findViewById(R.id.submit).performClick();
        assertTrue(await(detail::isFinishing));
        assertEquals(Collections.singletonList("[{\"countDetailId\":11,\"countedQty\":29,\"executionType\":\"PAD\"},"
                + "{\"countDetailId\":12,\"countedQty\":8,\"executionType\":\"PAD\"}]"), server.sent("/wms/rf/count/batchConfirmDetail"));

        // The report of the second group previewed as a PDF.
        groups.findViewById(R.id.preview).performClick();
        // The preview button opens a report list loaded from getReportList, the fourth path.
        CycleForPadActivity preview = follow(groups);
        tap(preview, 1);
        Intent pdf = next(preview);
        assertEquals(PdfViewerActivity.class.getName(), pdf.getComponent().getClassName());
        // The PDF page gets its file path through the companion and not through the intent; the
        // value is the data field of the preview answer.
        assertEquals("report/G02.pdf", PdfViewerActivity.Companion.getFilePath());

        // The first group's report signed: the warehouse has signed, the customer signs now.
        groups.findViewById(R.id.sign).performClick();
        CycleForPadActivity reports = follow(groups);
        tap(reports, 0);
        // Tapping G01 in the report list loads getSignDetail with code G01 (checked at the end)
        // and fills both sign labels.
        CycleForPadActivity signs = follow(reports);
        // G01's non-empty warehouseSign gives "已签"; the empty customerSign gives "未签".
        assertEquals("仓库签字（已签）", text(signs, R.id.warehouseSign));
        assertEquals("客户签字（未签）", text(signs, R.id.customerSign));
        signs.findViewById(R.id.customerSign).performClick();
        CycleForPadActivity board = follow(signs);
        sign(board.findViewById(R.id.drawingBoard));
        board.findViewById(R.id.save).performClick();

        // Saved, put into the image store the server names, then recorded on the report.
        assertTrue(await(() -> !server.sent("/wms/rf/count/saveSign").isEmpty()));
        // The drawing is first written to a local file named after the side and the group code.
        assertTrue(FileUtils.getFile("sign_customer_G01.png").length() > 0);
        // saveSign gets the group id, the side, and the stored path made of the configured folder
        // plus the file name.
        assertEquals(Collections.singletonList("id=1&signType=CUSTOMER&sign=cycle/sign_customer_G01.png"), server.sent("/wms/rf/count/saveSign"));
        assertTrue(await(board::isFinishing));
        // The pages that list the reports load them again.
        assertTrue(await(() -> server.paths().size() == 12));
        // The order shows the sequence: config lookup, upload, then saveSign. The two
        // getReportList loads at the end come after saveSign.
        assertEquals(Arrays.asList("/wms/rf/count/getGroupList", "/wms/rf/count/getGroupDetail", "/wms/rf/count/batchConfirmDetail",
                "/wms/rf/count/getReportList", "/wms/rf/count/previewReport", "/wms/rf/count/getReportList",
                "/wms/rf/count/getSignDetail", "/wms/config_value/INTERFACE/IMAGE_SERVER_CONFIG", "/store/cycle/sign_customer_G01.png",
                "/wms/rf/count/saveSign", "/wms/rf/count/getReportList", "/wms/rf/count/getReportList"), server.paths());
        // Index 6 is the getSignDetail GET, which is sent with the group code as a query.
        assertEquals("GET /wms/rf/count/getSignDetail?code=G01 ", server.requests.get(6));
    }

    @Test
    public void countsAreKeptOnTheDeviceAndReadBackOnTheNextVisit() throws Exception {
        // Seeding CYCLE_GROUP_DETAIL lets the detail page show two lines without any request; the
        // final assertion confirms nothing reached the server.
        DataStore.getInstance().put(CacheKeys.CYCLE_GROUP_DETAIL,
                Arrays.asList(JsonParser.fromJson(lines(21, 22), CycleGroupDetailEntity.Detail[].class)));
        // The id extra chooses which page of the activity opens; detailPageId() gives the detail
        // page directly, skipping the group list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CycleForPadActivity.class)
                .putExtra("id", CycleForPadActivity.Companion.detailPageId());
        CycleForPadActivity first = open(intent);
        assertTrue(await(() -> list(first).getChildCount() == 2));
        count(first, 1, R.id.cycledQtyCs).setText("3");
        count(first, 1, R.id.cycledQtyEa).setText("1");
        // Finishing the first page must leave the typed counts stored on the device for the next
        // visit.
        first.finish();

        CycleForPadActivity again = open(intent);
        // Waits until the stored count is written back into row 1; it is read back after the list
        // is bound.
        assertTrue(await(() -> list(again).getChildCount() == 2 && "3".equals(count(again, 1, R.id.cycledQtyCs).getText().toString())));
        assertEquals("1", count(again, 1, R.id.cycledQtyEa).getText().toString());
        // Only the counted line is restored; row 0 stays blank.
        assertEquals("", count(again, 0, R.id.cycledQtyCs).getText().toString());
        assertTrue(server.paths().isEmpty());
    }

    @Test
    public void aSideAlreadySignedClosesAndAnEmptyBoardIsNotSaved() throws Exception {
        // The sign states live in the companion, so they are set before the pages open. Page id 4
        // with a warehouse sign already present closes on save without any drawing.
        CycleForPadActivity.Companion.setWarehouseSign("IMG-W1");
        Intent warehouse = new Intent(RuntimeEnvironment.getApplication(), CycleForPadActivity.class).putExtra("id", 4);
        CycleForPadActivity signed = open(warehouse);
        signed.findViewById(R.id.save).performClick();
        // Checked without waiting: the page finishes during the click itself.
        assertTrue(signed.isFinishing());

        CycleForPadActivity.Companion.setCustomerSign("");
        // Page id 5 with an empty customer sign: saving a blank board is refused with a toast and
        // the page stays.
        CycleForPadActivity customer = open(new Intent(warehouse).putExtra("id", 5));
        customer.findViewById(R.id.save).performClick();
        assertEquals("请先签名", toastText());
        assertFalse(customer.isFinishing());
        // Neither save sent anything: no upload and no saveSign.
        assertTrue(server.paths().isEmpty());
    }

    @Test
    public void aRefusedPreviewShowsTheServersMessage() throws Exception {
        server.answer("/wms/rf/count/getReportList", "{\"data\":[" + G01 + "," + G02 + "]}");
        // A code other than "0" is treated as a refusal, and msg is shown to the user.
        server.answer("/wms/rf/count/previewReport", "{\"code\":\"1\",\"msg\":\"报表未生成\"}");
        CycleForPadActivity groups = server.start(CycleForPadActivity.class);
        groups.findViewById(R.id.preview).performClick();
        CycleForPadActivity preview = follow(groups);
        tap(preview, 0);
        // The toast appears only after the asynchronous answer, so the test waits for it.
        assertTrue(await(() -> ShadowToast.getLatestToast() != null));
        assertEquals("报表未生成", toastText());
        // Row 0 is G01, so the preview request carries id=1 in its body.
        assertEquals(Collections.singletonList("id=1"), server.sent("/wms/rf/count/previewReport"));
    }
}
