/*
 * Robolectric tests of the check-in flows: planned receipts, customer returns, both LPN receiving
 * modes, serials with an LPN, attribute collection, double acceptance and group-cart putaway. Each
 * test opens screens one at a time with open(), which checks that the intent names the expected
 * screen. A Dispatcher on a MockWebServer records every request and answers by path prefix. It
 * builds receipts from the lines list and the lineRules and receiptRules strings, so a test
 * changes the answers by setting those fields before the screens ask. Requests are found
 * afterwards by path with lastRequest(). tearDown ends every opened screen and clears the cached
 * scan and packing unit.
 */
package fenladex.wms.activity.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.next;
import static fenladex.wms.activity.pick.PickScreens.row;
import static fenladex.wms.activity.pick.PickScreens.scan;
import static fenladex.wms.activity.pick.PickScreens.toastText;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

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
import fenladex.wms.entity.checkin.CheckInPrefEntity;
import fenladex.wms.global.WmsApplication;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;
import unnamed.PreferencesHelper;

/**
 * Receiving against a planned receipt (from the pref list) and receiving a customer return: the
 * receipt's lines, the line's steps and the confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInJobTest {

    /**
     * Created and started afresh in setUp for each test.
     */
    private MockWebServer server;
    /**
     * The dispatcher fills this list on the server's thread while the test thread reads it, so
     * every access locks on the list.
     */
    private final List<RecordedRequest> requests = new ArrayList<>();
    /**
     * Controllers of the screens a test opened, kept so tearDown can pause, stop and destroy each
     * one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** The receipt's lines; the server answers a look-up by item code with the lines of that item. */
    private final List<String[]> lines = new ArrayList<>();
    /** Rules every line's detail carries, set per test. */
    private String lineRules = "";
    /** The QR rules the receipt's lines come with. */
    private String receiptRules = "[]";

    @Before
    public void setUp() throws Exception {
        lines.add(new String[]{"11", "I1", "5"});
        lines.add(new String[]{"12", "I2", "3"});
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                String path = request.getPath();
                String body = request.getBody().clone().readUtf8();
                String answer;
                // The pref list as tests reach it by row position. Row 0 is the planned receipt
                // with showReceiptDetail and checkItemSizeWeight, row 2 has lpnReceiving 1, and
                // row 3 (id 7) has lpnReceiving 2.
                if (path.startsWith("/wms/rf/checkIn/pref")) {
                    answer = "[{\"id\":3,\"name\":\"计划收货\",\"showReceiptDetail\":1,\"checkItemSizeWeight\":1},{\"id\":4,\"name\":\"其他\"},"
                            + "{\"id\":6,\"name\":\"LPN收货\",\"lpnReceiving\":1},{\"id\":7,\"name\":\"LPN批量收货\",\"lpnReceiving\":2}]";
                } else if (path.startsWith("/wms/rf/checkIn/getReceiptDetail/")) {
                    answer = "{\"error\":false,\"data\":" + detail(path.substring(path.lastIndexOf('/') + 1)) + "}";
                } else if (path.startsWith("/wms/rf/checkIn/getReceipt") || path.startsWith("/wms/rf/checkIn/getReceiptReturn")) {
                    // A receipt lookup gets the lines of the requested item together with the
                    // test's QR rules.
                    answer = "{\"error\":false,\"data\":{\"details\":" + linesOf(body) + ",\"qrcodeAnalyzeRules\":" + receiptRules + "}}";
                    // A body with showReceiptDetail=0 or prefId=7 gets one container per line
                    // instead of the lines.
                    if (body.contains("showReceiptDetail=0") || body.contains("prefId=7")) {
                        answer = "{\"error\":false,\"data\":{\"containers\":" + containers() + ",\"qrcodeAnalyzeRules\":[]}}";
                    }
                    // The return lookup also matches the getReceipt prefix above. This check comes
                    // last so that a return always gets the bare array of lines.
                    if (path.startsWith("/wms/rf/checkIn/getReceiptReturn")) {
                        answer = "{\"error\":false,\"data\":" + linesOf(body) + "}";
                    }
                } else if (path.startsWith("/wms/rf/checkIn/findRecomCheckIns")) {
                    answer = "{\"error\":false,\"data\":[{\"code\":\"RT1\",\"tempLoc\":\"T-01\"},{\"code\":\"RT2\",\"tempLoc\":\"T-02\"}]}";
                } else if (path.startsWith("/wms/rf/checkIn/collectItemAttribute") || path.startsWith("/wms/rf/checkIn/groupCart")) {
                    // Attribute collection and cart grouping only need a success flag back.
                    answer = "{\"error\":false}";
                } else if (path.startsWith("/wms/rf/checkIn/confirm") || path.startsWith("/wms/rf/checkIn/batchConfirm")) {
                    // Both the single confirm and the batch confirm answer with an empty container
                    // id list.
                    answer = "{\"error\":false,\"data\":{\"containerIds\":[]}}";
                } else {
                    // A path outside these prefixes gets a 404 with no body.
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().setBody(answer);
            }
        });
        server.start();
        // The base URL is the server root, because every path here starts with /wms.
        WmsApplication.instance.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.url("/").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // The scan a line starts with stays for the process, which each test starts afresh.
        PreferencesHelper.getInstance().setScanResult(null);
        PreferencesHelper.getInstance().setPackingUnit(null);
        server.shutdown();
    }

    /** The lines whose item is the request's itemCode (all of them when it has none), as JSON. */
    private String linesOf(String body) {
        StringBuilder json = new StringBuilder("[");
        for (String[] line : lines) {
            // A line is kept when its code follows itemCode= and is either followed by & or ends
            // the body. This way I1 does not match a code such as I10. A body with no itemCode
            // keeps every line.
            if (body.contains("itemCode=") && !body.contains("itemCode=" + line[1] + "&") && !body.endsWith("itemCode=" + line[1])) {
                continue;
            }
            // A comma goes in only once something follows the opening bracket, so two lines give
            // [{"id":11,...},{"id":12,...}].
            json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(line[0]).append(",\"itemCode\":\"").append(line[1])
                    .append("\",\"itemName\":\"商品").append(line[1]).append("\",\"companyCode\":\"C1\",\"openQty\":").append(line[2]).append('}');
        }
        return json.append(']').toString();
    }

    /** The full detail of a line: one packing counted in EA, the statuses, and the test's rules. */
    private String detail(String id) {
        for (String[] line : lines) {
            if (line[0].equals(id)) {
                // lineRules is spliced in ahead of packingCode. Each test's value therefore ends
                // in a comma to keep the JSON valid.
                return "{\"id\":" + id + ",\"itemCode\":\"" + line[1] + "\",\"itemName\":\"商品" + line[1] + "\",\"companyCode\":\"C1\",\"openQty\":"
                        + line[2] + "," + lineRules + "\"packingCode\":\"P1\",\"packingList\":[{\"packingCode\":\"P1\",\"packingName\":\"标准\","
                        + "\"unitList\":[{\"unitCode\":\"EA\",\"unitQty\":1}]}],\"inventoryStsList\":[{\"identifier\":\"OK\",\"description\":\"良品\"}]}";
            }
        }
        return "null";
    }

    /** LPN receiving: each line is in a container of its own (line 12 in LPN-12, receipt container 712). */
    private String containers() {
        StringBuilder json = new StringBuilder("[");
        for (String[] line : lines) {
            json.append(json.length() > 1 ? "," : "").append(detail(line[0])
                    .replaceFirst("\\{", "{\"receiptContainerId\":7" + line[0] + ",\"containerCode\":\"LPN-" + line[0] + "\","));
        }
        return json.append(']').toString();
    }

    private RecordedRequest lastRequest(String path) {
        synchronized (requests) {
            // Searches from the newest request, so the latest one on a path is found. Because
            // startsWith is used, "/wms/rf/checkIn/getReceipt" also matches getReceiptReturn and
            // getReceiptDetail.
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).getPath().startsWith(path)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    /** Starts the screen as Android would; it is destroyed after the test, with its event observers. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if the previous screen started a different screen than the one the test
        // expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the screen. The controller is kept so tearDown can
        // end it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static void enter(EditText input, String code) {
        input.setText(code);
        // Only the key-down of Enter is dispatched.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static RecyclerView list(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for the adapter to have rows, then measures and lays the list out at 480x800.
        // Without this layout, getChildAt would find no row views to click.
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** From the pref list to the receipt code screen, with the receipt code entered. */
    private InReceiptCodeActivity enterReceipt(int pref) throws Exception {
        CheckInPrefActivity prefs = open(CheckInPrefActivity.class, new Intent(WmsApplication.instance, CheckInPrefActivity.class));
        // pref is a row position in the pref list the dispatcher answers, such as 2 for the first
        // LPN mode.
        list(prefs).getChildAt(pref).performClick();
        InReceiptCodeActivity code = open(InReceiptCodeActivity.class, next(prefs));
        ((EditText) code.findViewById(R.id.receipt_code)).setText("R100");
        code.findViewById(R.id.confirmToNext).performClick();
        return code;
    }

    /** From the pref list through the receipt code to the receipt's lines. */
    private ItemDetailActivity openReceipt(int pref) throws Exception {
        ItemDetailActivity detail = open(ItemDetailActivity.class, next(enterReceipt(pref)));
        // The receipt lookup must carry the code R100 typed on the code screen.
        assertTrue(lastRequest("/wms/rf/checkIn/getReceipt").getBody().clone().readUtf8().contains("receiptCode=R100"));
        return detail;
    }

    /** Counts the goods on the count step and confirms; returns the confirm's body. */
    private String count(Activity previous, String goods, int qty) throws InterruptedException {
        OneOrderDetailActivity count = open(OneOrderDetailActivity.class, next(previous));
        // Each scan of the goods is expected to add one piece to the count.
        for (int i = 0; i < qty; i++) {
            scan(count.findViewById(R.id.item_scan), goods);
        }
        count.findViewById(R.id.confirmToNext).performClick();
        // Waits first for the confirm request, then for the count screen to finish once the
        // confirm is answered.
        assertTrue(await(() -> lastRequest("/wms/rf/checkIn/confirm") != null));
        assertTrue(await(count::isFinishing));
        return lastRequest("/wms/rf/checkIn/confirm").getBody().clone().readUtf8();
    }

    @Test
    public void plannedLineGetsItsSizeCollectedCountedAndConfirmed() throws Exception {
        // recordItemSizeWeight 1 sends the scanned line to attribute collection before the count.
        lineRules = "\"recordItemSizeWeight\":1,";
        ItemDetailActivity detail = openReceipt(0);
        RecyclerView rows = list(detail);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The item cell shows the code and the name on two lines.
        assertEquals("I2\n商品I2", row(rows, 1, R.id.item_name));

        enter(detail.findViewById(R.id.item_code), "I2");
        AttrCollectActivity attrs = open(AttrCollectActivity.class, next(detail));
        assertEquals("/wms/rf/checkIn/getReceiptDetail/12", lastRequest("/wms/rf/checkIn/getReceiptDetail").getPath());
        ViewGroup inputs = attrs.findViewById(R.id.container);
        String[] values = {"30", "20", "10.5", "2"};
        // Child 0 is skipped, and the four values go to the inputs after it. The assertion below
        // reads them as length 30, then 20, height 10.5 and weight 2.
        for (int i = 0; i < values.length; i++) {
            ((EditText) inputs.getChildAt(i + 1).findViewById(R.id.editText)).setText(values[i]);
        }
        attrs.findViewById(R.id.confirmToNext).performClick();

        // The scan on the lines counted the first piece.
        String body = count(attrs, "I2", 1);
        String sizes = lastRequest("/wms/rf/checkIn/collectItemAttribute").getBody().clone().readUtf8();
        assertTrue(sizes, sizes.contains("itemCode=I2") && sizes.contains("length=30") && sizes.contains("height=10.5") && sizes.contains("weight=2"));
        // Quantity 2 comes from the scan on the lines plus the one scan on the count screen.
        assertTrue(body, body.contains("\"itemCode\":\"I2\"") && body.contains("\"receiptDetailId\":[12]") && body.contains("\"quantity\":[2]"));
        assertEquals(WmsApplication.instance.getString(R.string.action_success), toastText());
        // The receipt's lines are loaded again after the confirm.
        assertTrue(await(() -> !lastRequest("/wms/rf/checkIn/getReceipt").getBody().clone().readUtf8().contains("itemCode")));
    }

    @Test
    public void aScannedQrCodeKeepsTheReceiptForTheLookUpsAfterIt() throws Exception {
        // The rule splits a scan at | into item code and qty.
        receiptRules = "[{\"separator\":\"|\",\"fields\":[\"itemCode\",\"qty\"]}]";
        ItemDetailActivity detail = openReceipt(0);
        // "I2|1" is split by that rule and opens the count screen directly.
        enter(detail.findViewById(R.id.item_code), "I2|1");
        assertEquals(OneOrderDetailActivity.class.getName(), next(detail).getComponent().getClassName());
        // The receipt code stays cached for the look-ups that follow the QR scan.
        assertEquals("R100", DataStore.getInstance().get(CacheKeys.RECEIPT_CODE));
    }

    @Test
    public void customerReturnIsReceivedThroughTheSameSteps() throws Exception {
        // The return pref is saved directly instead of being chosen from the pref list.
        PreferencesHelper.getInstance().savePreference(JsonParser.fromJson("{\"id\":5,\"name\":\"退货收货\",\"showReceiptDetail\":1}", CheckInPrefEntity.class));
        InReceiptReturnCheckInCodeActivity returns = open(InReceiptReturnCheckInCodeActivity.class, new Intent(WmsApplication.instance, InReceiptReturnCheckInCodeActivity.class));
        RecyclerView recommended = list(returns);
        // The recommended returns list shows each return's temp location; row 1 is RT2 at T-02.
        assertEquals("T-02", row(recommended, 1, R.id.returnTempLoc));
        recommended.getChildAt(1).performClick();

        ItemDetailActivity detail = open(ItemDetailActivity.class, next(returns));
        assertTrue(lastRequest("/wms/rf/checkIn/getReceiptReturn").getBody().clone().readUtf8().contains("receiptCode=RT2"));
        assertEquals("RT2", DataStore.getInstance().get(CacheKeys.RECEIPT_CODE));
        list(detail).getChildAt(0).performClick();

        String body = count(detail, "I1", 3);
        assertTrue(body, body.contains("\"itemCode\":\"I1\"") && body.contains("\"receiptDetailId\":[11]") && body.contains("\"quantity\":[3]"));
        // The returns list is not one of the line's steps: it stays for the next return.
        assertFalse(returns.isFinishing());
    }

    @Test
    public void lpnReceivingReceivesTheChosenContainerOfTheReceipt() throws Exception {
        // Pref row 2 is the first LPN mode, with lpnReceiving 1.
        InReceiptCodeActivity code = enterReceipt(2);
        ReceiptContainerActivity containers = open(ReceiptContainerActivity.class, next(code));
        // The dispatcher answers showReceiptDetail=0 with containers, which this screen lists.
        assertTrue(lastRequest("/wms/rf/checkIn/getReceipt").getBody().clone().readUtf8().contains("showReceiptDetail=0"));
        RecyclerView rows = list(containers);
        assertEquals("LPN-12", row(rows, 1, R.id.lpn));
        rows.getChildAt(1).performClick();

        String body = count(containers, "I2", 2);
        assertTrue(body, body.contains("\"id\":712") && body.contains("\"receiptDetailId\":[12]") && body.contains("\"quantity\":[2]"));
        // The code screen and the containers are not the line's steps: they stay for the next container.
        assertFalse(code.isFinishing() || containers.isFinishing());
    }

    @Test
    public void lpnReceivingTwoSendsTheCountedContainerWithItsLpnInOneBatchConfirm() throws Exception {
        // trackLPN on the line makes the count's confirm open the LPN screen.
        lineRules = "\"trackLPN\":1,";
        // Pref row 3 has id 7, which the dispatcher also answers with containers.
        ReceiptContainerActivity containers = open(ReceiptContainerActivity.class, next(enterReceipt(3)));
        list(containers).getChildAt(1).performClick();
        OneOrderDetailActivity count = open(OneOrderDetailActivity.class, next(containers));
        for (int i = 0; i < 3; i++) {
            scan(count.findViewById(R.id.item_scan), "I2");
        }
        count.findViewById(R.id.confirmToNext).performClick();
        ContainerActivity lpn = open(ContainerActivity.class, next(count));
        enter(lpn.findViewById(R.id.container_code), "LPN-M2");

        assertTrue(await(() -> lastRequest("/wms/rf/checkIn/batchConfirm") != null));
        // The batch body is URL-encoded JSON, so it is decoded before the fields are matched.
        String body = URLDecoder.decode(lastRequest("/wms/rf/checkIn/batchConfirm").getBody().clone().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("\"receiptDetailId\":12") && body.contains("\"quantity\":3") && body.contains("\"containerCode\":\"LPN-M2\""));
        assertTrue(await(() -> ShadowToast.getLatestToast() != null && WmsApplication.instance.getString(R.string.action_success).equals(toastText())));
        // In this mode the count goes only through the batch confirm, so no single confirm is
        // recorded.
        assertNull(lastRequest("/wms/rf/checkIn/confirm"));
    }

    @Test
    public void serialsOfALineWithAnLpnGoWithTheContainersConfirm() throws Exception {
        // With both flags, the count leads to the serial screen and then to the LPN screen.
        lineRules = "\"trackSerialNum\":1,\"trackLPN\":1,";
        ItemDetailActivity detail = openReceipt(0);
        list(detail).getChildAt(0).performClick();
        OneOrderDetailActivity count = open(OneOrderDetailActivity.class, next(detail));
        scan(count.findViewById(R.id.item_scan), "I1");
        scan(count.findViewById(R.id.item_scan), "I1");
        count.findViewById(R.id.confirmToNext).performClick();
        SerialNumActivity serials = open(SerialNumActivity.class, next(count));
        // One serial for each of the two scanned pieces.
        enter(serials.findViewById(R.id.serial_num), "SN1");
        enter(serials.findViewById(R.id.serial_num), "SN2");
        ContainerActivity lpn = open(ContainerActivity.class, next(serials));
        enter(lpn.findViewById(R.id.container_code), "LPN01");

        assertTrue(await(() -> lastRequest("/wms/rf/checkIn/confirm") != null));
        String body = lastRequest("/wms/rf/checkIn/confirm").getBody().clone().readUtf8();
        // The serials travel inside the same confirm as the container code.
        assertTrue(body, body.contains("\"containerCode\":\"LPN01\"") && body.contains("\"serialNums\":[{"));
        assertTrue(body, body.contains("\"serialNumber\":\"SN1\"") && body.contains("\"serialNumber\":\"SN2\""));
    }

    @Test
    public void lineWithoutSizesGoesStraightToTheCountAndCaseQtyMustBeWhole() throws Exception {
        ItemDetailActivity detail = openReceipt(0);
        list(detail).getChildAt(0).performClick();
        // With no rules, a tap goes straight to the count. peek waits without taking the intent;
        // get then takes it.
        assertTrue(await(() -> shadowOf(detail).peekNextStartedActivity() != null));
        assertEquals(OneOrderDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        lineRules = "\"collectCsQty\":1,";
        list(detail).getChildAt(1).performClick();
        AttrCollectActivity attrs = open(AttrCollectActivity.class, next(detail));
        // The line records no sizes, so only its case qty is asked.
        ViewGroup inputs = attrs.findViewById(R.id.container);
        // The title child plus the single case-qty input.
        assertEquals(2, inputs.getChildCount());
        ((EditText) inputs.getChildAt(1).findViewById(R.id.editText)).setText("2.5");
        attrs.findViewById(R.id.confirmToNext).performClick();
        // A case qty of 2.5 is refused with a toast, and no attribute request is sent.
        assertEquals(WmsApplication.instance.getString(R.string.cs_qty_must_be_whole), toastText());
        assertNull(lastRequest("/wms/rf/checkIn/collectItemAttribute"));
    }

    @Test
    public void lineWithoutImagesOffersThePhotoWhenThePrefCollectsThem() throws Exception {
        // The pref is saved directly, with image collection on and one image asked for.
        PreferencesHelper.getInstance().savePreference(JsonParser.fromJson(
                "{\"id\":3,\"name\":\"计划收货\",\"showReceiptDetail\":1,\"collectItemImage\":1,\"itemImageCount\":1}", CheckInPrefEntity.class));
        // The code screen is opened directly because the pref is already saved.
        InReceiptCodeActivity code = open(InReceiptCodeActivity.class, new Intent(WmsApplication.instance, InReceiptCodeActivity.class));
        ((EditText) code.findViewById(R.id.receipt_code)).setText("R100");
        code.findViewById(R.id.confirmToNext).performClick();
        ItemDetailActivity detail = open(ItemDetailActivity.class, next(code));
        list(detail).getChildAt(0).performClick();
        OneOrderDetailActivity count = open(OneOrderDetailActivity.class, next(detail));

        // The line has no images yet, so the photo is offered.
        assertEquals(View.VISIBLE, count.findViewById(R.id.take_photo).getVisibility());
    }

    @Test
    public void doubleAcceptanceLineWaitsForTheSecondLogin() throws Exception {
        // acceptanceMethod 2 is paired with an empty secondary login in the cache.
        lineRules = "\"acceptanceMethod\":2,";
        DataStore.getInstance().put(CacheKeys.SECONDARY_LOGIN_USER, null);
        ItemDetailActivity detail = openReceipt(0);
        enter(detail.findViewById(R.id.item_code), "I1");
        String login = WmsApplication.instance.getString(R.string.please_login_secondary_acceptioner);
        assertTrue(await(() -> ShadowToast.getLatestToast() != null && login.equals(toastText())));
        // Without the second login, the screen only shows the toast and opens nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void receivedContainersGoOntoTheScannedGroupCart() throws Exception {
        // A pref with groupPutaway set.
        PreferencesHelper.getInstance().savePreference(JsonParser.fromJson("{\"id\":3,\"name\":\"组车收货\",\"groupPutaway\":1}", CheckInPrefEntity.class));
        List<Integer> ids = new ArrayList<>();
        ids.add(31);
        ids.add(32);
        // Container ids 31 and 32 are cached for the cart screen to send.
        DataStore.getInstance().put(CacheKeys.CONTAINER_IDS, ids);
        MixContainerActivity host = open(MixContainerActivity.class, new Intent(WmsApplication.instance, MixContainerActivity.class));
        scan(host.findViewById(R.id.editText), "CART7");

        assertTrue(await(() -> lastRequest("/wms/rf/checkIn/groupCart") != null));
        String body = lastRequest("/wms/rf/checkIn/groupCart").getBody().clone().readUtf8();
        // The ids are sent as the list [31,32], URL-encoded.
        assertTrue(body, body.contains("cartCode=CART7") && body.contains("containerIds=%5B31%2C32%5D"));
        // The screen finishes once the groupCart request succeeds.
        assertTrue(await(host::isFinishing));
    }
}
