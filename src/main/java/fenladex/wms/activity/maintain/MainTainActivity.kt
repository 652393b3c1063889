/*
 * Takes a maintenance task code from the field, entered either through the enter key (treated as a
 * scan) or through the confirm button, and fetches the matching task. submitCode reads the field,
 * clears it, and rejects empty input. It then returns early while isBusy reports true; otherwise
 * it sends a GET with a progress dialog attached. A task that carries at least one detail is put
 * in DataStore under CacheKeys.MAINTAIN_TASK, and only after that is MainTainZoneActivity opened.
 * Each failure path shows an error and, for scans only, also plays the error sound.
 */
package fenladex.wms.activity.maintain

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.maintain.MainTainTaskEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.ProgressView
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.ResultCallback
import fenladex.wms.R.id as Id
import unnamed.ViewUtils

class MainTainActivity : BaseKtActivity() {

    /**
     * scanded is true from the enter-key listener and false from the confirm button; it decides
     * only whether the error sound plays along with each error message.
     */
    private fun submitCode(scanded: Boolean) {
        val s = ViewUtils.getText(findViewById<CustomEditText>(Id.receipt_code))
        // The field is cleared before validation, so even a rejected or failed code leaves the
        // input empty for the next scan.
        findViewById<CustomEditText>(Id.receipt_code).setText("")
        if (ViewUtils.isEmpty(s)) {
            showError(R.string.task_code_cant_be_empty)
            if (scanded) {
                SoundPlayer.instance
                        .playError()
            }
            return
        }

        // Stops here, without a request, whenever isBusy(scanded) reports true; the same
        // requestLock() is handed to the request below.
        if (isBusy(scanded)) {
            return
        }

        HttpClient.get()
                .url("wms/rf/maintain/getMaintainByCode?code=$s")
                .loading(createProgressDialog())
                .loading(requestLock())
                .execute(object : ResultCallback<MainTainTaskEntity>() {
                    override fun onFailure(errorMsg: String?) {
                        showError(errorMsg)
                        if (scanded) {
                            SoundPlayer.instance
                                    .playError()
                        }
                    }

                    // A null entity falls back to showing the raw response text as the error.
                    override fun onSuccess(t: MainTainTaskEntity?, responseString: String?) {
                        if (t == null) {
                            showError(responseString)
                            if (scanded) {
                                SoundPlayer.instance
                                        .playError()
                            }
                        } else {
                            if (t.isError) {
                                showError(t.msg)
                                if (scanded) {
                                    SoundPlayer.instance
                                            .playError()
                                }
                            } else {
                                // A task whose data is null, or whose details list is null or
                                // empty, counts as bad data; for example a reply with details = []
                                // stops here and never opens the zone screen.
                                if (t.data?.details == null || t.data.details.size == 0) {
                                    showError(R.string.data_error)
                                    if (scanded) {
                                        SoundPlayer.instance
                                                .playError()
                                    }
                                } else {
                                    // The task must be stored before the screen opens, because
                                    // openActivity is given only the class; the store is the only
                                    // route by which this task reaches MainTainZoneActivity.
                                    DataStore.getInstance()
                                            .put(CacheKeys.MAINTAIN_TASK, t)
                                    openActivity(MainTainZoneActivity::class.java)
                                }
                            }
                        }
                    }
                })

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_input_receipt_code
    }

    override fun focusInput() {
        focusInput(findViewById<CustomEditText>(Id.receipt_code))
    }

    /**
     * The shared layout's inline progress view is hidden because this screen shows progress
     * through createProgressDialog instead.
     */
    override fun initViews() {
        val view = findViewById<ProgressView>(Id.progressView)
        ViewUtils.hide(view)

        val toolbar = findViewById<BaseToolBar>(Id.toolbar)
        initToolbar(toolbar, R.string.maintain)
        findViewById<ImageView>(Id.confirmToNext).setOnClickListener(View.OnClickListener {
            submitCode(false)
        })
        // The receipt-code layout is reused here, so its notice label is relabelled to read as a
        // task code.
        findViewById<TextView>(Id.notice).setText(R.string.task_code)

        val editText = findViewById<CustomEditText>(Id.receipt_code)
        ViewUtils.setOnEnterListener(editText) {
            submitCode(true)
        }
    }



}
