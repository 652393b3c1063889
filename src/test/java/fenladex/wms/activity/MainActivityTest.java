/*
 * Drives MainActivity under Robolectric against a MockWebServer. The server's dispatcher records
 * each request path, keeps the form bodies sent to the warehouse-config endpoint, and answers a
 * fixed set of paths from mutable fields. setUp points the app's base_url preference at the server
 * and installs user u01 in SessionManager, with no current warehouse and yewu mode on. Every test
 * starts from that state. Tests change the answer fields before building the activity or between
 * taps, because the dispatcher reads them only when a request arrives. The helpers find fragments
 * by their class-name tag and poll the main looper through await, because server answers are
 * delivered back to it from other threads.
 */
package fenladex.wms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.activity.blindReceipt.BlindCheckInPrefActivity;
import fenladex.wms.activity.cancelOrder.CancelOrderGroupActivity;
import fenladex.wms.activity.container.CageMergeActivity;
import fenladex.wms.activity.load.LoadActivity;
import fenladex.wms.activity.pick.CompanyActivity;
import fenladex.wms.activity.quickShipment.QuickShipmentActivity;
import fenladex.wms.activity.quickputaway.QuickPutawayActivity;
import fenladex.wms.activity.receipt.PrintBoxLabelActivity;
import fenladex.wms.activity.receipt.ReceiptCodeActivity;
import fenladex.wms.activity.receipt.ReceiptPrefActivity;
import fenladex.wms.activity.replish.PrefActivity;
import fenladex.wms.activity.stock.QueryActivity;
import fenladex.wms.entity.UserEntity;
import fenladex.wms.fragments.UserInfoF;
import fenladex.wms.fragments.YewuF;
import unnamed.FileUtils;
import unnamed.SessionManager;

