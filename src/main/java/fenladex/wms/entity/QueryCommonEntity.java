package fenladex.wms.entity;

/**
 * One entry of a select list the server gives (an owner, an inventory status): its id and label.
 */
public class QueryCommonEntity {
    private String id;
    private String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
