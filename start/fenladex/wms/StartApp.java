package fenladex.wms;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.JsInterface;

/**
 * The start command's run (stubs/start.sh, Maven profile "start"; not part of the tests): the app
 * under Robolectric against the stand-in server, from the launcher through login to the main
 * screen, saving a PNG of each screen in target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    private final File out = new File("target/start");

    @Test
    public void start() throws Exception {
        String server = System.getProperty("start.server");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + ", server address: " + server);
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("base_url", server).commit();
        // Android answers ANDROID_ID read through Settings.System from the secure table; Robolectric does not.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");

        // The launcher screen the manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = start(launch);
        save(login, "1-login");

        // The WebView's page comes from the server; its script posts the login and calls the bridge.
        WebView webView = login.findViewById(R.id.webView);
        URL page = new URL(shadowOf(webView).getLastLoadedUrl());
        assertNotNull(http(page, null));
        JsInterface bridge = (JsInterface) shadowOf(webView).getJavascriptInterface("js2JavaInterface");
        JSONObject form = new JSONObject().put("username", "admin").put("password", "admin")
                .put("serialNumber", String.valueOf(bridge.getSerialNumber()));
        JSONObject answer = new JSONObject(http(new URL(page, "rest/auth/login"), form.toString()));
        bridge.loginSuccess(answer.getJSONObject("user").toString(), answer.getString("key"), answer.getString("secret"));
        idle();

        Activity main = start(shadowOf(login).getNextStartedActivity());
        save(main, "2-main");
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Screen: " + type.getName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper until the screen's requests have had time to come back. */
    private void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        out.mkdirs();
        File file = new File(out, name + ".png");
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("PNG: " + file.getAbsolutePath());
    }

    /** A GET, or a JSON POST when there is a body; the answer's text. */
    private static String http(URL url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream stream = connection.getOutputStream()) {
                stream.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream stream = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            stream.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
