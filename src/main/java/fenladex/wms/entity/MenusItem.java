package fenladex.wms.entity;

import java.util.Map;

/**
 * A menu entry: its shown name, the action it runs and the settings the server gives it.
 */
public class MenusItem {
    public String name;
    public String action;
    public Map<String, Object> params;
}
