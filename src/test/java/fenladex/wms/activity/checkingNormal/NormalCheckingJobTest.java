/*
 * Robolectric tests that drive the checking-by-shipment screens against a JobServer rule answering
 * canned JSON per path. The long test walks the pref list, the shipment code, the pending
 * container list, a whole-case review and an item-by-item container, then checks the order of
 * request paths and the decoded form bodies. The other tests skip the earlier screens: they put
 * into CheckingBaseActivity.shared and the DataStore singleton what those screens would leave,
 * then start one screen directly. The @Before step fixes the logged-in user and clears any second
 * checker, because that shared state lives outside each test.
 */
package fenladex.wms.activity.checkingNormal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.enter;
import static fenladex.wms.activity.pick.PickScreens.form;
import static fenladex.wms.activity.pick.PickScreens.inputs;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.row;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fenladex.wms.R;
import fenladex.wms.activity.containerReview.ContainerSerialCollectActivity;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.entity.Serial;
import fenladex.wms.entity.UserEntity;
import fenladex.wms.entity.checking.CheckingEntity;
import fenladex.wms.entity.checking.CheckingPrefEntity;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;
import unnamed.SessionManager;

/**
 * Checking by shipment, then container (checkingNormal), as started by intent: the pref,
 * the shipment's pending containers, a whole case reviewed and a mixed container checked item by
 * item and closed with its weight; then the rules the steps rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalCheckingJobTest {

    /**
     * scaleRequired is set, so the attribute screen's first input is the weight. The main test
     * types 2.5 there and then expects weight=2.5 in the checked request.
     */
    private static final String PREF = "{\"id\":\"P1\",\"name\":\"按单复核\",\"autoAssignContainerId\":1,\"scaleRequired\":1}";
    /**
     * Asked first for the shipment's list and again after each container is finished. Tests swap
     * its answer to change what the reload returns.
     */
    private static final String PENDING = "/wms/rf/checking/findPendingContainerByShipmentCode";
    /**
     * One path serves both containers. The main test keys its answers with the query string, so
     * CASE-2 and BOX-1 each get their own body.
     */
    private static final String DETAILS = "/wms/rf/checking/findContainerDetailsByContainerCode";

    /**
     * Holds the canned answers and logs every request. Tests read the log through paths(),
     * sent(path) and requests.
     */
    @Rule
    public final JobServer server = new JobServer();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The user is "wang" so the two-person review can refuse that same name. SECONDARY_CHECKER is
     * cleared so no checker from an earlier test is present.
     */
    @Before
    public void aUserWithoutASecondChecker() {
        UserEntity.Session session = new UserEntity.Session();
        session.setUser("wang");
        UserEntity user = new UserEntity();
        user.setSession(session);
        SessionManager.Companion.getInstance().setCurrentUser(user);
        DataStore.getInstance().put(CacheKeys.SECONDARY_CHECKER, null);
    }

    @Test
    public void aShipmentsCaseAndMixedContainerAreChecked() throws Exception {
        // Two prefs give two list rows. Index "1" picks P1, which later shows up as prefId=P1 in
        // the pending query.
        server.answer("/wms/rf/checking/pref", "[" + PREF + ",{\"id\":\"P2\",\"name\":\"按件复核\",\"checkingByPiece\":1}]");
        // The first pending list holds two containers, so the container list must show two rows
        // before any scan.
        server.answer(PENDING, pending("CASE-2", "BOX-1"));
        server.answer(DETAILS + "?containerCode=CASE-2", caseContainer(""));
        server.answer(DETAILS + "?containerCode=BOX-1", mixedContainer());
        server.answer("/wms/rf/containerReview/checked", "{\"error\":false}");
        server.answer("/wms/rf/checking/checked", "{\"error\":false}");

        // The pref list loads asynchronously, so the test waits for both rows before choosing one.
        CheckingActivity prefs = server.start(CheckingActivity.class);
        RecyclerView prefList = prefs.findViewById(R.id.recyclerView);
        assertTrue(await(() -> prefList.getChildCount() == 2));
        ((EditText) prefs.findViewById(R.id.pref_index)).setText("1");
        CheckingCodeActivity code = server.start(CheckingCodeActivity.class, next(prefs));
        ((EditText) code.findViewById(R.id.editText)).setText("SO-9");
        CheckingListActivity list = server.start(CheckingListActivity.class, next(code));
        RecyclerView containers = list.findViewById(R.id.recyclerView);
        assertTrue(await(() -> containers.getChildCount() == 2));

        // The whole case: its item scanned, the review sent, the list loaded again.
        scan(list.findViewById(R.id.editText), "CASE-2");
        // Scanning a case container opens the case review, which shows the case's single item,
        // C300.
        CheckContainerActivity box = server.start(CheckContainerActivity.class, next(list));
        assertEquals("C300", text(box, R.id.itemCode));
        // The answer is replaced before the review is sent. The reload after the review then
        // returns only BOX-1, and the list drops to one row.
        server.answer(PENDING, pending("BOX-1"));
        scan(box.findViewById(R.id.editText), "C300");
        assertTrue(await(() -> box.isFinishing() && containers.getChildCount() == 1));

        // The mixed container: the screw by its barcode, a count over its two rows refused, then met;
        // the label; the scanner's serials.
        scan(list.findViewById(R.id.editText), "BOX-1");
        CheckingTaskActivity task = server.start(CheckingTaskActivity.class, next(list));
        RecyclerView items = task.findViewById(R.id.recyclerView);
        // Four detail rows show as three lines, because A100's two rows share one line. After 5 is
        // counted, that line reads 3+2 as "5 / 5".
        assertTrue(await(() -> items.getChildCount() == 3));
        scan(task.findViewById(R.id.editText), "6900001");
        CheckingTaskDetailActivity screws = server.start(CheckingTaskDetailActivity.class, next(task));
        assertEquals("5", text(screws, R.id.quantity));
        // Six is more than the 5 open over both screw rows, so it is refused with a toast and the
        // screen stays open.
        scan(screws.findViewById(R.id.editQuantity), "6");
        assertEquals(app.getString(R.string.nums_out_of), toastText());
        scan(screws.findViewById(R.id.editQuantity), "5");
        assertTrue(screws.isFinishing());
        assertEquals("5 / 5", row(items, 0, R.id.right));
        // The label item has no serials, so counting its 4 finishes the detail screen with no
        // dialog.
        scan(task.findViewById(R.id.editText), "L400");
        CheckingTaskDetailActivity labels = server.start(CheckingTaskDetailActivity.class, next(task));
        scan(labels.findViewById(R.id.editQuantity), "4");
        scan(task.findViewById(R.id.editText), "S200");
        CheckingTaskDetailActivity scanners = server.start(CheckingTaskDetailActivity.class, next(task));
        // Counting the serial-tracked scanner opens a dialog that takes one serial per unit. The
        // second serial completes the item.
        scan(scanners.findViewById(R.id.editQuantity), "2");
        EditText serial = ShadowDialog.getLatestDialog().findViewById(R.id.editText);
        scan(serial, "SN001");
        scan(serial, "SN002");

        // All checked: the container is closed with its weight and the shipment has none left.
        CheckingAttrInputActivity attrs = server.start(CheckingAttrInputActivity.class, next(task));
        // Swapped before the last step. After checked is sent, the pending reload reports none
        // left, so the task and list screens finish along with the attribute screen.
        server.answer(PENDING, "{\"code\":\"1\",\"msg\":\"没有待复核的容器\"}");
        enter(inputs(attrs).get(0), "2.5");
        assertTrue(await(() -> attrs.isFinishing() && task.isFinishing() && list.isFinishing()));

        // paths() gives paths without their query. DETAILS appears twice, once per container, and
        // PENDING follows each finished container.
        List<String> paths = server.paths();
        assertEquals(List.of("/wms/rf/checking/pref", PENDING, DETAILS, "/wms/rf/containerReview/checked", PENDING,
                DETAILS, "/wms/rf/checking/checked", PENDING), paths);
        // The pending lookup carries the typed shipment code and the chosen pref's id.
        assertEquals("shipmentCode=SO-9&prefId=P1", server.sent(PENDING).get(0));
        assertEquals("containerCode=CASE-2", server.sent(DETAILS).get(0));
        Map<String, String> review = form(server.sent("/wms/rf/containerReview/checked").get(0));
        // The review is filed under the case's container id 601 from caseContainer, with a
        // timestamp in yyyy-MM-dd HH:mm:ss form.
        assertEquals("601", review.get("containerId"));
        assertTrue(review.get("oqcStartAt").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        Map<String, String> checked = form(server.sent("/wms/rf/checking/checked").get(0));
        assertEquals("501", checked.get("containerId"));
        assertEquals("P1", checked.get("prefId"));
        assertEquals("2.5", checked.get("weight"));
        // Each row's checkedQty equals its quantity. The single count of 5 filled the screw rows
        // in turn (3 then 2), then came 4 for the label and 2 for the scanner.
        assertEquals("[{\"id\":\"11\",\"checkedQty\":3},{\"id\":\"12\",\"checkedQty\":2},{\"id\":\"13\",\"checkedQty\":4},"
                + "{\"id\":\"14\",\"checkedQty\":2}]", checked.get("details"));
        // Only membership is checked, not the order of the serials. The failure message prints the
        // serials sent.
        assertTrue(checked.get("serials"), checked.get("serials").contains("\"serialNumber\":\"SN001\"")
                && checked.get("serials").contains("\"serialNumber\":\"SN002\""));
    }

    @Test
    public void aContainerOrItemNotOfTheShipmentIsRefused() throws Exception {
        // Only BOX-1 is pending for this shipment.
        server.answer(PENDING, pending("BOX-1"));
        // Registered without a query, so any container code gets the mixed container.
        server.answer(DETAILS, mixedContainer());
        // The pref is put in the DataStore as the pref screen would leave it, so the code screen
        // can start directly.
        DataStore.getInstance().put(CacheKeys.CHECKING_PREF, JsonParser.fromJson(PREF, CheckingPrefEntity.class));
        CheckingCodeActivity code = server.start(CheckingCodeActivity.class);
        ((EditText) code.findViewById(R.id.editText)).setText("SO-9");
        CheckingListActivity list = server.start(CheckingListActivity.class, next(code));

        // BOX-7 is not in the pending list. It is refused locally: the single logged request is
        // the pending load, and no detail lookup is made.
        scan(list.findViewById(R.id.editText), "BOX-7");
        assertEquals(app.getString(R.string.container_cant_find), toastText());
        assertEquals(1, server.requests.size());

        // Lower case still matches BOX-1, so the code comparison ignores case.
        scan(list.findViewById(R.id.editText), "box-1");
        CheckingTaskActivity task = server.start(CheckingTaskActivity.class, next(list));
        // An item code absent from the container only toasts and starts no screen.
        scan(task.findViewById(R.id.editText), "Z999");
        assertEquals(app.getString(R.string.checking_item_not_in_container), toastText());
        assertNull(shadowOf(task).getNextStartedActivity());

        CheckContainerActivity box = caseScreen("");
        // A code other than the case's item is refused, and the review stays open.
        scan(box.findViewById(R.id.editText), "C399");
        assertEquals(app.getString(R.string.itemCode_error), toastText());
        assertFalse(box.isFinishing());
    }

    @Test
    public void aSerialMustBeNewToTheTaskAndFitTheItemsPattern() {
        // Taken in this dialog already, recorded for the task before (SN009), taken for the container when the
        // screen was open before (SN003), not of the item's pattern.
        Map<String, String> refused = Map.of("SN001", app.getString(R.string.series_unique), "SN009", app.getString(R.string.series_unique),
                "SN003", app.getString(R.string.series_unique), "AB1", app.getString(R.string.sn_format_error, "AB1"));
        // Map.of iterates in no fixed order. That is harmless here because every entry is refused
        // and none changes the dialog's count.
        List<CheckingEntity.Data.Item> rows = detailScreenData("S200");
        // SN003 stands for a serial taken for this container on an earlier visit. SN009 comes from
        // the task orders in mixedContainer.
        Serial taken = new Serial();
        taken.setSerialNumber("SN003");
        DataStore.getInstance().<List<Serial>>get(CacheKeys.CHECKING_SERIALS).add(taken);
        CheckingTaskDetailActivity detail = server.start(CheckingTaskDetailActivity.class);
        scan(detail.findViewById(R.id.editQuantity), "2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first SN001 is accepted, so the later SN001 in the map is a repeat within the
        // dialog.
        scan(dialog.findViewById(R.id.editText), "SN001");
        refused.forEach((code, message) -> {
            scan(dialog.findViewById(R.id.editText), code);
            assertEquals(code, message, toastText());
        });
        // Only the accepted SN001 counted: four refusals leave the dialog at one of two.
        assertEquals("1 / 2", text(dialog.findViewById(R.id.index)));

        scan(dialog.findViewById(R.id.editText), "SN002");
        assertTrue(detail.isFinishing());
        assertEquals(2, rows.get(0).getScannedQty());
        // Three serials: the preloaded SN003 plus SN001 and SN002 from this dialog.
        assertEquals(3, DataStore.getInstance().<List<Serial>>get(CacheKeys.CHECKING_SERIALS).size());
    }

    @Test
    public void aTwoPersonCaseReviewWaitsForAnotherUsersLogin() throws Exception {
        server.answer("/rest/auth/login", "{\"error\":false}");
        server.answer("/wms/rf/containerReview/checked", "{\"error\":false}");
        // checkingMethod 2 in the case detail makes the review wait for a second checker's login.
        CheckContainerActivity box = caseScreen(",\"checkingMethod\":2");

        scan(box.findViewById(R.id.editText), "C300");
        assertEquals(app.getString(R.string.please_login_secondary_checker), toastText());
        Dialog login = ShadowDialog.getLatestDialog();
        // The current user set in @Before cannot also be the second checker.
        scan(login.findViewById(R.id.user), "wang");
        assertEquals(app.getString(R.string.cannot_be_the_current_user), toastText());
        scan(login.findViewById(R.id.user), "li");
        ((EditText) login.findViewById(R.id.pwd)).setText("pw");
        // Confirming posts to /rest/auth/login. The review itself is not sent until the item is
        // scanned again.
        login.findViewById(R.id.confirm).performClick();
        assertTrue(await(() -> !login.isShowing()));
        assertTrue(server.sent("/wms/rf/containerReview/checked").isEmpty());

        scan(box.findViewById(R.id.editText), "C300");
        assertTrue(await(box::isFinishing));
        // The second checker's name is sent as doubleOqcBy.
        assertEquals("li", form(server.sent("/wms/rf/containerReview/checked").get(0)).get("doubleOqcBy"));
    }

    @Test
    public void aSerialTrackedCaseGoesToTheSerialCollectionWithItsContainer() throws Exception {
        server.answer("/wms/rf/containerReview/checked", "{\"error\":false}");
        // With quantity 1 and serial tracking, scanning the item hands off to serial collection,
        // and one serial is enough to finish.
        CheckContainerActivity box = caseScreen(",\"quantity\":1,\"trackSerialNum\":2");

        scan(box.findViewById(R.id.editText), "C300");
        ContainerSerialCollectActivity serials = server.start(ContainerSerialCollectActivity.class, next(box));
        scan(serials.findViewById(R.id.editText), "SN1");
        // Both screens finish once the serial is taken. The review then carries that serial and
        // the case's container id.
        assertTrue(await(() -> serials.isFinishing() && box.isFinishing()));
        Map<String, String> review = form(server.sent("/wms/rf/containerReview/checked").get(0));
        assertEquals("601", review.get("containerId"));
        assertTrue(review.get("serials").contains("\"serialNumber\":\"SN1\""));
    }

    /** The case review of CASE-2, as the container list leaves it. */
    private CheckContainerActivity caseScreen(String detail) {
        // The detail text is spliced just before containerDetail's closing brace. It must be empty
        // or begin with a comma, as every caller's string does.
        CheckingBaseActivity.shared.setCurrentEntity(JsonParser.fromJson(caseContainer(detail), CheckingEntity.class));
        return server.start(CheckContainerActivity.class);
    }

    /** What the item list leaves for the quantity screen: the item's rows, the pref, the container. */
    private List<CheckingEntity.Data.Item> detailScreenData(String itemCode) {
        CheckingEntity entity = JsonParser.fromJson(mixedContainer(), CheckingEntity.class);
        // The item list screen keeps the container and pref in CheckingBaseActivity.shared, not in
        // the DataStore.
        CheckingBaseActivity.shared.setCurrentEntity(entity);
        CheckingBaseActivity.shared.setCheckingPrefEntity(JsonParser.fromJson(PREF, CheckingPrefEntity.class));
        // The rows are the entity's own objects, so scannedQty set by the detail screen can be
        // read through the returned list.
        List<CheckingEntity.Data.Item> rows = new ArrayList<>();
        for (CheckingEntity.Data.Item row : entity.getData().getContainerDetails()) {
            if (row.getItemCode().equals(itemCode)) {
                rows.add(row);
            }
        }
        DataStore.getInstance().put(CacheKeys.CHECKING_ITEMS, rows);
        return rows;
    }

    /**
     * Builds a code-"0" reply with one {code} entry per argument. With no arguments the data array
     * is empty.
     */
    private static String pending(String... codes) {
        StringBuilder data = new StringBuilder();
        for (String code : codes) {
            data.append(data.length() == 0 ? "" : ",").append("{\"code\":\"").append(code).append("\"}");
        }
        return "{\"code\":\"0\",\"data\":[" + data + "]}";
    }

    /** The whole case CASE-2 (container 601) of item C300. */
    private static String caseContainer(String detail) {
        // A case has one containerDetail object rather than a list, and isCase is 1.
        return "{\"code\":\"0\",\"data\":{\"containerHeader\":{\"containerId\":601,\"containerCode\":\"CASE-2\",\"isCase\":1},"
                + "\"containerDetail\":{\"companyCode\":\"C1\",\"itemCode\":\"C300\",\"itemName\":\"纸箱\",\"quantity\":12,"
                + "\"inventorySts\":\"合格\",\"packingCode\":{\"units\":[{\"id\":\"EA\",\"unitName\":\"件\",\"unitQty\":1}]}" + detail + "}}}";
    }

    /**
     * The mixed container BOX-1 (501): the screw A100 over two rows (3 and 2, barcode 6900001), the
     * label L400 (4) and the scanner S200 (2, serial-tracked; SN009 already recorded for the task).
     */
    private static String mixedContainer() {
        // Columns are id, item code, quantity and trackSerialNum. Only S200 is serial-tracked, and
        // it is the only item that opens the serial dialog.
        String[][] rows = {{"11", "A100", "3", "0"}, {"12", "A100", "2", "0"}, {"13", "L400", "4", "0"}, {"14", "S200", "2", "2"}};
        StringBuilder details = new StringBuilder();
        for (String[] row : rows) {
            details.append(details.length() == 0 ? "" : ",").append("{\"id\":\"").append(row[0]).append("\",\"itemCode\":\"")
                    .append(row[1]).append("\",\"itemName\":\"货品\",\"companyCode\":\"C1\",\"quantity\":").append(row[2])
                    .append(",\"scannedQty\":0,\"qtyRatio\":1,\"trackSerialNum\":").append(row[3])
                    .append(",\"serialNumPattern\":\"^SN\\\\d{3}$\",\"packingCode\":{\"units\":[{\"id\":\"EA\",\"unitQty\":1}]}}");
        }
        // Barcode 6900001 resolves to A100. The tasks block records SN009 for the task, which the
        // serial dialog refuses.
        return "{\"code\":\"0\",\"data\":{\"containerHeader\":{\"containerId\":501,\"containerCode\":\"BOX-1\"},\"containerDetails\":["
                + details + "],\"barcodes\":{\"6900001\":[{\"barcode\":\"6900001\",\"itemCode\":\"A100\",\"companyCode\":\"C1\"}]},"
                + "\"companyCode\":\"C1\",\"tasks\":[{\"wareHouseCode\":\"WH1\",\"itemCode\":\"A100\","
                + "\"orders\":[{\"details\":[{\"list\":[{\"serialNum\":\"SN009\"}]}]}]}]}}";
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
