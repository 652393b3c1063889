/*
 * Loads the company list from the replenishment service and shows it with alternating row
 * backgrounds. A tap stores the chosen company in the static selectedCompany before opening
 * TaskListActivity. The list loads once in initViews, and again each time onEvent is called after
 * registering for EventCodes.COMPANY. The rejected flag separates those two paths so that only the
 * first load tells the user about an empty result.
 */
package fenladex.wms.activity.replish

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.PrefItemBinding
import fenladex.wms.entity.pick.CompanyListEntity
import unnamed.EventCodes
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ServerConfig

class CompanyActivity : BaseKtActivity() {


    private val adapter: BaseBindingAdapter<CompanyListEntity.Company, PrefItemBinding> by lazy {
        object : BaseBindingAdapter<CompanyListEntity.Company, PrefItemBinding>(this) {
            override fun getItemLayoutId(): Int = R.layout.pref_item

            override fun bindItem(item: CompanyListEntity.Company?, dataBinding: PrefItemBinding?, position: Int) {
                dataBinding?.tvName?.text = item?.companyName

                // The striping matches the other list screens: odd rows are striped and even rows
                // white, set on every bind because rows are recycled.
                if (position % 2 == 1) {
                    dataBinding?.itemBackground?.setBackgroundResource(R.drawable.spilt_wave)
                } else {
                    dataBinding?.itemBackground?.setBackgroundResource(R.drawable.white_wave)
                }
            }

        }
    }

    // rejected: reload triggered by an event, so an empty list is not reported
    private fun loadCompanies(rejected: Boolean) {
        // Empties the list before the request, so a failed or empty reply leaves no stale
        // companies on screen.
        adapter.clear()

        HttpClient.getInstance().url(ServerConfig.Replenish.companyList.url())
                .tag(getRequestTag())
                .execute(object : ResultCallback<CompanyListEntity>() {
                    override fun onFailure(error: String?) {
                        showToast(error)
                    }

                    override fun onSuccess(response: CompanyListEntity?, error: String?) {
                        // The checks run in order: no response, then a code other than "0", where
                        // the server message is preferred over the callback error, then an empty
                        // data list. Only a reply that passes all three fills the list.
                        when {
                            response == null -> showToast(error)
                            response.code != "0" -> showToast(response.msg ?: error)

                            response.data.isNullOrEmpty() -> {
                                if (rejected.not()) {
                                    showToast(R.string.lack_company_permission_or_no_task)
                                }
                            }

                            else -> adapter.setData(response.data)
                        }
                    }
                })
    }

    override fun initViews() {
        val toolbar = findViewById<BaseToolBar>(R.id.toolbar)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        initToolbar(toolbar, R.string.company)

        //设置列表
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(adapter)
        adapter.setOnItemClickListener(::onItemClick)

        loadCompanies(false)

        registerEvent(EventCodes.COMPANY)
    }

    override fun getLayoutId(): Int = R.layout.activity_pick_pref

    companion object {
        var selectedCompany: CompanyListEntity.Company? = null
    }

    override fun onItemClick(position: Int) {
        // An invalid position returns early and leaves any earlier selection untouched.
        selectedCompany = adapter.data.getOrNull(position) ?: return

        openActivity(TaskListActivity::class.java)
    }

    override fun onEvent(status: Int) {
        loadCompanies(true)
    }
}
