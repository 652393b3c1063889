/*
 * Carries a drug-test response: the usual code, msg, error and notify envelope around
 * DrugTestData. DrugTestData pairs a list of DrugTestDetail rows with a list of
 * QrcodeAnalyzeRulesEntity rules, the same payload shape as CheckingItemData. Each detail names an
 * item (code, name, lot, barcodes, image id) within a receipt and warehouse, plus a mutable
 * checked flag.
 */
package fenladex.wms.entity.arrivalRegistration;

import java.util.List;

import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;

import unnamed.BaseEntity;

public class DrugTestEntity extends BaseEntity {
	private String code;
	private DrugTestData data;
	private boolean error;
	private String msg;
	private boolean notify;

	public String getCode() {
		return code;
	}

	public DrugTestData getData() {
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

	public void setData(DrugTestData data) {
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

	// ***********************DrugTestData start***************//
	public static class DrugTestData {
		/**
		 * Both lists start null; setDetails and setQrcodeAnalyzeRules store the given references.
		 */
		private List<DrugTestDetail> details;
		private List<QrcodeAnalyzeRulesEntity> qrcodeAnalyzeRules;

		public List<DrugTestDetail> getDetails() {
			return details;
		}

		public List<QrcodeAnalyzeRulesEntity> getQrcodeAnalyzeRules() {
			return qrcodeAnalyzeRules;
		}

		public void setDetails(List<DrugTestDetail> details) {
			this.details = details;
		}

		public void setQrcodeAnalyzeRules(List<QrcodeAnalyzeRulesEntity> qrcodeAnalyzeRules) {
			this.qrcodeAnalyzeRules = qrcodeAnalyzeRules;
		}

		// *********************** DrugTestDetail start***************//
		public static class DrugTestDetail {
			/**
			 * Barcode strings for this row, stored as given, so a null or empty list passes
			 * through unchanged.
			 */
			private List<String> barcodes;
			private String companyCode;
			private int id;
			private String imageId;
			private String itemCode;
			private String itemName;
			private String lot;
			private String receiptCode;
			/**
			 * An int here while ArrivalRegistrationDetail holds receiptId as a long, so values
			 * beyond the int range can't be held in this row.
			 */
			private int receiptId;
			private String warehouseCode;
			/**
			 * Public field with no getter or setter, so callers set and read it directly; it
			 * starts false for every new detail, and nothing in this class changes it.
			 */
			public boolean checked=false;

			public List<String> getBarcodes() {
				return barcodes;
			}

			public String getCompanyCode() {
				return companyCode;
			}

			public int getId() {
				return id;
			}

			public String getImageId() {
				return imageId;
			}

			public String getItemCode() {
				return itemCode;
			}

			public String getItemName() {
				return itemName;
			}

			public String getLot() {
				return lot;
			}

			public String getReceiptCode() {
				return receiptCode;
			}

			public int getReceiptId() {
				return receiptId;
			}

			public String getWarehouseCode() {
				return warehouseCode;
			}

			public void setBarcodes(List<String> barcodes) {
				this.barcodes = barcodes;
			}

			public void setCompanyCode(String companyCode) {
				this.companyCode = companyCode;
			}

			public void setId(int id) {
				this.id = id;
			}

			public void setImageId(String imageId) {
				this.imageId = imageId;
			}

			public void setItemCode(String itemCode) {
				this.itemCode = itemCode;
			}

			public void setItemName(String itemName) {
				this.itemName = itemName;
			}

			public void setLot(String lot) {
				this.lot = lot;
			}

			public void setReceiptCode(String receiptCode) {
				this.receiptCode = receiptCode;
			}

			public void setReceiptId(int receiptId) {
				this.receiptId = receiptId;
			}

			public void setWarehouseCode(String warehouseCode) {
				this.warehouseCode = warehouseCode;
			}

		}
		// ***********************DrugTestDetail end***************//

	}
	// ***********************DrugTestData end***************//
}
