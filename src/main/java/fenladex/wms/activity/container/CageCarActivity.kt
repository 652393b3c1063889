/*
 * Looks up a cage by the code typed or scanned into receipt_code and, when the server returns a
 * usable cage, stores it in DataStore and opens AddToCageActivity. The intent action selects the
 * to-B variant, which changes the toolbar title, the endpoint and the isToB flag passed on. A
 * shared request lock stops a second search from starting while one is pending.
 */
package fenladex.wms.activity.container

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.container.CageEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.ProgressView
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils

/**
 * Container (cage) lookup screen — accepts a cage code, fetches the
 * cage, hands the result off to `AddToCageActivity`.
 */
class CageCarActivity : BaseKtActivity() {

    /**
     * Read once on first use; an intent action of "toBcage" makes every later title, endpoint and
     * forwarded flag use the to-B variant.
     */
    private val isToBLazy = kotlin.lazy { intent.action == "toBcage" }
    private val isToB: Boolean get() = isToBLazy.value

    override fun getLayoutId(): Int = R.layout.activity_input_receipt_code

    override fun initViews() {
        initToolbar(
            getView(R.id.toolbar) as BaseToolBar,
            if (isToB) R.string.cagecar_2b else R.string.cagecar
        )
        (getView(R.id.confirmToNext) as ImageView).setOnClickListener { runCageSearch(false) }
        (getView(R.id.notice) as TextView).setText(R.string.cageCarCode)
        ViewUtils.hide(getView(R.id.progressView) as ProgressView)
        // Enter passes scanned=true and the button passes false, so sounds play only for scanner
        // input.
        ViewUtils.setOnEnterListener(getView(R.id.receipt_code) as CustomEditText) { runCageSearch(true) }
    }

    private fun runCageSearch(scanned: Boolean) {
        // The field is cleared right after reading and before validation, so a rejected code must
        // be entered again.
        val code = ViewUtils.getText(getView(R.id.receipt_code) as CustomEditText)
        (getView(R.id.receipt_code) as CustomEditText).setText("")
        if (ViewUtils.isEmpty(code)) {
            if (scanned) SoundPlayer.playError()
            focusInput(getView(R.id.receipt_code) as CustomEditText)
            showToast(R.string.cageCarCode_cant_be_null)
            return
        }
        // Only one request at a time
        if (requestLock().get()) {
            if (scanned) SoundPlayer.playError()
            showToast(R.string.try_again_later)
            return
        }
        // Both callbacks set the lock back to false; a path that skipped this would leave every
        // later search refused with try_again_later.
        requestLock().set(true)
        val dialog = showProgressDialog()
        val endpoint = if (isToB) "wms/rf/stage/getCageByCode" else "wms/rf/cage/getCageByCode"
        HttpClient.getInstance().url(endpoint).param("cageCode", code)
            .execute(object : ResultCallback<CageEntity>() {
                override fun onFailure(msg: String) {
                    if (scanned) SoundPlayer.playError()
                    dialog.dismiss()
                    requestLock().set(false)
                    showToast(msg)
                }

                override fun onSuccess(data: CageEntity?, rawBody: String) {
                    dialog.dismiss()
                    requestLock().set(false)
                    // A null body is shown to the user as the raw response text.
                    if (data == null) {
                        if (scanned) SoundPlayer.playError()
                        showToast(rawBody)
                    } else if (data.isError) {
                        if (scanned) SoundPlayer.playError()
                        showToast(data.getMsg())
                    } else {
                        if (scanned) SoundPlayer.playSuccess()
                        // The cage goes through DataStore under CacheKeys.ADD_TO_CAGE; the Bundle
                        // carries only the isToB flag.
                        DataStore.getInstance().put(CacheKeys.ADD_TO_CAGE, data)
                        val args = Bundle().apply { putBoolean("isToB", isToB) }
                        openActivity(AddToCageActivity::class.java, args)
                    }
                }
            })
    }

    override fun focusInput() {
        focusInput(getView(R.id.receipt_code) as CustomEditText)
    }

    /**
     * Views are looked up once per id and reused until clearViews empties the map.
     */
    private val viewCache = HashMap<Int, View>()

    override fun getView(id: Int): View? =
        viewCache.getOrPut(id) { findViewById(id) }

    override fun clearViews() {
        viewCache.clear()
    }
}
