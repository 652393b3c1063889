/*
 * Holds a result whose payload is a list of PickCompleteDetail rows, alongside a code, a message
 * and error and notify flags. Each row pairs a groupIndex and a pickingCartPos with a totalQty and
 * a qtyRatio. Getters and setters pass values straight through.
 */
package fenladex.wms.entity.pick;

import java.util.List;

import unnamed.BaseEntity;

/**
 * 完成拣货任务详情实体类(查询已经拣货的容器种类和内部数量)
* @ClassName: PickCompleteEntity 
*/
public class PickCompleteEntity extends BaseEntity {
	private String code;
	private String msg;
	private List<PickCompleteDetail> data; 
	private boolean error;
	private boolean notify;
	public String getCode() {
		return code;
	}
	public List<PickCompleteDetail> getData() {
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
	public void setData(List<PickCompleteDetail> data) {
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
	 * 拣选完成详情描述实体
	* @ClassName: PickCompleteDetail 
	*/
	public static class PickCompleteDetail{
		/**
		 * groupIndex, totalQty and pickingCartPos start as empty text and zero rather than null,
		 * so reading them on a freshly built row gives empty text or zero and never null.
		 */
		private String groupIndex = ""; // 容器分组索引
		private int totalQty = 0; // 总数量
		private String pickingCartPos = ""; // 拣货车货位
		/**
		 * Unlike the fields above it has no explicit initializer, so it takes the int default of
		 * zero.
		 */
		private int qtyRatio;  // 含件数
		public String getGroupIndex() {
			return groupIndex;
		}
		public String getPickingCartPos() {
			return pickingCartPos;
		}
		public int getQtyRatio() {
			return qtyRatio;
		}
		public int getTotalQty() {
			return totalQty;
		}
		public void setGroupIndex(String groupIndex) {
			this.groupIndex = groupIndex;
		}
		public void setPickingCartPos(String pickingCartPos) {
			this.pickingCartPos = pickingCartPos;
		}
		public void setQtyRatio(int qtyRatio) {
			this.qtyRatio = qtyRatio;
		}
		public void setTotalQty(int totalQty) {
			this.totalQty = totalQty;
		} 
	}
}
