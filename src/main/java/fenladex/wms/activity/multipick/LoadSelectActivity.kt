/*
 * Shows a list of loads merged from several task URLs, hides tasks with status 900, and lets the
 * user filter the list by load id. On launch, fetchPickTasks requests every URL in the companion
 * `urls` in parallel, merges the returned tasks into the companion `pickTasks`, and then runs
 * initViews. initViews binds the list, loads status labels and wires the filter and row clicks.
 * Tapping a load requests its task list once per company and passes the merged result and URLs to
 * OrderSelectActivity through that activity's companion fields before opening it.
 */
package fenladex.wms.activity.multipick

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicInteger
import fenladex.wms.R
import fenladex.wms.activity.pick.TaskListActivity
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewLoadListBinding
import fenladex.wms.entity.QueryCommonEntity
import fenladex.wms.entity.pick.PickTaskEntity
import fenladex.wms.entity.pick.TaskListEntity
import unnamed.ApiExecutor
import unnamed.RequestBuilder
import unnamed.OptionPicker
import unnamed.EventDispatcher
import unnamed.EventCodes
import unnamed.HttpClient
import unnamed.QueryCommonRequest
import unnamed.ResultCallback
import unnamed.ServerConfig

class LoadSelectActivity : TaskListActivity() {

    /**
     * Created lazily on the first ship-to click, which can only happen after initViews has
     * assigned `toolbar`, so the lateinit field is set by then.
     */
    private val spinner by lazy { OptionPicker(this, toolbar) }
    lateinit var toolbar: BaseToolBar

    private val adapter by lazy {
        object : BaseBindingAdapter<PickTaskEntity.Task, ViewLoadListBinding>(this) {

            override fun getItemLayoutId(): Int {
                return R.layout.view_load_list
            }

            override fun bindItem(t: PickTaskEntity.Task?, binding: ViewLoadListBinding?, position: Int) {
                // Both branches set a background because row views are reused; odd positions such
                // as 3 get spilt_wave and even ones such as 2 get white_wave.
                if (position % 2 == 1) {
                    binding?.rowBackground?.setBackgroundResource(R.drawable.spilt_wave)
                    binding?.shipTo?.setBackgroundResource(R.drawable.spilt_wave)
                } else {
                    binding?.rowBackground?.setBackgroundResource(R.drawable.white_wave)
                    binding?.shipTo?.setBackgroundResource(R.drawable.white_wave)
                }

                binding?.loadId?.text = t?.id?.toString()
                binding?.trailerPlate?.text = t?.trailerPlate
                binding?.dock?.text = t?.dock
                binding?.trailerRuns?.text = t?.trailerRuns?.toString()
                // Only the first address is shown, and getOrNull leaves the text null when the
                // address list is empty.
                binding?.shipTo?.text = t?.addressList?.getOrNull(0)?.shipToName
                // The status code is looked up as a string in statusLabels, and the raw code is
                // shown when no label exists. For example, status 900 with no entry shows "900". A
                // null status looks up key "" and shows "" unless a label was stored under that
                // key.
                binding?.status?.text = statusLabels[t?.taskStatus?.toString() ?: ""] ?: (t?.taskStatus?.toString()
                    ?: "")
                binding?.totalCases?.text = t?.totalCases?.toString()
                // For example, 3 completed lines of 10 gives "3 / 10", and a missing count prints
                // as "0".
                binding?.completedLines?.text = "${t?.totalCompletedLines?.toString() ?: "0"} / ${t?.totalLines?.toString() ?: "0"}"
                // One picker is shared by every row, so it is cleared and refilled with this row's
                // ship-to names each time a row is tapped.
                binding?.shipTo?.setOnClickListener { v ->
                    spinner.clear()
                    val labels = ArrayList<String>()
                    t?.addressList?.forEach { addr ->
                        labels.add(addr.shipToName)
                    }
                    spinner.setItems(labels)

                    spinner.showAsDropDown(v)
                }
            }

        }
    }

