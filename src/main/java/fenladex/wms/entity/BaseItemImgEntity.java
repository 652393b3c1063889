package fenladex.wms.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An item's images.
 */
public class BaseItemImgEntity extends ResultEntity {
    private List<Image> data;

    public List<Image> getData() {
        return data;
    }

    /**
     * One image of the item; asMain 1 marks the main one.
     */
    public static class Image implements Serializable {
        private String imageId;
        /** The stored id of the image's small copy, for lists. */
        private String thumbImageId;
        private int asMain;

        public String getImageId() {
            return imageId;
        }

        public String getThumbImageId() {
            return thumbImageId;
        }

        public int getAsMain() {
            return asMain;
        }
    }
}
