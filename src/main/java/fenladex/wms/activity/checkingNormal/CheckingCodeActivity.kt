/*
 * Accepts a shipment code and posts it to the server with the shared request params and headers.
 * On a response whose code is "0", it stores the entity in CheckingBaseActivity and opens
 * CheckingListActivity. The code can arrive through a text change, treated as a scan, or through
 * the confirm button. The toolbar title comes from the pref chosen on the previous screen.
 */
package fenladex.wms.activity.checkingNormal

import android.view.View
import android.widget.ImageView
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.checking.CheckCodeEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils

class CheckingCodeActivity : CheckingBaseActivity() {

    // scanded: true when the code came from the input field, so failures also beep
    private fun queryByShipmentCode(scanded: Boolean) {
        // Trimmed, so a field holding only whitespace counts as empty.
        val input = getCachedView(R.id.editText).let { (it as CustomEditText).text.toString().trim() }
        if (input.isEmpty()) {
            // Only the text-change path beeps; the button path shows just the toast.
            if (scanded) SoundPlayer.playBeep()
            showToast(R.string.please_input_outstock_code)
            return
        }
        // The field is cleared before the request is sent, so a new code can be entered while it
        // runs.
        getCachedView(R.id.editText).let { (it as CustomEditText).setText("") }
        // Saved before the request, so the shared code stays set whatever the response.
        CheckingBaseActivity.setShipmentCode(input)
        HttpClient.post()
            .url("wms/rf/checking/findPendingContainerByShipmentCode")
            .param("shipmentCode", input)
            .params(requestParams)
            .setHeaders(requestHeaders)
            .execute(object : ResultCallback<CheckCodeEntity>() {
                override fun onFailure(msg: String?) {
                    if (scanded) SoundPlayer.playBeep()
                    showToast(msg)
                }

                override fun onSuccess(entity: CheckCodeEntity?, result: String?) {
                    if (entity == null) {
                        if (scanded) SoundPlayer.playBeep()
                        showToast(result)
                    } else {
                        // Only "0" counts as success; otherwise the server msg is shown, falling
                        // back to the raw result when msg is null or empty, and no beep plays
                        // here.
                        when (entity.code == "0") {
                            false -> showToast(if (entity.msg.isNullOrEmpty()) result else entity.msg)
                            else -> {
                                CheckingBaseActivity.checkCodeEntity = entity
                                openActivity(CheckingListActivity::class.java)
                            }
                        }
                    }
                }
            })
    }

    override fun focusInput() = setInputView(getCachedView(R.id.editText) as CustomEditText)

    override fun getLayoutId(): Int = R.layout.activity_checking_code

    override fun initViews() {
        // The title is null when no pref was stored on the previous screen.
        initToolbar(getCachedView(R.id.toolbar) as BaseToolBar,
                CheckingBaseActivity.checkingPrefEntity?.name)

        (getCachedView(R.id.confirmToNext) as ImageView).setOnClickListener {
            queryByShipmentCode(false)
        }
        getCachedView(R.id.editText).let {
            // Each text change sends a query with scanded set to true.
            ViewUtils.addTextChangedListener(it as CustomEditText) {
                queryByShipmentCode(true)
            }
        }
    }

    private val viewCache by lazy { HashMap<Int, View?>() }
    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Looks up the view once and reuses it until clearViews; a null result is looked up again on
     * the next call.
     */
    fun getCachedView(id: Int): View? {
        var cache = viewCache[id]
        if (cache == null) {
            cache = findViewById<View>(id)
            viewCache[id] = cache
        }
        return cache
    }
}
