/*
 * This screen fills a warehouse list from the activity, ticks the entry marked default, and on a
 * tap moves the tick, stores the tapped warehouse's code in the config preferences and notifies
 * the activity and the YewuF screen. initViews wires the toolbar, the list, item taps and logout.
 * initData asks the activity for the user record and the warehouse list, and the list is filled
 * only after selectDefaultWarehouse calls back. The lazily built adapter is shared by the list,
 * the click handler and choose.
 */
package fenladex.wms.fragments

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.activity.MainActivity
import fenladex.wms.activity.UserInfoCallback
import fenladex.wms.activity.WarehouseSelectedCallback
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewWarelistItemBinding
import fenladex.wms.entity.WareHouseEntity
import unnamed.OnItemClickListener
import unnamed.SessionManager
import unnamed.gone

/**
 * The 我的 tab: the user line, the warehouse chooser (the chosen one becomes current and is
 * remembered in k&s5) and the logout button.
 */
class UserInfoF : NoAnimFragment() {

    /**
     * Casts on every access, so it fails if the fragment is detached or hosted by an activity
     * other than MainActivity.
     */
    private val main get() = activity as MainActivity

    private val adapter by lazy {
        object : BaseBindingAdapter<WareHouseEntity, ViewWarelistItemBinding>(activity) {
            override fun getItemLayoutId(): Int = R.layout.view_warelist_item

            override fun bindItem(entity: WareHouseEntity, binding: ViewWarelistItemBinding, i: Int) {
                binding.name.text = entity.name
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
                // ticked.
                binding.checked.visibility = if (entity.isDefault) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_user_info

    override fun initViews() {
        val toolbar = requireView().findViewById<BaseToolBar>(R.id.toolbar)
        initToolbar(toolbar, R.string.wode)
        toolbar.leftView.gone()
        toolbar.rightView.gone()
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = adapter
        // The clicked position is looked up in the adapter's current data.
        adapter.setOnItemClickListener(OnItemClickListener { choose(adapter.getItem(it)) })
        requireView().findViewById<View>(R.id.logout).setOnClickListener { main.logout() }
    }

    override fun initData() {
        // With no session user, an empty name is passed on.
        val user = SessionManager.instance.currentUser?.session?.user ?: ""
        main.loadTtxUser(user, UserInfoCallback(user, main))
        // The list is filled only inside the callback, after selectDefaultWarehouse has run on the
        // loaded warehouses.
        main.loadWarehouses { warehouses -> main.selectDefaultWarehouse(warehouses) { adapter.setData(warehouses) } }
    }

    /** Makes the warehouse the current one and shows the 业务 tab with its title and menu. */
    private fun choose(warehouse: WareHouseEntity) {
        for (entity in adapter.data) {
            // Identity comparison: only the tapped object is ticked, even if another entry has
            // equal fields.
            entity.isDefault = entity === warehouse
        }
        adapter.notifyDataSetChanged()
        // commit writes synchronously, so the code is stored before the callback below runs.
        requireContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("k&s5", warehouse.code).commit()
        MainActivity.yewuMode = true
        WarehouseSelectedCallback(main).invoke(warehouse)
        (main.supportFragmentManager.findFragmentByTag(YewuF::class.java.name) as YewuF?)?.updateToolbarTitle()
    }
}
