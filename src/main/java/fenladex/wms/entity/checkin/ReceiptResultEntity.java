package fenladex.wms.entity.checkin;

import java.io.Serializable;
import java.util.List;
import fenladex.wms.entity.ResultEntity;

/**
 * The answer to a check-in confirm: the containers received.
 */
public class ReceiptResultEntity extends ResultEntity {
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
