/*
 * Takes a rebatch task code that is typed or scanned into the input field and looks the task up on
 * the server. When the server accepts it, the returned RebatchEntity is stored in DataStore under
 * CacheKeys.REBATCH_ENTITY and RebatchTaskActivity is opened; that screen reads the entity back
 * from the same key. The confirm button and the Enter key on the input both go through
 * submitTaskCode, but only the Enter path plays sounds. Views are looked up through a lazily built
 * id cache that clearViews empties.
 */
package fenladex.wms.activity.rebatch

import android.view.View
import android.widget.ImageView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.pick.RebatchEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils

class RebatchActivity : BaseKtActivity() {
    // Views already looked up, keyed by id
    private var viewCache: HashMap<Int, View?>? = null

    override fun focusInput() {
        focusInput(findCachedView(R.id.editText) as CustomEditText)
    }

    override fun initViews() {
        initToolbar(findCachedView(R.id.toolbar) as BaseToolBar, R.string.rebatch)
        (findCachedView(R.id.confirmToNext) as ImageView).setOnClickListener {
            submitTaskCode(false)
        }
        ViewUtils.setOnEnterListener(findCachedView(R.id.editText) as CustomEditText) {
            submitTaskCode(true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_rebatch
    }

    /**
     * Returns the view for id and fills viewCache on the first lookup. A null result is stored,
     * but it is looked up again next time because null counts as a miss.
     */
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

    /**
     * scanded is true only when called from the Enter listener, so error and success sounds play
     * for scanner input but not for button taps.
     */
    private fun submitTaskCode(scanded: Boolean) {
        val editText = findCachedView(R.id.editText) as CustomEditText
        val taskCode = ViewUtils.textOf(editText)
        (findCachedView(R.id.editText) as CustomEditText).setText("")
        if (ViewUtils.isEmpty(taskCode)) {
            if (scanded) SoundPlayer.playError()
            showError(R.string.task_code_cant_be_empty)
            return
        }
        HttpClient.get().url("wms/rf/pick/getRebatchTask")
            .param("taskCode", taskCode)
            .tag(requestTag)
            .execute(object : ResultCallback<RebatchEntity>() {
                override fun onFailure(msg: String?) {
                    if (scanded) SoundPlayer.playError()
                    showError(msg)
                }

                override fun onSuccess(
                    entity: RebatchEntity?,
                    msg: String?,
                ) {
                    // If there is no entity, the callback message is shown; an entity flagged
                    // isError shows its own msg. Otherwise the entity is cached before the next
                    // screen opens, because that screen reads it from DataStore.
                    if (entity == null) {
                        if (scanded) SoundPlayer.playError()
                        showError(msg)
                    } else {
                        if (entity.isError) {
                            if (scanded) SoundPlayer.playError()
                            showError(entity.msg)
                        } else {
                            if (scanded) SoundPlayer.playSuccess()
                            DataStore.getInstance().put(CacheKeys.REBATCH_ENTITY, entity)
                            openActivity(RebatchTaskActivity::class.java)
                        }
                    }
                }
            })
    }
}
