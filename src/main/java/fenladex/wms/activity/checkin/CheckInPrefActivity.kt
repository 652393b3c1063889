/*
 * Loads the check-in preferences from the server, lists them numbered from 1, and lets the user
 * choose one by tapping a row or typing its number. initViews sets up the list and input, then
 * fires one GET whose result fills the adapter or becomes an error message. Both ways of choosing
 * end in selectItem. It saves the chosen preference, caches the entity and its id in DataStore,
 * and opens receipt-code entry.
 */
package fenladex.wms.activity.checkin

import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_checkin_pref.*
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.databinding.PrefBinding
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.checkin.CheckInPrefEntity
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.JsonParser
import unnamed.OnItemClickListener
import unnamed.PreferencesHelper
import unnamed.ResultCallback
import unnamed.inputText
import unnamed.isEmptyText
import unnamed.onEnter

class CheckInPrefActivity : BaseKtActivity() {
    /**
     * The shown number is position + 1, so a typed number maps back to a row as number - 1.
     */
    private val adapter: BaseBindingAdapter<CheckInPrefEntity, PrefBinding> by lazy {
        object : BaseBindingAdapter<CheckInPrefEntity, PrefBinding>(this@CheckInPrefActivity) {
            override fun bindItem(entity: CheckInPrefEntity, binding: PrefBinding, position: Int) {
                binding.setName(entity.name)
                binding.setIndex(position + 1)
            }

            override fun getItemLayoutId(): Int {
                return R.layout.view_binding_prefrenece_item
            }
        }
    }

    override fun focusInput() {
        setInputView(pref_index)
    }

    override fun initViews() {
        initToolbar(toolbar, R.string.receipt)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(RecyclerViewDivider(this, "#e1e1e1"))
        recyclerView.adapter = adapter

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                selectItem(position)
            }
        })

        // The typed number is the 1-based position of the preference in the list
        pref_index.onEnter {
            // The field is cleared before validation, so every entry, valid or not, leaves it
            // empty for the next scan.
            val s = pref_index.inputText()
            pref_index.setText("")
            if (s.isEmptyText())
                return@onEnter
            try {
                // Non-numeric or out-of-Int input such as "12a" or "99999999999" throws here and
                // is reported through the catch below.
                val index = s.toInt()
                // With 3 rows, "3" selects position 2, while "4" and "0" are rejected. Before the
                // list loads itemCount is 0, so every number is rejected.
                if (index > adapter.itemCount || index <= 0) {
                    showError(R.string.input_type_error)
                    return@onEnter
                }
                selectItem(index - 1)
            } catch (ignored: Exception) {
                showError(R.string.input_type_error)
            }
        }

        HttpClient.get().url("wms/rf/checkIn/pref")
            .tag(getRequestTag())
            .execute(object : ResultCallback<List<CheckInPrefEntity?>?>() {
                override fun onFailure(msg: String) {
                    showError(msg)
                }

                override fun onSuccess(bean: List<CheckInPrefEntity?>?, result: String) {
                    // A null or empty list is never set on the adapter. A literal "[]" body means
                    // no preferences were returned. Any other body is tried as a ResultEntity so
                    // its message can be shown.
                    if (null == bean || bean.isEmpty()) {
                        // An empty array means no preference is available to this user
                        if ("[]" == result) {
                            showError(R.string.lack_pref_permissions)
                        } else
                            try {
                                val entity =
                                    JsonParser.fromJson(result, ResultEntity::class.java)
                                if (entity != null && entity.isError)
                                    showError(entity.msg)
                                else
                                    showError(result)
                            } catch (e: Exception) {
                                // If the body cannot be parsed, the raw response text is shown
                                // instead.
                                e.printStackTrace()
                                showError(result)
                            }

                        return
                    }

                    adapter.setData(bean)
                }
            })
    }

    /**
     * Both callers pass a position inside the adapter's range: the click listener gives a row
     * index, and the Enter path checks its bounds first.
     */
    private fun selectItem(position: Int) {
        PreferencesHelper.getInstance().savePreference(adapter.getItem(position))
        DataStore.getInstance().put(CacheKeys.CHECK_IN_PREF, adapter.getItem(position))
        DataStore.getInstance().put(CacheKeys.CHECK_IN_PREF_ID, adapter.getItem(position).id)
        // checkInMode is read only after savePreference has stored the chosen entity.
        decideCheckInMode(PreferencesHelper.getInstance().checkInMode)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_checkin_pref
    }

    /**
     * Receiving under the chosen pref starts at the receipt code entry in every check-in mode (0 one
     * receipt, 1 several receipts together, 2 a consolidate code): that screen takes the codes the
     * mode asks for.
     */
    private fun decideCheckInMode(@Suppress("UNUSED_PARAMETER") mode: Int) {
        openActivity(InReceiptCodeActivity::class.java)
    }
}
