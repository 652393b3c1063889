/*
 * Shows a grid of warehouse operation menu entries and opens the screen that matches an entry when
 * it is tapped or when one of eleven event codes arrives through EventDispatcher. initData sets up
 * the grid and the click handling and registers the shared observer, then updateToolbarTitle sets
 * the title and asks MainActivity for the menu list. dispatchMenuId is the single path from a menu
 * id to a screen. For "receipt" and "replenishment" it first fetches pref entries over HTTP, then
 * goes straight on when there is one entry or shows a chooser when there are several. onDestroy
 * unregisters the same observer for the same codes.
 */
package fenladex.wms.fragments

import android.content.res.Configuration
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.activity.MainActivity
import fenladex.wms.activity.blindReceipt.BlindCheckInPrefActivity
import fenladex.wms.activity.cancel.ReceiptCodeActivity
import fenladex.wms.activity.cancelOrder.CancelOrderGroupActivity
import fenladex.wms.activity.container.CageMergeActivity
import fenladex.wms.activity.stock.QueryActivity
import fenladex.wms.activity.load.LoadActivity
import fenladex.wms.activity.multipick.MultiOwnerPickActivity
import fenladex.wms.activity.pick.CompanyActivity
import fenladex.wms.activity.quickShipment.QuickShipmentActivity
import fenladex.wms.activity.quickputaway.QuickPutawayActivity
import fenladex.wms.activity.receipt.PrintBoxLabelActivity
import fenladex.wms.activity.receipt.ReceiptPrefActivity
import fenladex.wms.activity.replish.PrefActivity
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewMenu1Binding
import fenladex.wms.entity.MenuEntity
import fenladex.wms.entity.checkin.CheckInPrefEntity
import fenladex.wms.entity.replish.ReplishPrefEntity
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.EventObserver
import unnamed.HttpClient
import unnamed.OnItemClickListener
import unnamed.ResultCallback
import unnamed.ServerConfig
import unnamed.gone

class YewuF : NoAnimFragment() {
    /**
     * Assigned in initViews, which must have run before initData or updateToolbarTitle touch it.
     */
    lateinit var toolbar: BaseToolBar

    /**
     * Maps menu ids to icons; the keys must be spelled exactly as the ids matched in
     * dispatchMenuId, such as "cancle_receipt".
     */
    val menuPic by lazy {
        mapOf(
            "receipt" to R.drawable.receipt,
            "blindReceipt" to R.drawable.blind_receipt,
            "stock_transfer" to R.drawable.transfer,
            "picking" to R.drawable.picking,
            "cancle_receipt" to R.drawable.cancel_receipt,
            "multi_owner_pick" to R.drawable.multi_owner_pick,
            "replenishment" to R.drawable.replishment,
            "quick_putaway" to R.drawable.quick_putaway,
            "quick_shipment" to R.drawable.quick_shipment,
            "stage" to R.drawable.consolidation,
            "load" to R.drawable.loading,
            "cancelOrder" to R.drawable.cancel_return,
            "print_box_label" to R.drawable.print_box_label,
        )
    }

