/*
 * Covers shipping-load photos across two screens served by a JobServer, which is bound to each
 * test as a JUnit rule. The list screen loads the undone loads and filters them by trailer plate.
 * Tapping a row starts the photo screen for a result with an intent that is then reused to start
 * that screen. The photo screen shows the warehouse address, and takePhoto simulates the camera by
 * writing a file where the capture intent asked. On confirm, the screen fetches the image-server
 * settings, uploads each photo, posts the load with its remark and photo paths, and finishes with
 * RESULT_OK. Passing that result back to the list makes it reload.
 */
package fenladex.wms.activity.shippingLoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static fenladex.wms.activity.pick.PickScreens.await;
import static fenladex.wms.activity.pick.PickScreens.toastText;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import fenladex.wms.entity.load.ShippingLoadEntity;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.JsonParser;

/**
 * Shipping-load photos as started by intent: an undone load is chosen (found by its trailer
 * plate), photographed with a remark, the photos uploaded and submitted, and the list reloaded; then
 * the rules: no photo, and store settings that name no store, so nothing is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ShippingLoadPhotoJobTest {

    /**
     * Three loads; only SL-2's plate, AB2002, contains "ab" when case is ignored.
     */
    private static final String LOADS = "{\"error\":false,\"data\":["
            + "{\"id\":\"SL-1\",\"driver\":\"张三\",\"trailerPlate\":\"沪A1001\",\"roundNum\":\"1\"},"
            + "{\"id\":\"SL-2\",\"driver\":\"李四\",\"trailerPlate\":\"AB2002\",\"roundNum\":\"2\"},"
            + "{\"id\":\"SL-3\",\"driver\":\"王五\",\"trailerPlate\":\"沪C3003\",\"roundNum\":\"1\"}]}";

    @Rule
    public final JobServer server = new JobServer();
    /**
     * Used to find the external files directory the camera output is written to.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aChosenLoadsPhotosAreUploadedAndSubmitted() throws Exception {
        server.answer("/wms/rf/load/getUnDoShippingLoad", LOADS);
        server.answer("/wms/config/warehouse/getWarehouseByCode",
                "{\"error\":false,\"data\":{\"city\":\"上海市\",\"district\":\"浦东新区\",\"address1\":\"航头路1号\"}}");
        // Points the image store back at this server under /store, so the uploads reach the paths
        // answered after the photos are taken.
        server.answer("/wms/config_value/INTERFACE/IMAGE_SERVER_CONFIG",
                "{\"endpoint\":\"" + server.url("/store") + "\",\"folder\":\"wms/photos\"}");
        server.answer("/wms/rf/load/doShippingLoad", "{\"error\":false}");

        ShippingLoadTakePhotoActivity loads = server.start(ShippingLoadTakePhotoActivity.class);
        RecyclerView rows = loads.findViewById(R.id.recyclerView);
        assertTrue(await(() -> rows.getChildCount() == 3));
        ((EditText) loads.findViewById(R.id.pref_index)).setText("ab");
        assertTrue(await(() -> rows.getChildCount() == 1));
        // Each row reads id (driver - plate - round).
        assertEquals("SL-2 (李四 - AB2002 - 2)", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getText().toString());
        rows.getChildAt(0).performClick();
        // The tap started the photo screen for a result; its intent both opens that screen and is
        // later handed back to the list.
        ShadowActivity.IntentForResult chosen = shadowOf(loads).getNextStartedActivityForResult();

        ShippingLoadTakePhotoActivity2 photos = server.start(ShippingLoadTakePhotoActivity2.class, chosen.intent);
        assertEquals("SL-2 (李四 - AB2002 - 2)", text(photos, R.id.loadInfo));
        // The address is city, district and address1 joined, after the 仓库： prefix.
        assertTrue(await(() -> "仓库：上海市浦东新区航头路1号".equals(text(photos, R.id.warehouse))));
        String first = takePhoto(photos);
        String second = takePhoto(photos);
        // Each upload goes to the endpoint + /wms/shippingLoad/photos/ + the photo's file name.
        // They are answered only now because the names are known only after the photos are taken.
        server.answer("/store/wms/shippingLoad/photos/" + first, "");
        server.answer("/store/wms/shippingLoad/photos/" + second, "");
        RecyclerView photoRows = photos.findViewById(R.id.recyclerView);
        // The row that opens the camera plus one row per photo: 1 + 2.
        assertTrue(await(() -> photoRows.getChildCount() == 3));

        ((EditText) photos.findViewById(R.id.remark)).setText("封签完好");
        photos.findViewById(R.id.confirm).performClick();
        assertTrue(await(photos::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        // The remark and the photo paths, comma-joined in the order taken, are sent with status=1
        // in a single post.
        assertEquals(Collections.singletonList("id=SL-2&status=1&remark=封签完好&photoUrls=wms/shippingLoad/photos/"
                + first + ",wms/shippingLoad/photos/" + second), server.sent("/wms/rf/load/doShippingLoad"));

        // Handing RESULT_OK back makes the list fetch the loads a second time, and all three rows
        // show again.
        shadowOf(loads).receiveResult(chosen.intent, Activity.RESULT_OK, null);
        assertTrue(await(() -> server.sent("/wms/rf/load/getUnDoShippingLoad").size() == 2));
        assertTrue(await(() -> rows.getChildCount() == 3));
    }

    @Test
    public void noPhotoIsRefusedAndWithoutAStoreNothingIsSubmitted() throws Exception {
        // Settings without an endpoint, so no photo can be uploaded.
        server.answer("/wms/config_value/INTERFACE/IMAGE_SERVER_CONFIG", "{\"type\":\"none\"}");
        // With no intent, the photo screen takes its load from DataStore, here SL-1.
        DataStore.getInstance().put(CacheKeys.SHIPPING_LOAD_ITEM,
                JsonParser.fromJson(LOADS, ShippingLoadEntity.class).getData().get(0));
        ShippingLoadTakePhotoActivity2 photos = server.start(ShippingLoadTakePhotoActivity2.class);
        // No answer is set for the warehouse request, so the address shows 未知地址.
        assertTrue(await(() -> "仓库：未知地址".equals(text(photos, R.id.warehouse))));

        photos.findViewById(R.id.confirm).performClick();
        assertEquals("请至少拍一张照片", toastText());

        takePhoto(photos);
        // Each tap fetches the image settings again and fails with 上传失败. The paths checked below
        // show two settings fetches and no upload or submit.
        for (int tap = 1; tap <= 2; tap++) {
            // Cleared so await waits for this tap's toast, not the previous one.
            ShadowToast.reset();
            photos.findViewById(R.id.confirm).performClick();
            assertTrue(await(() -> ShadowToast.getLatestToast() != null && "上传失败".equals(toastText())));
        }
        assertFalse(photos.isFinishing());
        assertEquals(Arrays.asList("/wms/config/warehouse/getWarehouseByCode", "/wms/config_value/INTERFACE/IMAGE_SERVER_CONFIG",
                "/wms/config_value/INTERFACE/IMAGE_SERVER_CONFIG"), server.paths());
    }

    /** Taps the first row and gives a picture back as the camera would; gives the photo's file name. */
    private String takePhoto(ShippingLoadTakePhotoActivity2 screen) throws Exception {
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        assertTrue(await(() -> rows.getChildCount() > 0));
        rows.getChildAt(0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's path starts with /downloads/; the rest is the file's path under the
        // external files directory.
        File file = new File(app.getExternalFilesDir(null), output.getPath().substring("/downloads/".length()));
        // Writes a few bytes there, as the camera would, before the result is delivered.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The name is what the upload and photoUrls paths end with.
        return file.getName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
