/*
 * Lists picking preferences fetched from the server and lets the user choose one by tapping a row
 * or by typing its 1-based number into the index field. initViews wires up the list and the enter
 * handler, then immediately starts the GET, showing a progress dialog that either callback
 * dismisses. The adapter stays empty until a non-empty list arrives, and the enter handler ignores
 * input while it is empty. onPrefSelected stores the chosen entry in DataStore under
 * CacheKeys.PICK_PREF, then routes to the group screen or to the task-code screen according to the
 * entry's pickMethod.
 */
package fenladex.wms.activity.pick

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.PrefBinding
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.pick.PickprefEntity
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.JsonParser
import unnamed.OnItemClickListener
import unnamed.ResultCallback
import fenladex.wms.R.id as Id
import unnamed.ViewUtils
import fenladex.wms.activity.pickForZzh.PickGroupActivity

class PickPrefActivity : BaseKtActivity() {


    /**
     * Built on first access in initViews; each row shows position + 1, so the on-screen numbers
     * match what the user types into pref_index (the first row reads 1).
     */
    private val adapter by lazy {
        object : BaseBindingAdapter<PickprefEntity, PrefBinding>(this@PickPrefActivity) {

            override fun bindItem(item: PickprefEntity, binding: PrefBinding, position: Int) {
                binding.setIndex(position + 1)
                binding.setName(item.name)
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
        focusInput(findViewById<CustomEditText>(Id.pref_index))
    }

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(Id.toolbar), R.string.picking)

        val recyclerView = findViewById<RecyclerView>(Id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(Id.recyclerView).addItemDecoration(RecyclerViewDivider(this, "#e1e1e1"))
        findViewById<RecyclerView>(Id.recyclerView).adapter=(adapter)
        adapter.setOnItemClickListener(OnItemClickListener{
                position -> onPrefSelected(position)
            }
        )

        val prefEditText = findViewById<CustomEditText>(Id.pref_index)
        ViewUtils.setOnEnterListener(prefEditText) setOnEnterAction@{
            // Until the server list arrives, any number would be out of range, so enter is ignored
            // while the adapter is empty, and the typed text is left in place.
            if (adapter.getData().size == 0) {
                return@setOnEnterAction
            }

            val s = ViewUtils.getText(findViewById<CustomEditText>(Id.pref_index))
            if (ViewUtils.isEmpty(s)) {
                return@setOnEnterAction
            }
            // The field is cleared only once the input is non-empty, and then in every later
            // branch, including invalid numbers.
            findViewById<CustomEditText>(Id.pref_index).setText("")
            try {
                val index = Integer.parseInt(s)
                // The accepted range is 1..size inclusive: with 3 preferences, typing 3 selects
                // position 2, while typing 4 or 0 is rejected.
                if (index > adapter.getData().size || index < 1) {
                    showError(R.string.input_type_error);
                    return@setOnEnterAction
                }

                // The typed number is 1-based, the adapter positions are 0-based
                onPrefSelected(index - 1)
            } catch (e: Exception) {
                // errors
                e.printStackTrace()
                // Non-numeric text such as "a1" makes parseInt throw and lands here, giving the
                // same error as an out-of-range number.
                showError(R.string.input_type_error)
            }
        }
        // Each callback dismisses this dialog as its first step, so it closes whatever the
        // outcome.
        val progressDialog =showProgressDialog()
        HttpClient.get()
                .url("wms/rf/pick/pref")
                .execute(object : ResultCallback<List<PickprefEntity>>() {
                    override fun onFailure(errorMsg: String?) {
                        progressDialog.dismiss()
                        showError(errorMsg)
                    }

                    override fun onSuccess(t: List<PickprefEntity>?, responseString: String?) {
                        progressDialog.dismiss()
                        // A null list falls back to reading the body as a ResultEntity and showing
                        // its msg; if that parse throws, the raw response is shown instead.
                        if (t == null) {
                            try {
                                val resultEntity = JsonParser
                                        .fromJson<ResultEntity>(responseString, ResultEntity::class.java)
                                showError(resultEntity.msg)
                            } catch (e: Exception) {
                                showError(responseString)
                            }

                        } else {
                            if (t.isEmpty()) {
                                // A literal "[]" body is shown as a missing-permissions message;
                                // any other body that still yields an empty list is shown raw.
                                if ("[]" == responseString) {
                                    showError(R.string.lack_pref_permissions)
                                } else {
                                    showError(responseString)
                                }
                            } else {
                                adapter.setData(t)
                            }
                        }
                    }
                })

    }

    private fun onPrefSelected(position: Int) {
        // 更新
        DataStore.getInstance().put(CacheKeys.PICK_PREF, adapter.getItem(position))
        // A pickMethod of "GROUP" opens PickGroupActivity; any other value, including null, opens
        // PickTaskCodeinputActivity.
        val entity=adapter.getItem(position)
        if ("GROUP" == entity.pickMethod) {
            openActivity(PickGroupActivity::class.java)
        } else {
            openActivity(PickTaskCodeinputActivity::class.java)
        }
    }


}
