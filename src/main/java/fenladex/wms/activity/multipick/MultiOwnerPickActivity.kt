/*
 * Lets the user choose whether a pick across several companies is done by order or by load, and
 * gathers the matching tasks. On start it loads the company list and the warehouse's
 * companiesPickMode into companion fields that outlive this screen. A selection builds one task
 * URL per company already in companyList, fetches them all through requestAll, and drops tasks
 * with status 900. The URLs and remaining tasks go into static fields of LoadMultSelectActivity
 * for by-load or LoadSelectActivity for by-order, then that screen opens. If a selection comes
 * before the company list arrives, no URLs are built.
 */
package fenladex.wms.activity.multipick

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.activity.MainActivity
import fenladex.wms.activity.pick.CompanyActivity
import fenladex.wms.activity.pick.PickBaseActivity
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.PrefItemBinding
import fenladex.wms.entity.pick.CompanyListEntity
import fenladex.wms.entity.pick.PickTaskEntity
import unnamed.HttpClient
import unnamed.StringUtils
import unnamed.ResultCallback
import unnamed.ServerConfig

/**
 * 多客户拣货模式选择
 */
class MultiOwnerPickActivity : PickBaseActivity() {

  /**
   * Static state shared across instances. For example, companiesPickMode "1" with selectedMode 2
   * makes isSingleCompanyLoad true; "0" with mode 2, or "1" with mode 1, makes it false.
   */
  companion object {
    val modeByOrder = 1
    val modeByLoad = 2

    /**
     * -1 stands for no mode chosen yet.
     */
    var selectedMode = -1
    val companyList = mutableListOf<CompanyListEntity.Company>()
    var selectedModeName = ""
    val modeNames = listOf("ByOrder", "ByLoad")
    private var companiesPickMode = "0"

    //开启多客户集合拣货且选择了按集合拣货
    val isSingleCompanyLoad: Boolean
      get() = "1".equals(companiesPickMode, ignoreCase = true) && selectedMode == modeByLoad
  }
  
	/**
	 * 多客户拣货 是按单还是按集合拣货
	 */
	val typeNames = listOf(
		StringUtils.getString(R.string.type_order),
		StringUtils.getString(R.string.type_cart)
	)
	/**
	 * typeNames, typeValues and modeNames line up by index: position 0 maps to modeByOrder and
	 * "ByOrder", position 1 to modeByLoad and "ByLoad".
	 */
	val typeValues = listOf(modeByOrder, modeByLoad)
	private val adapter: BaseBindingAdapter<String, PrefItemBinding> by lazy {
		object : BaseBindingAdapter<String, PrefItemBinding>(this) {
			override fun getItemLayoutId(): Int {
				return R.layout.pref_item
			}
			override fun bindItem(
				t: String?,
				bindView: PrefItemBinding?,
				position: Int
			) {
				bindView?.apply {
					tvName?.text = t
				}
				if (position % 2 == 1)
					bindView?.itemBackground?.setBackgroundResource(R.drawable.spilt_wave)
				else
					bindView?.itemBackground?.setBackgroundResource(R.drawable.white_wave)
			}
		}
	}
	override fun getLayoutId() = R.layout.activity_pick_pref
	override fun initViews() {
		//清空拣货过的客户列表
		CompanyActivity.pickedCompanies = null
		val toolbar = findViewById<BaseToolBar>(R.id.toolbar)
		val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
		initToolbar(toolbar, R.string.task_list_type)
    
		recyclerView.setLayoutManager(LinearLayoutManager(this))
		recyclerView.adapter = adapter
		adapter.setData(typeNames)
		adapter.setOnItemClickListener { position ->
			executeSelectAt(position)
		}
    
		//获取客户列表
		HttpClient.get().url(ServerConfig.Api.companyListUrl()).tag(requestTag)
			.execute(object : ResultCallback<CompanyListEntity>() {
				override fun onFailure(str: String?) {
					showError(str)
				}
				
				override fun onSuccess(
					companyListEntity: CompanyListEntity?,
					str: String?
				) {
					// Clearing before adding replaces the list on each load instead of appending;
					// null data leaves it empty.
					companyList.clear()
					companyList.addAll(companyListEntity?.data ?: emptyList())
				}
			})
		loadPickMode()
	}

	//获取是否多客户集合拣货
	fun loadPickMode() {
		HttpClient.post()
			.url(ServerConfig.Api.pickModeUrl())
			.tag(requestTag)
			.param("warehouseCode", MainActivity.currentWarehouse?.code)
			.execute(object : ResultCallback<Map<String, String>>() {
				override fun onFailure(str: String?) {
					showError(str)
				}
				
				override fun onSuccess(data: Map<String, String>?, str: String?) {
					// A null map or missing key falls back to "0", which keeps isSingleCompanyLoad
					// false.
					companiesPickMode = data?.get("companiesPickMode") ?: "0"
				}
			})
	}
	
	override fun executeSelectAt(position: Int) {
		selectedMode = typeValues[position]
		selectedModeName = modeNames[position]
		// URLs follow companyList order, one per company.
		val urls = mutableListOf<String>()
		if (selectedMode == modeByOrder) {
			companyList.forEach { order ->
				urls.add(ServerConfig.Api.orderTaskUrl(order.companyCode))
			}
		} else {
			companyList.forEach { load ->
				urls.add(ServerConfig.Api.loadTaskUrl(load.companyCode))
			}
		}
    
		requestAll(urls, PickTaskEntity::class.java) { list ->
			val pickTaskList = mutableListOf<PickTaskEntity.Task>()
        
			list.forEach { task ->
				if (task.data == null)
					return@forEach
        
				// Tasks with status 900 are left out of the list handed to the next screen.
				task.data!!.forEach data@{ data ->
					if (data.taskStatus == 900)
						return@data
					pickTaskList.add(data)
				}
			}
        
			//进入选择具体Load/order单据 页面
			if (modeByLoad == selectedMode) {
				// The URLs are passed along with the tasks, in the same order as companyList.
				LoadMultSelectActivity.urls = urls
				LoadMultSelectActivity.pickTasks = pickTaskList
				openActivity(LoadMultSelectActivity::class.java)
			} else {
				LoadSelectActivity.urls = urls
				LoadSelectActivity.pickTasks = pickTaskList
				openActivity(LoadSelectActivity::class.java)
			}
		}
	}
}
