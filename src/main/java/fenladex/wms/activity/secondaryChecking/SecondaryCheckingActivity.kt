/*
 * Takes a container code, asks the server for that container's secondary-packing data and, if the
 * reply is usable, stores it in DataStore under CONTAINER_DETAIL and opens
 * SecondaryCheckingTaskActivity, which reads it back. The confirm button and the Enter key both
 * call checkContainer. They differ only in that error sounds play on the Enter path. The flag from
 * requestLock() is set before the request and cleared in both callbacks, so a second code entered
 * while a query is pending is refused.
 */
package fenladex.wms.activity.secondaryChecking

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.secondaryChecking.SecondaryCheckingEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.ProgressView
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils

class SecondaryCheckingActivity : BaseKtActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_input_receipt_code
    }

    override fun initViews() {
        val progressBar: ProgressView = findView(R.id.progressView) as ProgressView
        // The progress view from the layout stays hidden because the request shows its own dialog
        // from showProgressDialog.
        ViewUtils.hide(progressBar)
        initToolbar(findView(R.id.toolbar) as BaseToolBar, R.string.secondary_checking)
        (findView(R.id.confirmToNext) as ImageView).setOnClickListener {
            checkContainer(false)
        }
        (findView(R.id.notice) as TextView).setText(R.string.containerCode)
        var text = findView(R.id.receipt_code) as CustomEditText
        // Enter is treated as a scan (isScan = true), so failures also play the error sound; the
        // button tap passes false and stays silent.
        ViewUtils.setOnEnterListener(text) { checkContainer(true) }
    }

    override fun focusInput() {
        focusInput(findView(R.id.receipt_code) as CustomEditText)
    }

    private fun checkContainer(isScan: Boolean) {
        var containerCode = ViewUtils.getText(findView(R.id.receipt_code) as CustomEditText)
        (findView(R.id.receipt_code) as CustomEditText).setText("")
        if (ViewUtils.isEmpty(containerCode)) {
            showToast(R.string.containerCode_cant_be_null)
            if (isScan) {
                SoundPlayer.instance.playError()
            }
            return
        }
        // Ignore new input while a query is still running
        if (requestLock().get()) {
            showToast(R.string.try_again_later)
            if (isScan) {
                SoundPlayer.instance.playError()
            }
            return
        }
        // Both callbacks must reset this flag before returning. If one did not, every later
        // submission would be refused with try_again_later.
        requestLock().set(true)
        val progressDialog = showProgressDialog()
        HttpClient.getInstance().url("wms/rf/checking/queryForSecondPacking")
                .param("containerCode", containerCode)
                .execute(object : ResultCallback<SecondaryCheckingEntity>() {
                    override fun onFailure(errorMsg: String?) {
                        progressDialog.dismiss()
                        requestLock().set(false)
                        if (isScan) {
                            SoundPlayer.instance.playError()
                        }
                        showToast(errorMsg)
                    }

                    override fun onSuccess(result: SecondaryCheckingEntity?, errorMsg: String?) {
                        progressDialog.dismiss()
                        requestLock().set(false)
                        // A null result shows the callback's errorMsg in place of the entity's own
                        // message.
                        if (result == null) {
                            showToast(errorMsg)
                            if (isScan) {
                                SoundPlayer.instance.playError()
                            }
                            return
                        }
                        if (result.isError) {
                            if (isScan) {
                                SoundPlayer.instance.playError()
                            }
                            showToast(result.msg)
                            return
                        }
                        // All three must hold, matching the check in
                        // SecondaryCheckingTaskActivity. For example, a header with an empty
                        // details list falls through to data_error.
                        if (result.data?.containerDetails != null && result.data!!.containerDetails.size != 0 && result.data!!.containerHeader != null) {
                            // The whole entity is stored, not just its data, because the task
                            // screen casts the cached value back to SecondaryCheckingEntity.
                            DataStore.getInstance().put(CacheKeys.CONTAINER_DETAIL, result)
                            openActivity(SecondaryCheckingTaskActivity::class.java)
                            return
                        }
                        showToast(R.string.data_error)
                        if (isScan) {
                            SoundPlayer.instance.playError()
                        }
                    }
                })
    }

    override fun clearViews() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Memoises findViewById per id in viewCache. An id missing from the layout makes the !! throw
     * rather than cache a null.
     */
    fun findView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view!!
        }
        return view!!
    }
}
