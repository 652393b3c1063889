package fenladex.wms.entity.checkin;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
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
     * The ids of the containers received and the locations recommended for them (column name to value).
     */
    public static class Data implements Serializable {
        private List<Integer> containerIds;
        private List<Map<String, String>> recommendedLoc;

        public List<Integer> getContainerIds() {
            return containerIds;
        }

        public List<Map<String, String>> getRecommendedLoc() {
            return recommendedLoc;
        }
    }
}
