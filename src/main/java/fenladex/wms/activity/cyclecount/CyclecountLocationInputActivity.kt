/*
 * Runs the location entry step of a cycle count. A typed or scanned code goes to searchLocation,
 * which posts it with the stored count preferences to getDetailsOnLocation and, from the returned
 * details, opens the LPN input, task, piece-task or location-check screen. State passes through
 * DataStore: COUNT_ID is read, and LOCATION_CODE, CYCLE_TASK_DETAIL, LPN_FLAG and LPN_DETAIL_MAP
 * are written for the next screens. When promptLocation is 1, the registered events run
 * queryLocation on the stored location and finish the screen once the server returns no details.
 * Both requests check the shared requestLock before sending, so a second request is not sent while
 * it is set.
 */
package fenladex.wms.activity.cyclecount

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.cyclecount.CycleCountPrefEntity
import fenladex.wms.entity.cyclecount.CycleTaskDetailEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.ProgressView
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.HttpClient
import unnamed.ParamsBuilder
import unnamed.ResultCallback
import unnamed.StringUtils
import fenladex.wms.R.id as Id
import unnamed.ViewUtils

/**
 * Cycle count: location input screen.
 */
class CyclecountLocationInputActivity : BaseKtActivity() {
    override fun getLayoutId(): Int= R.layout.activity_cyclecount_loctioninput
    /**
     * Read once, on first access; the non-null cast throws if no CycleCountPrefEntity was stored
     * under CYCLE_COUNT_PREF before this screen used it.
     */
    private val prefEntity: CycleCountPrefEntity by lazy { DataStore.getInstance().get(CacheKeys.CYCLE_COUNT_PREF) as CycleCountPrefEntity }

