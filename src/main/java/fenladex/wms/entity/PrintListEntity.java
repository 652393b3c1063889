package fenladex.wms.entity;

import java.util.List;
import java.util.Map;

/**
 * A confirm answer that carries print jobs: each data map is the print payload of one label.
 */
public class PrintListEntity extends ResultEntity {
    private List<Map<String, Object>> data;

    public List<Map<String, Object>> getData() {
        return data;
    }
}
