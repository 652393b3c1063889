/*
 * Runs the blind-receipt flow under Robolectric against a MockWebServer whose dispatcher answers
 * each API path with canned JSON; the base_url preference points the app at that server. Each test
 * walks the screens in order: pref list, receipt code, goods scan, count, then whatever steps the
 * line's rules call for (lot attributes, LPN, serials, cart, photos). Each next screen is opened
 * from the intent the previous one started. Answers come back on background threads, so `answer()`
 * and `await` pump the main looper before any check. Fields set before a step change what the
 * dispatcher returns for it, and every request is kept so tests can read the bodies the app
 * posted.
 */
package fenladex.wms.activity.blindReceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.enter;
import static fenladex.wms.activity.pick.PickScreens.next;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.activity.checkin.BatchActivity;
import fenladex.wms.activity.checkin.BlindPreparationActivity;
import fenladex.wms.activity.checkin.ContainerActivity;
import fenladex.wms.activity.checkin.ImgTakePhotoActivity;
import fenladex.wms.activity.checkin.ImgViwerActivity;
import fenladex.wms.activity.checkin.InReceiptCodeActivity;
import fenladex.wms.activity.checkin.OneOrderDetailActivity;
import fenladex.wms.activity.checkin.ParentLpnActivity;
import fenladex.wms.activity.checkin.SerialNumActivity;
import fenladex.wms.entity.WareHouseEntity;
import fenladex.wms.entity.checkin.InStockDetailEntity;
import fenladex.wms.global.WmsApplication;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/** The blind-receipt job: choose the pref, create the receipt, scan goods into it through the line's steps. */
@RunWith(RobolectricTestRunner.class)
public class BlindReceiptTest {

    /**
     * Started fresh in each setUp and shut down in tearDown, so its URL differs per test and
     * base_url is rewritten every time.
     */
    private MockWebServer server;
    /**
     * The dispatcher fills this list on the server's threads while the test thread reads it, so
     * both sides lock on the list itself.
     */
    private final List<RecordedRequest> requests = new ArrayList<>();
    /**
     * Every screen opened through `open` is kept here so tearDown can take it through the rest of
     * its lifecycle.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** Answer of wms/rf/checkIn/pref, set per test. */
    private String prefAnswer = "[{\"id\":3,\"name\":\"盲收规则\"},{\"id\":4,\"name\":\"其他\"}]";
    /** The ids of the containers the confirm answers it made, set per test. */
    private String containerIds = "[]";
    /** Answer of wms/rf/checkIn/itemInformation, set per test. */
    private String itemAnswer;
    /** Answer of wms/rf/checkIn/receiptDetailPart, set per test. */
    private String detailAnswer;

