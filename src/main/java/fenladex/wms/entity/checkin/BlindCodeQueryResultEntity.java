package fenladex.wms.entity.checkin;

import java.io.Serializable;
import java.util.List;
import fenladex.wms.entity.ResultEntity;

/**
 * The items a scanned goods code matches in a blind receipt.
 */
public class BlindCodeQueryResultEntity extends ResultEntity {
    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    /**
     * One matching item.
     */
    public static class Item implements Serializable {
        private int id;
        private String code;
        private String name;

        public int getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
