package unnamed;

/**
 * The company (owner) list, as a list of id/label entries.
 */
public class CommonQueryRequest extends BaseRequest {

    @Override
    public String getPath() {
        return "rest/cbt/filteringSelect/company";
    }
}