/** The main screen: warehouse and menu at start, the 我的 tab, logout, every tile and the pref answers, voice, the update. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Warehouse list answer whose %s is filled with true or false for W01's isDefault flag. W02
     * never carries the flag, so false leaves the list with no default.
     */
    private static final String TWO_WAREHOUSES = "[{\"code\":\"W01\",\"name\":\"一号仓\",\"isDefault\":%s},{\"code\":\"W02\",\"name\":\"二号仓\"}]";

    private MockWebServer server;
    /**
     * CopyOnWriteArrayList because the dispatcher appends from the server's thread while the test
     * reads these lists on the main thread.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> configBodies = new CopyOnWriteArrayList<>();
    /**
     * Default answers: W01 is the default, an empty update gives no update dialog, and receipt and
     * replenishment each get one pref, so those tiles go straight to their work screen.
     */
    private String warehouses = String.format(TWO_WAREHOUSES, true);
    private String update = "";
    private String receiptPrefs = "[{\"id\":1,\"name\":\"整箱收货\"}]";
    /**
     * Unlike the bare receipt array, the replenishment answer is wrapped in a code/data envelope.
     * As the replenishment test shows, a code other than "0" has its msg toasted.
     */
    private String replenishPrefs = "{\"code\":\"0\",\"data\":[{\"id\":1,\"name\":\"整箱补货\"}]}";

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                // Only this endpoint's body is kept, so configBodies tells how many times the
                // configuration was asked and for which warehouse.
                if (path.equals("/wms/config/warehouse/getWarehouseByCode")) configBodies.add(request.getBody().readUtf8());
                if (path.equals("/wms/rf/login/getWarehouseList/u01")) return new MockResponse().setBody(warehouses);
                if (path.equals("/rest/cbt/ttx_user/u01")) return new MockResponse().setBody("{\"name\":\"张三\"}");
                // Matched by prefix since the path goes on past it. The body is the new package
                // name, or empty.
                if (path.startsWith("/wms/rf/apk/download/")) return new MockResponse().setBody(update);
                if (path.equals("/wms/tm/checkIn/pref")) return new MockResponse().setBody(receiptPrefs);
                if (path.equals("/wms/rf/replenishment/pref")) return new MockResponse().setBody(replenishPrefs);
                if (path.startsWith("/mongo/file/download/apk/")) return new MockResponse().setBody("APK1");
                // Any other path, such as the logout call, gets an empty JSON object.
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        // Points the app at the mock server. server.url("/") ends with a slash, so the paths above
        // follow it directly.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("base_url", server.url("/").toString()).commit();
        // As LoginActivity leaves it.
        UserEntity user = new UserEntity();
        user.setSession(new UserEntity.Session());
        user.getSession().setUser("u01");
        SessionManager.Companion.getInstance().setCurrentUser(user);
        // Companion statics outlive one test in the same JVM, so the warehouse and the mode are
        // reset before each activity is built.
        MainActivity.Companion.setCurrentWarehouse(null);
        MainActivity.Companion.setYewuMode(true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void landsOnTheDefaultWarehousesMenu() throws Exception {
        // setup() takes the activity through create, start and resume, which starts the warehouse
        // request.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> "一号仓".equals(yewuTitle(main))));
        // The warehouse configuration is asked once, for the warehouse chosen.
        assertTrue(await(() -> !configBodies.isEmpty()));
        // Exactly one config request, whose form body names W01.
        assertEquals(Arrays.asList("warehouseCode=W01"), configBodies);
        // 13 ids, of which print_box_label shows only in portrait and multi_owner_pick only in landscape.
        assertEquals(12, menu(main).getAdapter().getItemCount());
    }

    @Test
    public void withNoDefaultTheMineTabAsksForAWarehouseAndTheChoiceIsKept() throws Exception {
        // With no default warehouse, the activity shows the UserInfoF tab with both warehouses
        // listed, and the user's name from the ttx_user answer.
        warehouses = String.format(TWO_WAREHOUSES, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> fragment(main, UserInfoF.class) != null && list(main).getChildCount() == 2));
        assertTrue(await(() -> "u01 ( 张三 )".equals(text(fragment(main, UserInfoF.class), R.id.userInfo))));

        // Row 1 is W02, the second entry of the answer. Choosing it loads the menu titled with its
        // name, asks the config for W02, and stores W02 under the preference key k&s5.
        list(main).getChildAt(1).performClick();
        assertTrue(await(() -> "二号仓".equals(yewuTitle(main))));
        assertTrue(await(() -> !configBodies.isEmpty()));
        assertEquals(Arrays.asList("warehouseCode=W02"), configBodies);
        assertEquals("W02", RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("k&s5", ""));
    }

    @Test
    public void noWarehousePermissionIsShown() throws Exception {
        // An empty warehouse list gives a toast and no YewuF fragment at all.
        warehouses = "[]";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> ShadowToast.getLatestToast() != null));
        // The toast uses a custom layout, so its text is read from the R.id.toast view inside it.
        assertEquals("没有仓库权限", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString());
        assertNull(fragment(main, YewuF.class));
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the 我的 tab by its tab view, since the default warehouse would otherwise leave the
        // menu tab in front.
        main.findViewById(R.id.tv_wode).performClick();
        assertTrue(await(() -> fragment(main, UserInfoF.class) != null));
        fragment(main, UserInfoF.class).requireView().findViewById(R.id.logout).performClick();
        // Logout is asynchronous. Once LoginActivity is started, the logout request has been sent,
        // the current user cleared, and MainActivity finished.
        assertTrue(await(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(paths.contains("/rest/auth/logout"));
        assertNull(SessionManager.Companion.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // an undeclared target fails as on a device
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until all 12 tiles are bound as child views, because getChildAt only sees laid-out
        // children.
        assertTrue(await(() -> menu(main) != null && menu(main).getChildCount() == 12));
        // Portrait order; receipt and replenishment each get one pref from the server.
        Class<?>[] targets = {ReceiptCodeActivity.class, PrintBoxLabelActivity.class, BlindCheckInPrefActivity.class,
                fenladex.wms.activity.cancel.ReceiptCodeActivity.class, QuickPutawayActivity.class, QuickShipmentActivity.class,
                CompanyActivity.class, fenladex.wms.activity.replish.CompanyActivity.class, QueryActivity.class,
                CageMergeActivity.class, LoadActivity.class, CancelOrderGroupActivity.class};
        // tap consumes each started intent, so a tile is never credited with the previous tile's
        // screen. Tiles 0 and 7 first wait for their pref answer.
        for (int i = 0; i < targets.length; i++) {
            assertEquals(targets[i].getName(), tap(main, i).getComponent().getClassName());
        }
    }

    @Test
    public void theReceiptTileOpensByHowManyPrefsTheServerGives() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> menu(main) != null && menu(main).getChildCount() == 12));

        // The answer is changed after the activity is built, which works because the tile asks the
        // server only when tapped.
        receiptPrefs = "[]";
        menu(main).getChildAt(0).performClick();
        assertEquals("没有作业类型权限", toast());
        // With zero prefs no screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        receiptPrefs = "[{\"id\":1,\"name\":\"整箱收货\"}]";
        // One pref opens ReceiptCodeActivity directly with that pref set as its current pref.
        assertEquals(ReceiptCodeActivity.class.getName(), tap(main, 0).getComponent().getClassName());
        assertEquals("整箱收货", ReceiptCodeActivity.Companion.getCurrentPref().getName());

        receiptPrefs = "[{\"id\":1,\"name\":\"整箱收货\"},{\"id\":2,\"name\":\"散货收货\"}]";
        // Two or more prefs open ReceiptPrefActivity, whose pref list holds them in server order.
        assertEquals(ReceiptPrefActivity.class.getName(), tap(main, 0).getComponent().getClassName());
        assertEquals("散货收货", ReceiptPrefActivity.Companion.getPrefList().get(1).getName());
    }

    @Test
    public void theReplenishmentTileOpensByHowManyPrefsTheServerGives() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> menu(main) != null && menu(main).getChildCount() == 12));

        // Tile 7 is replenishment in portrait order. A non-"0" code toasts the server's msg, while
        // code "0" with empty data toasts the same message as receipt.
        replenishPrefs = "{\"code\":\"1\",\"msg\":\"用户未登录\"}";
        menu(main).getChildAt(7).performClick();
        assertEquals("用户未登录", toast());
        replenishPrefs = "{\"code\":\"0\",\"data\":[]}";
        menu(main).getChildAt(7).performClick();
        assertEquals("没有作业类型权限", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        replenishPrefs = "{\"code\":\"0\",\"data\":[{\"id\":1,\"name\":\"整箱补货\"}]}";
        // One pref goes straight to the replenishment CompanyActivity, with the pref stored as
        // PrefActivity's selected pref.
        assertEquals(fenladex.wms.activity.replish.CompanyActivity.class.getName(), tap(main, 7).getComponent().getClassName());
        assertEquals("整箱补货", PrefActivity.Companion.getSelectedPref().getName());

        replenishPrefs = "{\"code\":\"0\",\"data\":[{\"id\":1,\"name\":\"整箱补货\"},{\"id\":2,\"name\":\"拆零补货\"}]}";
        // Two prefs open PrefActivity for the user to choose.
        assertEquals(PrefActivity.class.getName(), tap(main, 7).getComponent().getClassName());
        assertEquals("拆零补货", PrefActivity.Companion.getPrefList().get(1).getName());
    }

    @Test
    public void aSpokenCommandOpensItsScreenAndAnUnknownOneIsAskedAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> "一号仓".equals(yewuTitle(main))));
        // The recognizer the activity created on resume is the latest one the shadow knows.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();

        shadowOf(recognizer).triggerOnResults(heard("今天天气不错"));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The test completes the text-to-speech initialisation with SUCCESS itself before reading
        // what was spoken.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("我没理解你所说的，请重述一遍", tts.getLastSpokenText());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A known phrase is answered with 好的 and opens the matching screen. idle runs the work the
        // result posted to the main looper.
        shadowOf(recognizer).triggerOnResults(heard("快速上架"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("好的", tts.getLastSpokenText());
        assertEquals(QuickPutawayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScreenInFrontLetsGoOfTheVoiceBehindItWhichListensAgainWhenBack() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The first activity's recognizer is kept to check what happens to it once a second screen
        // comes in front.
        SpeechRecognizer behind = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        first.pause();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // Building the second screen destroys the recognizer of the paused one behind it.
        assertTrue(shadowOf(behind).isDestroyed());

        second.pause();
        first.resume();
        // Resuming the first screen creates a fresh recognizer, which is alive and has been given
        // an intent to listen with.
        SpeechRecognizer back = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertFalse(shadowOf(back).isDestroyed());
        assertNotNull(shadowOf(back).getLastRecognizerIntent());
    }

    @Test
    public void aNewVersionAsksToUpdateAndUpdateInstallsTheDownload() throws Exception {
        // The update answer is a JSON string naming the new package. Any non-empty name brings up
        // the dialog.
        update = "\"wms-2.apk\"";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // 取消 calls System.exit(0), which would end the test JVM: only its label is checked.
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Update downloads the named package from the apk download path and writes it to
        // wms-update.apk. It then starts ACTION_VIEW on a content URI of the
        // fenladex.wms.fileprovider authority with the package-archive MIME type.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(await(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertTrue(paths.contains("/mongo/file/download/apk/wms-2.apk"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        assertEquals("content", apk.getScheme());
        assertEquals("fenladex.wms.fileprovider", apk.getAuthority());
        File file = FileUtils.getFile("wms-update.apk");
        assertEquals(file.getName(), apk.getLastPathSegment());
        // The file on disk holds exactly the server's body, "APK1".
        assertEquals("APK1", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void noNewVersionShowsNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for both the version request and the menu, so the empty version answer has been
        // sent before the absence of a dialog is checked.
        assertTrue(await(() -> paths.stream().anyMatch(p -> p.startsWith("/wms/rf/apk/download/")) && "一号仓".equals(yewuTitle(main))));
        // Gives a late answer time to arrive and idles the looper, so a dialog it would post is
        // shown before the assertion.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Taps menu tile i and returns the screen it starts (waiting for the server where the tile asks it). */
    private static Intent tap(MainActivity main, int i) throws InterruptedException {
        menu(main).getChildAt(i).performClick();
        // Waits because the receipt and replenishment tiles start their screen only after the
        // server answers. getNextStartedActivity then removes the intent so the next tap starts
        // clean.
        assertTrue(await(() -> shadowOf(main).peekNextStartedActivity() != null));
        return shadowOf(main).getNextStartedActivity();
    }

    /** Waits for a toast and returns its text. */
    private static String toast() throws InterruptedException {
        // The tile's toast appears only once its server answer is handled during await, so
        // resetting first drops an older toast without losing this one.
        ShadowToast.reset();
        assertTrue(await(() -> ShadowToast.getLatestToast() != null));
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
    }

    private static Bundle heard(String phrase) {
        Bundle results = new Bundle();
        // A recognition result carrying a single candidate phrase, as triggerOnResults hands it to
        // the activity's listener.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
        return results;
    }

    private static Fragment fragment(MainActivity main, Class<?> type) {
        // MainActivity adds its fragments with their class name as tag.
        return main.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    private static String text(Fragment fragment, int id) {
        // Returns null while the fragment or its view does not exist yet, so await can poll it
        // safely.
        return fragment == null || fragment.getView() == null ? null : ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static String yewuTitle(MainActivity main) {
        return text(fragment(main, YewuF.class), R.id.toolbar_title);
    }

    private static RecyclerView menu(MainActivity main) {
        Fragment yewu = fragment(main, YewuF.class);
        // Null until the YewuF view exists, so menu(main) != null can serve as an await condition.
        return yewu == null || yewu.getView() == null ? null : yewu.getView().findViewById(R.id.recyclerView);
    }

    private static RecyclerView list(MainActivity main) {
        // requireView throws without a view. Callers use this only after awaiting the UserInfoF
        // fragment.
        return fragment(main, UserInfoF.class).requireView().findViewById(R.id.recyclerView);
    }

    /** Runs the main looper until the condition holds (the server's answer has arrived). */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of idle plus a 50 ms sleep, about five seconds, before giving up.
        // Callers assert the returned flag.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
