/*
 * Extends ResultEntity with a data list of ResultFullRecord rows, each holding four string fields:
 * code, groupIndex, processType and waybillCode. All members are plain accessors, and the class
 * adds no logic of its own.
 */
package fenladex.wms.entity.activeCheck;

import java.util.List;

import fenladex.wms.entity.ResultEntity;

public class ResultFullEntity  extends ResultEntity{
	private List<ResultFullRecord> data;

	public List<ResultFullRecord> getData() {
		return data;
	}

	public void setData(List<ResultFullRecord> data) {
		this.data = data;
	}

	public static class ResultFullRecord {
		private String code;
		private String groupIndex;
		private String processType;
		private String waybillCode;

		public String getCode() {
			return code;
		}

		public String getGroupIndex() {
			return groupIndex;
		}

		public String getProcessType() {
			return processType;
		}

		public String getWaybillCode() {
			return waybillCode;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setGroupIndex(String groupIndex) {
			this.groupIndex = groupIndex;
		}

		public void setProcessType(String processType) {
			this.processType = processType;
		}

		/**
		 * The parameter name differs from the field, but the value is stored in waybillCode and
		 * read back by getWaybillCode.
		 */
		public void setWaybillCode(String primaryWaybillcode) {
			this.waybillCode = primaryWaybillcode;
		}
		
		

	}
}
