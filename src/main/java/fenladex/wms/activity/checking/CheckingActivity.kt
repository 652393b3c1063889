/*
 * Shows a numbered list of checking preferences loaded from the server, and lets the user pick one
 * by tapping a row or by typing its 1-based number into the input field. The HTTP callback fills
 * the adapter. Both ways of picking then read that same adapter data through openShipment.
 * openShipment stores the chosen entry in DataStore and opens CheckingShipmentActivity. A progress
 * dialog stays up until the request either succeeds or fails.
 */
package fenladex.wms.activity.checking

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.PrefBinding
import fenladex.wms.entity.checking.CheckingPrefEntity
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils

class CheckingActivity : BaseKtActivity() {
    private val adapter by lazy {
        object : BaseBindingAdapter<CheckingPrefEntity, PrefBinding>(this@CheckingActivity) {
            override fun getItemLayoutId(): Int = R.layout.view_binding_prefrenece_item
            override fun bindItem(t: CheckingPrefEntity?, b: PrefBinding?, position: Int) {
                b?.name = t?.getName()
                // The row number is shown 1-based so that it matches the number the user types
                // into the input field.
                b?.index = position + 1
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_checkin_pref

    override fun initViews() {
        val toolbar: BaseToolBar = findViewById(R.id.toolbar) as BaseToolBar
        initToolbar(toolbar, R.string.checking)

        val recyclerView: RecyclerView = findViewById(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(RecyclerViewDivider(this, "#e1e1e1"))

        val prefIndex: CustomEditText = findViewById(R.id.pref_index) as CustomEditText
        ViewUtils.addTextChangedListener(prefIndex) {
            // The value is read and the field is cleared at once, so each entry or scan is handled
            // only once; an empty value returns early.
            val index = ViewUtils.getText(findViewById(R.id.pref_index) as CustomEditText)
            (findViewById(R.id.pref_index) as CustomEditText).setText("")
            if (ViewUtils.isEmpty(index)) {
                return@addTextChangedListener
            }

            try {
                val i = Integer.parseInt(index)
                // With 3 loaded items, "3" opens index 2, while "0" or "4" shows an error. Before
                // the list loads, the size is 0, so every number is rejected.
                if (i > adapter.getData().size || i <= 0) {
                    showError(R.string.input_type_error)
                } else {
                    openShipment(i - 1)
                }
            } catch (e: Exception) {
                // Non-numeric input is ignored
            }
        }

        recyclerView.adapter = adapter
        // The click listener receives the 0-based adapter position, so it is passed on without the
        // minus one used for typed input.
        adapter.setOnItemClickListener { openShipment(it) }

        val dialog = showProgressDialog()

        HttpClient.get()
            .url("wms/rf/checking/pref")
            .execute(object : ResultCallback<List<CheckingPrefEntity>>() {
                override fun onFailure(msg: String) {
                    // The dialog is dismissed first in both callbacks, so an error never leaves it
                    // covering the screen.
                    dialog.dismiss()
                    showError(msg)
                }

                override fun onSuccess(result: List<CheckingPrefEntity>?, body: String) {
                    dialog.dismiss()
                    // A null result shows the raw response body as the error message.
                    if (result == null) {
                        showError(body)
                    } else if (result.isEmpty()) {
                        // An empty list whose body is exactly "[]" is reported as missing
                        // permissions; any other empty result shows the raw body.
                        if ("[]" == body) {
                            showError(R.string.lack_pref_permissions)
                        } else {
                            showError(body)
                        }
                    } else {
                        adapter.setData(result)
                    }
                }
            })
    }

    override fun focusInput() {
        setInputView(findViewById(R.id.pref_index) as CustomEditText)
    }

    private fun openShipment(i: Int) {
        // i is 0-based and must be within the list; the chosen item is stored under CHECKING_PREF
        // before the next screen opens.
        DataStore.getInstance().put(CacheKeys.CHECKING_PREF, adapter.getData()[i])
        openActivity(CheckingShipmentActivity::class.java)
    }
}
