package fenladex.wms.activity.load

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.ResourceIds
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.PrefItemBinding
import fenladex.wms.entity.load.LoadCarrierEntity
import fenladex.wms.entity.load.LoadEntity
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.HttpClient
import unnamed.IntentKeys
import unnamed.ItemClickListener
import unnamed.ResultCallback
import unnamed.SessionStore

class LoadActivity : BaseKtActivity(), ItemClickListener {
  
	/**
	 * The carrier list and the carrier-to-load lookup both reuse the pick preference layout.
	 */
	override fun getLayoutId(): Int = ResourceIds.Layout.activity_pick_pref
  
	override fun initView() {
		val toolbar = findViewById<BaseToolBar>(ResourceIds.Id.toolbar)
		val recyclerView = findViewById<RecyclerView>(ResourceIds.Id.recyclerView)
		initToolbar(toolbar, ResourceIds.StringRes2.load)
    
		recyclerView.setLayoutManager(LinearLayoutManager(this))
		recyclerView.addItemDecoration(RecyclerViewDivider(this, "#e1e1e1"))
    
		HttpClient.get().url("wms/rf/load/getCarrierSelect").tag(requestTag())
			.execute(object : ResultCallback<LoadCarrierEntity>() {
				override fun onError(str: String) {
					this@LoadActivity.showMessage(str)
				}
				    
				override fun onSuccess(loadCarrierEntity: LoadCarrierEntity?, str: String) {
					if (loadCarrierEntity == null) {
						this@LoadActivity.showMessage(str)
					}
					else if (loadCarrierEntity.isError) {
						this@LoadActivity.showMessage(loadCarrierEntity.msg)
					}
					else {
						// The adapter is attached only after a successful carrier response, so on
						// any failure the list stays empty.
						adapter.setOnItemClickListener(this@LoadActivity)
						recyclerView.setAdapter(adapter)
						adapter.setData(loadCarrierEntity.data)
					}
				}
			})
	}
  
	val adapter: BaseBindingAdapter<LoadCarrierEntity.Carrier, PrefItemBinding> by lazy {
		object : BaseBindingAdapter<LoadCarrierEntity.Carrier, PrefItemBinding>(this) {
			override fun layoutId(): Int = ResourceIds.Layout.pref_item
			override fun bind(
				t: LoadCarrierEntity.Carrier, bindView: PrefItemBinding, position: Int
			) {
				bindView.c?.setText(t.name)
				// Rows alternate backgrounds: row 0 gets white_wave, row 1 spilt_wave, row 2
				// white_wave again.
				if (position % 2 == 1)
					bindView.b?.setBackgroundResource(ResourceIds.DrawableRes.spilt_wave)
				else
					bindView.b?.setBackgroundResource(ResourceIds.DrawableRes.white_wave)
			}
		}
	}
  
	/**
	 * A selection made through this entry point takes the same request path as a tapped row.
	 */
	override fun executeSelectAt(position: Int) {
		onItemClick(position)
		return
	}
  
	override fun onItemClick(position: Int) {
		HttpClient.post().url("wms/rf/load/getLoad").tag(requestTag()).param(
			"carrierCode", adapter.getItem(position).code
		).execute(object : ResultCallback<LoadEntity>() {
			override fun onError(str: String) {
				this@LoadActivity.showMessage(str)
			}
        
			override fun onSuccess(loadEntity: LoadEntity?, str: String) {
				// A null body shows the callback's own message; a body flagged isError shows its
				// msg instead.
				if (loadEntity == null) {
					this@LoadActivity.showMessage(str)
					return
				}
				if (loadEntity.isError) {
					this@LoadActivity.showMessage(loadEntity.msg)
					return
				}
				// The carrier and its load are both stored before AddToLoadActivity is launched.
				SessionStore.getInstance().put(IntentKeys.LOAD_CARRIER, adapter.getItem(position))
				SessionStore.getInstance().put(IntentKeys.LOAD_ENTITY, loadEntity)
				launchActivity(AddToLoadActivity::class.java)
			}
		})
	}
}
