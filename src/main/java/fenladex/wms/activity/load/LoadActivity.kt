/*
 * Shows the carriers fetched from the server as a list, and when one is tapped, asks the server
 * for the load of that carrier's code. It then stores both the carrier and the load in the shared
 * DataStore and opens AddToLoadActivity. The adapter and click listener are attached only after a
 * successful carrier fetch, so a failed or error response leaves an empty list that cannot be
 * tapped.
 */
package fenladex.wms.activity.load

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.PrefItemBinding
import fenladex.wms.entity.load.LoadCarrierEntity
import fenladex.wms.entity.load.LoadEntity
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.HttpClient
import unnamed.CacheKeys
import unnamed.OnItemClickListener
import unnamed.ResultCallback
import unnamed.DataStore

class LoadActivity : BaseKtActivity(), OnItemClickListener {
  
	override fun getLayoutId(): Int = R.layout.activity_pick_pref
  
	override fun initViews() {
		val toolbar = findViewById<BaseToolBar>(R.id.toolbar)
		val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
		initToolbar(toolbar, R.string.load)
    
		recyclerView.setLayoutManager(LinearLayoutManager(this))
		recyclerView.addItemDecoration(RecyclerViewDivider(this, "#e1e1e1"))
    
		// The response may be null, flagged as an error, or usable; each of the first two shows a
		// toast, using the callback's message or the entity's msg.
		HttpClient.get().url("wms/rf/load/getCarrierSelect").tag(requestTag)
			.execute(object : ResultCallback<LoadCarrierEntity>() {
				override fun onFailure(str: String) {
					this@LoadActivity.showToast(str)
				}
				    
				override fun onSuccess(loadCarrierEntity: LoadCarrierEntity?, str: String) {
					if (loadCarrierEntity == null) {
						this@LoadActivity.showToast(str)
					}
					else if (loadCarrierEntity.isError) {
						this@LoadActivity.showToast(loadCarrierEntity.msg)
					}
					else {
						// The listener is set before the data so rows are tappable as soon as they
						// appear.
						adapter.setOnItemClickListener(this@LoadActivity)
						recyclerView.setAdapter(adapter)
						adapter.setData(loadCarrierEntity.data)
					}
				}
			})
	}
  
	/**
	 * Built lazily on first use, inside the success callback. Rows alternate backgrounds:
	 * positions 1, 3, 5 get spilt_wave and 0, 2, 4 get white_wave.
	 */
	val adapter: BaseBindingAdapter<LoadCarrierEntity.Carrier, PrefItemBinding> by lazy {
		object : BaseBindingAdapter<LoadCarrierEntity.Carrier, PrefItemBinding>(this) {
			override fun getItemLayoutId(): Int = R.layout.pref_item
			override fun bindItem(
				t: LoadCarrierEntity.Carrier, bindView: PrefItemBinding, position: Int
			) {
				bindView.tvName.setText(t.name)
				if (position % 2 == 1)
					bindView.itemBackground.setBackgroundResource(R.drawable.spilt_wave)
				else
					bindView.itemBackground.setBackgroundResource(R.drawable.white_wave)
			}
		}
	}
  
	/**
	 * Lets a selection be triggered by position without a tap; it runs the same request as a
	 * click.
	 */
	fun executeSelectAt(position: Int) {
		onItemClick(position)
		return
	}
  
	override fun onItemClick(position: Int) {
		HttpClient.post().url("wms/rf/load/getLoad").tag(requestTag).param(
			"carrierCode", adapter.getItem(position).code
		).execute(object : ResultCallback<LoadEntity>() {
			override fun onFailure(str: String) {
				this@LoadActivity.showToast(str)
			}
        
			override fun onSuccess(loadEntity: LoadEntity?, str: String) {
				if (loadEntity == null) {
					this@LoadActivity.showToast(str)
					return
				}
				if (loadEntity.isError) {
					this@LoadActivity.showToast(loadEntity.msg)
					return
				}
				// The item is read from the adapter again when the response arrives, by the same
				// position captured at click time. Both values are stored before the next screen
				// is opened.
				DataStore.getInstance().put(CacheKeys.LOAD_CARRIER, adapter.getItem(position))
				DataStore.getInstance().put(CacheKeys.LOAD_ENTITY, loadEntity)
				openActivity(AddToLoadActivity::class.java)
			}
		})
	}
}
