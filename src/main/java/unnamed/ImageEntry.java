package unnamed;

import java.io.Serializable;

/**
 * One image of an item for the image viewer: its stored id, whether it is the main image, and
 * whether it is a local file not yet uploaded.
 */
public class ImageEntry implements Serializable {
    private final String imageId;
    private final boolean main;
    private final boolean local;

    public ImageEntry(String imageId, boolean main, boolean local) {
        this.imageId = imageId;
        this.main = main;
        this.local = local;
    }

    public String getImageId() {
        return imageId;
    }

    public boolean isMain() {
        return main;
    }

    public boolean isLocal() {
        return local;
    }
}
