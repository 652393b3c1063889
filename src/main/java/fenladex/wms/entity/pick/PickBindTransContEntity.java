/*
 * Carries a result with a code, a message, error and notify flags, and a list of BindTransContItem
 * entries. Each entry pairs a contId with a groupIndex and a shipmentId, all as strings. Accessors
 * only store and return references, and no getter fills a default, so data stays null until
 * setData is called.
 */
package fenladex.wms.entity.pick;

import java.util.List;

import unnamed.BaseEntity;

/**
 * 拣货时绑定箱码接口实体
* @ClassName: PickBindTransContEntity 
*/
public class PickBindTransContEntity extends BaseEntity {
	private String code;
	private String msg;
	private List<BindTransContItem> data; 
	private boolean error;
	private boolean notify;
	public String getCode() {
		return code;
	}
	public List<BindTransContItem> getData() {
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
	public void setData(List<BindTransContItem> data) {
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
	/**
	 * 绑定的箱码数据结构
	* @ClassName: BindTransContItem 
	*/
	public static class BindTransContItem{
		private String contId;
		private String groupIndex;
		private String shipmentId;
		public String getContId() {
			return contId;
		}
		public String getGroupIndex() {
			return groupIndex;
		}
		public String getShipmentId() {
			return shipmentId;
		}
		public void setContId(String contId) {
			this.contId = contId;
		}
		public void setGroupIndex(String groupIndex) {
			this.groupIndex = groupIndex;
		}
		public void setShipmentId(String shipmentId) {
			this.shipmentId = shipmentId;
		} 
	}
	
}
