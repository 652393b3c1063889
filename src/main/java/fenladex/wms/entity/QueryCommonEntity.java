package fenladex.wms.entity;

import java.io.Serializable;

/**
 * One entry of a common query list, e.g. a company: its code (id) and the text shown.
 */
public class QueryCommonEntity implements Serializable {
    private String id;
    private String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
