/*
 * Reads a bench code from the input, stores it in DataStore under BENCH_CODE and opens
 * SecondaryCheckingActivity to continue with a container. The confirm button and the Enter key
 * both call submitBench, and sounds play only on the Enter path.
 */
package fenladex.wms.activity.secondaryChecking

import android.view.View
import android.widget.ImageView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.ViewUtils

class SecondaryCheckingBenchActivity : BaseKtActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_checking_oqcbench
    }

    override fun initViews() {
        initToolbar(findView(R.id.toolbar) as BaseToolBar, R.string.oqcbench)
        (findView(R.id.confirmToNext) as ImageView).setOnClickListener {
            submitBench(false)
        }
        val operBenchText = findView(R.id.editText) as CustomEditText
        // Enter passes isScan = true, so it plays the success or error sound; the button passes
        // false.
        ViewUtils.setOnEnterListener(operBenchText) { submitBench(true) }

    }

    override fun focusInput() {
        focusInput(findView(R.id.editText) as CustomEditText)
    }

    private fun submitBench(isScan: Boolean) {
        val benchCode = ViewUtils.getText(findView(R.id.editText) as CustomEditText)
        (findView(R.id.editText) as CustomEditText).setText("")
        if (ViewUtils.isEmpty(benchCode)) {
            if (isScan) {
                SoundPlayer.instance.playError()
            }
            showToast(R.string.oqcbench_cant_be_null)
            return
        }
        // The code is cached before navigating, so the next screens can fetch it from DataStore
        // under BENCH_CODE.
        DataStore.getInstance().put(CacheKeys.BENCH_CODE, benchCode)
        if (isScan) {
            SoundPlayer.instance.playSuccess()
        }
        openActivity(SecondaryCheckingActivity::class.java)
    }

    override fun clearViews() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Each id is looked up once and then served from viewCache until clearViews empties it.
     */
    fun findView(id: Int): View {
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
