/*
 * Stores requests as SerializableEntity rows in the database and replays them through
 * RequestManager. toBuilders and toEntities convert between stored rows and CommenApi objects
 * built from typeGet, url and postStr. Saving, deleting and querying run on the RxJava io
 * scheduler, and their callbacks are delivered on the Android main thread. executeQuietly and
 * executeWithDialog both lead to executeWithCallback. Unless a callback is passed in, its default
 * callback dismisses the dialog and saves the request list that RequestManager hands back, so
 * those requests can be read back later with queryAllAsync.
 */
package fenladex.wms.utils.serializable

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Collections

import fenladex.wms.database.DataBase
import fenladex.wms.database.commen.SerializableEntity
import fenladex.wms.entity.ResultEntity
import fenladex.wms.widget.ProgressDialog

import unnamed.RequestBuilder
import unnamed.CommenApi
import unnamed.RequestCallback
import unnamed.RequestManager

/**
 * 操作进行序列化的请求
 */
object SerializableUtil {

    fun toBuilders(data: List<SerializableEntity>?): List<CommenApi> {
        // Null input and an empty list both give an empty list.
        return data?.takeIf { it.size != 0 }?.map {
            CommenApi(it.typeGet, it.url, it.postStr)
        } ?: Collections.emptyList()
    }

    fun toEntities(data: List<CommenApi>?) = data?.map { it.toEntity() } ?: emptyList()

    /**
     * 异步保存
     */
    fun saveAsync(data: List<CommenApi>?, func: () -> Unit) {
        // For null or empty input, func runs at once on the caller's thread; otherwise it runs on
        // the main thread after the insert.
        if (data.isNullOrEmpty().not()) {
            // The io scheduler is set before doOnNext, so the database insert runs off the
            // caller's thread.
            Flowable.just(data!!)
                    .observeOn(Schedulers.io())
                    //插入数据
                    .doOnNext(SaveConsumer(data))
                    .observeOn(AndroidSchedulers.mainThread())
                    //通知
                    .subscribe(NotifyConsumer(func))
        } else func()
    }

    /**
     * 异步删除数据
     */
    fun deleteAsync(data: List<SerializableEntity>?, func: () -> Unit) {
        // Deletion follows the same pattern as saveAsync: rows are deleted on io, then func runs
        // on the main thread, or it runs at once when there is nothing to delete.
        if (data.isNullOrEmpty().not()) {
            Flowable.just(data!!)
                    .observeOn(Schedulers.io())
                    //删除数据
                    .doOnNext(SerializableDeleter(data))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CompleteConsumer(func))
        } else func()
    }

    /**
     * 异步查询所有
     */
    fun queryAllAsync(func: (List<SerializableEntity>) -> Unit) =
            Flowable.just(this)
                    .subscribeOn(Schedulers.io())
                    .map(QueryFunction.INSTANCE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CallbackConsumer(func))

    /**
     * 静默执行的请求,传入的请求对象集合
     */
    fun executeQuietly(data: List<CommenApi>?) {
        // This passes a null dialog, so nothing is dismissed.
        if (data.isNullOrEmpty().not()) executeWithDialog(data!!, null)
    }

    /**
     * 有Dialog的请求序列方法,传入的请求对象集合
     */
    fun executeWithDialog(data: List<CommenApi>?, dialog: ProgressDialog?) {
        // A null callback makes executeWithCallback use its default saving callback.
        if (data.isNullOrEmpty().not()) executeWithCallback(data!!, dialog, null)
    }

    /**
     * @param data,传入的请求对象集合
     * @param dialog,进度条
     * @param x,回调方法
     */
    fun executeWithCallback(data: List<CommenApi>?, dialog: ProgressDialog?, x: RequestCallback<out Any>?) {
        if (data.isNullOrEmpty().not()) {
            // The cast only holds if each CommenApi is a RequestBuilder; the list is copied, so
            // the caller's list is not handed over.
            RequestManager.getInstance().execute(data!!.toMutableList() as MutableList<RequestBuilder>,
                    x ?: object : RequestCallback<ResultEntity>() {
                        override fun onComplete(o: MutableList<RequestBuilder>?) {
                            dialog?.dismiss()
                            // On completion, a non-empty list returned by RequestManager is
                            // written back to the store.
                            if (o.isNullOrEmpty().not()) saveAsync(o as List<CommenApi>?) {}
                        }

                        override fun onError(message: String?, o: MutableList<RequestBuilder>?) {
                            dialog?.dismiss()
                            // On error, the list given to onError is stored, so its requests stay
                            // queued in the database.
                            saveAsync(o as List<CommenApi>) {}
                        }
                    })
        }
    }

    /**
     * Flowable.just(this) only triggers the query; the emitted SerializableUtil is ignored.
     */
    class QueryFunction : Function<SerializableUtil, List<SerializableEntity>> {
        companion object {
            /**
             * One instance is created on first use and shared by every queryAllAsync call.
             */
            val INSTANCE by lazy { QueryFunction() }
        }

        override fun apply(t: SerializableUtil): List<SerializableEntity> = queryAll()

        /**
         * 使用Dao对象查询所有对象集合
         */
        private fun queryAll() = DataBase.Companion.getInstance().serializableDao().query()
    }

    class CallbackConsumer(private val callback: (List<SerializableEntity>) -> Unit) : Consumer<List<SerializableEntity>> {
        override fun accept(t: List<SerializableEntity>) {
            // The callback runs on the main thread because queryAllAsync observes on it.
            notifyResult(t)
        }

        /**
         * 请求回调
         */
        private fun notifyResult(data: List<SerializableEntity>) = callback(data)
    }

    class CompleteConsumer(private val onComplete: () -> Unit) : Consumer<List<SerializableEntity>> {
        /**
         * The emitted list is ignored; only completion matters.
         */
        override fun accept(t: List<SerializableEntity>) = invokeCallback(t)

        /**
         * 调用回调方法
         */
        private fun invokeCallback(ignore: List<SerializableEntity>) = onComplete()
    }

    class SerializableDeleter(private val toDelete: List<SerializableEntity>) : Consumer<List<SerializableEntity>> {
        override fun accept(t: List<SerializableEntity>) = deleteEntities(t)

        /**
         * 删除所有的实体类
         */
        private fun deleteEntities(ignore: List<SerializableEntity>) {
            // This deletes the list given to the constructor, not the emitted one; deleteAsync
            // passes the same list to both.
            DataBase.Companion.getInstance().serializableDao().delete(toDelete)
        }
    }

    class NotifyConsumer(private val onDone: () -> Unit) : Consumer<List<CommenApi>> {
        override fun accept(t: List<CommenApi>) = notifyDone(t)

        /**
         * 通知保存成功
         */
        private fun notifyDone(ignore: List<CommenApi>) {
            // saveAsync subscribes this on the main thread, so onDone runs there after the insert.
            onDone()
        }

    }

    class SaveConsumer(private val toSave: List<CommenApi>) : Consumer<List<CommenApi>> {
        override fun accept(t: List<CommenApi>) {
            insertEntities(t)
        }

        /**
         * 把所有的实体类插入到数据库
         */
        private fun insertEntities(ignore: List<CommenApi>) = toSave.map { it.toEntity() }.also {
            DataBase.Companion.getInstance().serializableDao().insert(it)
        }
    }
}
