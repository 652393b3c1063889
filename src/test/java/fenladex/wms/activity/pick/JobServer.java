package fenladex.wms.activity.pick;

import android.content.Context;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import fenladex.wms.global.WmsApplication;

/**
 * The WMS server of the picking and replenishment job tests, at the app's server address: it
 * answers a request with the answer given for its path and decoded body ("path?body"), else for
 * its path, else a plain success, and keeps what the app sent.
 */
public final class JobServer {

    private final MockWebServer server = new MockWebServer();
    /** Path (without query) and decoded body of each request, in order. */
    private final List<String[]> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    public JobServer() throws IOException {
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
                requests.add(new String[]{path, body});
                String answer = answers.getOrDefault(path + "?" + body, answers.get(path));
                return new MockResponse().setBody(answer == null ? "{\"error\":false}" : answer);
            }
        });
        server.start();
        WmsApplication.instance.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.url("/").toString()).commit();
    }

    /** The answer to a path, or to a path with this decoded body ("path?body"). */
    public void answer(String request, String answer) {
        answers.put(request, answer);
    }

    /** The bodies of the requests sent to the path, in order. */
    public List<String> sent(String path) {
        List<String> bodies = new ArrayList<>();
        for (String[] request : requests) {
            if (request[0].equals(path)) {
                bodies.add(request[1]);
            }
        }
        return bodies;
    }

    /** The paths of all requests sent, in order. */
    public List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (String[] request : requests) {
            paths.add(request[0]);
        }
        return paths;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}
