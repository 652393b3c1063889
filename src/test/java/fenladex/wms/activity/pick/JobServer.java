package fenladex.wms.activity.pick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import androidx.core.content.FileProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A job test's server and screens: the app's base_url points at a MockWebServer that answers each
 * path (query included) from {@link #answers} and logs "METHOD path body" in {@link #requests};
 * the screens started through it are destroyed after the test, with their event observers. The
 * FileProvider's roots are forgotten before and after: each test has its own files folder.
 */
public final class JobServer extends ExternalResource {

    public final Map<String, String> answers = new HashMap<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Exception {
        forgetFileProviderRoots();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
                String answer = answers.get(request.getPath());
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.url("/").toString()).commit();
    }

    @Override
    protected void after() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        try {
            server.shutdown();
            forgetFileProviderRoots();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** FileProvider keeps the folders it serves in a static cache, which outlives the test's folders. */
    private static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Starts the screen as Android would, with the Intent given. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Starts the screen with a plain Intent. */
    public <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }
}
