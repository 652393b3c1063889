/*
 * Lists the shipment's pending container codes and lets the operator tap or scan one to open its
 * checking screen. The codes come from the shared checkCodeEntity on CheckingBaseActivity.
 * loadContainerCodes copies them both into the adapter's rows and into a case-insensitive set,
 * which validates input before any request is sent. searchContainer posts the code, stores the
 * returned detail with setCurrentEntity, and opens CheckContainerActivity when the header's isCase
 * is 1, otherwise CheckingTaskActivity. checkPendingContainer refetches the pending list and
 * rebuilds both collections, or closes the screen on a non-"0" result code.
 */
package fenladex.wms.activity.checkingNormal

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zhy.autolayout.AutoRelativeLayout
import java.util.TreeSet
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewListBinding
import fenladex.wms.entity.checking.CheckCodeEntity
import fenladex.wms.entity.checking.CheckingEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.HttpClient
import unnamed.OnItemClickListener
import unnamed.ResultCallback
import unnamed.gone
import unnamed.onEnter

class CheckingListActivity : CheckingBaseActivity() {

    // Container codes of the shipment, matched without regard to case
    private val containerCodes = TreeSet<String>(String.CASE_INSENSITIVE_ORDER)

    /**
     * Rows are plain code strings, in the same order as checkCodeEntity.data, so a row position
     * can be mapped back to its entry.
     */
    private val adapter: BaseBindingAdapter<String, ViewListBinding> by lazy {
        object : BaseBindingAdapter<String, ViewListBinding>(this) {

            override fun getItemLayoutId(): Int = R.layout.view_list

            override fun bindItem(item: String, binding: ViewListBinding, position: Int) {
                binding.code?.text = item
            }
        }
    }

    public override fun getLayoutId(): Int = R.layout.activity_checking_code

    override fun initViews() {
        val toolbar = findViewById<BaseToolBar>(R.id.toolbar)
        val taskEntity = CheckingBaseActivity.checkingPrefEntity
        initToolbar(toolbar, taskEntity?.name)

        // The button passes scanned = false, so a failed lookup shows a toast with no error sound.
        // The Enter key on the input is treated as a scan.
        findViewById<ImageView>(R.id.confirmToNext).setOnClickListener {
            searchContainer(false)
        }

        (findViewById<CustomEditText>(R.id.editText)).onEnter {
            searchContainer(true)
        }

        findViewById<AutoRelativeLayout>(R.id.btn).gone()
        findViewById<TextView>(R.id.notice).setText(R.string.outstock_container)


        findViewById<RecyclerView>(R.id.recyclerView)
            .let {
                it.layoutManager = LinearLayoutManager(this)
                it.adapter = adapter
            }

        loadContainerCodes()

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                val editText = findViewById<CustomEditText>(R.id.editText)
                // This relies on loadContainerCodes adding one row per data entry in order. If the
                // entry is gone, the empty text ends in the "can't be null" toast.
                editText.setText(CheckingBaseActivity.checkCodeEntity?.data?.getOrNull(position)?.code ?: "")
                searchContainer(false)
            }
        })

        EventDispatcher.register(EventCodes.CHECKING_CONTAINER_UPDATED, this)
        EventDispatcher.register(EventCodes.CONTAINER_REVIEW_FINISHED, this)
        EventDispatcher.register(EventCodes.CONTAINER_CHECKED, this)
    }

    /**
     * scanned only decides whether failures also play the error sound. The toasts are the same
     * either way.
     */
    private fun searchContainer(scanned: Boolean) {
        val editText = findViewById<EditText>(R.id.editText)
        val containerCode = editText.text.toString().trim()

        if (containerCode.isEmpty()) {
            if (scanned) {
                SoundPlayer.playError()
            }
            showToast(R.string.outstock_container_cant_be_null)
            return
        }

        // The field is cleared before the membership check, so a rejected code also leaves the
        // input empty, ready for the next scan.
        findViewById<EditText>(R.id.editText).setText("")

        // Because of the case-insensitive order, "ab12" matches a stored "AB12". The code is still
        // sent with the casing the operator typed.
        if (!containerCodes.contains(containerCode)) {
            if (scanned) {
                SoundPlayer.playError()
            }
            showToast(R.string.container_cant_find)
            return
        }

        HttpClient.post()
            .url("wms/rf/checking/findContainerDetailsByContainerCode")
            .tag(requestTag)
            .param("containerCode", containerCode)
            .execute(object : ResultCallback<CheckingEntity>() {
                override fun onFailure(failedMessage: String?) {
                    showToast(failedMessage)
                    if (scanned) {
                        SoundPlayer.playError()
                    }
                }

                override fun onSuccess(result: CheckingEntity?, msg: String?) {
                    if (result == null) {
                        showToast(msg)
                        if (scanned) {
                            SoundPlayer.playError()
                        }
                        return
                    }

                    // Only "0" counts as success. The toast prefers result.msg and falls back to
                    // the callback's msg when that is null or empty.
                    if (result.code != "0") {
                        val showMessage = if (result.msg.isNullOrEmpty()) msg else result.msg
                        showToast(showMessage)
                        if (scanned) {
                            SoundPlayer.playError()
                        }
                        return
                    }

                    CheckingBaseActivity.setCurrentEntity(result)
                    // A missing header or isCase is treated as 0 and leads to the task screen.
                    if ((result.data?.containerHeader?.isCase ?: 0) == 1) {
                        openActivity(CheckContainerActivity::class.java)
                    } else {
                        openActivity(CheckingTaskActivity::class.java)
                    }
                }
            })
    }

    private fun loadContainerCodes() {
        val codes: MutableList<String> = mutableListOf()
        // Clearing first stops codes from an earlier load from still passing validation. A null
        // code is stored as "" in both collections. The set drops duplicates, but the list keeps
        // every row.
        containerCodes.clear()

        CheckingBaseActivity.checkCodeEntity?.data?.forEach {
            val code = it.code ?: ""
            containerCodes.add(code)
            codes.add(code)
        }

        adapter.setData(codes)
    }

    override fun checkPendingContainer(eventType: Int) {
        val shipmentCode = CheckingBaseActivity.shipmentCode
        // With no shipment code there is nothing to query, so the current list stays as it is.
        if (shipmentCode.isNullOrEmpty()) {
            return
        }

        HttpClient.post().url("wms/rf/checking/findPendingContainerByShipmentCode")
            .param("shipmentCode", shipmentCode)
            .tag(requestTag)
            .execute(object : ResultCallback<CheckCodeEntity>() {
                // Failures are ignored, so the list stays as it was.
                override fun onFailure(failedMessage: String?) {
                }

                override fun onSuccess(result: CheckCodeEntity?, msg: String?) {
                    if (result == null) {
                        return
                    }

                    // A non-"0" code closes this screen instead of showing a message.
                    if (result.code != "0") {
                        finish()
                        return
                    }
                    CheckingBaseActivity.checkCodeEntity = result
                    loadContainerCodes()
                }
            })
    }

    /**
     * Hands the scan input to setInputView in the base activity.
     */
    override fun focusInput() {
        setInputView(findViewById(R.id.editText))
    }
}
