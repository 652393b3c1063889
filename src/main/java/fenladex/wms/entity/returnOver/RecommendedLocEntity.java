package fenladex.wms.entity.returnOver;

import java.util.List;
import java.util.Map;

import unnamed.BaseEntity;

/**
 * The server's recommended locations for one return-over item: one map a location, column name to
 * value.
 */
public class RecommendedLocEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends BaseEntity {
        private List<Map<String, String>> recommendedLoc;

        public List<Map<String, String>> getRecommendedLoc() {
            return recommendedLoc;
        }
    }
}
