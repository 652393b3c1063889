package fenladex.wms.activity.pickForZzh

import android.os.Handler
import android.os.Looper
import fenladex.wms.database.DataBase
import fenladex.wms.database.commen.PickEntity
import java.util.concurrent.Executors

/**
 * The local log of the picks confirmed on the picking screen (Room table pick_detail), kept per
 * task so that "End" can show what was picked before the task's final confirm. The database work
 * runs on one background thread in call order; query answers on the main thread.
 */
object PickCache {
    /** The cache, as the Java screens reach it. */
    @JvmField
    val instance: PickCache = this

    private val worker = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    /** The task being picked: clear() keeps its records. */
    @Volatile
    private var taskId = ""

    /** Id of the record add() stored last: the pick being confirmed, which query leaves out. */
    @Volatile
    private var lastId = 0

    private fun dao() = DataBase.Companion.getInstance().pickDao()

    fun setTaskId(taskId: Int) {
        this.taskId = taskId.toString()
    }

    /** Drops the records of every task but the one being picked (all of them when none is). */
    fun clear() {
        val keep = taskId
        worker.execute { dao().deleteOthers(keep) }
    }

    fun add(pick: PickEntity) {
        worker.execute {
            lastId = dao().insert(pick).toInt()
            pick.id = lastId
        }
    }

    /** Drops the task's records (its picks went to the server). */
    fun remove(taskId: String) {
        worker.execute { dao().delete(taskId) }
    }

    /**
     * The task's earlier picks: its records but the one add() stored last; null when there are none.
     */
    fun query(taskId: Int, callback: (MutableList<PickEntity>?) -> Unit) {
        worker.execute {
            val picks = dao().query(taskId.toString()).filter { it.id != lastId }.toMutableList()
            main.post { callback(picks.ifEmpty { null }) }
        }
    }
}
