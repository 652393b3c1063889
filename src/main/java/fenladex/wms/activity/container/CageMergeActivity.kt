/*
 * Merges one cage into another in two scans: the first code is looked up and, if the server
 * accepts it, kept as the source; the second code is sent with it to the merge endpoint as the
 * target. The ready flag records whether a source is loaded, gating mergeCages and deciding which
 * field focusInput selects. Both requests share the request lock and play an error or success
 * sound on every outcome, scanned or not. After a successful merge all fields and the flag reset
 * so the next pair can be scanned.
 */
package fenladex.wms.activity.container

import android.view.View
import android.widget.TextView
import java.util.concurrent.atomic.AtomicBoolean
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.container.CageEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils

/**
 * Merge-cages screen — the first code is looked up and sent as the source cage,
 * the second code is the target cage it is merged into.
 */
class CageMergeActivity : BaseKtActivity() {

    /**
     * True only between a successful source lookup and the next source scan or successful merge.
     */
    private val ready = AtomicBoolean(false)

    override fun getLayoutId(): Int = R.layout.activity_cage_merger

    override fun initViews() {
        initToolbar(getView(R.id.toolbar) as BaseToolBar, R.string.cageCarCode_merge)
        ViewUtils.setOnEnterListener(getView(R.id.cageCarCode) as CustomEditText) { loadCageByCode() }
        ViewUtils.setOnEnterListener(getView(R.id.editText) as CustomEditText) { mergeCages() }
    }

    private fun loadCageByCode() {
        val code = ViewUtils.getText(getView(R.id.cageCarCode) as CustomEditText)
        (getView(R.id.cageCarCode) as CustomEditText).setText("")
        (getView(R.id.cageCarCode) as CustomEditText).setHint("")
        (getView(R.id.customer) as TextView).setText("")
        // Field, hint, customer label and ready are all cleared before validation, so a rejected
        // or failed lookup leaves no source selected.
        ready.set(false)

        if (ViewUtils.isEmpty(code)) {
            showToast(R.string.cageCarCode_cant_be_null)
            SoundPlayer.playError()
            return
        }
        if (requestLock().get()) {
            showToast(R.string.try_again_later)
            SoundPlayer.playError()
            return
        }
        requestLock().set(true)
        val dialog = showProgressDialog()
        // Always uses the stage endpoint; unlike CageCarActivity there is no non-stage variant
        // here.
        HttpClient.getInstance().url("wms/rf/stage/getCageByCode").param("cageCode", code)
            .execute(object : ResultCallback<CageEntity>() {
                override fun onFailure(msg: String) {
                    requestLock().set(false)
                    dialog.dismiss()
                    SoundPlayer.playError()
                    showToast(msg)
                    focusInput()
                }

                override fun onSuccess(data: CageEntity?, rawBody: String) {
                    requestLock().set(false)
                    dialog.dismiss()
                    if (data == null) {
                        SoundPlayer.playError()
                        showToast(rawBody)
                    } else if (data.isError) {
                        SoundPlayer.playError()
                        showToast(data.getMsg())
                    } else {
                        // Example: scanning C1 sets ready, shows its customerNo, and puts C1 in
                        // both text and hint, so focusInput then moves to editText.
                        ready.set(true)
                        SoundPlayer.playSuccess()
                        (getView(R.id.customer) as TextView).setText(data.data.customerNo)
                        // The loaded code is also kept as the hint; it is sent as the source cage
                        (getView(R.id.cageCarCode) as CustomEditText).setText(code)
                        (getView(R.id.cageCarCode) as CustomEditText).setHint(code)
                    }
                    // Runs for every success outcome, so focus lands on editText only when ready
                    // was just set, otherwise back on cageCarCode.
                    focusInput()
                }
            })
    }

    private fun mergeCages() {
        // Refuses a target scan until a source lookup has succeeded.
        if (!ready.get()) {
            showToast(R.string.cageCarCode_cant_be_null)
            SoundPlayer.playError()
            focusInput()
            return
        }
        val targetCode = ViewUtils.getText(getView(R.id.editText) as CustomEditText)
        (getView(R.id.editText) as CustomEditText).setText("")
        if (ViewUtils.isEmpty(targetCode)) {
            showToast(R.string.cageCarCode_cant_be_null)
            SoundPlayer.playError()
            return
        }
        if (requestLock().get()) {
            showToast(R.string.try_again_later)
            SoundPlayer.playError()
            return
        }
        requestLock().set(true)
        val dialog = showProgressDialog()
        // The source comes from the hint, not the text, so it stays the looked-up code even if the
        // field's text is edited afterwards; for C1 then C2 the request sends targetCage=C2 and
        // sourceCage=C1.
        val sourceHint = (getView(R.id.cageCarCode) as CustomEditText).hint.toString()
        HttpClient.getInstance()
            .url("wms/rf/stage/cageMerge")
            .param("targetCage", targetCode)
            .param("sourceCage", sourceHint)
            .execute(object : ResultCallback<ResultEntity>() {
                // On failure ready stays true and the hint keeps the source, so only the target
                // needs rescanning.
                override fun onFailure(msg: String) {
                    requestLock().set(false)
                    dialog.dismiss()
                    SoundPlayer.playError()
                    showToast(msg)
                    focusInput()
                }

                override fun onSuccess(data: ResultEntity?, rawBody: String) {
                    requestLock().set(false)
                    dialog.dismiss()
                    if (data == null) {
                        SoundPlayer.playError()
                        showToast(rawBody)
                    } else if (data.isError) {
                        SoundPlayer.playError()
                        showToast(data.getMsg())
                    } else {
                        // Resetting ready and every field returns focusInput to cageCarCode for
                        // the next merge.
                        ready.set(false)
                        SoundPlayer.playSuccess()
                        (getView(R.id.cageCarCode) as CustomEditText).setText("")
                        (getView(R.id.cageCarCode) as CustomEditText).setHint("")
                        (getView(R.id.editText) as CustomEditText).setText("")
                        (getView(R.id.customer) as TextView).setText("")
                    }
                    focusInput()
                }
            })
    }

    override fun focusInput() {
        val target = if (ready.get()) getView(R.id.editText) else getView(R.id.cageCarCode)
        focusInput(target as CustomEditText)
    }

    /**
     * Same per-id view cache as the other screens, emptied by clearViews.
     */
    private val viewCache = HashMap<Int, View>()

    override fun getView(id: Int): View? =
        viewCache.getOrPut(id) { findViewById(id) }

    override fun clearViews() {
        viewCache.clear()
    }
}
