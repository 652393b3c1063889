package fenladex.wms.entity.checkin;

import java.io.Serializable;
import java.util.List;
import fenladex.wms.entity.ResultEntity;

/**
 * The answer to a quick check-in: the containers received, to be put away at once.
 */
public class QuickCheckEntity extends ResultEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The ids of the containers received.
     */
    public static class Data implements Serializable {
        private List<Integer> containerIds;

        public List<Integer> getContainerIds() {
            return containerIds;
        }
    }
}
