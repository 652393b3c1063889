/*
 * Holds a result whose payload is a list of lists of ReplishDetail rows, so the rows come grouped.
 * It also carries a code, a message and error and notify flags.
 */
package fenladex.wms.entity.replish;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseEntity;

/**
 * 拣包配置信息,未分配补货任务信息
* @ClassName: ReplishBaseEntity 
*/
public class ReplishBaseEntity extends BaseEntity{
	private String code;
	private List<List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail>> data; 
	private String msg;
	private boolean error;
	private boolean notify;
	public String getCode() {
		return code;
	}
	public List<List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail>> getData() {
		// Creates an empty outer list the first time data is read while null and stores it. The
		// caller gets a list it can add to, and later reads return that same instance.
		if(this.data == null) {
			data = new ArrayList<List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail>>();
		}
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
	public void setData(List<List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail>> data) {
		this.data = data;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setError(boolean error) {
		this.error = error;
	}
	public void setNotify(boolean notify) {
		this.notify = notify;
	} 
}
