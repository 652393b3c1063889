/*
 * A scanning screen that binds transport containers to the current pick task, or unbinds them, and
 * can switch between the two modes. In bind mode it starts from a cached list of pending groups,
 * shows the first group's index and a count, and sends each entered container code to the server.
 * The server's reply replaces that list. A bind reply that leaves no groups posts a start-pick
 * event and closes the screen. Both requests share the base activity's request lock, and an error
 * sound plays only when the input came from the Enter key.
 */
package fenladex.wms.activity.pickForZzh

import kotlinx.android.synthetic.main.activity_pick_bind_trans_cont.*

import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.entity.pick.PickBindTransContEntity
import fenladex.wms.entity.pick.PickTaskDetailEntity
import fenladex.wms.entity.pick.PickprefEntity
import fenladex.wms.utils.SoundPlayer

import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.HttpClient
import unnamed.ParamsBuilder
import unnamed.ResultCallback
import unnamed.StringUtils
import unnamed.isEmptyText
import unnamed.onEnter
import unnamed.inputText

class PickBindTransContActivity : BaseKtActivity() {
    /**
     * Pending bind groups. Element 0 is the one shown in tv, and each successful reply replaces
     * the whole list.
     */
    private val groups: MutableList<PickBindTransContEntity.BindTransContItem> = ArrayList()
    /**
     * Task detail read once from the shared cache on first use. Its first detail's task id goes
     * with every request, or null if any level is missing.
     */
    private val entity by lazy { DataStore.getInstance().get(CacheKeys.PICK_TASK_DETAIL) as PickTaskDetailEntity? }
    private val pref by lazy { DataStore.getInstance().get(CacheKeys.PICK_PREF) as PickprefEntity? }
    /**
     * True means unbind mode. It starts from the "typeAnti" intent extra (default false) and is
     * flipped by the unbind button.
     */
    private var typeAnti = false

    override fun getLayoutId() = R.layout.activity_pick_bind_trans_cont

    override fun initViews() {
        typeAnti = intent.getBooleanExtra("typeAnti", false)

        initToolbar(toolbar, if (typeAnti) R.string.un_bind else R.string.bind_trans_cont)

        // Only bind mode needs the cached list. If the list is missing or empty, there is no group
        // to show, so the screen reports a data error and closes before any listener is set.
        if (!typeAnti) {
            val list = DataStore.getInstance().get(CacheKeys.BIND_TRANS_CONT_LIST) as List<PickBindTransContEntity.BindTransContItem>?
            val size = if (list == null) 0 else list.size
            if (size == 0) {
                showError(R.string.data_error)
                finish()
                return
            }
            groups.addAll(list as MutableList<PickBindTransContEntity.BindTransContItem>)
            tv.text = groups[0].getGroupIndex()
            index.text = "${StringUtils.getString(R.string.binding)} : ${groups.size}"
        }
        unbind.setText(if (typeAnti) R.string.bind_trans_cont else R.string.un_bind) // label shows the mode it switches to
        unbind.setOnClickListener {
            typeAnti = !typeAnti
            toolbar.setTitle(if (typeAnti) R.string.un_bind else R.string.bind_trans_cont)
            unbind.setText(if (typeAnti) R.string.bind_trans_cont else R.string.un_bind)
            // Switching to unbind clears the group label. Switching back shows the first group
            // again, or an empty label if the list is now empty.
            tv.text = if (typeAnti) "" else groups.getOrNull(0)?.getGroupIndex().orEmpty()
        }
        // Enter passes true, so failures also play the error sound. The confirm button uses the
        // default false, which keeps it silent.
        editText.onEnter {
            if (typeAnti) {
                this.unbindTransCont(true)
            } else {
                this.bindTransCont(true)
            }
        }
        confirmToNext.setOnClickListener {
            if (typeAnti) {
                this.unbindTransCont()
            } else {
                this.bindTransCont()
            }
        }
    }

    override fun focusInput() {
        focusInput(editText)
    }