    @Before
    public void setUp() throws Exception {
        // These two are reset for each test. The default line has no packingList, which is what
        // makes the first scan test end on the no-package toast.
        itemAnswer = "{\"error\":false,\"data\":[{\"id\":5,\"code\":\"I1\",\"name\":\"商品一\"}]}";
        detailAnswer = "{\"error\":false,\"data\":{\"id\":0,\"itemCode\":\"I1\",\"itemName\":\"商品一\"}}";
        server = new MockWebServer();
        // Routes by path prefix. Prefixes that match nothing get a 404, so a call the flow was not
        // expected to make shows up as a failed request instead of a made-up answer.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Recorded before routing, so even a 404 call can be found through `lastRequest`.
                synchronized (requests) {
                    requests.add(request);
                }
                String path = request.getPath();
                String body;
                if (path.startsWith("/wms/rf/checkIn/pref")) {
                    body = prefAnswer;
                } else if (path.startsWith("/wms/rf/checkIn/receiptNo")) {
                    body = "{\"error\":false,\"data\":\"R001\"}";
                } else if (path.startsWith("/wms/rf/checkIn/receiptHeader")) {
                    body = "{\"error\":false,\"data\":{\"id\":\"77\",\"code\":\"R001\",\"companyCode\":\"C1\"}}";
                } else if (path.startsWith("/rest/cbt/filteringSelect/company")) {
                    body = "[{\"id\":\"C1\",\"label\":\"货主一\"}]";
                } else if (path.startsWith("/wms/rf/checkIn/findQrcodeAnalyzeRules")) {
                    body = "[]";
                } else if (path.startsWith("/wms/rf/checkIn/itemInformation")) {
                    body = itemAnswer;
                } else if (path.startsWith("/wms/rf/checkIn/receiptDetailPart")) {
                    body = detailAnswer;
                } else if (path.startsWith("/wms/rf/checkIn/confirm")) {
                    // The container ids come from the per-test field; the cart test later expects
                    // the app to post them back to groupCart.
                    body = "{\"error\":false,\"data\":{\"containerIds\":" + containerIds + "}}";
                } else if (path.startsWith("/wms/rf/checkIn/groupCart") || path.startsWith("/wms/rf/checkIn/saveItemImageInfo")
                        || path.startsWith("/store/")) {
                    body = "{\"error\":false}";
                } else if (path.startsWith("/wms/config_value/INTERFACE/IMAGE_SERVER_CONFIG")) {
                    // The image server's endpoint is this same server's /store path, so photo
                    // uploads land here as PUT requests under /store/item/.
                    body = "{\"endpoint\":\"" + server.url("/store") + "\",\"folder\":\"item\"}";
                } else if (path.startsWith("/wms/rf/checkIn/getItemImageInfo")) {
                    // Three images, img-2 marked main. After a photo is saved, the count screen
                    // reloads this list and finds more images than the two the pref asks for.
                    body = "{\"error\":false,\"data\":[{\"imageId\":\"img-1\"},{\"imageId\":\"img-2\",\"asMain\":1},{\"imageId\":\"img-3\"}]}";
                } else if (path.startsWith("/mongo/file/download/image/img-")) {
                    // Image downloads get real JPEG bytes so the screens can decode them into
                    // drawables.
                    return new MockResponse().setBody(new Buffer().write(picture()));
                } else {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        // `commit` writes synchronously, so the URL is in place before the first screen builds its
        // client.
        WmsApplication.instance.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.url("/").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : screens) {
            // Pause, stop and destroy in that order follow the Android lifecycle from the resumed
            // state that `setup()` leaves.
            screen.pause().stop().destroy();
        }
        server.shutdown();
    }

