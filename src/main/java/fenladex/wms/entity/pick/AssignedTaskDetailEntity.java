/*
 * Holds one result record made of a string code, a message, an untyped map payload and two boolean
 * flags, error and notify. Each field has a plain getter and setter, and none of them validates a
 * value or fills in a default.
 */
package fenladex.wms.entity.pick;

import java.util.Map;

import unnamed.BaseEntity;

/**
 * 已分配任务明细
* @ClassName: AssignedTaskDetailEntity 
*/
public class AssignedTaskDetailEntity extends BaseEntity {
	private String code;
	private Map data;
	private String msg;
	private boolean error;
	private boolean notify;
	public String getCode() {
		return code;
	}
	public Map getData() {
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
	public void setData(Map data) {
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
