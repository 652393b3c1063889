/*
 * Response envelope whose data is a list of ArrivalRegistrationItem entries, each with a company
 * code, a long id and userDef1. Unlike ArrivalREgistrationEntity it has no msg field, so no
 * message can be carried here.
 */
package fenladex.wms.entity.arrivalRegistration;

import java.util.List;

import unnamed.BaseEntity;

public class ArrivalREgistrationEntity1 extends BaseEntity {
	private String code;
	/**
	 * Null until setData is called; a null or empty list is kept as given.
	 */
	private List<ArrivalRegistrationItem> data;
	private boolean error;
	private boolean notify;

	public String getCode() {
		return code;
	}

	public List<ArrivalRegistrationItem> getData() {
		return data;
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

	public void setData(List<ArrivalRegistrationItem> data) {
		this.data = data;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public static class ArrivalRegistrationItem {
		private String companyCode;
		private long id;
		private String userDef1;

		public String getCompanyCode() {
			return companyCode;
		}

		public long getId() {
			return id;
		}

		public String getUserDef1() {
			return userDef1;
		}

		public void setCompanyCode(String companyCode) {
			this.companyCode = companyCode;
		}

		public void setId(long id) {
			this.id = id;
		}

		public void setUserDef1(String userDef1) {
			this.userDef1 = userDef1;
		}

	}
}
