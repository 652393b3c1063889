/*
 * Response envelope for a checking task with the usual code, msg, error and notify fields; unlike
 * CheckingItemEntity, its payload is a single long value rather than a nested object.
 */
package fenladex.wms.entity.activeCheck;

import unnamed.BaseEntity;

public class CheckingTaskEntity extends BaseEntity {
	private String code;
	/**
	 * Primitive long, so an unset value reads as 0 rather than null.
	 */
	private long data;
	private boolean error;
	private String msg;
	private boolean notify;

	public String getCode() {
		return code;
	}

	public long getData() {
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

	public void setData(long data) {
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

}
