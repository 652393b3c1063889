/*
 * Holds an arrival-registration response: an envelope with code, msg, error and notify around
 * ArrivalRegistrationData, which wraps exactly one ArrivalRegistrationDetail. The detail mixes
 * identifying values (company, warehouse, receipt code and id, rule code, temperature level,
 * userDef1) with a set of int fields ending in Active, plus a list of OrderDocType entries. Every
 * type here is a plain holder with getters and setters and no validation, so the meaning of the
 * values is decided by the code that fills or reads them.
 */
package fenladex.wms.entity.arrivalRegistration;

import java.util.List;

import unnamed.BaseEntity;

public class ArrivalREgistrationEntity extends BaseEntity {
	private String code;
	private ArrivalRegistrationData data;
	private boolean error;
	private String msg;
	private boolean notify;

	public String getCode() {
		return code;
	}

	public ArrivalRegistrationData getData() {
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

	public void setData(ArrivalRegistrationData data) {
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

	// ***********************ArrivalRegistrationData start***************//
	public static class ArrivalRegistrationData {
		/**
		 * A single object despite the plural name; getDetails returns null until setDetails is
		 * called.
		 */
		private ArrivalRegistrationDetail details;

		public ArrivalRegistrationDetail getDetails() {
			return details;
		}

		public void setDetails(ArrivalRegistrationDetail details) {
			this.details = details;
		}

		// ***********************ArrivalRegistrationDetail start***************//
		public static class ArrivalRegistrationDetail {
			/**
			 * The int fields ending in Active are explicitly initialised to 0, which matches
			 * Java's default for int, so any of them never set reads 0.
			 */
			private int arrivedAtActive = 0;
			private int carrierCodeActive = 0;
			private String companyCode;
			private int maxTempActive=0;
			private int minTempActive=0;
			/**
			 * Left null until set; callers iterating it need to handle null, and an empty list is
			 * stored as given.
			 */
			private List<OrderDocType> orderDocTypeList;
			private String receiptCode;
			/**
			 * A long here, while DrugTestDetail keeps its receiptId as an int, so moving a value
			 * from here to there needs an explicit cast and loses anything outside the int range.
			 */
			private long receiptId;
			/**
			 * This detail and each OrderDocType carry their own ruleCode; the two are independent
			 * fields, and nothing here keeps them equal.
			 */
			private String ruleCode;
			private int shippedAtActive = 0;
			/**
			 * A String rather than a number, unlike the minTempActive and maxTempActive ints
			 * beside it.
			 */
			private String tempLevel;
			private int trailerPlateActive = 0;
			private int trailerTypeCodeActive = 0;
			private int transportMethodActive = 0;
			private String userDef1;
			private String warehouseCode;

			public int getArrivedAtActive() {
				return arrivedAtActive;
			}

			public int getCarrierCodeActive() {
				return carrierCodeActive;
			}

			public String getCompanyCode() {
				return companyCode;
			}

			public int getMaxTempActive() {
				return maxTempActive;
			}

			public int getMinTempActive() {
				return minTempActive;
			}

			public List<OrderDocType> getOrderDocTypeList() {
				return orderDocTypeList;
			}

			public String getReceiptCode() {
				return receiptCode;
			}

			public long getReceiptId() {
				return receiptId;
			}

			public String getRuleCode() {
				return ruleCode;
			}

			public int getShippedAtActive() {
				return shippedAtActive;
			}

			public String getTempLevel() {
				return tempLevel;
			}

			public int getTrailerPlateActive() {
				return trailerPlateActive;
			}

			public int getTrailerTypeCodeActive() {
				return trailerTypeCodeActive;
			}

			public int getTransportMethodActive() {
				return transportMethodActive;
			}

			public String getUserDef1() {
				return userDef1;
			}

			public String getWarehouseCode() {
				return warehouseCode;
			}

			public void setArrivedAtActive(int arrivedAtActive) {
				this.arrivedAtActive = arrivedAtActive;
			}

			public void setCarrierCodeActive(int carrierCodeActive) {
				this.carrierCodeActive = carrierCodeActive;
			}

			public void setCompanyCode(String companyCode) {
				this.companyCode = companyCode;
			}

			public void setMaxTempActive(int maxTempActive) {
				this.maxTempActive = maxTempActive;
			}

			public void setMinTempActive(int minTempActive) {
				this.minTempActive = minTempActive;
			}

			public void setOrderDocTypeList(List<OrderDocType> orderDocTypeList) {
				this.orderDocTypeList = orderDocTypeList;
			}

			public void setReceiptCode(String receiptCode) {
				this.receiptCode = receiptCode;
			}

			public void setReceiptId(long receiptId) {
				this.receiptId = receiptId;
			}

			public void setRuleCode(String ruleCode) {
				this.ruleCode = ruleCode;
			}

			public void setShippedAtActive(int shippedAtActive) {
				this.shippedAtActive = shippedAtActive;
			}

			public void setTempLevel(String tempLevel) {
				this.tempLevel = tempLevel;
			}

			public void setTrailerPlateActive(int trailerPlateActive) {
				this.trailerPlateActive = trailerPlateActive;
			}

			public void setTrailerTypeCodeActive(int trailerTypeCodeActive) {
				this.trailerTypeCodeActive = trailerTypeCodeActive;
			}

			public void setTransportMethodActive(int transportMethodActive) {
				this.transportMethodActive = transportMethodActive;
			}

			public void setUserDef1(String userDef1) {
				this.userDef1 = userDef1;
			}

			public void setWarehouseCode(String warehouseCode) {
				this.warehouseCode = warehouseCode;
			}

			/**
			 * One entry of orderDocTypeList: a header id with the code, name and rule code of an
			 * order document type.
			 */
			public static class OrderDocType {
				/**
				 * An int, while receiptId in the enclosing detail is a long.
				 */
				private int headerId;
				private String orderDocTypeCode;
				private String orderDocTypeName;
				private String ruleCode;

				public int getHeaderId() {
					return headerId;
				}

				public String getOrderDocTypeCode() {
					return orderDocTypeCode;
				}

				public String getOrderDocTypeName() {
					return orderDocTypeName;
				}

				public String getRuleCode() {
					return ruleCode;
				}

				public void setHeaderId(int headerId) {
					this.headerId = headerId;
				}

				public void setOrderDocTypeCode(String orderDocTypeCode) {
					this.orderDocTypeCode = orderDocTypeCode;
				}

				public void setOrderDocTypeName(String orderDocTypeName) {
					this.orderDocTypeName = orderDocTypeName;
				}

				public void setRuleCode(String ruleCode) {
					this.ruleCode = ruleCode;
				}

			}

		}
		// ***********************ArrivalRegistrationDetail end***************//

	}
	// ***********************ArrivalRegistrationData end***************//
}
