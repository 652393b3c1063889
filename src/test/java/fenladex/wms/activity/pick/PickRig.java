package fenladex.wms.activity.pick;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import fenladex.wms.R;
import fenladex.wms.entity.UserEntity;
import fenladex.wms.global.WmsApplication;
import unnamed.SessionManager;

/**
 * What the RF picking tests stand on: the server stand-in (answers per path, requests recorded), the
 * logged-in picker, and the screens started, destroyed again with their event observers.
 */
public final class PickRig {

    private final MockWebServer server = new MockWebServer();
    /** Path (without query) and decoded body of each request, in order. */
    private final List<String[]> requests = new ArrayList<>();
    /** The server's answer per "path?body" or per path; a path not listed answers a plain success. */
    public final Map<String, String> answers = new HashMap<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts the server, points the app at it and logs the picker in. */
    public PickRig start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().split("\\?")[0];
                String body;
                try {
                    body = URLDecoder.decode(request.getBody().clone().readUtf8(), "UTF-8");
                } catch (Exception e) {
                    body = "";
                }
                synchronized (requests) {
                    requests.add(new String[]{path, body});
                }
                String answer = answers.get(path + "?" + body);
                if (answer == null) {
                    answer = answers.get(path);
                }
                return new MockResponse().setBody(answer == null ? "{\"error\":false}" : answer);
            }
        });
        server.start();
        WmsApplication.instance.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.url("/").toString()).commit();
        UserEntity user = new UserEntity();
        UserEntity.Session session = new UserEntity.Session();
        session.setUser("picker");
        user.setSession(session);
        SessionManager.Companion.getInstance().setCurrentUser(user);
        return this;
    }

    public void stop() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.shutdown();
    }

    /** Starts the screen as Android would; it is destroyed by stop(). */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    public <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(WmsApplication.instance, type));
    }

    /** The bodies of the requests sent to the path. */
    public List<String> sent(String path) {
        List<String> bodies = new ArrayList<>();
        synchronized (requests) {
            for (String[] request : requests) {
                if (request[0].equals(path)) {
                    bodies.add(request[1]);
                }
            }
        }
        return bodies;
    }

    /** The input fields of the line on a picking screen, in order. */
    public static List<EditText> inputs(Activity screen) {
        List<EditText> fields = new ArrayList<>();
        ViewGroup container = screen.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View field = container.getChildAt(i).findViewById(R.id.editText);
            if (field != null) {
                fields.add((EditText) field);
            }
        }
        return fields;
    }
}
