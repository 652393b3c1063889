/*
 * Wraps the reply for one putaway task: an error flag and message around a Data body. Data pairs
 * the task's detail lines with QR code rules grouped under integer keys. Only the rule map has a
 * setter, so the map can be swapped after the reply is read while the lines stay as received.
 */
package fenladex.wms.entity.putaway;

import java.util.List;
import java.util.Map;

import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.TaskDetailEntity;
import unnamed.BaseEntity;

/**
 * The server's answer with a putaway task: its lines to put away and the owners' QR code rules.
 */
public class PutAwayTaskDetailEntity extends BaseEntity {
    private boolean error;
    private String msg;
    private Data data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data extends BaseEntity {
        private List<TaskDetailEntity.Detail> details;
        /**
         * The keys are Integer, so a lookup with a Long or other boxed number finds nothing.
         * Convert the key to Integer first.
         */
        private Map<Integer, List<QrcodeAnalyzeRulesEntity>> qrcodeAnalyzeRuleMap;

        public List<TaskDetailEntity.Detail> getDetails() {
            return details;
        }

        public Map<Integer, List<QrcodeAnalyzeRulesEntity>> getQrcodeAnalyzeRuleMap() {
            return qrcodeAnalyzeRuleMap;
        }

        public void setQrcodeAnalyzeRuleMap(Map<Integer, List<QrcodeAnalyzeRulesEntity>> qrcodeAnalyzeRuleMap) {
            this.qrcodeAnalyzeRuleMap = qrcodeAnalyzeRuleMap;
        }
    }
}