    /** Starts the screen as Android would; it is destroyed after the test, with its event observers. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if the previous screen started a different step than the test expects,
        // before the screen is built from the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // `setup()` takes the screen through create, start and resume, as a launch would.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** A small JPEG, as the camera or the server's file store gives it. */
    private static byte[] picture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4×4 bitmap compressed as JPEG at quality 90 gives a tiny image that still decodes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Lets the app's requests reach the server and their answers come back to the screen. */
    private void answer() throws InterruptedException {
        // Twenty rounds of 50 ms, about one second, in which background HTTP calls can finish.
        // Idling the main looper after each sleep runs the callbacks they posted back.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private RecordedRequest lastRequest(String path) {
        synchronized (requests) {
            // Walks backwards so the newest matching request wins. The null return lets tests
            // prove a call was never made.
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).getPath().startsWith(path)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    /** From the menu's entry to the code screen of a new receipt. */
    private InReceiptCodeActivity openCodeScreen() throws Exception {
        BlindCheckInPrefActivity prefActivity = open(BlindCheckInPrefActivity.class, new Intent(WmsApplication.instance, BlindCheckInPrefActivity.class));
        answer();
        RecyclerView list = prefActivity.findViewById(R.id.recyclerView);
        // A RecyclerView creates no child rows until it is measured and laid out, so it is given a
        // 480×800 frame before its first row is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The first row is the first pref in prefAnswer, whose flags then steer the rest of the
        // flow.
        list.getChildAt(0).performClick();

        InReceiptCodeActivity codeActivity = open(InReceiptCodeActivity.class, shadowOf(prefActivity).getNextStartedActivity());
        // Lets the receiptNo call answer so the code field holds R001.
        answer();
        return codeActivity;
    }

    /** From the menu's entry to the goods scan screen of a new receipt. */
    private BlindPreparationActivity openBlindPreparation() throws Exception {
        InReceiptCodeActivity codeActivity = openCodeScreen();
        EditText code = codeActivity.findViewById(R.id.receipt_code);
        assertEquals("R001", code.getText().toString());
        codeActivity.findViewById(R.id.confirmToNext).performClick();
        answer();
        // `clone()` reads a copy of the recorded body, so the buffer is not consumed and can be
        // read again.
        assertEquals("code=R001", lastRequest("/wms/rf/checkIn/receiptHeader").getBody().clone().readUtf8());

        BlindPreparationActivity blind = open(BlindPreparationActivity.class, shadowOf(codeActivity).getNextStartedActivity());
        answer();
        assertEquals("R001", ((TextView) blind.findViewById(R.id.instock_code)).getText().toString());
        // The company name shown comes from matching the header's companyCode C1 against the
        // company list answer.
        assertEquals("货主一", ((TextView) blind.findViewById(R.id.company)).getText().toString());
        return blind;
    }

    private void scan(BlindPreparationActivity blind, String goods) throws InterruptedException {
        ((EditText) blind.findViewById(R.id.goods)).setText(goods);
        blind.findViewById(R.id.confirmToNext).performClick();
        answer();
    }

    /**
     * Defaults: goods I1 with item id 5, and a line with no packings.
     */
    @Test
    public void scannedGoodsGetTheirLineOnTheNewReceipt() throws Exception {
        BlindPreparationActivity blind = openBlindPreparation();
        scan(blind, "I1");

        assertEquals("code=I1&companyCode=C1", lastRequest("/wms/rf/checkIn/itemInformation").getBody().clone().readUtf8());
        // The line is fetched by the id the itemInformation answer gave the goods, 5.
        assertEquals("/wms/rf/checkIn/receiptDetailPart?id=5", lastRequest("/wms/rf/checkIn/receiptDetailPart").getPath());
        InStockDetailEntity detail = DataStore.getInstance().get(CacheKeys.IN_STOCK_DETAIL);
        // The header answer gives the id as the string "77", yet the line must carry it as the
        // number 77.
        assertEquals(77, detail.getReceiptId());
        assertEquals("R001", detail.getReceiptCode());
        assertEquals("C1", detail.getCompanyCode());
        assertEquals(Integer.MAX_VALUE, detail.getOpenQty());
        // The line came without packings, so there is nothing to count it in.
        assertEquals(WmsApplication.instance.getString(R.string.no_package_data), toastText());
    }

    /** The line of the scanned goods, with one packing and the inventory statuses to choose from. */
    private String lineOf(String code) {
        return lineOf(code, "");
    }

    /** The same line with more rules of its own (lot attributes, LPN tracking). */
    private String lineOf(String code, String rules) {
        // The rules are spliced in as raw JSON members ahead of packingList, so each rules string
        // must end with a comma; "" leaves the base line.
        return "{\"error\":false,\"data\":{\"id\":0,\"itemCode\":\"" + code + "\",\"itemName\":\"商品\"," + rules
                + "\"packingList\":[{\"packingCode\":\"P1\",\"packingName\":\"标准\",\"unitList\":[{\"unitCode\":\"EA\",\"unitQty\":1}]}],"
                + "\"inventoryStsList\":[{\"identifier\":\"OK\",\"description\":\"良品\"}]}}";
    }

    /** Scans the goods, counts them in the next step and confirms; returns the confirm request's body. */
    private String receive(BlindPreparationActivity blind, String goods, int qty) throws InterruptedException {
        // Both answers follow the goods code so each scanned item gets a line of its own.
        itemAnswer = "{\"error\":false,\"data\":[{\"id\":5,\"code\":\"" + goods + "\",\"name\":\"商品\"}]}";
        detailAnswer = lineOf(goods);
        scan(blind, goods);
        OneOrderDetailActivity count = open(OneOrderDetailActivity.class, shadowOf(blind).getNextStartedActivity());
        EditText itemScan = count.findViewById(R.id.item_scan);
        for (int i = 0; i < qty; i++) {
            itemScan.setText(goods);
            // Each scan is the code typed and the editor's done action, which is expected to add
            // one piece; qty scans should make the counter start with that qty.
            itemScan.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        assertTrue(((TextView) count.findViewById(R.id.already_scan)).getText().toString().startsWith(qty + " "));
        count.findViewById(R.id.confirmToNext).performClick();
        answer();
        // With no further steps in the line's rules, confirm submits and closes the count screen.
        assertTrue(count.isFinishing());
        return lastRequest("/wms/rf/checkIn/confirm").getBody().clone().readUtf8();
    }

    @Test
    public void countedGoodsAreSubmittedOnTheReceiptOneItemAfterAnother() throws Exception {
        BlindPreparationActivity blind = openBlindPreparation();

        String first = receive(blind, "I1", 2);
        assertTrue(first, first.contains("\"receiptId\":77"));
        assertTrue(first, first.contains("\"itemCode\":\"I1\""));
        // Quantities are sent as an array, one element here for the single count.
        assertTrue(first, first.contains("\"quantity\":[2]"));
        assertEquals(WmsApplication.instance.getString(R.string.action_success), toastText());

        // The second item goes onto the same receipt 77 without going back through the pref or
        // code screens.
        String second = receive(blind, "I2", 3);
        assertTrue(second, second.contains("\"receiptId\":77"));
        assertTrue(second, second.contains("\"itemCode\":\"I2\""));
        assertTrue(second, second.contains("\"quantity\":[3]"));
    }

    /** Scans goods whose line has these rules and opens their count. */
    private OneOrderDetailActivity countScreen(BlindPreparationActivity blind, String rules) throws InterruptedException {
        itemAnswer = "{\"error\":false,\"data\":[{\"id\":5,\"code\":\"I3\",\"name\":\"商品\"}]}";
        detailAnswer = lineOf("I3", rules);
        scan(blind, "I3");
        return open(OneOrderDetailActivity.class, shadowOf(blind).getNextStartedActivity());
    }

    /** Scans and counts pieces of goods whose line has these rules; returns the next step's screen. */
    private <T extends Activity> T countAndGoOn(BlindPreparationActivity blind, String rules, int qty, Class<T> next) throws InterruptedException {
        OneOrderDetailActivity count = countScreen(blind, rules);
        EditText itemScan = count.findViewById(R.id.item_scan);
        for (int i = 0; i < qty; i++) {
            itemScan.setText("I3");
            itemScan.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        count.findViewById(R.id.confirmToNext).performClick();
        // The next step's class depends on the line's rules, so the caller names the screen it
        // expects.
        return open(next, shadowOf(count).getNextStartedActivity());
    }

    /** The input of the n-th attribute row of the lot attribute step. */
    private EditText attribute(BatchActivity batch, int n) {
        // Each attribute row is a child of containerView, in the order the step lays them out.
        return ((ViewGroup) batch.findViewById(R.id.containerView)).getChildAt(n).findViewById(R.id.editText);
    }

    @Test
    public void lotDateAndLpnGoWithTheSubmit() throws Exception {
        BlindPreparationActivity blind = openBlindPreparation();
        // An expiration date and LPN tracking give a lot step and then an LPN step after the
        // count.
        BatchActivity batch = countAndGoOn(blind, "\"expirationDateActive\":1,\"trackLPN\":1,", 1, BatchActivity.class);
        // Six digits taken as yymmdd: 301231 is expected on the wire as 2030-12-31.
        attribute(batch, 0).setText("301231");
        batch.findViewById(R.id.confirmToNext).performClick();

        ContainerActivity lpn = open(ContainerActivity.class, shadowOf(batch).getNextStartedActivity());
        // Nothing is confirmed until the LPN step is done.
        assertNull(lastRequest("/wms/rf/checkIn/confirm"));
        ((EditText) lpn.findViewById(R.id.container_code)).setText("LPN01");
        lpn.findViewById(R.id.confirmToNext).performClick();
        answer();

        String body = lastRequest("/wms/rf/checkIn/confirm").getBody().clone().readUtf8();
        assertTrue(body, body.contains("\"expirationDate\":\"2030-12-31\""));
        assertTrue(body, body.contains("\"containerCode\":\"LPN01\""));
        assertTrue(body, body.contains("\"quantity\":[1]"));
        assertEquals(WmsApplication.instance.getString(R.string.action_success), toastText());
        // Submitting closes both the lot and LPN steps, going back to the goods scan.
        assertTrue(batch.isFinishing());
        assertTrue(lpn.isFinishing());
    }

    /** The step names the screen's bar shows whole, laid out on the display. */
    private static List<String> stepsShown(Activity screen) {
        DisplayMetrics display = screen.getResources().getDisplayMetrics();
        View root = screen.getWindow().getDecorView();
        // The whole window is measured and laid out at display size so each step's right edge
        // reflects the real bar width.
        root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, display.widthPixels, display.heightPixels);
        View bar = screen.findViewById(R.id.progressView);
        ViewGroup steps = bar.findViewById(R.id.progress_container);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < steps.getChildCount(); i++) {
            // Only steps whose right edge fits inside the bar count as shown, so clipped steps
            // fail the list comparison.
            if (steps.getChildAt(i).getRight() <= bar.getWidth()) {
                shown.add(((TextView) steps.getChildAt(i).findViewById(R.id.text)).getText().toString());
            }
        }
        return shown;
    }

    private static List<String> names(int... steps) {
        List<String> names = new ArrayList<>();
        for (int step : steps) {
            names.add(WmsApplication.instance.getString(step));
        }
        return names;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void byCartTheContainersGoOntoTheCartAfterTheLpnStep() throws Exception {
        // The cart flow is run with a current warehouse set.
        MainActivity.Companion.setCurrentWarehouse(JsonParser.fromJson("{\"code\":\"WH1\",\"name\":\"一号仓\"}", WareHouseEntity.class));
        // groupPutaway on the pref adds the cart step; the confirm answer makes container 41.
        prefAnswer = "[{\"id\":3,\"name\":\"组车盲收\",\"groupPutaway\":1}]";
        containerIds = "[41]";
        BlindPreparationActivity blind = openBlindPreparation();
        BatchActivity batch = countAndGoOn(blind, "\"expirationDateActive\":1,\"trackLPN\":1,", 2, BatchActivity.class);
        attribute(batch, 0).setText("301231");
        batch.findViewById(R.id.confirmToNext).performClick();
        ContainerActivity lpn = open(ContainerActivity.class, shadowOf(batch).getNextStartedActivity());
        // The LPN screen's bar lists all six steps, the cart step between LPN and submit.
        assertEquals(names(R.string.step_goods, R.string.step_count, R.string.step_batch, R.string.step_lpn,
                R.string.step_group_cart, R.string.step_submit), stepsShown(lpn));
        ((EditText) lpn.findViewById(R.id.container_code)).setText("LPN01");
        lpn.findViewById(R.id.confirmToNext).performClick();

        // No unit was scanned, so the whole count went into the container, which goes onto the cart.
        ParentLpnActivity cart = open(ParentLpnActivity.class, next(lpn));
        // Confirm is posted when the LPN is entered, before the cart, carrying all 2 pieces in
        // that container.
        String body = lastRequest("/wms/rf/checkIn/confirm").getBody().clone().readUtf8();
        assertTrue(body, body.contains("\"containerCode\":\"LPN01\"") && body.contains("\"quantity\":[2]"));
        ((EditText) cart.findViewById(R.id.editText)).setText("CART7");
        cart.findViewById(R.id.confirmToNext).performClick();
        assertTrue(await(() -> lastRequest("/wms/rf/checkIn/groupCart") != null));
        // The ids from the confirm answer go to groupCart URL-encoded: [41] becomes %5B41%5D.
        assertEquals("containerIds=%5B41%5D&cartCode=CART7", lastRequest("/wms/rf/checkIn/groupCart").getBody().clone().readUtf8());
        // Finishing the cart also closes the LPN step.
        assertTrue(await(lpn::isFinishing));

        // The next receipt's code screen has no line yet.
        assertEquals(names(R.string.step_goods, R.string.step_count, R.string.step_submit), stepsShown(openCodeScreen()));
    }

    @Test
    public void scannedSerialsGoWithTheConfirm() throws Exception {
        BlindPreparationActivity blind = openBlindPreparation();
        // Serial tracking puts a serial step after a count of 2.
        SerialNumActivity serials = countAndGoOn(blind, "\"trackSerialNum\":1,", 2, SerialNumActivity.class);
        enter(serials.findViewById(R.id.serial_num), "SN1");
        enter(serials.findViewById(R.id.serial_num), "SN2");

        // The second serial completes the count of 2, so the confirm is sent without a click.
        assertTrue(await(() -> lastRequest("/wms/rf/checkIn/confirm") != null));
        String body = lastRequest("/wms/rf/checkIn/confirm").getBody().clone().readUtf8();
        assertTrue(body, body.contains("\"quantity\":[2]") && body.contains("\"serialNums\":[{"));
        assertTrue(body, body.contains("\"serialNumber\":\"SN1\"") && body.contains("\"serialNumber\":\"SN2\""));
    }

    @Test
    public void itemPhotoGoesToTheImageStoreAndOntoTheItem() throws Exception {
        // The pref asks for 2 item images, and the line below has only img-1, so the count screen
        // offers a photo.
        prefAnswer = "[{\"id\":3,\"name\":\"拍照盲收\",\"collectItemImage\":1,\"itemImageCount\":2}]";
        BlindPreparationActivity blind = openBlindPreparation();
        OneOrderDetailActivity count = countScreen(blind, "\"imageIds\":[{\"imageId\":\"img-1\"}],");
        count.findViewById(R.id.take_photo).performClick();
        ImgTakePhotoActivity photo = open(ImgTakePhotoActivity.class, shadowOf(count).getNextStartedActivity());
        photo.findViewById(R.id.take_photo).performClick();
        Bundle shot = new Bundle();
        shot.putParcelable("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The camera's result is delivered as a bitmap in the "data" extra, as an image-capture
        // intent returns it.
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtras(shot));
        photo.findViewById(R.id.confirmToNext).performClick();

        assertTrue(await(() -> lastRequest("/wms/rf/checkIn/saveItemImageInfo") != null));
        // The upload is a PUT under /store/item/, and its path after /store/ is the name saved
        // onto the item.
        RecordedRequest stored = lastRequest("/store/item/item_");
        assertEquals("PUT", stored.getMethod());
        String name = stored.getPath().substring("/store/".length());
        String body = URLDecoder.decode(lastRequest("/wms/rf/checkIn/saveItemImageInfo").getBody().clone().readUtf8(), "UTF-8");
        // The saved ids list holds only the new image's name, posted with the item and company.
        assertEquals("itemCode=I3&companyCode=C1&imageIds=[\"" + name + "\"]", body);
        assertTrue(await(photo::isFinishing));
        // The count reloads the item's images and has all it needs.
        assertTrue(await(() -> count.findViewById(R.id.take_photo).getVisibility() != View.VISIBLE));
    }

    @Test
    public void itemImagesShowFromTheServerByTheirIds() throws Exception {
        prefAnswer = "[{\"id\":3,\"name\":\"图片盲收\",\"showItemImage\":1}]";
        BlindPreparationActivity blind = openBlindPreparation();
        // The thumbnail id picks the image shown on the count screen; img-2 is marked as main
        // among the two ids.
        OneOrderDetailActivity count = countScreen(blind, "\"thumbImageId\":\"img-1\",\"imageIds\":[{\"imageId\":\"img-1\"},{\"imageId\":\"img-2\",\"asMain\":1}],");
        ImageView thumbnail = count.findViewById(R.id.imageView);
        assertTrue(await(() -> thumbnail.getDrawable() != null));
        assertTrue(await(() -> lastRequest("/mongo/file/download/image/img-1") != null));

        thumbnail.performClick();
        ImgViwerActivity viewer = open(ImgViwerActivity.class, shadowOf(count).getNextStartedActivity());
        ImageView image = viewer.findViewById(R.id.image);
        assertTrue(await(() -> image.getDrawable() != null));
        // The viewer opens on the main image, img-2, which is second of the line's two images,
        // hence "2/2".
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.image_index)).getText().toString());
        assertTrue(await(() -> lastRequest("/mongo/file/download/image/img-2") != null));
    }

    @Test
    public void attributeFailingItsPatternIsRefused() throws Exception {
        BlindPreparationActivity blind = openBlindPreparation();
        // The pattern wants exactly two capital letters.
        BatchActivity batch = countAndGoOn(blind, "\"active1\":1,\"attributeName1\":\"颜色\",\"pattern1\":\"^[A-Z]{2}$\",", 1, BatchActivity.class);
        attribute(batch, 0).setText("red");
        batch.findViewById(R.id.confirmToNext).performClick();
        answer();

        assertEquals(WmsApplication.instance.getString(R.string.formaterror), toastText());
        // Refused input starts no next step and posts nothing.
        assertNull(shadowOf(batch).getNextStartedActivity());
        assertNull(lastRequest("/wms/rf/checkIn/confirm"));
    }

    @Test
    public void emptyGoodsCodeIsRefused() throws Exception {
        BlindPreparationActivity blind = openBlindPreparation();
        // A code of only spaces counts as empty and is refused before any request.
        scan(blind, "  ");

        assertNull(lastRequest("/wms/rf/checkIn/itemInformation"));
        assertEquals(WmsApplication.instance.getString(R.string.goods_can_not_be_null), toastText());
    }

    @Test
    public void serverMessageIsShown() throws Exception {
        // With error set, the item lookup's msg is what the screen should show, and the flow stops
        // before the line is fetched.
        itemAnswer = "{\"error\":true,\"msg\":\"商品不存在\"}";
        BlindPreparationActivity blind = openBlindPreparation();
        scan(blind, "X9");

        assertEquals("商品不存在", toastText());
        assertNull(lastRequest("/wms/rf/checkIn/receiptDetailPart"));
    }

    private String toastText() {
        assertTrue(ShadowToast.shownToastCount() > 0);
        // The app's toasts use their own layout, so the text is read from its `R.id.toast` view
        // rather than the toast's default text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
    }
}
