package unnamed;

import java.io.File;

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
}