    override fun initViews() {
        registerEvent(EventCodes.LOAD_SELECT)
        toolbar = findViewById(R.id.toolbar)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val loadCode = findViewById<TextView>(R.id.loadCode)

        initToolbar(toolbar, R.string.select_load)
        // Labels arrive asynchronously, possibly after the rows are drawn, so notifyDataSetChanged
        // rebinds the visible rows to show them. Entities with a null id or label are stored under
        // or as "".
        QueryCommonRequest().tag(requestTag)
                .execute(object : ResultCallback<List<QueryCommonEntity>>() {

                    override fun onFailure(msg: String?) {
                        showError(msg)
                    }

                    override fun onSuccess(entities: List<QueryCommonEntity>?, msg: String?) {
                        entities?.forEach { entity ->
                            statusLabels[entity.id ?: ""] = entity.label ?: ""
                        }
                        adapter.notifyDataSetChanged()
                    }

                })

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        filterAndShowTasks()

        adapter.setOnItemClickListener { position -> onItemClick(position) }

        // Each filter request takes the next number from this counter, and only the request
        // holding the current number may publish its result.
        val loadCodeFilterCalled = AtomicInteger(0)
        loadCode.setOnClickListener { v ->
            showInputDialog(loadCode) { content ->
                if (content.isEmpty()) {
                    loadCodeFilterCalled.incrementAndGet()
                    filterAndShowTasks()
                } else {
                    val sequence = loadCodeFilterCalled.incrementAndGet()
                    Schedulers.io().scheduleDirect {
                        // The number is taken when the filter is requested. A slower earlier job
                        // that finishes after a newer one sees a different counter value and its
                        // result is dropped.
                        val filtered = mutableListOf<PickTaskEntity.Task>()
                        // This runs on an io thread and reads the shared `pickTasks`. It matches
                        // by substring of the id, so "12" matches 312 and 1205, and it excludes
                        // status 900 like the unfiltered list does.
                        pickTasks?.forEach { task ->
                            if (task.taskStatus != 900 && task.id.toString().contains(content)) {
                                filtered.add(task)
                            }
                        }
                        AndroidSchedulers.mainThread().scheduleDirect {
                            // only the latest filter request updates the list
                            if (sequence == loadCodeFilterCalled.get()) {
                                adapter.setData(filtered)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onItemClick(position: Int) {
        val task = adapter.getItem(position)
        // Status 900 counts as complete, so the user is told and the list is rebuilt from
        // `pickTasks`.
        if (task.taskStatus == 900) {
            showToast(R.string.task_completed)
            filterAndShowTasks()
        } else {
            //根据load ID 获取owner category信息
            val urls = ArrayList<String>()
            // One task-list URL is built per company for this load; an empty company list yields
            // no URLs.
            MultiOwnerPickActivity.companyList.forEach {
                val url = ServerConfig.PickApi.taskListUrl(task, it.companyCode)
                urls.add(url)
            }

            requestAll<TaskListEntity>(
                    urls, TaskListEntity::class.java) {

                //                 合并所有onwer 返回的pick task

                val versionTask: MutableList<TaskListEntity.Task> = ArrayList()
                // A response whose data is null adds nothing to the merged task list.
                for (e in it) {
                    val es = e.data ?: emptyList()
                    versionTask.addAll(es)
                }

                // OrderSelectActivity receives its tasks and URLs only through these static
                // fields, which are assigned before it is opened.
                AndroidSchedulers.mainThread().scheduleDirect {
                    OrderSelectActivity.tasks = versionTask
                    OrderSelectActivity.urls = urls
                    openActivity(OrderSelectActivity::class.java)
                }

            }
        }
    }

    /**
     * Rebuilds the list on the calling thread from `pickTasks`, dropping status-900 tasks; a null
     * `pickTasks` gives an empty list.
     */
    private fun filterAndShowTasks() {
        val filtered = mutableListOf<PickTaskEntity.Task>()
        for (task in pickTasks ?: emptyList<PickTaskEntity.Task>()) {
            if (task.taskStatus != 900) {
                filtered.add(task)
            }
        }
        adapter.setData(filtered)

    }

    /**
     * The `owner` argument is not read here. Every request goes to the URLs held in the companion
     * `urls`.
     */
    override fun fetchPickTasks(owner: Int) {
        val urlList = urls
        // With no URLs to query, taskout is called and nothing is fetched.
        if (urlList.isNullOrEmpty()) {
            taskout(this)
            return
        }

        val rs = ArrayList<RequestBuilder>()

        urlList.forEach {
            val api = HttpClient.getInstance().url(it)
            rs.add(api)
        }

        val dialog = showProgressDialog()
        val tasks = rs.toTypedArray()
        // The requests run concurrently on io threads, and sequential() merges the rails, so the
        // collected list follows completion order rather than URL order.
        Flowable.fromArray(*tasks)
                .parallel()
                .runOn(Schedulers.io())
                .map {
                    // Responses with a null entity are filtered out next, so the collected list
                    // can be shorter than the URL list.
                    ApiExecutor.getInstance().execute(it, PickTaskEntity::class.java)}
                .filter { it.entity != null }
                .map { it.entity as PickTaskEntity }
                .sequential()
                .collect(Supplier { ArrayList<PickTaskEntity>() }, BiConsumer { list, u -> list.add(u!!) })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe { t ->
                    dialog.dismiss()

                    //合并数据
                    val mergeDatas = mutableListOf<PickTaskEntity.Task>()
                    // For example, two responses with 3 and 2 tasks, one of them status 900, merge
                    // into 4 tasks.
                    t.forEach {
                        it.data?.forEach {
                            if (it.taskStatus != 900) {
                                mergeDatas.add(it)
                            }
                        }
                    }

                    //处理数据
                    if (mergeDatas.isNullOrEmpty()){
                        // When every task is complete or no response carried data, taskout is
                        // called instead of showing an empty list.
                        taskout(this)
                    }else{
                        AndroidSchedulers.mainThread().scheduleDirect {
                            // initViews runs again with the new tasks. It calls registerEvent
                            // again, reloads labels, rebinds the list and reattaches the click
                            // handlers, and then PICK_TASKS_UPDATED is posted.
                            pickTasks = mergeDatas
                            initViews()

                            EventDispatcher.post(EventCodes.PICK_TASKS_UPDATED)
                        }
                    }

                }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_load_select
    }

    companion object {
        /**
         * These fields are shared by all instances. `urls` feeds fetchPickTasks, and `pickTasks`
         * holds the merged non-900 tasks that both filter paths read.
         */
        var pickTasks: List<PickTaskEntity.Task>? = null
        var urls: MutableList<String>? = null
    }
}
