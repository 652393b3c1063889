/*
 * Shows a list of picking preferences fetched from the server and lets the user choose one, either
 * by tapping a row or by typing its 1-based list number into the input field. On start it clears
 * PickCache, sets up the RecyclerView with a numbered adapter, and sends both selection paths to
 * selectItemAt. It then requests the list while a progress dialog is shown. Choosing an entry
 * stores it in DataStore under CacheKeys.PICK_PREF and opens either the group-picking screen,
 * flagged with FOR_ZZH, or the task-code input screen, depending on the entry's pickMethod.
 */
package fenladex.wms.activity.pickForZzh

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.databinding.PrefBinding
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.pick.PickprefEntity
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.JsonParser
import unnamed.OnItemClickListener
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils
import fenladex.wms.R.id as Id

class PickPrefActivity : BaseKtActivity() {

    private val adapter: BaseBindingAdapter<PickprefEntity, PrefBinding> by lazy {
        object : BaseBindingAdapter<PickprefEntity, PrefBinding>(this) {
            override fun bindItem(
                data: PickprefEntity,
                binding: PrefBinding,
                position: Int
            ) {
                // Rows are numbered from 1 so the shown index matches what the user types into the
                // input field; the row at position 0 shows 1.
                binding.setIndex(position + 1)
                binding.setName(data.name)
            }

            override fun getItemLayoutId(): Int =
                R.layout.view_binding_prefrenece_item

        }
    }

    override fun focusInput() {
        setInputView(findViewById<CustomEditText>(Id.pref_index))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_checkin_pref
    }

    override fun initViews() {
        // PickCache is cleared each time this screen initializes, so the picking flow that starts
        // here has no data left from an earlier pass.
        PickCache.clear()
        initToolbar(findViewById(Id.toolbar), R.string.picking_zzh)
        findViewById<RecyclerView>(Id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@PickPrefActivity)
            addItemDecoration(RecyclerViewDivider(this@PickPrefActivity, "#e1e1e1"))
            adapter = this@PickPrefActivity.adapter
        }
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                selectItemAt(position)
            }
        })
        ViewUtils.setOnEnterListener(findViewById<CustomEditText>(Id.pref_index)) onEnter@{
            //解决没有数据的时候也能输入
            if(adapter.getData().size==0) return@onEnter
            val index = ViewUtils.getText(findViewById(Id.pref_index))

            if (!ViewUtils.isEmpty(index)) {
                // The field is cleared before the number is parsed, so a rejected entry has to be
                // typed again.
                findViewById<CustomEditText>(Id.pref_index).setText("")
                try {
                    val i = index.toInt()
                    // Only 1 through the list size is accepted; with three rows, "3" selects
                    // position 2, while "0" or "4" shows the error.
                    if (i > adapter.getData().size || i < 1) {
                        showError(R.string.input_type_error)
                        return@onEnter
                    }
                    // The typed number is 1-based, as shown in the list
                    selectItemAt(i - 1)
                } catch (e: Exception) {
                    // Text that is not a number, such as "a", makes toInt throw and gets the same
                    // error as an out-of-range number.
                    e.printStackTrace()
                    showError(R.string.input_type_error)
                    return@onEnter
                }
            }
        }

        val progressDialog = showProgressDialog()
        HttpClient.get()
            .url("wms/rf/pick/pref")
            .execute(object : ResultCallback<List<PickprefEntity>>() {
                override fun onFailure(message: String?) {
                    progressDialog.dismiss()
                    showError(message)
                }

                override fun onSuccess(result: List<PickprefEntity>?, message: String?) {
                    progressDialog.dismiss()
                    // A null list means the response could not be read as a list, so the message
                    // is parsed as a ResultEntity to show its msg, and the raw message is shown if
                    // that parse fails.
                    if (result == null) {
                        try {
                            val resultEntity =
                                JsonParser.fromJson(message, ResultEntity::class.java) as ResultEntity
                            showError(resultEntity.msg)
                        } catch (e: Exception) {
                            showError(message)
                        }
                        return
                    }
                    if (result.size == 0) {
                        // An empty list whose raw body is exactly "[]" is reported as missing
                        // preference permissions; any other empty result shows the server message
                        // as it is.
                        if ("[]" == message) {
                            showError(R.string.lack_pref_permissions)
                        } else {
                            showError(message)
                        }
                        return
                    }
                    adapter.setData(result)
                }

            })
    }


    private fun selectItemAt(position: Int) {
        // The chosen entry is stored before the next screen opens, so that screen can read it from
        // DataStore under this key.
        DataStore.getInstance().put(CacheKeys.PICK_PREF, adapter.getItem(position))
        // Only the exact string "GROUP" leads to the group screen; any other value, including
        // null, goes to task-code input.
        if ("GROUP" == adapter.getItem(position).pickMethod) {
            openActivity(PickGroupActivity::class.java, Bundle().apply { putBoolean(PickGroupActivity.FOR_ZZH, true) })
        } else {
            openActivity(PickTaskCodeinputActivity::class.java)
        }
    }

}
