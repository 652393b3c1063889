/*
 * Robolectric tests of the cancel-order cart grouping screen, served by a MockWebServer. The
 * server's URL is written into the app's config preferences before the activity is built. Each
 * step types into an EditText, dispatches an Enter key-down and idles the main looper. The
 * screen's requests are then taken from the server in order and their form bodies compared. The
 * flow needs the cart code before the item code, and an owner row chosen before the cart position
 * is confirmed.
 */
package fenladex.wms.activity.cancelOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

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
import fenladex.wms.databinding.ViewMultiCompanyItemSelectBinding;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import unnamed.CacheKeys;
import unnamed.DataStore;

/** 取消订单: the menu opens cart grouping; an item of two owners is chosen, put on a cart position and counted. */
@RunWith(RobolectricTestRunner.class)
public class CancelOrderJobTest {

    private final MockWebServer server = new MockWebServer();
    private CancelOrderGroupActivity activity;

    @Before
    public void startTheScreenAsTheMenuDoes() throws Exception {
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("base_url", server.url("/api/").toString()).commit();
        // Clearing the cached cart code starts the screen with no cart. The empty-cart test
        // depends on this.
        DataStore.getInstance().put(CacheKeys.CART_CODE, null);
        activity = Robolectric.buildActivity(CancelOrderGroupActivity.class, new Intent(app, CancelOrderGroupActivity.class))
                .setup().get();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void chosenOwnersItemGoesOntoTheCart() throws Exception {
        // Three answers, used in order: the item check (two owners, C1 and C2, of SKU9), the
        // chosen owner's detail with cart position B-02, and the confirm. The confirm's data "5"
        // is expected to appear in the bound quantity.
        server.enqueue(json("{\"data\":[" + item("C1", "SKU9", "苹果") + "," + item("C2", "SKU9", "苹果") + "]}"));
        server.enqueue(json("{\"data\":{\"companyCode\":\"C1\",\"itemCode\":\"SKU9\",\"itemName\":\"苹果\",\"cartPos\":\"B-02\",\"totalQty\":4}}"));
        server.enqueue(json("{\"data\":\"5\"}"));

        enter(R.id.cartCode, "CART01");
        enter(R.id.itemCode, "SKU9");
        RecordedRequest check = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/wms/rf/cancelOrderGroup/checkItemCode", check.getPath());
        assertEquals("cartId=CART01&itemCode=SKU9", check.getBody().clone().readUtf8());
        // Two owners give three rows because row 0 holds the column titles. Owner C1 is therefore
        // at adapter position 1.
        awaitRows(3);
        assertEquals("C1", row(1).firstText.getText().toString());

        row(1).getRoot().performClick();
        RecordedRequest detail = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/wms/rf/cancelOrderGroup/getTransOrderDetail", detail.getPath());
        // The detail request joins the tapped row's company code to the item code and cart code
        // typed earlier.
        assertEquals("companyCode=C1&itemCode=SKU9&cartId=CART01", detail.getBody().clone().readUtf8());
        EditText cartPos = activity.findViewById(R.id.cartPos);
        // The detail answer arrives on a network thread. The loop waits up to about 5 s for
        // cartPos to be filled from it.
        for (int i = 0; i < 100 && cartPos.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("B-02", cartPos.getText().toString());

        // Entering the suggested position B-02 confirms it. qty=1 in the body matches the qtyRatio
        // of 1 on each item.
        enter(R.id.cartPos, "B-02");
        RecordedRequest confirm = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/wms/rf/cancelOrderGroup/confirmTransferOrder", confirm.getPath());
        assertEquals("companyCode=C1&itemCode=SKU9&cartId=CART01&cartPos=B-02&qty=1", confirm.getBody().clone().readUtf8());
        TextView boundQty = activity.findViewById(R.id.boundQty);
        for (int i = 0; i < 100 && boundQty.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The confirm's data string is shown unchanged in boundQty.
        assertEquals("5", boundQty.getText().toString());
        // The transfer empties the chooser: no row of the old item is left to tap.
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void itemOfSeveralOwnersMustBeChosenBeforeItGoesOntoTheCart() throws Exception {
        server.enqueue(json("{\"data\":[" + item("C1", "SKU9", "苹果") + "," + item("C2", "SKU9", "苹果") + "]}"));
        enter(R.id.cartCode, "CART01");
        enter(R.id.itemCode, "SKU9");
        server.takeRequest(5, TimeUnit.SECONDS);
        awaitRows(3);

        // No row tapped: the position is not confirmed with the header row's titles.
        enter(R.id.cartPos, "B-02");
        assertEquals(activity.getString(R.string.mustCheckItemCode), toastText());
        // A null from takeRequest after one second shows that no confirm request was sent.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void emptyCartCodeShowsAToastAndSendsNothing() throws Exception {
        // The item code is entered while the cart code is still empty. The toast names the cart
        // code and no request goes out.
        enter(R.id.itemCode, "SKU9");
        assertEquals(activity.getString(R.string.cageCarCode_cant_be_null), toastText());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void serverErrorMessageIsShown() throws Exception {
        // This failure uses an error flag instead of a code field. The msg should appear as the
        // toast, and the item field should be emptied for the next scan.
        server.enqueue(json("{\"error\":true,\"msg\":\"商品SKU0不在取消订单中\"}"));
        enter(R.id.cartCode, "CART01");
        enter(R.id.itemCode, "SKU0");
        server.takeRequest(5, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && !"商品SKU0不在取消订单中".equals(toastText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("商品SKU0不在取消订单中", toastText());
        assertEquals("", ((EditText) activity.findViewById(R.id.itemCode)).getText().toString());
    }

    private static String item(String companyCode, String itemCode, String itemName) {
        // Each owner's item has a qtyRatio of 1, which the confirm's qty=1 reflects.
        return "{\"companyCode\":\"" + companyCode + "\",\"itemCode\":\"" + itemCode + "\",\"itemName\":\"" + itemName
                + "\",\"qtyRatio\":1}";
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private void enter(int id, String text) {
        EditText editText = activity.findViewById(id);
        editText.setText(text);
        // Only the key-down of Enter is sent; the screen's key handling is expected to act on it
        // alone.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    private void awaitRows(int count) throws InterruptedException {
        // This waits only for more than one laid-out child, then asserts only the adapter count.
        // The title row plus one owner row is enough for row(1) to resolve.
        for (int i = 0; i < 100 && !(list().getAdapter().getItemCount() == count && list().getChildCount() > 1); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list().getAdapter().getItemCount());
    }

    private ViewMultiCompanyItemSelectBinding row(int position) {
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        return (ViewMultiCompanyItemSelectBinding) ((BaseBindingAdapter.BindingHolder) holder).binding;
    }

    private static String toastText() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
    }
}
