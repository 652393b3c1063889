/*
 * Sends the cached container ids together with one scanned code to path. A subclass changes the
 * endpoint, the code's parameter name and the title by overriding the three open values, as
 * LpnFragment does. Enter in the input sends as a scan with sounds; the confirm button sends
 * without them. requestLock lets only one request run, and both callbacks release it.
 */
package fenladex.wms.activity.checkin

import android.widget.EditText
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.base.SupportFragment
import fenladex.wms.entity.ResultEntity
import fenladex.wms.utils.SoundPlayer
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.PreferencesHelper
import unnamed.ResultCallback
import unnamed.inputText
import unnamed.onEnter

/**
 * The containers just received (CONTAINER_IDS) go onto the group cart the user scans; success ends
 * the receiving of the line.
 */
open class GroupCartFragment : SupportFragment() {
    /** Where the containers and the scanned code are sent, and the code's name there. */
    protected open val path = "wms/rf/checkIn/groupCart"
    protected open val codeParam = "cartCode"
    /**
     * Used both as the toolbar title and as the input's hint.
     */
    protected open val hint = R.string.cart_code

    private lateinit var codeInput: EditText

    override fun getLayoutId(): Int = R.layout.activity_parent_lpn

    override fun initViews() {
        initToolbar(requireView().findViewById<BaseToolBar>(R.id.toolbar), hint)
        codeInput = requireView().findViewById(R.id.editText)
        codeInput.setHint(hint)
        codeInput.onEnter { submit(true) }
        requireView().findViewById<android.view.View>(R.id.confirmToNext).setOnClickListener { submit(false) }
    }

    override fun initEditText() {
        focusInput(codeInput)
    }

    private fun submit(scanned: Boolean) {
        val code = codeInput.inputText()
        // An empty code is refused before the lock is taken, so it never blocks a later send.
        if (code.isEmpty()) {
            if (scanned) SoundPlayer.playError()
            showError(R.string.can_not_be_null)
            return
        }
        // getAndSet returns true while a request runs, so this one is dropped; otherwise the lock
        // is taken in the same step.
        if (requestLock().getAndSet(true)) return
        HttpClient.getInstance().url(path)
            .param("containerIds", DataStore.getInstance().get<List<Int>>(CacheKeys.CONTAINER_IDS))
            .param(codeParam, code)
            .tag(getRequestTag())
            .execute(object : ResultCallback<ResultEntity>() {
                override fun onFailure(msg: String?) {
                    requestLock().set(false)
                    showError(msg)
                }

                override fun onSuccess(result: ResultEntity?, raw: String?) {
                    requestLock().set(false)
                    if (result == null || result.isError) {
                        if (scanned) SoundPlayer.playError()
                        showError(result?.msg ?: raw)
                        return
                    }
                    if (scanned) SoundPlayer.playSuccess()
                    showToast(R.string.action_success)
                    // Receiving is finished only after the server accepts the code.
                    PreferencesHelper.getInstance().finishReceiving()
                }
            })
    }
}
