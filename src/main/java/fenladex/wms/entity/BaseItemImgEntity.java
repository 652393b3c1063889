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
        private int asMain;

        public String getImageId() {
            return imageId;
        }

        public int getAsMain() {
            return asMain;
        }
    }
}
