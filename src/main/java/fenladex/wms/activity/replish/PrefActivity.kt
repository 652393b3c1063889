/*
 * Lists the replenishment entries that a caller has placed in the companion prefList. A tap
 * records the entry in selectedPref and opens CompanyActivity, the next screen in the flow. Both
 * values live in the companion, so prefList must be filled before launch, and selectedPref stays
 * set after this screen closes.
 */
package fenladex.wms.activity.replish

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.PrefItemBinding
import fenladex.wms.entity.replish.ReplishPrefEntity

/**
 * @description:补货条目
 */
class PrefActivity : BaseKtActivity() {

    private val adapter: BaseBindingAdapter<ReplishPrefEntity.PrefEntry, PrefItemBinding> by lazy {
        object : BaseBindingAdapter<ReplishPrefEntity.PrefEntry, PrefItemBinding>(this) {
            override fun getItemLayoutId(): Int = R.layout.pref_item

            override fun bindItem(item: ReplishPrefEntity.PrefEntry?, dataBinding: PrefItemBinding?, position: Int) {
                dataBinding?.tvName?.text = item?.name

                // Odd positions get the striped drawable and even ones white, so position 3 is
                // striped. Both branches set the background so a recycled row never keeps an old
                // one.
                if (position % 2 == 1) {
                    dataBinding?.itemBackground?.setBackgroundResource(R.drawable.spilt_wave)
                } else {
                    dataBinding?.itemBackground?.setBackgroundResource(R.drawable.white_wave)
                }
            }

        }
    }

    override fun initViews() {
        val toolbar = findViewById<BaseToolBar>(R.id.toolbar)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        initToolbar(toolbar, R.string.replish_pref)

        //设置列表
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(adapter)
        adapter.setData(prefList)
        adapter.setOnItemClickListener(::onItemClick)
    }

    override fun getLayoutId(): Int = R.layout.activity_pref

    companion object {
        var prefList: List<ReplishPrefEntity.PrefEntry>? = null

        var selectedPref: ReplishPrefEntity.PrefEntry? = null
    }

    override fun onItemClick(position: Int) {
        // The elvis return means a position outside the data keeps the previous selectedPref and
        // opens nothing.
        selectedPref = adapter.data.getOrNull(position) ?: return

        openActivity(CompanyActivity::class.java)
    }

}
