package fenladex.wms.activity.secondarySuspendTngt;

import unnamed.BaseRequest;

/**
 * The temporary containers to put into, as a list of id (container code) / label (index)
 * entries.
 */
public class ContainerQuery extends BaseRequest {

    public ContainerQuery() {
        param("recordType", "SECONDARY_SUSPEND_CONTAINER");
    }

    @Override
    public String getPath() {
        return "rest/cbt/filteringSelect/config_detail";
    }
}
