/*
 * Holds a result with a code, a message, error and notify flags, and a RebatchData payload that
 * holds a confirmedBy string and a numeric task id. Getters and setters pass values through
 * unchanged, so data is null until it is set.
 */
package fenladex.wms.entity.pick;

import unnamed.BaseEntity;

public class RebatchEntity extends BaseEntity {
	private String code;
	private RebatchData data;
	private boolean error;
	private String msg;
	private boolean notify;

	public String getCode() {
		return code;
	}

	public RebatchData getData() {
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

	public void setData(RebatchData data) {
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

	public static class RebatchData {
		private String confirmedBy;
		/**
		 * taskId is an int, so an unset value reads as zero rather than null.
		 */
		private int taskId;

		public String getConfirmedBy() {
			return confirmedBy;
		}

		public int getTaskId() {
			return taskId;
		}

		public void setConfirmedBy(String confirmedBy) {
			this.confirmedBy = confirmedBy;
		}

		public void setTaskId(int taskId) {
			this.taskId = taskId;
		}

	}
}
