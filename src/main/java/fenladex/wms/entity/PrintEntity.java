package fenladex.wms.entity;

import java.util.Map;

/**
 * An answer that may carry print data: the print service address ("url") and the labels ("data").
 */
public class PrintEntity extends ResultEntity {
    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }
}
