/*
 * Fetches the open tasks of CompanyActivity.selectedCompany and lists them. A tap loads the tapped
 * task's open lines and passes them, with the task id, to TaskSelectActivity. The screen listens
 * for LOAD_SELECT, which taskout posts when a later screen runs out of lines, and reloads the list
 * then. When a load finds no open task, taskout closes this screen as well. fetchPickTasks is open
 * so subclasses reuse this reload path.
 */
package fenladex.wms.activity.pick

import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewTaskListBinding
import fenladex.wms.entity.pick.PickTaskDetail
import fenladex.wms.entity.pick.PickTaskEntity
import unnamed.EventCodes
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ServerConfig

/**
 * The chosen owner's open picking tasks; a tap loads the task's lines and opens the line choice.
 * Subclasses list loads instead and reload through fetchPickTasks.
 */
open class TaskListActivity : PickBaseActivity() {

    /** Status code to its label, filled by subclasses that ask the server for them. */
    val statusLabels = mutableMapOf<String, String>()

    private val adapter by lazy {
        object : BaseBindingAdapter<PickTaskEntity.Task, ViewTaskListBinding>(this) {
            override fun getItemLayoutId() = R.layout.view_task_list

            override fun bindItem(t: PickTaskEntity.Task?, binding: ViewTaskListBinding?, position: Int) {
                binding?.rowBackground?.setBackgroundResource(if (position % 2 == 1) R.drawable.spilt_wave else R.drawable.white_wave)
                binding?.taskId?.text = t?.id?.toString()
                binding?.shipTo?.text = t?.addressList?.getOrNull(0)?.shipToName
                // Missing counts show as 0, e.g. 10 lines with none done reads "0 / 10".
                binding?.completedLines?.text = "${t?.totalCompletedLines ?: 0} / ${t?.totalLines ?: 0}"
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_task_list

    override fun initViews() {
        // With this registration onEvent receives LOAD_SELECT and reloads the list.
        registerEvent(EventCodes.LOAD_SELECT)
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.select_task_list)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { position -> onItemClick(position) }
        // The 0 goes in as the owner argument; the request itself uses the selected company's
        // code.
        fetchPickTasks(0)
    }

    override fun onEvent(code: Int) {
        // The event code is passed on as the owner argument.
        fetchPickTasks(code)
    }

    /** Loads the owner's open tasks, leaving out completed ones (status 900). */
    open fun fetchPickTasks(owner: Int) {
        HttpClient.get().url(ServerConfig.Api.orderTaskUrl(CompanyActivity.selectedCompany?.companyCode))
            .tag(requestTag)
            .loading(showProgressDialog())
            .execute(object : ResultCallback<PickTaskEntity>() {
                override fun onFailure(msg: String?) {
                    // A failed request shows the error and leaves the current list on screen.
                    showError(msg)
                }

                override fun onSuccess(result: PickTaskEntity?, raw: String?) {
                    // Keeps tasks not at status 900. A null reply, a null list or only completed
                    // tasks all end in taskout.
                    val open = result?.data?.filter { it.taskStatus != 900 }
                    if (open.isNullOrEmpty()) taskout(this@TaskListActivity) else adapter.setData(open)
                }
            })
    }

    override fun onItemClick(position: Int) {
        val task = adapter.getItem(position)
        val ids = mutableListOf(task.id.toString())
        executeTasks(ids, PickTaskDetail::class.java) { details ->
            val lines = details.flatMap { it.data ?: emptyList() }.filter { it.status != 900 }
            if (lines.isEmpty()) {
                // Reached when every line is completed or the detail request failed, since
                // requestAll leaves failed replies out.
                showToast(R.string.task_completed)
            } else {
                // Set before openActivity because TaskSelectActivity reads them when it starts;
                // taskIds lets it refetch this task after a pick.
                TaskSelectActivity.tasks = lines.toMutableList()
                TaskSelectActivity.taskIds = ids
                openActivity(TaskSelectActivity::class.java)
            }
        }
    }

    /** Asks for a text in a dialog, prefilled with the view's text. */
    fun showInputDialog(view: TextView, callback: (String) -> Unit) {
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_TEXT
        // Prefilled so the operator edits the current value rather than retyping it.
        input.setText(view.text)
        AlertDialog.Builder(this)
            .setView(input)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ ->
                view.text = input.text.toString().trim()
                // The trimmed text goes to both the view and the callback; cancel changes neither.
                callback(input.text.toString().trim())
            }
            .show()
    }
}
