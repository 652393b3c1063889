/*
 * A Robolectric test of the login flow. It stores a server address in the config prefs, starts
 * LoginActivity, and checks that the web view loaded the login page under that address. It then
 * calls the JavaScript bridge as the page's script would after a successful login. Finally it
 * checks that the user reached SessionManager, the two strings were stored in prefs, MainActivity
 * was started and the login screen is finishing.
 */
package fenladex.wms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenladex.wms.R;
import unnamed.JsInterface;
import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginReportedByThePageOpensTheMainScreen() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        // commit writes synchronously, so the address is in place before the activity builds the
        // page URL.
        prefs.edit().putString("base_url", "http://127.0.0.1:8080/wms/").commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs pending main-looper work so that the page load has happened before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.webView);
        // The page name is joined to the stored address, which already ends in a slash.
        assertEquals("http://127.0.0.1:8080/wms/RfLoginPage.html", shadowOf(webView).getLastLoadedUrl());

        // What the page's script does once the server accepted the login.
        JsInterface bridge = (JsInterface) shadowOf(webView).getJavascriptInterface("js2JavaInterface");
        bridge.loginSuccess("{\"session\":{\"user\":\"zhangsan\",\"warehouseCode\":\"WH01\"}}", "key-1", "secret-1");
        // Runs any work the bridge call posted to the main looper before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        // The session JSON passed to loginSuccess must come back as the current user.
        assertEquals("zhangsan", SessionManager.Companion.getInstance().getCurrentUser().getSession().getUser());
        // The second and third arguments of loginSuccess are expected under these two keys.
        assertEquals("key-1", prefs.getString("k&s2", null));
        assertEquals("secret-1", prefs.getString("k&s3", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
