package fenladex.wms.activity.blindReceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.activity.checkin.BatchActivity;
import fenladex.wms.activity.checkin.BlindPreparationActivity;
import fenladex.wms.activity.checkin.ContainerActivity;
import fenladex.wms.activity.checkin.InReceiptCodeActivity;
import fenladex.wms.activity.checkin.OneOrderDetailActivity;
import fenladex.wms.entity.checkin.InStockDetailEntity;
import fenladex.wms.global.WmsApplication;
import unnamed.CacheKeys;
import unnamed.DataStore;

/** The blind-receipt job: choose the pref, create the receipt, scan goods into it through the line's steps. */
@RunWith(RobolectricTestRunner.class)
public class BlindReceiptTest {

    private MockWebServer server;
    private final List<RecordedRequest> requests = new ArrayList<>();
    /** Answer of wms/rf/checkIn/itemInformation, set per test. */
    private String itemAnswer;
    /** Answer of wms/rf/checkIn/receiptDetailPart, set per test. */
    private String detailAnswer;

    @Before
    public void setUp() throws Exception {
        itemAnswer = "{\"error\":false,\"data\":[{\"id\":5,\"code\":\"I1\",\"name\":\"商品一\"}]}";
        detailAnswer = "{\"error\":false,\"data\":{\"id\":0,\"itemCode\":\"I1\",\"itemName\":\"商品一\"}}";
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                String path = request.getPath();
                String body;
                if (path.startsWith("/wms/rf/checkIn/pref")) {
                    body = "[{\"id\":3,\"name\":\"盲收规则\"},{\"id\":4,\"name\":\"其他\"}]";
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
                    body = "{\"error\":false,\"data\":{\"containerIds\":[]}}";
                } else {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        WmsApplication.instance.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.url("/").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Lets the app's requests reach the server and their answers come back to the screen. */
    private void answer() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private RecordedRequest lastRequest(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).getPath().startsWith(path)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    /** From the menu's entry to the goods scan screen of a new receipt. */
    private BlindPreparationActivity openBlindPreparation() throws Exception {
        BlindCheckInPrefActivity prefActivity = Robolectric.buildActivity(BlindCheckInPrefActivity.class,
                new Intent(WmsApplication.instance, BlindCheckInPrefActivity.class)).setup().get();
        answer();
        RecyclerView list = prefActivity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();

        Intent codeIntent = shadowOf(prefActivity).getNextStartedActivity();
        assertEquals(InReceiptCodeActivity.class.getName(), codeIntent.getComponent().getClassName());
        InReceiptCodeActivity codeActivity = Robolectric.buildActivity(InReceiptCodeActivity.class, codeIntent).setup().get();
        answer();
        EditText code = codeActivity.findViewById(R.id.receipt_code);
        assertEquals("R001", code.getText().toString());
        codeActivity.findViewById(R.id.confirmToNext).performClick();
        answer();
        assertEquals("code=R001", lastRequest("/wms/rf/checkIn/receiptHeader").getBody().clone().readUtf8());

        Intent blindIntent = shadowOf(codeActivity).getNextStartedActivity();
        assertEquals(BlindPreparationActivity.class.getName(), blindIntent.getComponent().getClassName());
        BlindPreparationActivity blind = Robolectric.buildActivity(BlindPreparationActivity.class, blindIntent).setup().get();
        answer();
        assertEquals("R001", ((TextView) blind.findViewById(R.id.instock_code)).getText().toString());
        assertEquals("货主一", ((TextView) blind.findViewById(R.id.company)).getText().toString());
        return blind;
    }

    private void scan(BlindPreparationActivity blind, String goods) throws InterruptedException {
        ((EditText) blind.findViewById(R.id.goods)).setText(goods);
        blind.findViewById(R.id.confirmToNext).performClick();
        answer();
    }

    @Test
    public void scannedGoodsGetTheirLineOnTheNewReceipt() throws Exception {
        BlindPreparationActivity blind = openBlindPreparation();
        scan(blind, "I1");

        assertEquals("code=I1&companyCode=C1", lastRequest("/wms/rf/checkIn/itemInformation").getBody().clone().readUtf8());
        assertEquals("/wms/rf/checkIn/receiptDetailPart?id=5", lastRequest("/wms/rf/checkIn/receiptDetailPart").getPath());
        InStockDetailEntity detail = DataStore.getInstance().get(CacheKeys.IN_STOCK_DETAIL);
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
        return "{\"error\":false,\"data\":{\"id\":0,\"itemCode\":\"" + code + "\",\"itemName\":\"商品\"," + rules
                + "\"packingList\":[{\"packingCode\":\"P1\",\"packingName\":\"标准\",\"unitList\":[{\"unitCode\":\"EA\",\"unitQty\":1}]}],"
                + "\"inventoryStsList\":[{\"identifier\":\"OK\",\"description\":\"良品\"}]}}";
    }

    /** Scans the goods, counts them in the next step and confirms; returns the confirm request's body. */
    private String receive(BlindPreparationActivity blind, String goods, int qty) throws InterruptedException {
        itemAnswer = "{\"error\":false,\"data\":[{\"id\":5,\"code\":\"" + goods + "\",\"name\":\"商品\"}]}";
        detailAnswer = lineOf(goods);
        scan(blind, goods);
        Intent countIntent = shadowOf(blind).getNextStartedActivity();
        assertEquals(OneOrderDetailActivity.class.getName(), countIntent.getComponent().getClassName());
        OneOrderDetailActivity count = Robolectric.buildActivity(OneOrderDetailActivity.class, countIntent).setup().get();
        EditText itemScan = count.findViewById(R.id.item_scan);
        for (int i = 0; i < qty; i++) {
            itemScan.setText(goods);
            itemScan.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        assertTrue(((TextView) count.findViewById(R.id.already_scan)).getText().toString().startsWith(qty + " "));
        count.findViewById(R.id.confirmToNext).performClick();
        answer();
        assertTrue(count.isFinishing());
        return lastRequest("/wms/rf/checkIn/confirm").getBody().clone().readUtf8();
    }

    @Test
    public void countedGoodsAreSubmittedOnTheReceiptOneItemAfterAnother() throws Exception {
        BlindPreparationActivity blind = openBlindPreparation();

        String first = receive(blind, "I1", 2);
        assertTrue(first, first.contains("\"receiptId\":77"));
        assertTrue(first, first.contains("\"itemCode\":\"I1\""));
        assertTrue(first, first.contains("\"quantity\":[2]"));
        assertEquals(WmsApplication.instance.getString(R.string.action_success), toastText());

        String second = receive(blind, "I2", 3);
        assertTrue(second, second.contains("\"receiptId\":77"));
        assertTrue(second, second.contains("\"itemCode\":\"I2\""));
        assertTrue(second, second.contains("\"quantity\":[3]"));
    }

    /** Scans and counts one piece of goods whose line has these rules; returns the next step's screen. */
    private <T extends Activity> T countAndGoOn(BlindPreparationActivity blind, String rules, Class<T> next) throws InterruptedException {
        itemAnswer = "{\"error\":false,\"data\":[{\"id\":5,\"code\":\"I3\",\"name\":\"商品\"}]}";
        detailAnswer = lineOf("I3", rules);
        scan(blind, "I3");
        OneOrderDetailActivity count = Robolectric.buildActivity(OneOrderDetailActivity.class, shadowOf(blind).getNextStartedActivity()).setup().get();
        EditText itemScan = count.findViewById(R.id.item_scan);
        itemScan.setText("I3");
        itemScan.onEditorAction(EditorInfo.IME_ACTION_DONE);
        count.findViewById(R.id.confirmToNext).performClick();
        Intent intent = shadowOf(count).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** The input of the n-th attribute row of the lot attribute step. */
    private EditText attribute(BatchActivity batch, int n) {
        return ((ViewGroup) batch.findViewById(R.id.containerView)).getChildAt(n).findViewById(R.id.editText);
    }

    @Test
    public void lotDateAndLpnGoWithTheSubmit() throws Exception {
        BlindPreparationActivity blind = openBlindPreparation();
        BatchActivity batch = countAndGoOn(blind, "\"expirationDateActive\":1,\"trackLPN\":1,", BatchActivity.class);
        attribute(batch, 0).setText("301231");
        batch.findViewById(R.id.confirmToNext).performClick();

        Intent lpnIntent = shadowOf(batch).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), lpnIntent.getComponent().getClassName());
        ContainerActivity lpn = Robolectric.buildActivity(ContainerActivity.class, lpnIntent).setup().get();
        assertNull(lastRequest("/wms/rf/checkIn/confirm"));
        ((EditText) lpn.findViewById(R.id.container_code)).setText("LPN01");
        lpn.findViewById(R.id.confirmToNext).performClick();
        answer();

        String body = lastRequest("/wms/rf/checkIn/confirm").getBody().clone().readUtf8();
        assertTrue(body, body.contains("\"expirationDate\":\"2030-12-31\""));
        assertTrue(body, body.contains("\"containerCode\":\"LPN01\""));
        assertTrue(body, body.contains("\"quantity\":[1]"));
        assertEquals(WmsApplication.instance.getString(R.string.action_success), toastText());
        assertTrue(batch.isFinishing());
        assertTrue(lpn.isFinishing());
    }

    @Test
    public void attributeFailingItsPatternIsRefused() throws Exception {
        BlindPreparationActivity blind = openBlindPreparation();
        BatchActivity batch = countAndGoOn(blind, "\"active1\":1,\"attributeName1\":\"颜色\",\"pattern1\":\"^[A-Z]{2}$\",", BatchActivity.class);
        attribute(batch, 0).setText("red");
        batch.findViewById(R.id.confirmToNext).performClick();
        answer();

        assertEquals(WmsApplication.instance.getString(R.string.formaterror), toastText());
        assertNull(shadowOf(batch).getNextStartedActivity());
        assertNull(lastRequest("/wms/rf/checkIn/confirm"));
    }

    @Test
    public void emptyGoodsCodeIsRefused() throws Exception {
        BlindPreparationActivity blind = openBlindPreparation();
        scan(blind, "  ");

        assertNull(lastRequest("/wms/rf/checkIn/itemInformation"));
        assertEquals(WmsApplication.instance.getString(R.string.goods_can_not_be_null), toastText());
    }

    @Test
    public void serverMessageIsShown() throws Exception {
        itemAnswer = "{\"error\":true,\"msg\":\"商品不存在\"}";
        BlindPreparationActivity blind = openBlindPreparation();
        scan(blind, "X9");

        assertEquals("商品不存在", toastText());
        assertNull(lastRequest("/wms/rf/checkIn/receiptDetailPart"));
    }

    private String toastText() {
        assertTrue(ShadowToast.shownToastCount() > 0);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
    }
}
