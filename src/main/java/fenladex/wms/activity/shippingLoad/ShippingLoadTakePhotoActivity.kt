/*
 * Shows the server's list of unfinished shipping loads, lets the user narrow it by typing in the
 * text field, and opens a photo screen for a tapped load. initViews attaches the text watcher and
 * requests the list, and a successful reply replaces the source list and the adapter's data. Each
 * keystroke bumps a generation counter and filters a copy of the list on an io thread, and a
 * result only reaches the adapter if no newer keystroke has happened. A tap stores the item in
 * DataStore and starts the second screen for a result, and a RESULT_OK return reloads the list and
 * clears the filter text.
 */
package fenladex.wms.activity.shippingLoad

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.PrefBinding
import fenladex.wms.entity.load.ShippingLoadEntity
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.RecyclerViewDivider

import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.OnItemClickListener
import unnamed.ResultCallback
import unnamed.ViewUtils

class ShippingLoadTakePhotoActivity : BaseKtActivity(), OnItemClickListener {

    /**
     * Full unfiltered list: it is replaced as a whole on each successful fetch, and the adapter
     * shows either it or a filtered copy.
     */
    private val source = ArrayList<ShippingLoadEntity.Item>()

    private val adapter by lazy {
        object : BaseBindingAdapter<ShippingLoadEntity.Item, PrefBinding>(this) {
            override fun bindItem(item: ShippingLoadEntity.Item, binding: PrefBinding, i: Int) {
                // Row label is the id followed by driver, trailer plate and round number in
                // parentheses, separated by " - ".
                binding.setName(
                    item.id + " (" + item.driver + " - " + item.trailerPlate + " - " + item.roundNum + ")"
                )
                ViewUtils.hide(binding.prefIndex)
            }

            override fun getItemLayoutId(): Int {
                return R.layout.view_binding_prefrenece_item
            }
        }
    }

    // Generation counter: filter results from an outdated query are dropped
    private val queryGeneration = AtomicInteger(0)
    private val watcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            val query = editable?.toString()?.trim()
            // A blank or whitespace-only query still bumps the generation so any filter still
            // running is discarded, then the full list is shown again.
            if (query.isNullOrEmpty()) {
                queryGeneration.incrementAndGet()
                adapter.setData(source)
                return
            }
            // Example: typing "A" then "AB" gives generations 1 and 2, so if the result for "A"
            // finishes last it is dropped rather than overwriting the "AB" result.
            val generation = queryGeneration.incrementAndGet()
            filterSource(query, generation)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    private fun filterSource(query: String, generation: Int) {
        // The copy is taken on the main thread so the background loop never iterates the list
        // while a fetch is clearing and refilling it.
        val snapshot = ArrayList(source)
        Schedulers.io().scheduleDirect {
            val result: ArrayList<ShippingLoadEntity.Item> = ArrayList()
            snapshot.forEach {
                // The id match is case-sensitive, while the trailer plate match ignores case by
                // uppercasing both sides; because the query is non-empty here, a null field never
                // matches.
                if ((it.id ?: "").contains(query) || (it.trailerPlate ?: "").uppercase().contains(query.uppercase())) {
                    result.add(it)
                }
            }
            // Checked on the io thread to avoid posting a stale result, and again on the main
            // thread because a newer keystroke may bump the generation before the posted task
            // runs.
            if (generation == queryGeneration.get()) {
                AndroidSchedulers.mainThread().scheduleDirect {
                    if (generation == queryGeneration.get()) {
                        adapter.setData(result)
                    }
                }
            }
        }
    }

    /**
     * Same request as in initViews, but it also clears the filter field, so the reloaded list is
     * shown unfiltered.
     */
    private fun fetchData() {
        HttpClient.getInstance().url("wms/rf/load/getUnDoShippingLoad")
            .tag(requestTag)
            .execute(object :
                ResultCallback<ShippingLoadEntity>() {
                override fun onFailure(msg: String) {
                    showToast(msg)
                }

                override fun onSuccess(entity: ShippingLoadEntity?, result: String) {
                    if (entity == null) {
                        showToast(result)
                        return
                    }
                    if (entity.isError) {
                        showToast(entity.msg)
                        return
                    }
                    // Only reached on a non-error reply, so a failure or error message keeps the
                    // current list on screen.
                    source.clear()
                    source.addAll(entity.data ?: emptyList())
                    adapter.setData(source)
                    // Setting empty text fires the watcher with an empty query, which bumps the
                    // generation and resets the adapter to the full list.
                    findViewById<CustomEditText>(R.id.pref_index).setText("")
                }
            })
    }

    override fun focusInput() {
        focusInput(findViewById<CustomEditText>(R.id.pref_index))
    }

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.shipping_load_take_photo_name)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            RecyclerViewDivider(
                this,
                "#e1e1e1"
            )
        )

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener(this)

        findViewById<CustomEditText>(R.id.pref_index).apply {
            inputType = InputType.TYPE_CLASS_TEXT
        }

        findViewById<CustomEditText>(R.id.pref_index).apply {
            // Removing first keeps the watcher from being attached twice if initViews runs again.
            removeTextChangedListener(watcher)
            addTextChangedListener(watcher)
        }

        // Initial load, which leaves the filter text as it is, unlike fetchData.
        HttpClient.getInstance().url("wms/rf/load/getUnDoShippingLoad")
            .tag(requestTag)
            .execute(object :
                ResultCallback<ShippingLoadEntity>() {
                override fun onFailure(msg: String) {
                    showToast(msg)
                }

                override fun onSuccess(entity: ShippingLoadEntity?, result: String) {
                    if (entity == null) {
                        showToast(result)
                        return
                    }
                    if (entity.isError) {
                        showToast(entity.msg)
                        return
                    }
                    source.clear()
                    source.addAll(entity.data ?: emptyList())
                    adapter.setData(source)
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_checkin_pref
    }

    override fun onItemClick(position: Int) {
        // The tapped item comes from the adapter's current, possibly filtered, data and is passed
        // on through DataStore rather than as an intent extra.
        DataStore.getInstance().put(CacheKeys.SHIPPING_LOAD_ITEM, adapter.getItem(position))
        startActivityForResult(
            Intent(this, ShippingLoadTakePhotoActivity2::class.java),
            REQUEST_CODE_TAKE_PHOTO
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return reloads, so a cancelled photo screen keeps the current list and
        // filter.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            fetchData()
        }
    }

    companion object {
        private const val REQUEST_CODE_TAKE_PHOTO = 1001
    }
}
