/*
 * Holds one response for checking items: an envelope with code, error, msg and notify flags around
 * a CheckingItemData payload, which carries the detail rows and a list of QrcodeAnalyzeRulesEntity
 * rules. Each CheckingItemDetail tracks its own scan progress. scanedCount starts at 0, grows only
 * through addScandedCount, which refuses to go past quantity, and returns to 0 through
 * initScandedCount. isScanedOver then compares the running count with quantity.
 */
package fenladex.wms.entity.activeCheck;

import java.util.List;
import java.util.Map;

import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;

import unnamed.BaseEntity;

public class CheckingItemEntity extends BaseEntity {
	private String code;
	private CheckingItemData data;
	private boolean error;
	private String msg;
	private boolean notify;

	public String getCode() {
		return code;
	}

	public CheckingItemData getData() {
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

	public void setData(CheckingItemData data) {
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

	// ***********************CheckingItemData start***************//
	public static class CheckingItemData {
		private List<CheckingItemDetail> details;
		private List<QrcodeAnalyzeRulesEntity> qrcodeAnalyzeRules;

		public List<CheckingItemDetail> getDetails() {
			return details;
		}

		public List<QrcodeAnalyzeRulesEntity> getQrcodeAnalyzeRules() {
			return qrcodeAnalyzeRules;
		}

		public void setDetails(List<CheckingItemDetail> details) {
			this.details = details;
		}

		public void setQrcodeAnalyzeRules(List<QrcodeAnalyzeRulesEntity> qrcodeAnalyzeRules) {
			this.qrcodeAnalyzeRules = qrcodeAnalyzeRules;
		}

		// ***********************CheckingItemDetail start***************//
		public static class CheckingItemDetail {
			private String containerCode;
			private int countIndex;
			private int csQty;
			/**
			 * Two-level map from String keys to maps of String to Integer; setItemBarcodes stores
			 * the given map itself.
			 */
			private Map<String, Map<String, Integer>> itemBarcodes;
			private String itemCode;
			private String itemName;
			private int plQty;
			private int quantity;
			/**
			 * Has no setter, so only addScandedCount and initScandedCount change it. It stays
			 * between 0 and quantity as long as added amounts are not negative and quantity is not
			 * lowered afterwards.
			 */
			private int scanedCount=0;

			/**
			 * Adds only when the new total would not exceed quantity; otherwise it returns false
			 * and leaves the count as it was. Example: with quantity 10 and scanedCount 8, adding
			 * 3 gives 10 - 8 - 3 = -1, so it returns false and the count stays 8; adding 2 gives
			 * 0, so the count becomes 10 and it returns true.
			 */
			public boolean addScandedCount(int addScandedCount) {
				if (quantity - scanedCount - addScandedCount < 0) {
					return false;
				}
				scanedCount += addScandedCount;
				return true;
			}

			public String getContainerCode() {
				return containerCode;
			}

			public int getCountIndex() {
				return countIndex;
			}

			public int getCsQty() {
				return csQty;
			}

			public Map<String, Map<String, Integer>> getItemBarcodes() {
				return itemBarcodes;
			}

			public String getItemCode() {
				return itemCode;
			}

			public String getItemName() {
				return itemName;
			}

			public int getPlQty() {
				return plQty;
			}

			public int getQuantity() {
				return quantity;
			}

			public int getScanedCount() {
				return scanedCount;
			}

			/**
			 * Resets progress so the same detail can be scanned again from zero; quantity is not
			 * touched.
			 */
			public void initScandedCount() {
				scanedCount = 0;
			}

			/**
			 * True only on exact equality, e.g. 10 of 10; with quantity 0 and no scans it is
			 * already true.
			 */
			public boolean isScanedOver() {
				return scanedCount == quantity;
			}

			public void setContainerCode(String containerCode) {
				this.containerCode = containerCode;
			}

			public void setCountIndex(int countIndex) {
				this.countIndex = countIndex;
			}

			public void setCsQty(int csQty) {
				this.csQty = csQty;
			}

			public void setItemBarcodes(Map<String, Map<String, Integer>> itemBarcodes) {
				this.itemBarcodes = itemBarcodes;
			}

			public void setItemCode(String itemCode) {
				this.itemCode = itemCode;
			}

			public void setItemName(String itemName) {
				this.itemName = itemName;
			}

			public void setPlQty(int plQty) {
				this.plQty = plQty;
			}

			public void setQuantity(int quantity) {
				this.quantity = quantity;
			}

		}
		// ***********************CheckingItemDetail end***************//

	}
	// ***********************CheckingItemData end***************//
}