    /**
     * Built on first use with the host activity, so it has to be created while the fragment is
     * attached.
     */
    private val adapter by lazy {
        object : BaseBindingAdapter<MenuEntity, ViewMenu1Binding>(activity) {
            override fun getItemLayoutId(): Int = R.layout.view_menu1

            override fun bindItem(entity: MenuEntity?, binding: ViewMenu1Binding?, i: Int) {
                // A null entity or id looks up "", and an id with no entry, such as "unknown",
                // also misses, so both show the receipt icon.
                binding?.icon?.setImageResource(menuPic[entity?.id ?: ""] ?: R.drawable.receipt)
                binding?.label?.text = entity?.name
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_list

    override fun initViews() {
        // requireView throws if the fragment's view has not been created yet.
        toolbar = requireView().findViewById(R.id.toolbar)
    }

    override fun initData() {
        toolbar.rightView.gone()
        toolbar.leftView.gone()
        val recycler = view?.findViewById<RecyclerView>(R.id.recyclerView)
        // Three columns in portrait and six in any other orientation.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            recycler?.layoutManager = GridLayoutManager(activity, 3)
        else
            recycler?.layoutManager = GridLayoutManager(activity, 6)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(i: Int) {
                // The tapped row's MenuEntity id goes through the same dispatch path that event
                // codes use.
                dispatchMenuId((adapter.getItem(i) as MenuEntity).id)
            }
        })
        recycler?.adapter = adapter
        // The lazy observer is one instance, so this list must match the unregister list in
        // onDestroy code for code.
        EventDispatcher.register(EventCodes.RECEIPT, observer)
        EventDispatcher.register(EventCodes.CANCLE_RECEIPT, observer)
        EventDispatcher.register(EventCodes.QUICK_PUTAWAY, observer)
        EventDispatcher.register(EventCodes.QUICK_SHIPMENT, observer)
        EventDispatcher.register(EventCodes.PICKING, observer)
        EventDispatcher.register(EventCodes.MULTI_OWNER_PICK, observer)
        EventDispatcher.register(EventCodes.REPLENISHMENT, observer)
        EventDispatcher.register(EventCodes.STOCK_TRANSFER, observer)
        EventDispatcher.register(EventCodes.STAGE, observer)
        EventDispatcher.register(EventCodes.LOAD, observer)
        EventDispatcher.register(EventCodes.CANCEL_ORDER, observer)
        initToolbar(toolbar, R.string.yewu)
        // Runs after initToolbar, so a non-empty warehouse name replaces the default title set
        // there.
        updateToolbarTitle()
    }

    /**
     * Ids that match no branch do nothing; for example, "blindReceipt" and "print_box_label" are
     * reached only by tapping, because no event code maps to them.
     */
    fun dispatchMenuId(id: String) {
        when (id) {
            //盲收
            "blindReceipt" -> openActivity(BlindCheckInPrefActivity::class.java)
            //库存移位
            "stock_transfer" -> openActivity(QueryActivity::class.java)
            //撤销入库
            "cancle_receipt" -> openActivity(ReceiptCodeActivity::class.java)
            //出货
            "picking" -> openActivity(CompanyActivity::class.java)
            //多货主捡货
            "multi_owner_pick" -> openActivity(MultiOwnerPickActivity::class.java)
            //补货
            "replenishment" -> {
                // Both requests carry requestTag, which ties them to this fragment's tag.
                HttpClient.get().url(ServerConfig.Replenish.prefUrl()).tag(requestTag)
                    .execute(object : ResultCallback<ReplishPrefEntity>() {
                        override fun onFailure(s: String?) {
                            showError(s)
                        }

                        override fun onSuccess(entity: ReplishPrefEntity?, s: String?) {
                            // Checks run in order: no entity, then a code other than "0", then
                            // empty data, then one entry against several.
                            if (entity == null)
                                showError(s)
                            else if (entity.code != "0")
                                // The server's msg is shown when present; otherwise the raw
                                // response string is used.
                                showError(entity.msg ?: s)
                            else if (entity.data.isNullOrEmpty())
                                showToast(R.string.lack_pref_permissions)
                            else if (1 == entity.data.size) {
                                // With exactly one pref the chooser is skipped. The pref goes into
                                // the static field and the replenishment CompanyActivity opens
                                // directly.
                                PrefActivity.selectedPref = entity.data[0]
                                openActivity(fenladex.wms.activity.replish.CompanyActivity::class.java)
                            } else {
                                // With two or more prefs the whole list is handed over through a
                                // static field and PrefActivity opens.
                                PrefActivity.prefList = entity.data
                                openActivity(PrefActivity::class.java)
                            }
                        }
                    })
            }

            //快速上架
            "quick_putaway" -> openActivity(QuickPutawayActivity::class.java)
            //快速出货
            "quick_shipment" -> openActivity(QuickShipmentActivity::class.java)
            //合板
            "stage" -> openActivity(CageMergeActivity::class.java)
            //装车
            "load" -> openActivity(LoadActivity::class.java)
            "cancelOrder" -> openActivity(CancelOrderGroupActivity::class.java)
            "print_box_label" -> openActivity(PrintBoxLabelActivity::class.java)
            //入库
            "receipt" -> {
                // The response here is a bare list with no code field, so an error envelope that
                // does not parse as a list reaches onSuccess as null or empty and shows the
                // missing-permission toast.
                HttpClient.get().url("wms/tm/checkIn/pref").tag(requestTag)
                    .execute(object : ResultCallback<List<CheckInPrefEntity>>() {
                        override fun onFailure(s: String?) {
                            showError(s)
                        }

                        override fun onSuccess(list: List<CheckInPrefEntity>?, s: String?) {
                            if (list.isNullOrEmpty())
                                showToast(R.string.lack_pref_permissions)
                            else if (1 == list.size) {
                                // This is the receipt package's ReceiptCodeActivity, not the
                                // cancel one imported at the top; one pref skips the chooser.
                                fenladex.wms.activity.receipt.ReceiptCodeActivity.currentPref = list[0]
                                openActivity(fenladex.wms.activity.receipt.ReceiptCodeActivity::class.java)
                            } else {
                                ReceiptPrefActivity.prefList = list
                                openActivity(ReceiptPrefActivity::class.java)
                            }
                        }
                    })
            }

        }
    }

    /**
     * Calling this again refreshes both the title and the menu grid.
     */
    fun updateToolbarTitle() {
        val warehouse = MainActivity.currentWarehouse
        val name = warehouse?.name
        // A null warehouse, a null name or "" all fall back to the default title.
        if (name.isNullOrEmpty())
            toolbar.setTitle(R.string.yewu)
        else
            toolbar.setTitle(name)

        // Load menu list
        (activity as MainActivity?)?.loadMenus { menus ->
            adapter.setData(menus)
        }
    }

    /**
     * Lazy gives one observer instance, so the object passed to EventDispatcher.unregister in onDestroy
     * is the same one registered in initData.
     */
    private val observer by lazy {
        // Each handled code maps to the same id a tap would send; codes with no branch here are
        // ignored.
        object : EventObserver {
            override fun onEvent(code: Int) {
                if (code == EventCodes.RECEIPT) {
                    dispatchMenuId("receipt")
                } else if (code == EventCodes.CANCLE_RECEIPT) {
                    dispatchMenuId("cancle_receipt")
                } else if (code == EventCodes.QUICK_PUTAWAY) {
                    dispatchMenuId("quick_putaway")
                } else if (code == EventCodes.QUICK_SHIPMENT) {
                    dispatchMenuId("quick_shipment")
                } else if (code == EventCodes.PICKING) {
                    dispatchMenuId("picking")
                } else if (code == EventCodes.MULTI_OWNER_PICK) {
                    dispatchMenuId("multi_owner_pick")
                } else if (code == EventCodes.REPLENISHMENT) {
                    dispatchMenuId("replenishment")
                } else if (code == EventCodes.STOCK_TRANSFER) {
                    dispatchMenuId("stock_transfer")
                } else if (code == EventCodes.STAGE) {
                    dispatchMenuId("stage")
                } else if (code == EventCodes.LOAD) {
                    dispatchMenuId("load")
                } else if (code == EventCodes.CANCEL_ORDER) {
                    dispatchMenuId("cancelOrder")
                }
            }

            /**
             * Returns isResumed whatever the code, so the observer reports itself enabled only
             * while the fragment is resumed.
             */
            override fun isEnabled(code: Int): Boolean = isResumed

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Adding a new event code means changing three places: the register list, this list and
        // the branches in onEvent.
        EventDispatcher.unregister(EventCodes.RECEIPT, observer)
        EventDispatcher.unregister(EventCodes.CANCLE_RECEIPT, observer)
        EventDispatcher.unregister(EventCodes.QUICK_PUTAWAY, observer)
        EventDispatcher.unregister(EventCodes.QUICK_SHIPMENT, observer)
        EventDispatcher.unregister(EventCodes.PICKING, observer)
        EventDispatcher.unregister(EventCodes.MULTI_OWNER_PICK, observer)
        EventDispatcher.unregister(EventCodes.REPLENISHMENT, observer)
        EventDispatcher.unregister(EventCodes.STOCK_TRANSFER, observer)
        EventDispatcher.unregister(EventCodes.STAGE, observer)
        EventDispatcher.unregister(EventCodes.LOAD, observer)
        EventDispatcher.unregister(EventCodes.CANCEL_ORDER, observer)
    }
}
