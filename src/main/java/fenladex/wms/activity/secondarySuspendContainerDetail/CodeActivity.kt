/*
 * Shows the task codes that have a container detail and opens the detail for a chosen code. On
 * each resume the code list is requested, and any result, null or empty included, goes straight to
 * the adapter. Tapping a row, pressing the confirm button or pressing Enter calls submitTaskCode.
 * That method posts the code to the container detail endpoint and, on success, opens
 * DetailActivity with the detail placed in its pendingDetail field. Failures of either request are
 * shown as a toast, and both requests carry requestTag.
 */
package fenladex.wms.activity.secondarySuspendContainerDetail

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_checking_code.*

import fenladex.wms.R
import fenladex.wms.base.BaseAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.entity.pick.TaskCodeEntity
import fenladex.wms.entity.secondarySort.ContainerDetailEntity
import fenladex.wms.widget.RecyclerViewDivider
import fenladex.wms.widget.holder.Holder

import unnamed.ServerConfig
import unnamed.ResultCallback
import unnamed.OnItemClickListener
import unnamed.HttpClient
import unnamed.onEnter as onEnterOrPadEnter

class CodeActivity :BaseKtActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_checking_code
    }

    /**
     * Built lazily on first access in initViews. Each row shows the entity's taskCode, and a null
     * entity leads to setText(null).
     */
    private val adapter:BaseAdapter<Holder,TaskCodeEntity> by lazy {
        object : BaseAdapter<Holder,TaskCodeEntity>(this@CodeActivity) {

            override fun onBind(holder: Holder?, entity: TaskCodeEntity?) {
                holder?.setText(entity?.taskCode)
            }

            override fun createHolder(containView: View): Holder {
                return Holder(containView)
            }

            override fun getItemLayoutId(): Int {
                return R.layout.view_list_item
            }

        }
    }

    override fun focusInput() {
        focusInput(editText)
    }

    override fun initViews() {
        initToolbar(toolbar,R.string.secondary_suspend_container_detail)
        notice.setText(R.string.task_code)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(RecyclerViewDivider(this))
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object :OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Reads from the adapter's data at the tapped index. The code is copied into
                // editText first because submitTaskCode takes its input only from that field.
                val taskCodeEntity = adapter.getData()[position]
                val taskCode = taskCodeEntity?.taskCode
                if (!taskCode.isNullOrEmpty()) {
                    editText.setText(taskCode)
                    submitTaskCode()
                }
            }
        })
        // The button and the Enter or keypad Enter key both submit the same field, so either can
        // be used once a code is typed or scanned.
        confirmToNext.setOnClickListener { submitTaskCode() }
        editText.onEnterOrPadEnter { submitTaskCode() }
    }
    private fun submitTaskCode() {
        // The field is emptied before the empty check, so whitespace-only input is also cleared
        // and then rejected with a toast. For example, " C7 " is posted as "C7".
        val taskCode = editText.text.toString().trim()
        editText.setText("")
        if (taskCode.isEmpty()) {
            showToast(R.string.task_code_cant_be_empty)
            return
        }
        HttpClient.post().url(ServerConfig.SecondarySuspend.containerDetail())
                .tag(requestTag)
                .param("taskCode", taskCode)
                .execute(object : ResultCallback<ContainerDetailEntity>() {
                    override fun onFailure(msg: String?) {
                        showToast(msg)
                    }

                    override fun onSuccess(result: ContainerDetailEntity?, msg: String?) {
                        // The branches are checked in order. A null result shows the callback's
                        // msg, and a result flagged isError shows its own msg. Only an error-free
                        // result opens the detail.
                        when {
                            result == null -> {
                                showToast(msg)
                            }
                            result.isError -> {
                                showToast(result.msg)
                            }
                            else -> {
                                // The detail is handed over through DetailActivity.pendingDetail, so
                                // it has to be set before the launch.
                                DetailActivity.pendingDetail = result.data
                                openActivity(DetailActivity::class.java)
                            }
                        }
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // The list is not cleared before this request, so the previous rows stay visible until the
        // response arrives. The result is then passed to setData as it is, null or empty included.
        HttpClient.get().url(ServerConfig.SecondarySuspend.containerDetailTaskCodes())
                .tag(requestTag)
                .execute(object : ResultCallback<List<TaskCodeEntity?>?>() {
                    override fun onFailure(msg: String?) {
                        showToast(msg)
                    }
                    override fun onSuccess(result: List<TaskCodeEntity?>?, msg: String?) {
                        adapter.setData(result)
                    }
                })
    }
}
