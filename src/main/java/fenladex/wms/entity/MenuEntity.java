package fenladex.wms.entity;

/**
 * An entry of the 业务 menu: its id (which screen it opens), shown name and parent group.
 */
public class MenuEntity {
    public String id;
    public String name;
    public String parent;
}
