package fenladex.wms.entity.checkin;

import java.io.Serializable;
import java.util.List;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.ResultEntity;

/**
 * A receipt loaded for receiving: its lines or containers and its company's QR rules.
 */
public class InstockEntity extends ResultEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The receipt's lines (or containers in LPN receiving).
     */
    public static class Data implements Serializable {
        private List<Detail> details;
        private List<InStockDetailEntity> containers;
        private List<QrcodeAnalyzeRulesEntity> qrcodeAnalyzeRules;

        public List<Detail> getDetails() {
            return details;
        }

        public void setDetails(List<Detail> details) {
            this.details = details;
        }

        public List<InStockDetailEntity> getContainers() {
            return containers;
        }

        public List<QrcodeAnalyzeRulesEntity> getQrcodeAnalyzeRules() {
            return qrcodeAnalyzeRules;
        }

        /** A line of the receipt as the line list shows it. */
        public static class Detail extends InStockDetailEntity {
        }
    }
}
