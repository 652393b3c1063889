/*
 * Holds one pick work configuration as flat fields: identifiers, names and codes as strings, and
 * many options as int values. Every accessor stores or returns a field as it is, so nothing ties
 * the int options to 0 or 1, and the string fields start as null. Only index and showAttr carry
 * explicit starting values.
 */
package fenladex.wms.entity.pick;

import unnamed.BaseEntity;

/**
 * 拣货工作筛选
* @ClassName: PickprefEntity 
*/
public class PickprefEntity extends BaseEntity {
	/**
	 * id defaults to zero, so this class alone cannot tell an unset id apart from a real id of
	 * zero.
	 */
	private int id; 			// 配置id
	/**
	 * Starts at -1 rather than zero, so an unset index stays distinct from a real position of
	 * zero.
	 */
	private int index = -1;		// 索引
	private String name; 		// 拣货作业名称
	private String warehouseCode; // 仓库编号
	/**
	 * zones is a single string rather than a collection, and this class does no splitting or
	 * parsing of it.
	 */
	private String zones; 		// 拣货工作分区
	private String taskType; 	// 拣货任务类型
	/**
	 * Stored as an int like the other options below, and the class itself never limits it to
	 * particular values.
	 */
	private int pickByPiece; 	// 按件数拣货
	private String taskDirectedMethod; 	// 任务指定方式
	private String taskInitMethod; // 任务发起方式
	private String pickMethod; 	// 拣货方式
	private int multiPickMethod; // 多用户拣货方式
	/**
	 * allowOverridePick, allowRebatch and allowShortPick are separate ints, so any mix of them can
	 * be set at once, and nothing here makes them exclusive.
	 */
	private int allowOverridePick; // 允许超拣
	private int allowRebatch; 	// 允许重新分批
	private int allowShortPick; // 允许短缺拣货
	private int bindTransCont; 	// 绑定容器
	private String internalTaskType; // 内部任务类型
	/**
	 * The explicit zero matches the int default, so removing the initializer would not change the
	 * starting value.
	 */
	private int showAttr = 0; 	// 显示所有属性
	private int showOpenTask; 	// 显示open任务数量
	private int defaultLpAsShipCont; // 使用lp码作为货运容器
	private String pickDropLoc; 	// 拣货放下拣货库位
	private int pickToContainer; // 拣货到放货区
	/**
	 * closeContainer is an int defaulting to zero and is held and returned unchanged, like the
	 * other options.
	 */
	private int closeContainer;
	public int getAllowOverridePick() {
		return allowOverridePick;
	}
	public int getAllowRebatch() {
		return allowRebatch;
	}
	public int getAllowShortPick() {
		return allowShortPick;
	}
	public int getBindTransCont() {
		return bindTransCont;
	}
	public int getCloseContainer() {
		return closeContainer;
	}
	public int getDefaultLpAsShipCont() {
		return defaultLpAsShipCont;
	}
	public int getId() {
		return id;
	}
	public int getIndex() {
		return index;
	}
	public String getInternalTaskType() {
		return internalTaskType;
	}
	public int getMultiPickMethod() {
		return multiPickMethod;
	}
	public String getName() {
		return name;
	}
	public int getPickByPiece() {
		return pickByPiece;
	}
	public String getPickDropLoc() {
		return pickDropLoc;
	}
	public String getPickMethod() {
		return pickMethod;
	}
	public int getPickToContainer() {
		return pickToContainer;
	}
	public int getShowAttr() {
		return showAttr;
	}
	public int getShowOpenTask() {
		return showOpenTask;
	}
	public String getTaskDirectedMethod() {
		return taskDirectedMethod;
	}
	public String getTaskInitMethod() {
		return taskInitMethod;
	}
	public String getTaskType() {
		return taskType;
	}
	public String getWarehouseCode() {
		return warehouseCode;
	}
	public String getZones() {
		return zones;
	}
	public void setAllowOverridePick(int allowOverridePick) {
		this.allowOverridePick = allowOverridePick;
	}
	public void setAllowRebatch(int allowRebatch) {
		this.allowRebatch = allowRebatch;
	}
	public void setAllowShortPick(int allowShortPick) {
		this.allowShortPick = allowShortPick;
	}
	public void setBindTransCont(int bindTransCont) {
		this.bindTransCont = bindTransCont;
	}
	public void setCloseContainer(int closeContainer) {
		this.closeContainer = closeContainer;
	}
	public void setDefaultLpAsShipCont(int defaultLpAsShipCont) {
		this.defaultLpAsShipCont = defaultLpAsShipCont;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * setIndex accepts any int, so passing -1 restores the initial value.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	public void setInternalTaskType(String internalTaskType) {
		this.internalTaskType = internalTaskType;
	}
	public void setMultiPickMethod(int multiPickMethod) {
		this.multiPickMethod = multiPickMethod;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPickByPiece(int pickByPiece) {
		this.pickByPiece = pickByPiece;
	}
	public void setPickDropLoc(String pickDropLoc) {
		this.pickDropLoc = pickDropLoc;
	}
	public void setPickMethod(String pickMethod) {
		this.pickMethod = pickMethod;
	}
	public void setPickToContainer(int pickToContainer) {
		this.pickToContainer = pickToContainer;
	}
	public void setShowAttr(int showAttr) {
		this.showAttr = showAttr;
	}
	public void setShowOpenTask(int showOpenTask) {
		this.showOpenTask = showOpenTask;
	}
	public void setTaskDirectedMethod(String taskDirectedMethod) {
		this.taskDirectedMethod = taskDirectedMethod;
	}
	public void setTaskInitMethod(String taskInitMethod) {
		this.taskInitMethod = taskInitMethod;
	}
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	public void setWarehouseCode(String warehouseCode) {
		this.warehouseCode = warehouseCode;
	}
	public void setZones(String zones) {
		this.zones = zones;
	} 
	
}
