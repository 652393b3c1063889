/*
 * Base screen for replenishment picking. It reads the chosen preference entry, the cached pick
 * task and the QR rules from DataStore. It checks the task, sets up the skip, putaway and override
 * buttons from the preference, then hands drawing to the subclass through refreshView. Confirming
 * a pick posts the current detail and removes it from the task list, and the screen redraws.
 * Putaway details collect in toPutawayTask from two places: fetchPutawayTask, and confirm replies
 * whose message is "putaway". They reach ReplishPutActivity through DataStore. Subclasses must
 * fill verifyItems and currentTask, and may set editText.
 */
package fenladex.wms.activity.replish

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.base.SupportFragment
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity
import fenladex.wms.entity.replish.ReplishPrefEntity
import fenladex.wms.entity.replish.ReplishPutTaskEntity
import fenladex.wms.entity.replish.ReplishTaskDetailEntity
import fenladex.wms.utils.SoundPlayer
import unnamed.CacheKeys
import unnamed.CheckItem
import unnamed.DataStore
import unnamed.EntityHandler
import unnamed.EventCodes
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils.hide as gone
import unnamed.ViewUtils.isEmpty as isEmptyText
import unnamed.onEnter
import unnamed.StringUtils.isEqual as textEquals
import unnamed.ViewUtils.textOf
import unnamed.ViewUtils.show as visible

/**
 * 补货拣货中抽象基类
 */
abstract class BaseReplishPickFragment : SupportFragment() {
    /**
     * Picks the entry at the stored index from the cached preference list. Being lazy, it is read
     * on first use, which is in initViews.
     */
    protected val pref: ReplishPrefEntity.PrefEntry by lazy { DataStore.getInstance().get<ReplishPrefEntity>(CacheKeys.REPLISH_PREF).data[DataStore.getInstance().getInt(CacheKeys.REPLISH_PREF_INDEX)] }
    protected val taskDetailEntity by lazy { DataStore.getInstance().get<ReplishTaskDetailEntity>(CacheKeys.REPLISH_PICK_TASK) }
    protected val qrRules by lazy { DataStore.getInstance().get<List<QrcodeAnalyzeRulesEntity>>(CacheKeys.QRCODE_ANALYZE_RULES) }
    /**
     * Filled by subclasses. batchConfirmPick checks the items in order and stops at the first
     * failure; setFocus chains Enter presses from one item to the next.
     */
    protected val verifyItems: MutableList<CheckItem> = ArrayList()
    /**
     * Starts with no data. appendDetails creates its data and list on demand, and startPutaway
     * sends it on only when the list is non-empty.
     */
    protected val toPutawayTask: ReplishTaskDetailEntity = ReplishTaskDetailEntity()
    /**
     * Must be set by the subclass before override or batchConfirmPick runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var currentTask: ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail
    protected var editText: EditText? = null
    /**
     * Index of the shown detail in taskDetailEntity.data.details. nextItem raises it, and a
     * successful confirm removes the entry at it, so the next entry moves into the same index.
     */
    protected var i = 0

    abstract fun pickType(): Int

    abstract fun refreshView()

    /**
     * Creates data and the details list before the empty check. An empty or null input therefore
     * still leaves an empty list rather than null.
     */
    protected fun appendDetails(details: List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail>?) {
        if (toPutawayTask.data == null) {
            toPutawayTask.data = ReplishTaskDetailEntity.ReplishTaskDetailData()
        }
        if (toPutawayTask.data!!.details == null) {
            toPutawayTask.data!!.details = ArrayList()
        }
        if (details == null || details.size == 0) {
            return
        }
        toPutawayTask.data!!.details!!.addAll(details)
    }

    /**
     * Asks the server for putaway work, keyed by the task code of the first pick detail and the
     * preference id, and appends the returned details.
     */
    protected fun fetchPutawayTask() {
        val progressDialog = showProgressDialog()
        HttpClient.getInstance().url("wms/rf/replenishment/getPutawayTask")
            .param("initCode", taskDetailEntity.data!!.details!![0].taskCode)
            .param("prefId", pref.id)
            .execute(object : ResultCallback<ReplishTaskDetailEntity>() {
                override fun onSuccess(entity: ReplishTaskDetailEntity?, msg: String?) {
                    progressDialog.dismiss()
                    // The error text falls back from the entity message to the callback message,
                    // then to an empty string.
                    if (entity == null || entity.isError) {
                        showError(entity?.msg ?: msg ?: "")
                        return
                    }
                    appendDetails(entity.data?.details)
                }

                override fun onFailure(msg: String?) {
                    progressDialog.dismiss()
                    showError(msg ?: "")
                }

                override fun onParsed(entity: ReplishTaskDetailEntity?) {
                    EntityHandler.handle(entity)
                }
            })
    }