    /**
     * Reads and clears the input first, so the field is emptied even when validation fails. It
     * then rejects an empty code, and rejects any call made while another request holds the lock.
     */
    private fun unbindTransCont(scanded: Boolean = false) {
        val transContCode = editText.inputText()
        editText.setText("")

        if (transContCode.isEmptyText()) {
            showError(R.string.transContCode_cant_be_null)
            if (scanded)
                SoundPlayer.playError()
            return
        }
        if (requestLock().get()) {
            showError(R.string.try_again_later)
            if (scanded)
                SoundPlayer.playError()
            return
        }
        // The lock is set before the request and released first in both callbacks. A second scan
        // while a request is in flight gets "try again later" instead of a duplicate call.
        requestLock().set(true)
        val progress = showProgressDialog()
        HttpClient.getInstance().url("wms/rf/pick/releseBoundTransContWithDistribute")
                .params(object : ParamsBuilder {
                    override fun fill(map: MutableMap<String, Any?>) {
                        map["taskId"] = entity?.getData()?.getDetails()?.getOrNull(0)?.getTaskId()
                        map["prefId"] = pref?.getId()
                        map["transContCode"] = transContCode
                    }
                }).execute(object : ResultCallback<PickBindTransContEntity>() {
                    override fun onFailure(s: String?) {
                        requestLock().set(false);progress.dismiss()
                        showError(s)
                        if (scanded)
                            SoundPlayer.playError()
                    }

                    // Here entity is the server reply, not the cached task detail. Unlike binding,
                    // a successful unbind only refreshes the count: it leaves tv alone and never
                    // closes the screen.
                    override fun onSuccess(entity: PickBindTransContEntity?, s: String?) {
                        requestLock().set(false);progress.dismiss()
                        if (entity == null) {
                            showError(s)
                            if (scanded)
                                SoundPlayer.playError()
                        } else if (entity.isError()) {
                            showError(entity.getMsg())
                            if (scanded)
                                SoundPlayer.playError()
                        } else {
                            // success
                            groups.clear()
                            if (entity.getData() != null)
                                groups.addAll(entity.getData())
                            index.text = "${StringUtils.getString(R.string.binding)} : ${groups.size}"
                        }
                    }
                })
    }

    /**
     * Same input, validation and locking steps as unbinding, but it posts to the bind endpoint and
     * handles success differently.
     */
    private fun bindTransCont(scanded: Boolean = false) {
        val transContCode = editText.inputText()
        editText.setText("")

        if (transContCode.isEmptyText()) {
            showError(R.string.transContCode_cant_be_null)
            if (scanded)
                SoundPlayer.playError()
            return
        }
        if (requestLock().get()) {
            showError(R.string.try_again_later)
            if (scanded)
                SoundPlayer.playError()
            return
        }
        requestLock().set(true)
        val progress = showProgressDialog()
        HttpClient.getInstance().url("wms/rf/pick/bindTransContWithDistribute")
                .params(object : ParamsBuilder {
                    override fun fill(map: MutableMap<String, Any?>) {
                        map["taskId"] = entity?.getData()?.getDetails()?.getOrNull(0)?.getTaskId()
                        map["prefId"] = pref?.getId()
                        map["transContCode"] = transContCode
                    }
                }).execute(object : ResultCallback<PickBindTransContEntity>() {
                    override fun onFailure(s: String?) {
                        requestLock().set(false);progress.dismiss()
                        showError(s)
                        if (scanded)
                            SoundPlayer.playError()
                    }

                    override fun onSuccess(entity: PickBindTransContEntity?, s: String?) {
                        requestLock().set(false);progress.dismiss()
                        if (entity == null) {
                            showError(s)
                            if (scanded)
                                SoundPlayer.playError()
                        } else if (entity.isError()) {
                            showError(entity.getMsg())
                            if (scanded)
                                SoundPlayer.playError()
                        } else {
                            // success
                            groups.clear()
                            if (entity.getData() != null)
                                groups.addAll(entity.getData())

                            // An empty reply list means every group is bound, so picking starts
                            // and the screen closes. For example, a reply with 3 groups keeps the
                            // screen open, shows the first group's index in tv and sets the count
                            // to 3.
                            if (groups.size == 0) {
                                EventDispatcher.post(EventCodes.START_PICK)
                                finish()
                            } else {
                                tv.text = groups.getOrNull(0)?.getGroupIndex()
                                index.text = "${StringUtils.getString(R.string.binding)} : ${groups.size}"
                            }
                        }
                    }
                })
    }

}
