/*
 * Fetches the list of cycle-count prefs from the server, caches it under CYCLE_PREF_LIST and shows
 * it with 1-based row numbers. The user picks a pref by tapping a row or by typing its number and
 * pressing Enter. Both paths store the 0-based index under CYCLE_PREF_INDEX and the chosen entity
 * under CYCLE_COUNT_PREF, then open CyclecodeInputActivity. The adapter is built on first access
 * through the `adapter` getter at the end of the class.
 */
package fenladex.wms.activity.cyclecount

import android.annotation.SuppressLint
import android.view.KeyEvent
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_checkin_pref.*
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.databinding.PrefBinding
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.cyclecount.CycleCountPrefEntity
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.JsonParser
import unnamed.OnItemClickListener
import unnamed.ResultCallback
import unnamed.ViewUtils

class CyclecountPrefActivity : BaseKtActivity() {
    private val adapterLazy = lazy {
        object : BaseBindingAdapter<CycleCountPrefEntity, PrefBinding>(this@CyclecountPrefActivity) {
            override fun bindItem(t: CycleCountPrefEntity, binding: PrefBinding, position: Int) {
                binding.setName(t.name)
                // Shown index is 1-based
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
        initToolbar(toolbar, R.string.cycleCount)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(RecyclerViewDivider(this, "#e1e1e1"))
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Tap positions are already 0-based, so they are stored unchanged, matching the
                // index - 1 stored by the Enter path.
                DataStore.getInstance().put(CacheKeys.CYCLE_PREF_INDEX, position)
                DataStore.getInstance().put(CacheKeys.CYCLE_COUNT_PREF, adapter.getData()[position])
                openActivity(CyclecodeInputActivity::class.java)
            }
        })
        val dialog = showProgressDialog()
        // The progress dialog is dismissed in both callbacks. A null result means the body did not
        // yield a list, so the raw body is parsed as a ResultEntity to look for a server error
        // message.
        HttpClient.getInstance().url("wms/rf/count/pref").execute(object : ResultCallback<List<CycleCountPrefEntity>>() {
            override fun onSuccess(result: List<CycleCountPrefEntity>?, orginal: String?) {
                dialog.dismiss()
                if (result == null) {
                    try {
                        val resultEntity = JsonParser.fromJson(orginal, ResultEntity::class.java)
                        // Only an entity flagged as an error shows its msg; a null or non-error
                        // entity falls back to the raw body text.
                        if (resultEntity == null || !resultEntity.isError) {
                            showError(orginal)
                        } else {
                            showError(resultEntity.msg)
                        }
                    } catch (e: Exception) {
                        showError(orginal)
                    }

                } else if (result.size == 0) {
                    // An empty JSON array means the user has no pref permissions
                    if ("[]" == orginal) {
                        showError(R.string.lack_pref_permissions)
                    } else {
                        // An empty list whose body is not exactly "[]" is treated as an unexpected
                        // reply and its raw text is shown.
                        showError(orginal)
                    }
                } else {
                    // The list is cached before display so later screens can read it from
                    // DataStore.
                    DataStore.getInstance().put(CacheKeys.CYCLE_PREF_LIST, result)
                    adapter.setData(result)
                }
            }

            override fun onFailure(msg: String?) {
                dialog.dismiss()
                showError(msg)
            }
        })
    }

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Enter is always consumed, whether the input is valid or not; every other key goes to the
        // default handling.
        return if (event != null && isEnterKey(event.keyCode, event)) {
            val text = ViewUtils.getText(pref_index)
            // The field is cleared before validation, so each attempt starts from an empty input,
            // even a rejected one.
            pref_index.setText("")
            if (ViewUtils.isEmpty(text)) {
                return true
            }
            try {
                val index = Integer.parseInt(text)
                // Input is 1-based. With 3 prefs, typing 3 selects index 2, while 0 or 4 is
                // rejected. Non-numeric text makes parseInt throw, and the catch below reports it
                // with the same error.
                if (index > adapter.getData().size || index < 1) {
                    showError(R.string.input_type_error)
                    return true
                }
                DataStore.getInstance().put(CacheKeys.CYCLE_PREF_INDEX, index - 1)
                DataStore.getInstance().put(CacheKeys.CYCLE_COUNT_PREF, adapter.getData()[index - 1])
                openActivity(CyclecodeInputActivity::class.java)
            } catch (e: Exception) {
                showError(R.string.input_type_error)
            }

            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_checkin_pref
    }

    private val adapter: BaseBindingAdapter<CycleCountPrefEntity, PrefBinding>
        get() = adapterLazy.value
}
