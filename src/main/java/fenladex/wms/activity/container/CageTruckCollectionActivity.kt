/*
 * Checks a scanned or typed cage code against the server and, when it is accepted, stores the cage
 * in DataStore under CacheKeys.CAGE_TRUCK_COLLECT and opens CageTruckCollectDetailActivity. Enter
 * in editText and a tap on confirmToNext both run checkCageCode, differing only in whether sounds
 * play. Busy handling and the request lock go through isBusy and the HTTP builder rather than
 * being set in the callbacks.
 */
package fenladex.wms.activity.container

import android.view.View
import android.widget.ImageView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.container.CageEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.ViewUtils

/**
 * Collect cages onto a truck — scan a cage code, check it with the server,
 * and route through to the detail screen.
 */
class CageTruckCollectionActivity : BaseKtActivity() {

    override fun getLayoutId(): Int = R.layout.activity_cage_truck_collect

    override fun initViews() {
        initToolbar(
            getView(R.id.toolbar) as BaseToolBar,
            R.string.cage_truck_collection
        )
        (getView(R.id.confirmToNext) as ImageView).setOnClickListener { checkCageCode() }
        // Only the Enter path passes scanned=true; the button uses the default false, so it plays
        // no sounds.
        ViewUtils.setOnEnterListener(getView(R.id.editText) as CustomEditText) { checkCageCode(true) }
    }

    private fun checkCageCode(scanned: Boolean = false) {
        // The field is emptied before validation, so an empty or rejected code must be entered
        // again.
        val code = ViewUtils.getText(getView(R.id.editText) as CustomEditText)
        (getView(R.id.editText) as CustomEditText).setText("")
        if (ViewUtils.isEmpty(code)) {
            if (scanned) SoundPlayer.playError()
            showToast(R.string.cageCarCode_cant_be_null)
            focusInput(getView(R.id.editText) as CustomEditText)
            return
        }
        // No request is sent when isBusy returns true.
        if (isBusy(scanned)) return

        // The lock is handed to the request through loading rather than set here, and neither
        // callback touches it or dismisses a dialog.
        HttpClient.getInstance().url("wms/rf/stage/checkCageCode")
            .param("cageCode", code)
            .loading(requestLock()).tag(requestTag)
            .execute(object : ResultCallback<CageEntity>() {
                // Failures leave focus unchanged, unlike the merge screen.
                override fun onFailure(msg: String) {
                    if (scanned) SoundPlayer.playError()
                    showToast(msg)
                }

                override fun onSuccess(data: CageEntity?, rawBody: String) {
                    when {
                        data == null -> {
                            if (scanned) SoundPlayer.playError()
                            showToast(rawBody)
                        }
                        data.isError -> {
                            if (scanned) SoundPlayer.playError()
                            showToast(data.getMsg())
                        }
                        else -> {
                            if (scanned) SoundPlayer.playSuccess()
                            // The detail screen gets the cage only through DataStore; no extras
                            // are passed.
                            DataStore.getInstance().put(CacheKeys.CAGE_TRUCK_COLLECT, data)
                            openActivity(CageTruckCollectDetailActivity::class.java)
                        }
                    }
                }
            })
    }

    override fun focusInput() {
        focusInput(getView(R.id.editText) as CustomEditText)
    }

    private val viewCache = HashMap<Int, View>()

    override fun getView(id: Int): View? =
        viewCache.getOrPut(id) { findViewById(id) }

    override fun clearViews() {
        viewCache.clear()
    }
}
