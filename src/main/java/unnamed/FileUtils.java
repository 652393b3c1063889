package unnamed;

import java.io.File;
import java.io.IOException;

import fenladex.wms.global.WmsApplication;

/**
 * Files the app keeps in its own external files folder (photos, signatures, downloads).
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static File getFile(String name) {
        return new File(WmsApplication.instance.getExternalFilesDir(null), name);
    }

    /** A new empty file of its own name in the folder of that name, e.g. for the camera's next photo. */
    public static File creatNewFile(String folder) {
        File dir = getFile(folder);
        dir.mkdirs();
        try {
            return File.createTempFile("IMG_", ".jpg", dir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