    /**
     * scanded marks a call from a scan. Only then are the error and success sounds played; a
     * button tap stays silent.
     */
    protected fun batchConfirmPick(scanded: Boolean) {
        // The request lock stops a second submit while one is in flight. It is set before
        // validation, so every early return below must clear it.
        if (requestLock().get()) {
            showToast(R.string.try_again_later)
            if (scanded) {
                SoundPlayer.playError()
            }
            return
        }
        requestLock().set(true)
        if (verifyItems.size != 0) {
            for (checkItem in verifyItems) {
                if (!checkItem.validate()) {
                    if (scanded) {
                        SoundPlayer.playError()
                    }
                    // Only the first failing item gets its input selected, and nothing is sent.
                    checkItem.selectInput()
                    requestLock().set(false)
                    return
                }
            }
        }
        val progressDialog = showProgressDialog()
        HttpClient.getInstance().url("wms/rf/replenishment/batchConfirmPick").params { params ->
            params["prefId"] = pref.id
            params["ids"] = currentTask.taskDetailIds
            params["qty"] = currentTask.fromQty
            // The LPN is added only when an input exists and its text is not empty.
            val lpn = if (editText == null) null else textOf(editText!!)
            if (!isEmptyText(lpn)) {
                params["lpn"] = lpn
            }
        }.execute(object : ResultCallback<ReplishPutTaskEntity>() {
            override fun onSuccess(entity: ReplishPutTaskEntity?, result: String) {
                requestLock().set(false)
                progressDialog.dismiss()
                if (entity == null) {
                    if (scanded) {
                        SoundPlayer.playError()
                    }
                    showError(result)
                } else if (entity.isError) {
                    if (scanded) {
                        SoundPlayer.playError()
                    }
                    showError(entity.msg)
                } else {
                    // A "putaway" message means the reply data holds putaway details, which are
                    // queued for startPutaway.
                    if (textEquals(entity.msg, "putaway")) {
                        appendDetails(entity.data)
                    }
                    if (scanded) {
                        SoundPlayer.playSuccess()
                    }
                    // Removing at i makes the following entry show next. For example, with [A, B,
                    // C] and i = 1, confirming B leaves [A, C], and refreshView shows C at index
                    // 1.
                    taskDetailEntity.data!!.details!!.removeAt(i)
                    refreshView()
                }
            }

            override fun onFailure(msg: String) {
                if (scanded) {
                    SoundPlayer.playError()
                }
                requestLock().set(false)
                progressDialog.dismiss()
                showError(msg)
            }

            override fun onParsed(entity: ReplishPutTaskEntity) {
                EntityHandler.handle(entity)
            }
        })
    }

    override fun onRefresh() {
        refreshView()
    }

    protected override fun getLayoutId() = R.layout.activity_custom_replish

