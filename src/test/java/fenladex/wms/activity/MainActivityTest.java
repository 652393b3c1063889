package fenladex.wms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import fenladex.wms.R;
import fenladex.wms.activity.quickputaway.QuickPutawayActivity;
import fenladex.wms.activity.receipt.PrintBoxLabelActivity;
import fenladex.wms.entity.UserEntity;
import fenladex.wms.fragments.UserInfoF;
import fenladex.wms.fragments.YewuF;
import unnamed.SessionManager;

/** The main screen: warehouse and menu at start, the 我的 tab, logout, a tile, voice, the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String TWO_WAREHOUSES = "[{\"code\":\"W01\",\"name\":\"一号仓\",\"isDefault\":%s},{\"code\":\"W02\",\"name\":\"二号仓\"}]";

    private MockWebServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private String warehouses = String.format(TWO_WAREHOUSES, true);
    private String update = "";

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                if (path.equals("/wms/rf/login/getWarehouseList/u01")) return new MockResponse().setBody(warehouses);
                if (path.equals("/rest/cbt/ttx_user/u01")) return new MockResponse().setBody("{\"name\":\"张三\"}");
                if (path.startsWith("/wms/rf/apk/download/")) return new MockResponse().setBody(update);
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("base_url", server.url("/").toString()).commit();
        // As LoginActivity leaves it.
        UserEntity user = new UserEntity();
        user.setSession(new UserEntity.Session());
        user.getSession().setUser("u01");
        SessionManager.Companion.getInstance().setCurrentUser(user);
        MainActivity.Companion.setCurrentWarehouse(null);
        MainActivity.Companion.setYewuMode(true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void landsOnTheDefaultWarehousesMenu() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> "一号仓".equals(yewuTitle(main))));
        // 13 ids, of which print_box_label shows only in portrait and multi_owner_pick only in landscape.
        assertEquals(12, menu(main).getAdapter().getItemCount());
    }

    @Test
    public void withNoDefaultTheMineTabAsksForAWarehouseAndTheChoiceIsKept() throws Exception {
        warehouses = String.format(TWO_WAREHOUSES, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> fragment(main, UserInfoF.class) != null && list(main).getChildCount() == 2));
        assertTrue(await(() -> "u01 ( 张三 )".equals(text(fragment(main, UserInfoF.class), R.id.userInfo))));

        list(main).getChildAt(1).performClick();
        assertTrue(await(() -> "二号仓".equals(yewuTitle(main))));
        assertEquals("W02", RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("k&s5", ""));
    }

    @Test
    public void noWarehousePermissionIsShown() throws Exception {
        warehouses = "[]";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> ShadowToast.getLatestToast() != null));
        assertEquals("没有仓库权限", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString());
        assertNull(fragment(main, YewuF.class));
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_wode).performClick();
        assertTrue(await(() -> fragment(main, UserInfoF.class) != null));
        fragment(main, UserInfoF.class).requireView().findViewById(R.id.logout).performClick();
        assertTrue(await(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(paths.contains("/rest/auth/logout"));
        assertNull(SessionManager.Companion.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aTileOpensItsScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> menu(main) != null && menu(main).getChildCount() > 1));
        menu(main).getChildAt(1).performClick();
        assertEquals(PrintBoxLabelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSpokenCommandOpensItsScreenAndAnUnknownOneIsAskedAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> "一号仓".equals(yewuTitle(main))));
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();

        shadowOf(recognizer).triggerOnResults(heard("今天天气不错"));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("我没理解你所说的，请重述一遍", tts.getLastSpokenText());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(recognizer).triggerOnResults(heard("快速上架"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("好的", tts.getLastSpokenText());
        assertEquals(QuickPutawayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewVersionAsksToUpdate() throws Exception {
        update = "\"wms-2.apk\"";
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void noNewVersionShowsNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> paths.stream().anyMatch(p -> p.startsWith("/wms/rf/apk/download/")) && "一号仓".equals(yewuTitle(main))));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static Bundle heard(String phrase) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
        return results;
    }

    private static Fragment fragment(MainActivity main, Class<?> type) {
        return main.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    private static String text(Fragment fragment, int id) {
        return fragment == null || fragment.getView() == null ? null : ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static String yewuTitle(MainActivity main) {
        return text(fragment(main, YewuF.class), R.id.toolbar_title);
    }

    private static RecyclerView menu(MainActivity main) {
        Fragment yewu = fragment(main, YewuF.class);
        return yewu == null || yewu.getView() == null ? null : yewu.getView().findViewById(R.id.recyclerView);
    }

    private static RecyclerView list(MainActivity main) {
        return fragment(main, UserInfoF.class).requireView().findViewById(R.id.recyclerView);
    }

    /** Runs the main looper until the condition holds (the server's answer has arrived). */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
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