    override fun focusInput() {
        setInputView(findViewById(Id.editText))
    }

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(Id.toolbar), R.string.location_code)
        findViewById<TextView>(Id.notice).setText(R.string.locationCode)

        val progressView: ProgressView = findViewById(Id.progressView)
        ViewUtils.hide(progressView)
        val addStockBtn: Button = findViewById(Id.addStock)
        addStockBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Clears any item left under ADD_STOCK_ITEM before the add-stock screen opens.
                DataStore.getInstance().put(CacheKeys.ADD_STOCK_ITEM,null)
                openActivity(AddStockActivity::class.java)
            }
        })

        val confirmImgView: ImageView = findViewById(Id.confirm)
        confirmImgView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // A tap passes scanned = false, so searchLocation plays no success or error sound
                // for this input.
                searchLocation(false)
            }
        })

        val inputEditText: CustomEditText = findViewById(Id.editText)
        // The enter key, as sent by a scanner, passes scanned = true so each outcome is also
        // signalled by a sound.
        ViewUtils.setOnEnterListener(inputEditText) {
            searchLocation(true)
        }

        // With allowAddNewInventory at 0 the add-stock button is hidden, and the single itemless
        // detail case below is re-queried instead of opened.
        if (0 == prefEntity.allowAddNewInventory){
            ViewUtils.hide(addStockBtn)
        }

        // Events are only registered here when promptLocation is 1; queryLocation repeats the
        // check, so the direct onEvent call from searchLocation does nothing when it is 0.
        if (1 == prefEntity.promptLocation){
            registerEvent(EventCodes.LOCATION_COUNTED, EventCodes.CYCLE_COUNT_SUBMITTED)
        }
    }

    /**
     * The code is ignored: every event, including LOCATION_EVENT from searchLocation, queries
     * whatever LOCATION_CODE holds, and a null value stops at the first guard.
     */
    override fun onEvent(code: Int) {
        queryLocation(DataStore.getInstance().get(CacheKeys.LOCATION_CODE) as String?)
    }

    /**
     * Returns without a message on an empty location, promptLocation 0 or a held lock. Unlike
     * searchLocation it sends next = 1 and treats an empty detail list as the count being done
     * rather than an error.
     */
    private fun queryLocation(location: String?) {
        if (ViewUtils.isEmpty(location)) return
        if (0 == prefEntity.promptLocation) return
        if (requestLock().get()) return

        HttpClient.getInstance().url("wms/rf/count/getDetailsOnLocation")
                .params(object : ParamsBuilder {
                    override fun fill(params: MutableMap<String, Any?>) {
                        val id = DataStore.getInstance().get(CacheKeys.COUNT_ID) as String?
                        try {
                            params["countId"] = java.lang.Long.valueOf(id)
                        } catch (e: Exception) {
                            params["countId"] = id
                        }

                        params["promptLocation"] = prefEntity.promptLocation
                        params["next"] = 1
                        params["allowMultiCycleCount"] = prefEntity.allowMultiCycleCount
                        params["locationCode"] = location
                        params["allowAddNewInventory"] = prefEntity.allowAddNewInventory
                        params["showItemImage"] = prefEntity.showItemImage
                        params["executionType"] = "RF"
                    }
                })
                .tag(getRequestTag())
                .loading(requestLock())
                .execute(object : ResultCallback<CycleTaskDetailEntity>(){
                    override fun onFailure(error: String) {
                        showError(error)
                    }

                    override fun onSuccess(entity: CycleTaskDetailEntity?, json: String) {
                        if (null == entity){
                            showError(json)
                        }else if (entity.isError){
                            showError(entity.msg)
                        }else{
                            // No details left counts as success: the screen shows a success
                            // message and closes.
                            if (null == entity.data || null == entity.data.details || 0 == entity.data.details.size){
                                showSuccess(R.string.action_success)
                                finish()
                            }else{
                                // Calls itself with the returned location, so the chain continues
                                // as long as the server keeps answering with one itemless detail.
                                if (0 == prefEntity.allowAddNewInventory && 1 == entity.data.details.size && ViewUtils.isEmpty(entity.data.details[0].itemCode)){
                                    // A single detail without item: query its location directly
                                    queryLocation(entity.data.details[0].locationCode)
                                }else{
                                    // The check screen reads the location and the full response
                                    // from these two keys.
                                    DataStore.getInstance().put(CacheKeys.LOCATION_CODE, entity.data.details[0].locationCode)
                                    DataStore.getInstance().put(CacheKeys.CYCLE_TASK_DETAIL, entity)
                                    openActivity(CyclecountLocCheckActivity::class.java)
                                }
                            }
                        }
                    }
                })
    }

    /**
     * The field is read and cleared before the lock check, so input entered while a request is
     * running is dropped after the retry message.
     */
    private fun searchLocation(scanned: Boolean){
        val location = ViewUtils.getText(findViewById(Id.editText))
        findViewById<CustomEditText>(Id.editText).setText("")

        if (requestLock().get()) {
            showError(R.string.try_again_later)
            if (scanned) SoundPlayer.instance.playError()
            return
        }

        HttpClient.getInstance().url("wms/rf/count/getDetailsOnLocation")
                .params(object : ParamsBuilder{
                    override fun fill(params: MutableMap<String, Any>) {
                        // The non-null cast and toLong throw if COUNT_ID is missing or not
                        // numeric; there is no string fallback as in queryLocation.
                        val id = DataStore.getInstance().get(CacheKeys.COUNT_ID) as String
                        params["countId"] = id.toLong()
                        params["promptLocation"] = prefEntity.promptLocation
                        // With an empty field the request goes without locationCode rather than
                        // with an empty value.
                        if (!ViewUtils.isEmpty(location)) params["locationCode"] = location
                        params["allowMultiCycleCount"] = prefEntity.allowMultiCycleCount
                        params["allowAddNewInventory"] = prefEntity.allowAddNewInventory
                        params["showItemImage"] = prefEntity.showItemImage
                        params["executionType"] = "RF"
                    }
                })
                .loading(requestLock())
                .tag(getRequestTag())
                .execute(object : ResultCallback<CycleTaskDetailEntity>(){
                    override fun onFailure(error: String) {
                        if (scanned) SoundPlayer.instance.playError()
                        showError(error)
                    }

                    override fun onSuccess(entity: CycleTaskDetailEntity?, json: String) {
                        if (null == entity){
                            if (scanned) SoundPlayer.instance.playError()
                            showError(json)
                        }else if (entity.isError){
                            if (scanned) SoundPlayer.instance.playError()
                            showError(entity.msg)
                        }else{
                            // Here an empty result is an error, unlike queryLocation, where it
                            // ends the count.
                            if (null == entity.data || null == entity.data.details || 0 == entity.data.details.size){
                                if (scanned) SoundPlayer.instance.playError()
                                showError(R.string.data_error)
                            }else{
                                // With new inventory disallowed and a single detail carrying no
                                // item code, the location is stored and re-queried through
                                // onEvent. That query only runs when promptLocation is 1.
                                if (0 == prefEntity.allowAddNewInventory && 1 == entity.data.details.size && ViewUtils.isEmpty(entity.data.details[0].itemCode)){
                                    DataStore.getInstance().put(CacheKeys.LOCATION_CODE, entity.data.details[0].locationCode)
                                    onEvent(EventCodes.LOCATION_EVENT)
                                }else{
                                    DataStore.getInstance().put(CacheKeys.LOCATION_CODE, entity.data.details[0].locationCode)
                                    DataStore.getInstance().put(CacheKeys.CYCLE_TASK_DETAIL, entity)
                                    // LOCATION_CODE and CYCLE_TASK_DETAIL are stored before this check,
                                    // so on a mismatch the check screen receives the server's
                                    // location, not the typed one.
                                    if (StringUtils.isEqual(location, entity.data.details[0].locationCode)){
                                        if (scanned) SoundPlayer.instance.playSuccess()
                                        // countByPiece 0 counts by quantity: LPN mode is used only
                                        // when groupDetailsByLpn yields a map; otherwise the task
                                        // screen opens.
                                        if (0 == prefEntity.countByPiece){
                                            val map = groupDetailsByLpn(entity)
                                            if (null != map){
                                                // LPN_FLAG is set to 1 only on this path; onResume
                                                // sets it back to 0.
                                                DataStore.getInstance().putInt(CacheKeys.LPN_FLAG, 1)
                                                DataStore.getInstance().put(CacheKeys.LPN_DETAIL_MAP,map)
                                                openActivity(CycleLpnInputActivity::class.java)
                                            }else{
                                                openActivity(CyclecountTaskActivity::class.java)
                                            }
                                        }else {
                                            openActivity(CyclecountTaskPieceActivity::class.java)
                                        }
                                    }else{
                                        if (scanned) SoundPlayer.instance.playError()
                                        showError(R.string.cycleLocationError)
                                        openActivity(CyclecountLocCheckActivity::class.java)
                                    }
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Returns null when promptLpn is 1 or when no detail has an LPN; otherwise it groups details
     * by upper-cased LPN and skips details without one.
     */
    private fun groupDetailsByLpn(loc: CycleTaskDetailEntity): Map<String, List<CycleTaskDetailEntity.TaskData.Detail>>?{
        if (1 == prefEntity.promptLpn) return null

        val map = HashMap<String, MutableList<CycleTaskDetailEntity.TaskData.Detail>>()
        for (item in loc.data.details) {
            if (ViewUtils.isEmpty(item.lpn)) continue
            // Upper-casing merges case variants: details with LPNs "ab", "AB" and "" give {"AB":
            // [first, second]}, and the third is left out.
            val lpn = item.lpn.uppercase()
            var list: MutableList<CycleTaskDetailEntity.TaskData.Detail>? = map.get(lpn)
            if (null == list) {
                list = ArrayList()
                map.put(lpn, list)
            }
            list.add(item)
        }
        // An empty map becomes null, so the caller falls back to the plain task screen instead of
        // opening LPN input with nothing in it.
        return if (map.size == 0) null else map
    }

    /**
     * Runs on every return to this screen. It drops the previous location and LPN mode so
     * onEvent and the next count start fresh.
     */
    override fun onResume() {
        super.onResume()
        DataStore.getInstance().put(CacheKeys.LOCATION_CODE,null)
        DataStore.getInstance().putInt(CacheKeys.LPN_FLAG,0)
    }
}
