/*
 * Reads a work-order code that is typed or scanned into the edit field and posts it to the
 * work-order endpoint. On a valid reply it stores the returned entity in DataStore under
 * ASSEMBLE_ENTITY and opens AssembleTaskActivity. The confirm button and the enter/scan listener
 * both go through submitCode, and the scanded flag only decides whether sounds play. A request
 * lock is set before the call and cleared in both callbacks, so a second submit while one is
 * pending shows an error instead of sending. Views are looked up through a lazily built id-to-view
 * cache that clearViews empties.
 */
package fenladex.wms.activity.assemble

import android.view.View
import android.widget.ImageView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.assemble.AssembleEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.ResultCallback
import fenladex.wms.R.id as Id
import unnamed.ViewUtils.isEmpty
import unnamed.ViewUtils.setOnEnterListener as onScan
import unnamed.ViewUtils.textOf

class AssembleActivity : BaseKtActivity() {

    /**
     * Lazily created map from a view id to the view found for it. It stays null until
     * getCachedView first runs.
     */
    private var viewCache: HashMap<Int, View>? = null
    override fun focusInput() {
        focusInput(getCachedView(Id.editText) as CustomEditText?)
    }

    private fun submitCode(scanded: Boolean) {
        // The field is read and then cleared before validation, so an empty or rejected code still
        // leaves the field blank for the next scan.
        val code = textOf((getCachedView(Id.editText) as CustomEditText?)!!)
        (getCachedView(Id.editText) as CustomEditText?)!!.setText("")
        if (isEmpty(code)) {
            if (scanded)
                SoundPlayer.instance.playError()
            showError(R.string.null_Task_code)
            return
        }

        // a previous request is still running
        if (requestLock().get()) {
            if (scanded)
                SoundPlayer.instance.playError()
            showError(R.string.try_again_later)
            return
        }

        // Set before posting. Both onSuccess and onFailure reset it to false, so each completed
        // request releases it.
        requestLock().set(true)
        val dialog = showProgressDialog()
        HttpClient.post().url("wms/rf/workOrder/getWorkOrder")
                .param("code", code).execute(object : ResultCallback<AssembleEntity>() {
                    override fun onSuccess(entity: AssembleEntity?, msg: String?) {
                        dialog.dismiss()
                        requestLock().set(false)
                        // A null entity shows the callback's msg. A non-null entity flagged
                        // isError shows entity.msg instead.
                        if (entity == null) {
                            if (scanded)
                                SoundPlayer.instance.playError()
                            showError(msg)
                        } else {
                            if (entity.isError) {
                                if (scanded)
                                    SoundPlayer.instance.playError()
                                showError(entity.msg)
                            } else {
                                if (scanded)
                                    SoundPlayer.instance.playSuccess()
                                // The entity is handed over through DataStore under
                                // ASSEMBLE_ENTITY before the next activity is opened.
                                DataStore.getInstance().put(CacheKeys.ASSEMBLE_ENTITY, entity)
                                openActivity(AssembleTaskActivity::class.java)
                            }
                        }
                    }

                    override fun onFailure(msg: String) {
                        if (scanded)
                            SoundPlayer.instance.playError()
                        dialog.dismiss()
                        requestLock().set(false)
                        showError(msg)
                    }
                })
    }

    override fun initViews() {
        initToolbar(getCachedView(Id.toolbar) as BaseToolBar?, R.string.assemble)

        (getCachedView(Id.confirmToNext) as ImageView?)!!.setOnClickListener { submitCode(false) }
        // Scan and enter submissions pass true, so success and error sounds play. Button clicks
        // pass false and stay silent.
        onScan((getCachedView(Id.editText) as CustomEditText?)!!)
        { submitCode(true) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_assemble
    }

    override fun clearViews() {
        if (viewCache != null) viewCache!!.clear()
    }

    /**
     * Returns the cached view if there is one, otherwise calls findViewById and stores the result.
     * A null lookup is stored too, but because it is null the next call looks it up again. Callers
     * cast with !!, so a missing id throws.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
