/*
 * Shows the receipt prefixes that a caller has placed in the companion prefList. A tap hands the
 * chosen entry to ReceiptCodeActivity through its static currentPref and then opens that screen.
 * The data moves only through static fields, so prefList must be set before this screen starts.
 */
package fenladex.wms.activity.receipt

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.PrefItemBinding
import fenladex.wms.entity.checkin.CheckInPrefEntity

/**
 * @description:入库前缀选择
 */
//选择入库类型类
class ReceiptPrefActivity : ReceiptBaseActivity() {

    override fun initViews() {
        val toolbar = findViewById<BaseToolBar>(R.id.toolbar)
        val recyclerView=findViewById<RecyclerView>(R.id.recyclerView)

        initToolbar(toolbar, R.string.receipt_pref)

        //设置列表
        //设置入库类型展示的样式
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(adapter)
        adapter.setData(prefList)
        adapter.setOnItemClickListener(::onItemClick)
    }

    private val adapter:BaseBindingAdapter<CheckInPrefEntity, PrefItemBinding> by lazy {
        object :BaseBindingAdapter<CheckInPrefEntity, PrefItemBinding>(this){
            override fun getItemLayoutId(): Int = R.layout.pref_item

            override fun bindItem(item: CheckInPrefEntity?, dataBinding: PrefItemBinding?, position: Int) {
                dataBinding?.tvName?.text=item?.name
                // Odd positions get the striped background and even ones white, so rows 0, 1 and 2
                // come out white, striped, white. Both branches set the background so a recycled
                // row never keeps another row's background.
                if (position%2==1){
                    dataBinding?.itemBackground?.setBackgroundResource(R.drawable.spilt_wave)
                }else{
                    dataBinding?.itemBackground?.setBackgroundResource(R.drawable.white_wave)
                }
            }

        }
    }

    override fun getLayoutId(): Int = R.layout.activity_pref

    companion object {
        var prefList: List<CheckInPrefEntity>? = null
    }

    override fun onItemClick(position: Int) {
        // An out-of-range position gives null, which clears currentPref and skips navigation, so
        // ReceiptCodeActivity opens only with a chosen prefix.
        ReceiptCodeActivity.currentPref=adapter.data.getOrNull(position)

        ReceiptCodeActivity.currentPref?.let{
            openActivity(ReceiptCodeActivity::class.java)
        }
    }
}
