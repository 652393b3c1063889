/*
 * Cages for one truck are gathered here and then sent together. The first is the cage already
 * checked under CAGE_TRUCK_COLLECT, if any. Each further scan is refused when empty or already
 * listed, otherwise the server checks it, and only a cage it returns is appended. 提交 needs a
 * trailer plate and sends the plate with the listed cage codes in list order, closing the screen
 * once the command succeeds.
 */
package fenladex.wms.activity.container

import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewCustomDisplayItem3Binding
import fenladex.wms.entity.container.CageEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.CommandCallback
import unnamed.HttpClient
import unnamed.inputText
import unnamed.onEnter

/**
 * 笼车集货上车: the cage checked on CageTruckCollectionActivity (CAGE_TRUCK_COLLECT) and the further
 * cages scanned here (each checked by the server) go onto the truck whose plate is entered; 提交
 * sends them together.
 */
class CageTruckCollectDetailActivity : BaseKtActivity() {
    private lateinit var editText: CustomEditText
    /**
     * Read only at 提交; scans go to editText.
     */
    private lateinit var trailerPlate: CustomEditText

    private val adapter by lazy {
        object : BaseBindingAdapter<CageEntity.Data, ViewCustomDisplayItem3Binding>(this) {
            override fun getItemLayoutId(): Int = R.layout.view_custom_display_item3

            override fun bindItem(item: CageEntity.Data, binding: ViewCustomDisplayItem3Binding, position: Int) {
                binding.left.text = item.cageCode
                binding.right.text = item.customerNo
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_cage_truck_collect_detail

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.cage_truck_collection)
        editText = findViewById(R.id.editText)
        trailerPlate = findViewById(R.id.trailerPlate)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(RecyclerViewDivider(this, "#e1e1e1"))
        recyclerView.adapter = adapter
        // Without a stored cage the list starts empty and fills only from scans.
        DataStore.getInstance().get<CageEntity>(CacheKeys.CAGE_TRUCK_COLLECT)?.data?.let { adapter.addItem(it) }
        editText.onEnter { addCage() }
        findViewById<Button>(R.id.confirm).setOnClickListener { collect() }
    }

    override fun focusInput() {
        setInputView(editText)
    }

    /** Checks the scanned cage with the server and lists it; a cage listed already is refused. */
    private fun addCage() {
        val code = editText.inputText()
        editText.setText("")
        if (code.isEmpty()) {
            SoundPlayer.playError()
            showToast(R.string.cageCarCode_cant_be_null)
            return
        }
        // Duplicates are matched on cageCode, so with C1 listed a second scan of C1 is refused
        // locally and no request is made.
        if (adapter.data.any { it.cageCode == code }) {
            SoundPlayer.playError()
            showToast(getString(R.string.cage_collected, code))
            return
        }
        if (isBusy(true)) return
        // On success the cage data from the server is appended, not the scanned text, so
        // customerNo shows as the server knows it.
        HttpClient.getInstance().url("wms/rf/stage/checkCageCode")
            .param("cageCode", code)
            .loading(requestLock()).tag(requestTag)
            .execute(CageCallback(this) { adapter.addItem(it) })
    }

    /** Sends the listed cages onto the truck of the plate entered, then closes. */
    private fun collect() {
        val plate = trailerPlate.inputText()
        // Focus moves to the plate field so the plate can be typed straight away; the listed cages
        // are kept.
        if (plate.isEmpty()) {
            showToast(R.string.trailer_plate_cant_be_null)
            setInputView(trailerPlate)
            return
        }
        if (isBusy(false)) return
        // Every listed code is sent at once. The request holds both the request lock and a
        // progress dialog, and finish is passed as the success action.
        HttpClient.getInstance().url("wms/rf/stage/cageTruckCollect")
            .param("trailerPlate", plate)
            .param("cageCodes", adapter.data.map { it.cageCode })
            .loading(requestLock()).loading(createProgressDialog()).tag(requestTag)
            .execute(CommandCallback(this) { finish() })
    }
}
