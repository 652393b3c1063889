/*
 * Shows the task codes that can have their container changed and turns a chosen code into the
 * shipments screen. Every time the screen resumes, the list is cleared and fetched again from the
 * server. Tapping a row, pressing the confirm button and pressing Enter all go through
 * submitTaskCode. That method posts the code, stores the returned shipments in the static slot of
 * SSChangeContainerActivityBase, and only then opens SSShipmentsActivity. Both requests carry
 * requestTag.
 */
package fenladex.wms.activity.secondarySuspendChangeContainer

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_checking_code.*

import fenladex.wms.R
import fenladex.wms.base.BaseAdapter
import fenladex.wms.entity.pick.TaskCodeEntity
import fenladex.wms.entity.secondarySort.ShipmentsEntity
import fenladex.wms.widget.RecyclerViewDivider
import fenladex.wms.widget.holder.Holder

import unnamed.ServerConfig
import unnamed.ResultCallback
import unnamed.OnItemClickListener
import unnamed.HttpClient
import unnamed.onEnter as onEnterOrPadEnter

class SSChangeContainerCodeActivity : SSChangeContainerActivityBase() {
    override fun getLayoutId(): Int {
        return R.layout.activity_checking_code
    }

    /**
     * Created lazily, on its first use in initViews. Each row's text is the entity's taskCode, so
     * a null entity or code is passed to setText as null.
     */
    private val adapter:BaseAdapter<Holder,TaskCodeEntity> by lazy {
        object : BaseAdapter<Holder,TaskCodeEntity>(this@SSChangeContainerCodeActivity) {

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
        initToolbar(toolbar,R.string.change_container_index)
        notice.setText(R.string.task_code)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(RecyclerViewDivider(this))
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object :OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The position indexes the adapter's current data. The tapped code is written into
                // editText because submitTaskCode reads the code only from that field.
                val taskCodeEntity = adapter.getData()[position]
                val taskCode = taskCodeEntity?.taskCode
                if (!taskCode.isNullOrEmpty()) {
                    editText.setText(taskCode)
                    submitTaskCode()
                }
            }
        })
        confirmToNext.setOnClickListener { submitTaskCode() }
        editText.onEnterOrPadEnter { submitTaskCode() }
    }
    /**
     * The field is cleared before validation, so input that is empty or all spaces is also wiped.
     * For example, "  T01 " is sent as "T01".
     */
    private fun submitTaskCode() {
        val taskCode = editText.text.toString().trim()
        editText.setText("")
        if (taskCode.isEmpty()) {
            showToast(R.string.task_code_cant_be_empty)
            return
        }
        HttpClient.post().url(ServerConfig.SecondarySuspend.changeContainerShipments())
                .param("taskCode", taskCode)
                .tag(requestTag)
                .execute(object : ResultCallback<ShipmentsEntity>() {
                    override fun onSuccess(result: ShipmentsEntity?, msg: String?) {
                        // A null result shows the callback's msg. Any code other than "0" shows
                        // the server's msg, for example code "1". Only code "0" moves on.
                        when {
                            result == null -> showToast(msg)
                            result.code != "0" -> showToast(result.msg)
                            else -> {
                                // The shipments must be stored before openActivity, because this
                                // static setter is how SSShipmentsActivity is handed them.
                                SSChangeContainerActivityBase.setShipments(result.data)
                                openActivity(SSShipmentsActivity::class.java)
                            }
                        }
                    }

                    override fun onFailure(msg: String?) {
                        showToast(msg)
                    }

                })
    }

    override fun onResume() {
        super.onResume()
        // Clearing first means the old rows never stay on screen. If the response fails, or comes
        // back null or empty, the list stays empty, since onFailure does nothing and setData is
        // skipped.
        adapter.clear()
        HttpClient.get().url(ServerConfig.SecondarySuspend.changeContainerTaskCodes())
                .tag(requestTag)
                .execute(object : ResultCallback<List<TaskCodeEntity?>?>() {
                    override fun onSuccess(result: List<TaskCodeEntity?>?, msg: String?) {
                        if (!result.isNullOrEmpty()) {
                            adapter.setData(result)
                        }
                    }

                    override fun onFailure(msg: String?) {

                    }

                })
    }

}
