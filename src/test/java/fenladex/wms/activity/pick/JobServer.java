package fenladex.wms.activity.pick;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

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
 * A job test's WMS server and screens, at the app's server address. A request is answered with the
 * answer given for its path as sent (query included), else for its path and decoded body
 * ("path?body"), else for its path, else with the fallback (404 when there is none); or, made by
 * {@link #answering}, with what a function gives for the request. It keeps
 * what the app sent; the screens started through it are destroyed after the test, with their
 * event observers. The FileProvider's roots are forgotten at start and shutdown: each test has its
 * own files folder. Use it as a {@code @Rule}, or {@link #start()} and {@link #shutdown()} it.
 */
public final class JobServer extends ExternalResource {

    /** Answers by path as sent (query included). */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    /** "METHOD path body" of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Path (without query) and decoded body of each request, in order. */
    private final List<String[]> sent = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private String fallback;
    /** Answers each request in place of the answer map, when set (null for 404). */
    private Function<RecordedRequest, String> answerer;

    /** A server that answers what it has no answer for with a plain success. */
    public static JobServer answeringSuccess() throws IOException {
        JobServer server = new JobServer();
        server.fallback = "{\"error\":false}";
        server.start();
        return server;
    }

    /** A server whose answer to each request is what the function gives for it (404 for null). */
    public static JobServer answering(Function<RecordedRequest, String> answer) throws IOException {
        JobServer server = new JobServer();
        server.answerer = answer;
        server.start();
        return server;
    }

    /** A request's body, URL-decoded ("" when it does not decode). */
    public static String body(RecordedRequest request) {
        try {
            return URLDecoder.decode(request.getBody().clone().readUtf8(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public void start() throws IOException {
        forgetFileProviderRoots();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String raw = request.getBody().clone().readUtf8();
                String path = request.getPath().split("\\?")[0];
                String body = body(request);
                requests.add(request.getMethod() + " " + request.getPath() + " " + raw);
                sent.add(new String[]{path, body});
                String answer = answerer != null ? answerer.apply(request) : answers.get(request.getPath());
                if (answer == null && answerer == null) {
                    answer = answers.getOrDefault(path + "?" + body, answers.get(path));
                    if (answer == null) {
                        answer = fallback;
                    }
                }
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.url("/").toString()).commit();
    }

    public void shutdown() throws IOException {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        server.shutdown();
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the folders it serves in a static cache, which outlives the test's folders. */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        try {
            shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's address of the path. */
    public String url(String path) {
        return server.url(path).toString();
    }

    /** The answer to a path, or to a path with this decoded body ("path?body"). */
    public void answer(String request, String answer) {
        answers.put(request, answer);
    }

    /** The decoded bodies of the requests sent to the path, in order. */
    public List<String> sent(String path) {
        List<String> bodies = new ArrayList<>();
        for (String[] request : sent) {
            if (request[0].equals(path)) {
                bodies.add(request[1]);
            }
        }
        return bodies;
    }

    /** The paths of all requests sent, in order. */
    public List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (String[] request : sent) {
            paths.add(request[0]);
        }
        return paths;
    }

    /** Starts the screen as Android would, with the Intent given (which must name that screen). */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Starts the screen with a plain Intent. */
    public <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }
}
