/*
 * Lets the user choose a checking pref from a list fetched from the server, either by tapping a
 * row or by typing its 1-based number into the input field. Both paths go through savePrefAndNext,
 * which stores the chosen entity in the shared CheckingBaseActivity.checkingPrefEntity field and
 * then opens CheckingCodeActivity. The list starts empty and is filled only when the GET request
 * succeeds. Views are looked up through a per-activity cache that clearViews empties.
 */
package fenladex.wms.activity.checkingNormal

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.PrefBinding
import fenladex.wms.entity.checking.CheckingPrefEntity
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils

class CheckingActivity : CheckingBaseActivity() {

    /**
     * Built lazily on first use; each row shows the pref name and a 1-based index matching the
     * number the user is expected to type.
     */
    private val adapter: BaseBindingAdapter<CheckingPrefEntity, PrefBinding> by lazy {
        object : BaseBindingAdapter<CheckingPrefEntity, PrefBinding>(this) {
            override fun getItemLayoutId(): Int
                = R.layout.view_binding_prefrenece_item

            override fun bindItem(entity: CheckingPrefEntity?, binding: PrefBinding?, position: Int) {
                binding?.name = entity?.name
                // position is 0-based, so the first row is labelled 1.
                binding?.index = position + 1
            }
        }
    }

    private fun savePrefAndNext(position: Int) {
        // getOrNull stores null instead of throwing when the position is outside the loaded data;
        // the next screen reads this field for its toolbar title.
        CheckingBaseActivity.checkingPrefEntity = adapter.data.getOrNull(position)
        openActivity(CheckingCodeActivity::class.java)
    }

    override fun focusInput() = setInputView(getCachedView(R.id.pref_index) as CustomEditText)

    override fun getLayoutId(): Int = R.layout.activity_checkin_pref

    override fun initViews() {
        initToolbar(getCachedView(R.id.toolbar) as BaseToolBar, R.string.checking)
        getCachedView(R.id.recyclerView).let {
            (it as RecyclerView).layoutManager = LinearLayoutManager(this)
            it.addItemDecoration(
                RecyclerViewDivider(
                    this,
                    "#e1e1e1"
                )
            )
        }
        // The field is read and then cleared so the next entry starts from an empty field; an
        // empty read returns without doing anything.
        ViewUtils.addTextChangedListener(getCachedView(R.id.pref_index) as CustomEditText) afterTextChanged@{
            val input = ViewUtils.getText(getCachedView(R.id.pref_index) as CustomEditText)
            (getCachedView(R.id.pref_index) as CustomEditText).setText("")
            if (ViewUtils.isEmpty(input)) return@afterTextChanged
            // The typed number is a 1-based position in the list
            try {
                // Input that is not an integer throws here, and the catch below leaves the screen
                // unchanged.
                val intPosition = input.toInt()
                // With 3 prefs loaded, typing 3 selects index 2, while 0 or 4 shows the input
                // error toast.
                if (intPosition > adapter.data.size || intPosition <= 0) {
                    showToast(R.string.input_type_error)
                } else {
                    savePrefAndNext(intPosition - 1)
                }
            } catch (e: Exception) {
            }
        }

        (getCachedView(R.id.recyclerView) as RecyclerView).adapter = adapter
        adapter.setOnItemClickListener {
            // The click listener already supplies a 0-based adapter position, so unlike the typed
            // path no offset is applied.
            savePrefAndNext(it)
        }

        // Both callbacks dismiss this dialog before showing any result.
        val progressDialog = createProgressDialog()
        HttpClient.get().url("wms/rf/checking/pref").execute(object : ResultCallback<List<CheckingPrefEntity>>() {
            override fun onFailure(msg: String) {
                progressDialog.dismiss()
                showToast(msg)
            }

            override fun onSuccess(entities: List<CheckingPrefEntity>?, result: String) {
                progressDialog.dismiss()
                // A null list shows the raw response; an empty list shows the permissions message
                // only when the body is exactly "[]".
                when {
                    entities == null -> showToast(result)
                    // An empty JSON array means the user has no pref permissions
                    entities.isEmpty() -> when (result) {
                        "[]" -> showToast(R.string.lack_pref_permissions)
                        else -> showToast(result)
                    }
                    else -> adapter.setData(entities)
                }
            }
        })
    }

    /**
     * Maps view ids to found views until clearViews runs; ids whose lookup returned null are
     * searched again on each call.
     */
    private val viewCache by lazy { HashMap<Int, View?>() }
    override fun clearViews() {
        viewCache.clear()
    }

    fun getCachedView(id: Int): View? {
        var cache = viewCache[id]
        if (cache == null) {
            cache = findViewById<View>(id)
            viewCache[id] = cache
        }
        return cache
    }
}
