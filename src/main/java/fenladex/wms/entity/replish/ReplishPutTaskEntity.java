/*
 * Holds a result whose payload is a flat list of ReplishDetail rows, alongside a code, a message
 * and error and notify flags.
 */
package fenladex.wms.entity.replish;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.entity.replish.ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail;

import unnamed.BaseEntity;

/**
* 补货上架列表
* @ClassName: ReplishPutTaskEntity 
*/
public class ReplishPutTaskEntity extends BaseEntity{
	private String code;
	private List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> data; 
	private String msg;
	private boolean error;
	private boolean notify;
	public String getCode() {
		return code;
	}
	public List<ReplishDetail> getData() {
		// A null list is replaced by a new empty ArrayList stored in the field, so getData never
		// returns null. Repeated reads share one list until setData swaps it, even back to null.
		if(this.data == null) {
			data = new ArrayList<>();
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
	public void setData(List<ReplishDetail> data) {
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
