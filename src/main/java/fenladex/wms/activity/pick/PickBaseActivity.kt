package fenladex.wms.activity.pick

import android.app.Activity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import fenladex.wms.R
import fenladex.wms.activity.multipick.MultiOwnerPickActivity
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.UnitEntity.UnitConversion
import fenladex.wms.entity.pick.PickTaskDetail
import unnamed.ApiExecutor
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.HttpClient
import unnamed.JsonParser
import unnamed.ResultCallback
import unnamed.ServerConfig

/**
 * Base of the company/load picking screens: parallel task requests, picking and unlocking task
 * lines, task grouping keys, quantities in a unit, and the column sort states.
 */
abstract class PickBaseActivity : BaseKtActivity() {

    /** Picks the row at this position (tap, or its number said or typed). */
    open fun executeSelectAt(position: Int) {
    }

    /** Asked to close, e.g. by voice. */
    open fun onFinishRequested(num: Int) {
    }

    /** Sends the GETs at once and gives the parsed replies that came, on the main thread. */
    fun <T> requestAll(urls: List<String>, cls: Class<T>, callback: (List<T>) -> Unit) {
        val dialog = showProgressDialog()
        Schedulers.io().scheduleDirect {
            val list = urls.parallelStream()
                .map { ApiExecutor.getInstance().execute(HttpClient.get().url(it), cls).entity }
                .filter { it != null }
                .map { it!! }
                .collect(java.util.stream.Collectors.toList())
            AndroidSchedulers.mainThread().scheduleDirect {
                dialog.dismiss()
                callback(list)
            }
        }
    }

    /** Loads the lines of each picking task id. */
    fun <T> executeTasks(taskIds: List<String>, cls: Class<T>, callback: (List<T>) -> Unit) {
        requestAll(taskIds.map { ServerConfig.PickApi.taskDetailUrl(it) }, cls, callback)
    }

    /** Confirms the task lines in full at once; false when the server refuses. */
    fun pickTask(ids: List<Int>, callback: (Boolean) -> Unit) {
        HttpClient.postJson().url(ServerConfig.Pick.confirmUrl())
            .tag(requestTag)
            .param("pickMethod", "DEFAULT")
            .param("pickedTaskListingPref", MultiOwnerPickActivity.selectedModeName)
            .param("taskDetailIds", ids)
            .loading(showProgressDialog())
            .execute(object : ResultCallback<ResultEntity>() {
                override fun onFailure(msg: String?) {
                    showError(msg)
                    callback(false)
                }

                override fun onSuccess(result: ResultEntity?, raw: String?) {
                    callback(result?.code == "0")
                }
            })
    }

    /** Releases the task lines this user held. */
    fun unlockTasks(ids: List<Int>, callback: (Boolean) -> Unit) {
        HttpClient.postJson().url(ServerConfig.Pick.unlockUrl())
            .param("taskDetailIds", ids)
            .execute(object : ResultCallback<ResultEntity>() {
                override fun onFailure(msg: String?) {
                    callback(false)
                }

                override fun onSuccess(result: ResultEntity?, raw: String?) {
                    callback(result?.code == "0")
                }
            })
    }

    /** No task left on the screen: says so, closes it and lets the list before it reload. */
    fun taskout(activity: Activity) {
        showToast(R.string.no_task)
        activity.finish()
        EventDispatcher.post(EventCodes.LOAD_SELECT)
    }

    /** Lines with the same key are the same goods at the same place. */
    fun getTaskKey(item: PickTaskDetail.PickTaskItem): String =
        "${item.fromLoc}-${item.itemCode}-${item.companyCode}-${item.attributeId}-${item.hasTransitLoc}"

    /** An empty group showing the item's goods, place and load. */
    fun createTaskGroup(item: PickTaskDetail.PickTaskItem): TaskSelectActivity.TaskGroup =
        JsonParser.fromJson(JsonParser.toJson(item), TaskSelectActivity.TaskGroup::class.java)

    /** The units of the line's item. */
    fun PickTaskDetail.PickTaskItem?.getMultipleUnits(callback: (List<UnitConversion>) -> Unit) {
        callback(this?.units ?: emptyList())
    }

    /** The line's quantity counted in the unit (by its code), e.g. 80 in a PL of 40 is "2". */
    fun PickTaskDetail.PickTaskItem?.calculate(unit: UnitConversion, units: List<UnitConversion>?): String {
        val qty = this?.fromQty ?: 0
        val matchedUnit = units?.find { it.unitCode.equals(unit.unitCode, true) } ?: unit
        return if (matchedUnit.unitQty > 0 && qty % matchedUnit.unitQty == 0) (qty / matchedUnit.unitQty).toString()
        else if (matchedUnit.unitQty > 0) String.format("%.2f", qty.toDouble() / matchedUnit.unitQty) else qty.toString()
    }

    /** The quantity in the largest unit it fills whole, with that unit's name. */
    fun convCalculate(qty: Int, units: List<UnitConversion>?, callback: (String, String) -> Unit) {
        val unit = units?.filter { it.unitQty > 0 && qty % it.unitQty == 0 }?.maxByOrNull { it.unitQty }
        if (unit == null) callback(qty.toString(), "") else callback((qty / unit.unitQty).toString(), unit.unitName ?: "")
    }

    fun sortTypeNone() = 0

    fun sortTypeAsc() = 1

    /** The next sort state of a column: none, ascending, descending, none again. */
    fun Int.toSortType() = (this + 1) % 3
}
