/*
 * Wraps a code, a message, error and notify flags and a PickTaskDetailData payload. The payload
 * joins a list of TaskDetailEntity.Detail rows with a map from string keys to lists of
 * QrcodeAnalyzeRulesEntity, so several entries can sit under one key. No getter builds defaults,
 * so data, details and the map stay null until they are set.
 */
package fenladex.wms.entity.pick;

import java.util.List;
import java.util.Map;

import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.TaskDetailEntity;

import unnamed.BaseEntity;

/**
 * 拣货任务明细实体
* @ClassName: PickTaskDetailEntity 
*/
public class PickTaskDetailEntity extends BaseEntity {
	private String code;
	private PickTaskDetailData data;
	private String msg;
	private boolean error;
	private boolean notify;
	public String getCode() {
		return code;
	}
	public PickTaskDetailData getData() {
		return data;
	}
	public String getMsg() {
		return msg;
	}
	public boolean isError() {
		return error;
	}
	public boolean isNotify() {
		return notify;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setData(PickTaskDetailData data) {
		this.data = data;
	}
	public void setError(boolean error) {
		this.error = error;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setNotify(boolean notify) {
		this.notify = notify;
	}
	
	public static class PickTaskDetailData{
		private List<TaskDetailEntity.Detail> details;
		/**
		 * Keys are plain strings and each key maps to its own list. The map implementation is
		 * whichever one the setter receives, because the map is stored as handed in.
		 */
		private Map<String, List<QrcodeAnalyzeRulesEntity>> qrcodeAnalyzeRuleMap;

		public List<TaskDetailEntity.Detail> getDetails() {
			return details;
		}

		public Map<String, List<QrcodeAnalyzeRulesEntity>> getQrcodeAnalyzeRuleMap() {
			return qrcodeAnalyzeRuleMap;
		}

		public void setDetails(List<TaskDetailEntity.Detail> details) {
			this.details = details;
		}

		public void setQrcodeAnalyzeRuleMap(Map<String, List<QrcodeAnalyzeRulesEntity>> qrcodeAnalyzeRuleMap) {
			this.qrcodeAnalyzeRuleMap = qrcodeAnalyzeRuleMap;
		}
	}
}
