package unnamed;

/**
 * The inventory-status list, as a list of id/label entries.
 */
public class QueryCommonRequest extends BaseRequest {

    public QueryCommonRequest() {
        param("recordType", "INVENTORY_STS");
    }

    @Override
    public String getPath() {
        return "rest/cbt/filteringSelect/config_detail";
    }
}
