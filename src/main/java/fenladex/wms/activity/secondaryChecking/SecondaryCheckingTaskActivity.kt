/*
 * Reads the SecondaryCheckingEntity that SecondaryCheckingActivity cached under CONTAINER_DETAIL
 * and shows one of two fragments by container type. If the entry is missing or incomplete, it
 * shows data_error and closes.
 */
package fenladex.wms.activity.secondaryChecking

import android.view.View
import fenladex.wms.R
import fenladex.wms.base.SupportFragmentActivity
import fenladex.wms.entity.secondaryChecking.SecondaryCheckingEntity
import unnamed.CacheKeys
import unnamed.DataStore

class SecondaryCheckingTaskActivity : SupportFragmentActivity() {
    override fun initFragment() {
        val containerDetail = lazy { DataStore.getInstance().get(CacheKeys.CONTAINER_DETAIL) as SecondaryCheckingEntity? }
        // This repeats the sender's checks: the details list must be non-null and non-empty, and
        // the header non-null. The lazy value is read on first access, so the DataStore is queried
        // once.
        if (containerDetail.value?.data?.containerDetails == null || containerDetail.value?.data?.containerHeader == null || containerDetail.value!!.data!!.containerDetails.size == 0) {
            showToast(R.string.data_error)
            finish()
        } else {
            // Pallets and cases use the container view, everything else the normal one
            if (containerDetail.value!!.data!!.containerHeader!!.containerType == "PL" || containerDetail.value!!.data!!.containerHeader!!.containerType == "CS") {
                // A null or any other containerType falls to the else branch.
                showFragment(TypeContainer::class.java)
            } else {
                showFragment(TypeNormal::class.java)
            }
        }
    }

    override fun clearViews() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Same per-id cache as findView in the other activities; it overrides getView for
     * SupportFragmentActivity.
     */
    override fun getView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view!!
        }
        return view!!
    }
}
