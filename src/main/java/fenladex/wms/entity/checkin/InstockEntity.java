package fenladex.wms.entity.checkin;

import java.io.Serializable;
import java.util.List;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.ResultEntity;

/**
 * A receipt loaded for receiving: its lines or containers and its company's QR rules.
 */
public class InstockEntity extends ResultEntity {
    private InstockData data;

    public InstockData getData() {
        return data;
    }

    /**
     * The receipt's lines (or containers in LPN receiving).
     */
    public static class InstockData implements Serializable {
        private List<InStockDetailEntity> details;
        private List<InStockDetailEntity> containers;
        private List<QrcodeAnalyzeRulesEntity> qrcodeAnalyzeRules;

        public List<InStockDetailEntity> getDetails() {
            return details;
        }

        public List<InStockDetailEntity> getContainers() {
            return containers;
        }

        public List<QrcodeAnalyzeRulesEntity> getQrcodeAnalyzeRules() {
            return qrcodeAnalyzeRules;
        }
    }
}
