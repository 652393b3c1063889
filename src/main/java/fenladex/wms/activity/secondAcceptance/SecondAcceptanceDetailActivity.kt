/*
 * Reads the container list once from DataStore and lists it. It keeps a set of accepted container
 * ids, which the adapter checks on each bind to add the accepted mark. A scan or the confirm
 * button runs acceptContainer: it matches the code against the list, records the id, redraws that
 * row and refreshes the count text. The submit button sends the id set as one comma-joined string
 * under the request lock. The screen closes at once if the cache holds no containers.
 */
package fenladex.wms.activity.secondAcceptance

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ReceiptAttrItem2Binding
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.secondAcceptance.SecondAcceptanceContainerEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils
import unnamed.codeEquals

/**
 * 二次验收明细: the containers of a receipt that wait for second acceptance, as
 * SecondAcceptanceActivity cached them under CONTAINERS. Each scanned container code accepts its
 * container; 提交 sends the accepted containers' ids to the server and closes the screen once the
 * server takes them.
 */
class SecondAcceptanceDetailActivity : BaseKtActivity() {

    /**
     * Read lazily and only once, so later changes to the cached entry do not reach this screen. A
     * missing entry becomes an empty list, which initViews turns into a data error and a closed
     * screen.
     */
    private val containers: List<SecondAcceptanceContainerEntity> by lazy {
        DataStore.getInstance().get<List<SecondAcceptanceContainerEntity>>(CacheKeys.CONTAINERS) ?: emptyList()
    }

    // Ids of the containers accepted so far, in scan order.
    private val accepted = linkedSetOf<Int>()

    private lateinit var editText: CustomEditText
    private lateinit var acceptedCount: TextView

    private val adapter: BaseBindingAdapter<SecondAcceptanceContainerEntity, ReceiptAttrItem2Binding> by lazy {
        object : BaseBindingAdapter<SecondAcceptanceContainerEntity, ReceiptAttrItem2Binding>(this) {
            override fun getItemLayoutId(): Int = R.layout.receipt_attr_item2

            override fun bindItem(item: SecondAcceptanceContainerEntity, binding: ReceiptAttrItem2Binding, position: Int) {
                binding.tvLabel.text = "${item.containerCode}\n${item.itemCode} ${item.itemName}"
                // A null unitDesc first gives "5 " and trim turns that into "5".
                val qty = "${item.quantity} ${item.unitDesc ?: ""}".trim()
                // The accepted set is read at bind time, so a row shows the accepted mark only
                // after notifyItemChanged on that row.
                binding.tvValue.text = if (accepted.contains(item.id)) "$qty\n${getString(R.string.accepted)}" else qty
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_second_acceptance_detail

    override fun focusInput() {
        setInputView(editText)
    }

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.second_acceptance)
        editText = findViewById(R.id.editText)
        acceptedCount = findViewById(R.id.acceptedCount)
        // Nothing to accept without the first screen's containers.
        if (containers.isEmpty()) {
            showToast(R.string.data_error)
            finish()
            return
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setData(containers)
        showAcceptedCount()
        ViewUtils.setOnEnterListener(editText) { acceptContainer(true) }
        findViewById<ImageView>(R.id.confirmToNext).setOnClickListener { acceptContainer(false) }
        findViewById<Button>(R.id.submit).setOnClickListener { submitAcceptance() }
    }

    /** scan is true for the scanner's Enter and false for the button; only scans play sounds. */
    private fun acceptContainer(scan: Boolean) {
        val code = ViewUtils.getText(editText)
        // The field is cleared before any check, so a refused code has to be scanned again.
        editText.setText("")
        if (ViewUtils.isEmpty(code)) {
            showToast(R.string.lpn_container_cant_be_null)
            if (scan) SoundPlayer.playError()
            return
        }
        // Only the first match counts and codeEquals decides what matches. With duplicate
        // container codes, only the first of those rows can ever be accepted.
        val index = containers.indexOfFirst { it.containerCode.codeEquals(code) }
        if (index < 0) {
            showToast(R.string.container_not_in_acceptance)
            if (scan) SoundPlayer.playError()
            return
        }
        // Accepting the same id twice leaves the set unchanged, but the row is still redrawn and a
        // scan still plays the success sound.
        accepted.add(containers[index].id)
        adapter.notifyItemChanged(index)
        showAcceptedCount()
        if (scan) SoundPlayer.playSuccess()
    }

    private fun showAcceptedCount() {
        // With 3 of 10 containers accepted, the string is filled with 3 and 10.
        acceptedCount.text = getString(R.string.accepted_count, accepted.size, containers.size)
    }

    private fun submitAcceptance() {
        if (accepted.isEmpty()) {
            showToast(R.string.load_container_hint)
            return
        }
        // One submit at a time; both callbacks release the lock.
        if (requestLock().get()) {
            showToast(R.string.try_again_later)
            return
        }
        // Set before the request and cleared in both callbacks, so a failed or refused submit can
        // be sent again.
        requestLock().set(true)
        val progressDialog = showProgressDialog()
        // Ids go in scan order, for example "12,7,30". The screen closes only on a non-error
        // result, so after any error the accepted set stays for another try.
        HttpClient.getInstance().url("wms/rf/checkIn/twiceCheckIn")
            .param("containerIds", accepted.joinToString(","))
            .tag(getRequestTag())
            .execute(object : ResultCallback<ResultEntity>() {
                override fun onFailure(msg: String?) {
                    progressDialog.dismiss()
                    requestLock().set(false)
                    SoundPlayer.playError()
                    showToast(msg)
                }

                override fun onSuccess(entity: ResultEntity?, msg: String?) {
                    progressDialog.dismiss()
                    requestLock().set(false)
                    // A null entity is treated as an error and msg is shown.
                    if (entity == null) {
                        SoundPlayer.playError()
                        showToast(msg)
                    } else if (entity.isError) {
                        SoundPlayer.playError()
                        showToast(entity.msg)
                    } else {
                        SoundPlayer.playSuccess()
                        showToast(R.string.action_success)
                        finish()
                    }
                }
            })
    }
}
