/*
 * Loads the owner list from the server and shows it. A tap records the owner in selectedCompany
 * and its code in pickedCompanies, then opens TaskListActivity. Owners whose codes are in
 * pickedCompanies are drawn grey, and onResume redraws the list so an owner just opened is grey on
 * return. Both companion fields are shared state read by other screens; nothing here clears
 * pickedCompanies.
 */
package fenladex.wms.activity.pick

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.PrefItemBinding
import fenladex.wms.entity.pick.CompanyListEntity
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ServerConfig

/**
 * 出货: choose the owner (company) to pick for; owners already picked this time are greyed.
 */
class CompanyActivity : BaseKtActivity() {

    private val adapter: BaseBindingAdapter<CompanyListEntity.Company, PrefItemBinding> by lazy {
        object : BaseBindingAdapter<CompanyListEntity.Company, PrefItemBinding>(this) {
            override fun getItemLayoutId(): Int = R.layout.pref_item

            override fun bindItem(item: CompanyListEntity.Company?, dataBinding: PrefItemBinding?, position: Int) {
                dataBinding?.tvName?.text = item?.companyName
                // With pickedCompanies null the contains call yields null, which is not true, so
                // every row stays black.
                dataBinding?.tvName?.setTextColor(if (pickedCompanies?.contains(item?.companyCode) == true) Color.GRAY else Color.BLACK)

                // Odd positions get the striped background, even ones white.
                if (position % 2 == 1) {
                    dataBinding?.itemBackground?.setBackgroundResource(R.drawable.spilt_wave)
                } else {
                    dataBinding?.itemBackground?.setBackgroundResource(R.drawable.white_wave)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_pick_pref

    override fun initViews() {
        val toolbar = findViewById<BaseToolBar>(R.id.toolbar)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        initToolbar(toolbar, R.string.company)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(::onItemClick)

        HttpClient.get().url(ServerConfig.Api.companyListUrl())
            .tag(requestTag)
            .execute(object : ResultCallback<CompanyListEntity>() {
                override fun onFailure(msg: String?) {
                    showError(msg)
                }

                override fun onSuccess(result: CompanyListEntity?, raw: String?) {
                    // Tried in order: no parsed reply shows the raw text; a code other than "0"
                    // shows the server message, or the raw text if that is null; an empty or null
                    // list shows the permission-or-no-task message; only then is the list shown.
                    when {
                        result == null -> showError(raw)
                        result.code != "0" -> showError(result.msg ?: raw)
                        result.data.isNullOrEmpty() -> showError(R.string.lack_company_permission_or_no_task)
                        else -> adapter.setData(result.data)
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Needed because the grey state comes from pickedCompanies, which a tap changes, not from
        // the adapter's data.
        adapter.notifyDataSetChanged()
    }

    override fun onItemClick(position: Int) {
        // A position outside the list does nothing.
        val company = adapter.data.getOrNull(position) ?: return
        selectedCompany = company
        // Creates the list on first use and adds each code once, so tapping the same owner twice
        // keeps one entry.
        pickedCompanies = (pickedCompanies ?: mutableListOf()).apply { if (!contains(company.companyCode)) add(company.companyCode) }
        // TaskListActivity builds its request from selectedCompany, so that is set before opening
        // it.
        openActivity(TaskListActivity::class.java)
    }

    companion object {
        var selectedCompany: CompanyListEntity.Company? = null

        /** Codes of the owners opened for picking since the list was last cleared. */
        var pickedCompanies: MutableList<String>? = null
    }
}
