package fenladex.wms.utils.oss;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.UploadListener;

/**
 * A small stand-in for the image store's client SDK, which no registry serves. The store's settings
 * (the server's IMAGE_SERVER_CONFIG answer) give its address as "endpoint" and a "folder": each
 * file is PUT to endpoint + its store path (folder/file name, through the caller's path
 * transform), and that stored name is what the upload reports for the file's name. A file the store
 * does not take is reported not uploaded.
 */
public class ImageStore extends Uploader {

    private static final MediaType IMAGE = MediaType.get("application/octet-stream");
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String endpoint;
    private final String folder;

    public ImageStore(String endpoint, String folder) {
        this.endpoint = endpoint.endsWith("/") ? endpoint : endpoint + "/";
        this.folder = folder == null || folder.isEmpty() ? "" : folder + "/";
    }

    @Override
    public void upload(List<? extends File> files, UploadListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        new Thread(() -> {
            List<File> failed = new ArrayList<>();
            Map<String, String> done = new LinkedHashMap<>();
            for (File file : files) {
                String name = getTransform().invoke(folder + file.getName());
                Request request = new Request.Builder().url(endpoint + name).put(RequestBody.create(file, IMAGE)).build();
                try (Response response = client.newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        done.put(file.getName(), name);
                    } else {
                        failed.add(file);
                    }
                } catch (IOException e) {
                    failed.add(file);
                }
            }
            execute(() -> {
                if (listener != null) {
                    listener.onFinish(failed, done);
                }
                return kotlin.Unit.INSTANCE;
            });
        }).start();
    }
}
