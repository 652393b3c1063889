/*
 * Holds a task result: a code, a message, error and notify flags, and a ReplishTaskDetailData
 * payload. The payload pairs a list of ReplishDetail rows with a map from string keys to lists of
 * QrcodeAnalyzeRulesEntity. Each ReplishDetail gathers item identity and attributes, source fields
 * (fromLoc, fromZone, fromLPN, fromQty) and target fields (toLoc, toZone, toLPN, toQty), barcodes,
 * packing units and int verify options. Accessors store and return values as given; getBarcodes is
 * the only exception, and it hands back an empty list when none is set. ReplishBaseEntity and
 * ReplishPutTaskEntity use the same ReplishDetail as their row type.
 */
package fenladex.wms.entity.replish;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;

import unnamed.BaseEntity;
import unnamed.PackingEntity;

/**
* 补货任务信息
* @ClassName: ReplishTaskDetailEntity 
*/
public class ReplishTaskDetailEntity extends BaseEntity{
	private String code;
	private ReplishTaskDetailData data;
	private String msg;
	private boolean error;
	private boolean notify;
	public String getCode() {
		return code;
	}
	public ReplishTaskDetailData getData() {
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
	public void setData(ReplishTaskDetailData data) {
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
	/**
	 * Neither getter here creates defaults, so details and qrcodeAnalyzeRuleMap stay null until
	 * set. The list getters in ReplishBaseEntity and ReplishPutTaskEntity behave differently.
	 */
	public static class ReplishTaskDetailData  {
		private List<ReplishDetail> details; 
		/**
		 * Keys are plain strings, each mapped to its own list of QrcodeAnalyzeRulesEntity entries,
		 * and the map is kept exactly as the setter receives it.
		 */
		private Map<String, List<QrcodeAnalyzeRulesEntity>> qrcodeAnalyzeRuleMap;
		public List<ReplishDetail> getDetails() {
			return details;
		}
		public Map<String, List<QrcodeAnalyzeRulesEntity>> getQrcodeAnalyzeRuleMap() {
			return qrcodeAnalyzeRuleMap;
		}
		public void setDetails(List<ReplishDetail> details) {
			this.details = details;
		}
		public void setQrcodeAnalyzeRuleMap(Map<String, List<QrcodeAnalyzeRulesEntity>> qrcodeAnalyzeRuleMap) {
			this.qrcodeAnalyzeRuleMap = qrcodeAnalyzeRuleMap;
		}
		/**
		 *  补货任务实体类
		 */
		public static class ReplishDetail{
			/**
			 * agingDate, like manufactureDate and expirationDate, is held as a plain string, so no
			 * parsing or format check happens in this class.
			 */
			private String agingDate;				
			/**
			 * The setter stores any int, not only 1 or 0.
			 */
			private int allowOverpick;//允许超拣  1,0;
			/**
			 * attribute1 through attribute8 are eight separate string slots with no shared
			 * structure. itemAttrs below is a separate ordered map, and nothing here keeps the two
			 * in step.
			 */
			private String attribute1;				
			private String attribute2;
			private String attribute3;
			private String attribute4;
			private String attribute5;
			private String attribute6;
			private String attribute7;
			private String attribute8;
			private List<BarcodeEntity> barcodes;//产品条码	
			private String batch;//批次号
			/**
			 * checkDigit starts as an empty string while the other string fields start as null, so
			 * reading it before any set gives empty text.
			 */
			private String checkDigit = ""; //校验位
			private String companyCode;				
			private String expirationDate;//过期时间			
			private String fromLPN;				
			private String fromLoc;//原库位	
			/**
			 * fromQty, toQty and totalQty are three separate ints. The class computes none of them
			 * from the others, so any relation among them must be kept by whatever sets them.
			 */
			private int fromQty;//原数量				
			private String fromZone;//原始库位分区								
			/**
			 * id is a string here while taskId is an int, so the two identifiers use different
			 * types.
			 */
			private String id;								
			private String inventorySts;//商品库存状态								
			/**
			 * Declared as LinkedHashMap rather than Map, so attributes keep their insertion order,
			 * and the setter only accepts that concrete type.
			 */
			private LinkedHashMap<String,String> itemAttrs;//产品属性								
			private String itemCode;//产品编码							
			private String itemName;						
			/**
			 * itemTrackLPN and trackLPN below are two separate ints, and this class links neither
			 * one to the other or to fromLPN and toLPN.
			 */
			private int itemTrackLPN;//产品是否启用追踪码					
			private String lot;						
			private String manufactureDate;//生产日期						
			private String packingCode;							
			private String pickingCartCode;//拣选车编号						
			private String pickingCartPos;//拣选车库位						
			/**
			 * qtyRatio is a plain int defaulting to zero, and this class derives no quantity from
			 * it.
			 */
			private int qtyRatio;						
			private String taskCode;//任务单号
			/**
			 * Explicitly null and never defaulted in getTaskDetailIds, so that getter can return
			 * null. As a Set it holds each id at most once.
			 */
			private Set<Integer> taskDetailIds = null;
			private int taskId;				
			private String toLPN;				
			private String toLoc;				
			private int toQty;				
			private String toZone;
			private int totalQty;				
			private int trackLPN;				
			private String unitDesc;				
			/**
			 * unitList holds PackingEntity.PackingUnit entries as given, and getUnitList returns
			 * the stored reference, which may be null.
			 */
			private List<PackingEntity.PackingUnit> unitList;//产品基础单位				
			/**
			 * verifyItem, verifyLocation, verifyLpn, verifyQuantity and verifyShipCont are five
			 * independent int options, each defaulting to zero and stored without range checks.
			 */
			private int verifyItem;				
			private int verifyLocation;				
			private int verifyLpn;				
			private int verifyQuantity;				
			private int verifyShipCont;			
			private String warehouseCode;
			public String getAgingDate() {
				return agingDate;
			}
			public int getAllowOverpick() {
				return allowOverpick;
			}
			public String getAttribute1() {
				return attribute1;
			}
			public String getAttribute2() {
				return attribute2;
			}
			public String getAttribute3() {
				return attribute3;
			}
			public String getAttribute4() {
				return attribute4;
			}
			public String getAttribute5() {
				return attribute5;
			}
			public String getAttribute6() {
				return attribute6;
			}
			public String getAttribute7() {
				return attribute7;
			}
			public String getAttribute8() {
				return attribute8;
			}
			public List<BarcodeEntity> getBarcodes() {
				// When barcodes is null, this returns a new empty ArrayList but does not store it.
				// Each such call yields a separate list, and changes to it do not reach the field.
				// Once barcodes is set, the stored list itself is returned.
				return barcodes == null ? new ArrayList<>(): barcodes;
			}
			
			public String getBatch() {
				return batch;
			}
			public String getCheckDigit() {
				return checkDigit;
			}
			public String getCompanyCode() {
				return companyCode;
			}
			public String getExpirationDate() {
				return expirationDate;
			}
			public String getFromLPN() {
				return fromLPN;
			}
			public String getFromLoc() {
				return fromLoc;
			}
			public int getFromQty() {
				return fromQty;
			}
			public String getFromZone() {
				return fromZone;
			}
			
			public String getId() {
				return id;
			}
			public String getInventorySts() {
				return inventorySts;
			}
			public LinkedHashMap<String, String> getItemAttrs() {
				// Returns the stored map itself, so changes made through the returned map show up
				// in this row.
				return itemAttrs;
			}
			public String getItemCode() {
				return itemCode;
			}
			public String getItemName() {
				return itemName;
			}
			public int getItemTrackLPN() {
				return itemTrackLPN;
			}
			public String getLot() {
				return lot;
			}
			public String getManufactureDate() {
				return manufactureDate;
			}
			public String getPackingCode() {
				return packingCode;
			}
			public String getPickingCartCode() {
				return pickingCartCode;
			}
			public String getPickingCartPos() {
				return pickingCartPos;
			}
			public int getQtyRatio() {
				return qtyRatio;
			}
			public String getTaskCode() {
				return taskCode;
			}
			public Set<Integer> getTaskDetailIds() {
				// Returns null while taskDetailIds is unset, unlike getBarcodes.
				return taskDetailIds;
			}
			public int getTaskId() {
				return taskId;
			}
			public String getToLPN() {
				return toLPN;
			}
			public String getToLoc() {
				return toLoc;
			}
			public int getToQty() {
				return toQty;
			}
			public String getToZone() {
				return toZone;
			}
			public int getTotalQty() {
				return totalQty;
			}
			public int getTrackLPN() {
				return trackLPN;
			}
			public String getUnitDesc() {
				return unitDesc;
			}
			public List<PackingEntity.PackingUnit> getUnitList() {
				return unitList;
			}
			public int getVerifyItem() {
				return verifyItem;
			}
			public int getVerifyLocation() {
				return verifyLocation;
			}
			public int getVerifyLpn() {
				return verifyLpn;
			}
			public int getVerifyQuantity() {
				return verifyQuantity;
			}
			public int getVerifyShipCont() {
				return verifyShipCont;
			}
			public String getWarehouseCode() {
				return warehouseCode;
			}
			public void setAgingDate(String agingDate) {
				this.agingDate = agingDate;
			}
			public void setAllowOverpick(int allowOverpick) {
				this.allowOverpick = allowOverpick;
			}
			public void setAttribute1(String attribute1) {
				this.attribute1 = attribute1;
			}
			public void setAttribute2(String attribute2) {
				this.attribute2 = attribute2;
			}
			public void setAttribute3(String attribute3) {
				this.attribute3 = attribute3;
			}
			public void setAttribute4(String attribute4) {
				this.attribute4 = attribute4;
			}
			public void setAttribute5(String attribute5) {
				this.attribute5 = attribute5;
			}
			public void setAttribute6(String attribute6) {
				this.attribute6 = attribute6;
			}
			public void setAttribute7(String attribute7) {
				this.attribute7 = attribute7;
			}
			public void setAttribute8(String attribute8) {
				this.attribute8 = attribute8;
			}
			public void setBarcodes(List<BarcodeEntity> barcodes) {
				// Passing null brings back the empty-list result of getBarcodes.
				this.barcodes = barcodes;
			}
			public void setBatch(String batch) {
				this.batch = batch;
			}
			public void setCheckDigit(String checkDigit) {
				// Accepts null, which replaces the empty-string starting value.
				this.checkDigit = checkDigit;
			}
			public void setCompanyCode(String companyCode) {
				this.companyCode = companyCode;
			}
			public void setExpirationDate(String expirationDate) {
				this.expirationDate = expirationDate;
			}
			public void setFromLPN(String fromLPN) {
				this.fromLPN = fromLPN;
			}
			public void setFromLoc(String fromLoc) {
				this.fromLoc = fromLoc;
			}
			public void setFromQty(int fromQty) {
				this.fromQty = fromQty;
			}
			public void setFromZone(String fromZone) {
				this.fromZone = fromZone;
			}
			public void setId(String id) {
				this.id = id;
			}
			public void setInventorySts(String inventorySts) {
				this.inventorySts = inventorySts;
			}
			public void setItemAttrs(LinkedHashMap<String, String> itemAttrs) {
				this.itemAttrs = itemAttrs;
			}
			public void setItemCode(String itemCode) {
				this.itemCode = itemCode;
			}
			public void setItemName(String itemName) {
				this.itemName = itemName;
			}
			public void setItemTrackLPN(int itemTrackLPN) {
				this.itemTrackLPN = itemTrackLPN;
			}
			public void setLot(String lot) {
				this.lot = lot;
			}
			public void setManufactureDate(String manufactureDate) {
				this.manufactureDate = manufactureDate;
			}
			public void setPackingCode(String packingCode) {
				this.packingCode = packingCode;
			}
			public void setPickingCartCode(String pickingCartCode) {
				this.pickingCartCode = pickingCartCode;
			}
			public void setPickingCartPos(String pickingCartPos) {
				this.pickingCartPos = pickingCartPos;
			}
			public void setQtyRatio(int qtyRatio) {
				this.qtyRatio = qtyRatio;
			}
			public void setTaskCode(String taskCode) {
				this.taskCode = taskCode;
			}
			public void setTaskDetailIds(Set<Integer> taskDetailIds) {
				// Stores the given set as it is, so its order and mutability are those of the set
				// passed in.
				this.taskDetailIds = taskDetailIds;
			}
			public void setTaskId(int taskId) {
				this.taskId = taskId;
			}
			public void setToLPN(String toLPN) {
				this.toLPN = toLPN;
			}
			public void setToLoc(String toLoc) {
				this.toLoc = toLoc;
			}
			public void setToQty(int toQty) {
				// toQty is set independently of fromQty and totalQty, and no check compares them.
				this.toQty = toQty;
			}
			public void setToZone(String toZone) {
				this.toZone = toZone;
			}
			public void setTotalQty(int totalQty) {
				this.totalQty = totalQty;
			}
			public void setTrackLPN(int trackLPN) {
				this.trackLPN = trackLPN;
			}
			public void setUnitDesc(String unitDesc) {
				this.unitDesc = unitDesc;
			}
			public void setUnitList(List<PackingEntity.PackingUnit> unitList) {
				// Stores the reference as it is, so a null list leaves getUnitList returning null.
				this.unitList = unitList;
			}
			public void setVerifyItem(int verifyItem) {
				this.verifyItem = verifyItem;
			}
			public void setVerifyLocation(int verifyLocation) {
				this.verifyLocation = verifyLocation;
			}
			public void setVerifyLpn(int verifyLpn) {
				this.verifyLpn = verifyLpn;
			}
			public void setVerifyQuantity(int verifyQuantity) {
				this.verifyQuantity = verifyQuantity;
			}
			public void setVerifyShipCont(int verifyShipCont) {
				// Like the other verify options, verifyShipCont takes any int, not only zero or
				// one.
				this.verifyShipCont = verifyShipCont;
			}
			public void setWarehouseCode(String warehouseCode) {
				this.warehouseCode = warehouseCode;
			}
		}
	}
}
