package unnamed;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Progress of an upload: the files not uploaded, and the uploaded ones as file name to stored id.
 */
public interface UploadListener {

    void onStart();

    void onFinish(List<? extends File> unDone, Map<String, String> done);
}