    /**
     * Checks run before the listeners are attached. A missing or empty task, or a task message
     * other than "pick", closes the host activity.
     */
    override fun initViews() {
        initToolbar(requireView().findViewById<BaseToolBar>(R.id.toolbar), R.string.picking)
        requireView().findViewById<Button>(R.id.btn1).setText(R.string.skip)//跳过
        requireView().findViewById<Button>(R.id.btn2).setText(R.string.putaway)//上架
        requireView().findViewById<Button>(R.id.btn0).setText(R.string.override)//越库
        // Clears any putaway task left from an earlier visit, so ReplishPutActivity only sees what
        // startPutaway stores.
        DataStore.getInstance().put(CacheKeys.REPLISH_PUT_TASK, null)
        // The putaway button shows only when building an LPN is not allowed. The RELAY branch
        // below hides it again.
        if (pref.allowBuildLPN == 0) {
            visible(requireView().findViewById(R.id.btn2))
        } else {
            gone(requireView().findViewById(R.id.btn2))
        }
        if (null == taskDetailEntity || null == taskDetailEntity.data || null == taskDetailEntity.data!!.details || taskDetailEntity.data!!.details!!.size == 0) {
            showToast(R.string.data_error)
            //没有拣货任务，返回
            hostActivity().finish()
            return
        }
        if (!textEquals("pick", taskDetailEntity.msg)) {
            showToast(R.string.data_error)
            //典型后端异常，finish
            hostActivity().finish()
            return
        }
        // In NORMAL mode, allowBuildLPN = 1 is treated as a configuration error. Otherwise the
        // normal flag is set and putaway work is loaded at once.
        if (textEquals(pref.replenishmentMethod, "NORMAL")) {
            if (1 == pref.allowBuildLPN) {
                showToast(R.string.backend_configuration_error)
                //典型后端异常，finish
                hostActivity().finish()
                return
            }
            requireView().findViewById<Button>(R.id.btn2).setText(R.string.putaway)//上架
            DataStore.getInstance().putInt(CacheKeys.REPLENISH_NORMAL_FLAG, 1)
            fetchPutawayTask()
        } else if (textEquals(pref.replenishmentMethod, "RELAY")) {
            gone(requireView().findViewById(R.id.btn2))
        }
        // The override button is only shown here, never hidden, so its visibility otherwise comes
        // from the layout.
        if (1 == pref.allowOverridePick) {
            visible(requireView().findViewById(R.id.btn0))
        }
        //越库后刷新
        registerEvent(EventCodes.REPLISH_REFRESH)
        //越库
        requireView().findViewById<Button>(R.id.btn0).setOnClickListener { override() }
        //跳过
        requireView().findViewById<Button>(R.id.btn1).setOnClickListener { nextItem() }
        //上架
        requireView().findViewById<Button>(R.id.btn2).setOnClickListener { startPutaway() }
        //确认，可能有多个下一步，手动点击确认后跳到下一个
        requireView().findViewById<ImageView>(R.id.confirmToNext).setOnClickListener { batchConfirmPick(false) }
        refreshView()
    }

    /**
     * Passes the pick type and current detail through DataStore, because the override activity
     * reads them from there.
     */
    protected fun override() {
        DataStore.getInstance().putInt(CacheKeys.PICK_TYPE, pickType())
        DataStore.getInstance().put(CacheKeys.REPLISH_TASK_DETAIL, currentTask)
        openActivity(ReplishPickOverrideActivity::class.java)
    }

    // 每个校验项确认后校验，通过则跳到下一个校验项
    protected fun setFocus() {
        // With zero or one item there is nothing to chain. With three items, Enter on item 0 moves
        // focus to item 1 and Enter on item 1 to item 2; the last item gets no handler here.
        if (verifyItems.size <= 1) {
            return
        }
        var i = 0
        val size = verifyItems.size - 1
        while (i < size) {
            // Each lambda captures its own copy of the position; the local i also hides the field
            // i.
            val index = i
            verifyItems[index].editText.onEnter {
                if (verifyItems[index].validate(true)) {
                    SoundPlayer.playSuccess()
                    focusInput(verifyItems[index + 1].editText)
                } else {
                    verifyItems[index].selectInput()
                }
            }
            ++i
        }
    }

    override fun initEditText() {
        val firstOrNull = verifyItems.firstOrNull()
        firstOrNull?.selectInput()
    }

    protected fun nextItem() {
        // With a single detail there is nowhere to skip to, so the index stays put.
        if (1 == taskDetailEntity.data!!.details!!.size) {
            return
        }
        ++i
        refreshView()
    }

    /**
     * Stores the queued putaway task and opens the putaway screen. With nothing queued, it only
     * shows a toast.
     */
    protected fun startPutaway() {
        if (null != toPutawayTask.data
            && null != toPutawayTask.data!!.details
            && toPutawayTask.data!!.details!!.size != 0
        ) {
            DataStore.getInstance().put(CacheKeys.REPLISH_PUT_TASK, toPutawayTask)
            // Sets the same normal flag as initViews for NORMAL mode without LPN building.
            if (pref.allowBuildLPN == 0
                && textEquals(pref.replenishmentMethod, "NORMAL")
            ) {
                DataStore.getInstance().putInt(CacheKeys.REPLENISH_NORMAL_FLAG, 1)
            }
            EntityHandler.handle(toPutawayTask)
            openActivity(ReplishPutActivity::class.java)
        } else {
            showToast(R.string.no_putaway_task)
        }
    }

    override fun onScanEvent(eventType: Int) {
        refreshView()
    }

    /**
     * Resets the normal flag set in initViews and startPutaway so it does not carry over to later
     * screens.
     */
    override fun onDestroy() {
        DataStore.getInstance().putInt(CacheKeys.REPLENISH_NORMAL_FLAG, 0)
        super.onDestroy()
    }
}
