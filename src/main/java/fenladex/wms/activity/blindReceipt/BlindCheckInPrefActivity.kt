/*
 * Fetches the check-in prefs from the server and shows them as a numbered list. The user picks one
 * by tapping a row or by typing its number and pressing Enter. Both paths end in selectItem, which
 * stores the pref and opens the receipt-code screen. When the server returns no prefs, the screen
 * shows the server's own error if the body parses as an error result, and otherwise a
 * missing-permission message.
 */
package fenladex.wms.activity.blindReceipt

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import fenladex.wms.R
import fenladex.wms.activity.checkin.InReceiptCodeActivity
import fenladex.wms.base.BaseBindingActivity
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.databinding.ActivityCheckinPrefBinding
import fenladex.wms.databinding.PrefBinding
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.checkin.CheckInPrefEntity
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.HttpClient
import unnamed.JsonParser
import unnamed.OnItemClickListener
import unnamed.PreferencesHelper
import unnamed.ResultCallback
import unnamed.inputText
import unnamed.onEnter

/**
 * 盲收: the user picks a check-in pref (tap or its 1-based number); a new receipt is then created
 * under it in InReceiptCodeActivity's create mode.
 */
class BlindCheckInPrefActivity : BaseBindingActivity<ActivityCheckinPrefBinding>() {
    private val adapter: BaseBindingAdapter<CheckInPrefEntity, PrefBinding> by lazy {
        object : BaseBindingAdapter<CheckInPrefEntity, PrefBinding>(this@BlindCheckInPrefActivity) {
            override fun bindItem(item: CheckInPrefEntity, binding: PrefBinding, position: Int) {
                binding.setName(item.name)
                // The number shown is position + 1, so it matches what the user types: an entry of
                // 3 maps back to position 2 in selectItem.
                binding.setIndex(position + 1)
            }

            override fun getItemLayoutId(): Int {
                return R.layout.view_binding_prefrenece_item
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_checkin_pref
    }

    override fun focusInput() {
        focusInput(binding.prefIndex)
    }

    override fun initView(parent: View?) {
        initToolbar(binding.toolbar, R.string.blind_receipt)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.addItemDecoration(RecyclerViewDivider(this, "#e1e1e1"))
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                selectItem(position)
            }
        })
        binding.prefIndex.onEnter {
            val s = binding.prefIndex.inputText()
            // The field is cleared before the entry is checked, so a wrong number does not stay in
            // the box for the next scan.
            binding.prefIndex.setText("")
            val index = s.toIntOrNull()
            // Only 1..itemCount is accepted. With 4 prefs, "0", "5" and "abc" (null from
            // toIntOrNull) all show the type error. Before the list loads, itemCount is 0, so
            // every number is refused.
            if (index == null || index <= 0 || index > adapter.itemCount) {
                showError(R.string.input_type_error)
                return@onEnter
            }
            selectItem(index - 1)
        }

        HttpClient.get().url("wms/rf/checkIn/pref")
            .tag(getRequestTag())
            .execute(object : ResultCallback<List<CheckInPrefEntity>>() {
                override fun onFailure(msg: String) {
                    showError(msg)
                }

                override fun onSuccess(list: List<CheckInPrefEntity>?, result: String) {
                    if (list.isNullOrEmpty()) {
                        // A body of exactly "[]" is an empty list with nothing to parse, so it
                        // goes straight to the permission message. Any other body is parsed as a
                        // ResultEntity to look for a server error.
                        val entity = if ("[]" == result) null else JsonParser.fromJson(result, ResultEntity::class.java)
                        if (entity != null && entity.isError) showError(entity.msg) else showError(R.string.lack_pref_permissions)
                        return
                    }
                    adapter.setData(list)
                }
            })
    }

    /** The chosen pref drives the receiving steps; init method "1" makes the code screen create a receipt. */
    private fun selectItem(position: Int) {
        val pref = adapter.getItem(position)
        pref.initMethod = "1"
        // The pref is saved before openActivity, so it is already stored when the next screen
        // starts.
        PreferencesHelper.getInstance().savePreference(pref)
        openActivity(InReceiptCodeActivity::class.java)
    }
}
