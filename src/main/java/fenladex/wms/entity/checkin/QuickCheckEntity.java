package fenladex.wms.entity.checkin;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import fenladex.wms.entity.ResultEntity;

/**
 * The answer to a quick check-in: the containers received, to be put away at once, and their label.
 */
public class QuickCheckEntity extends ResultEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The ids of the containers received and the locations recommended for them (column name to value).
     */
    public static class Data implements Serializable {
        private List<Integer> containerIds;
        private List<Map<String, String>> recommendedLoc;
        private String zpl;

        public List<Integer> getContainerIds() {
            return containerIds;
        }

        public void setContainerIds(List<Integer> containerIds) {
            this.containerIds = containerIds;
        }

        public List<Map<String, String>> getRecommendedLoc() {
            return recommendedLoc;
        }

        /** The label of the containers to print, when the pref prints at check-in. */
        public String getZpl() {
            return zpl;
        }
    }
}
