/*
 * Finishes a rebatch task chosen in RebatchActivity. The RebatchEntity is read once from
 * DataStore, and the screen asks the server for the task's rebatch location and puts it in the
 * notice view. The worker then scans a location, which finishRebatch submits together with the
 * task id and confirmedBy from that entity. The notice also works as a check: while it is not
 * GONE, a scan must match its trimmed text before any request is sent. A failed finish that
 * returns data replaces and shows the notice, while a successful one closes the screen.
 */
package fenladex.wms.activity.rebatch

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.pick.RebatchEntity
import fenladex.wms.entity.StringResultEntity as RebatchLocEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.StringUtils
import unnamed.ViewUtils

class RebatchTaskActivity : BaseKtActivity() {
    // Views already looked up, keyed by id
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Lazy, so DataStore is read on first use and later changes under the key are not seen. The
     * value may be null, and every caller uses safe calls on it.
     */
    private val rebatchEntityLazy =
        lazy { DataStore.getInstance().get<RebatchEntity?>(CacheKeys.REBATCH_ENTITY) }

    override fun focusInput() {
        focusInput(findCachedView(R.id.editText) as CustomEditText)
    }

    override fun initViews() {
        initToolbar(findCachedView(R.id.toolbar) as BaseToolBar, R.string.rebatchLoc)
        (findCachedView(R.id.confirmToNext) as ImageView).setOnClickListener {
            submitRebatchLoc(false)
        }
        ViewUtils.setOnEnterListener(findCachedView(R.id.editText) as CustomEditText) {
            submitRebatchLoc(true)
        }
        // Called after the listeners are set, so a scan can be submitted before the location reply
        // arrives. Until the reply comes, the notice keeps whatever visibility it already had.
        loadRebatchLoc()
    }

    private fun getRebatchEntity(): RebatchEntity? {
        return rebatchEntityLazy.value
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_rebatch_task
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun clearViews() {
        viewCache?.clear()
    }

    private fun submitRebatchLoc(scanded: Boolean) {
        val editText = findCachedView(R.id.editText) as CustomEditText
        val rebatchLoc = ViewUtils.textOf(editText)
        (findCachedView(R.id.editText) as CustomEditText).setText("")
        if (ViewUtils.isEmpty(rebatchLoc)) {
            if (scanded) SoundPlayer.playError()
            showError(R.string.rebatchLoc_cant_be_null)
            return
        }
        // Any visibility other than GONE, including INVISIBLE, turns the check on. Example: notice
        // text "B-02 " trims to "B-02", so scanning "B-02" passes and "B-03" shows
        // rebatchLoc_miss_matched. The scanned value itself is not trimmed.
        if ((findCachedView(R.id.notice) as TextView).visibility != View.GONE) {
            val rebatchLocStack =
                (findCachedView(R.id.notice) as TextView).text.toString()
            if (!StringUtils.isEqual(rebatchLocStack.trim(), rebatchLoc)) {
                if (scanded) SoundPlayer.playError()
                showError(R.string.rebatchLoc_miss_matched)
                return
            }
        }
        HttpClient.get().url("wms/rf/pick/finishRebatch")
            .tag(requestTag)
            .param("taskId", getRebatchEntity()?.data?.taskId)
            .param("rebatchLoc", rebatchLoc)
            .param("confirmedBy", getRebatchEntity()?.data?.confirmedBy)
            .execute(object : ResultCallback<RebatchLocEntity>() {
                override fun onFailure(msg: String) {
                    if (scanded) SoundPlayer.playError()
                    showError(msg)
                }

                override fun onSuccess(
                    entity: RebatchLocEntity?,
                    msg: String?,
                ) {
                    if (entity == null) {
                        if (scanded) SoundPlayer.playError()
                        showError(msg)
                    } else {
                        if (entity.isError) {
                            if (scanded) SoundPlayer.playError()
                            showError(entity.msg)
                            // An error reply carrying data sets and shows the notice, so the match
                            // check above applies to the next scan.
                            if (!ViewUtils.isEmpty(entity.data)) {
                                (findCachedView(R.id.notice) as TextView).text = entity.data
                                ViewUtils.show(findCachedView(R.id.notice) as TextView)
                            }
                        } else {
                            if (scanded) SoundPlayer.playSuccess()
                            showSuccess(R.string.action_success)
                            finish()
                        }
                    }
                }
            })
    }

    private fun loadRebatchLoc() {
        // Without task data no request is made, and the notice is left as it is.
        if (getRebatchEntity()?.data == null) return
        HttpClient.get().url("wms/rf/pick/getRebatchLoc")
            .tag(requestTag)
            .param("taskId", getRebatchEntity()?.data?.taskId)
            .execute(object : ResultCallback<RebatchLocEntity>() {
                override fun onFailure(msg: String) {
                    ViewUtils.hide(findCachedView(R.id.notice) as TextView)
                }

                override fun onSuccess(
                    entity: RebatchLocEntity?,
                    msg: String?,
                ) {
                    if (entity == null) {
                        showError(msg)
                        ViewUtils.hide(findCachedView(R.id.notice) as TextView)
                    } else {
                        if (entity.isError) {
                            showError(entity.msg)
                            ViewUtils.hide(findCachedView(R.id.notice) as TextView)
                        } else {
                            // Non-empty data only sets the text and does not call show, so the
                            // notice appears only if it is already visible. Every failure path
                            // hides it, which also turns off the match check in submitRebatchLoc.
                            if (ViewUtils.isEmpty(entity.data)) {
                                ViewUtils.hide(findCachedView(R.id.notice) as TextView)
                            } else {
                                (findCachedView(R.id.notice) as TextView).text =
                                    entity.data
                            }
                        }
                    }
                }
            })
    }
}
