/*
 * Takes a task code typed or scanned into editText, asks the server endpoint
 * wms/rf/rebin/getRebinData for that task, and on success stores the parsed
 * SecondarySortTaskEntity in DataStore under SECONDARY_SORT_TASK before opening
 * SSTaskdetailActivity. A busy flag blocks a second request while one is pending. Separately,
 * onParsed queues the audio files named by the result's items for playback. For
 * SECONDARY_SORT_FINISHED, which initViews registers, onEvent reads the last item from DataStore
 * and shows its code, name and position label in the container panel, coloured from the item's
 * backgroundColor.
 */
package fenladex.wms.activity.secondarySort

import android.graphics.Color

import kotlinx.android.synthetic.main.activity_composite_table.*

import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.entity.secondarySort.SecondarySortTaskEntity
import fenladex.wms.global.WmsApplication
import fenladex.wms.utils.SoundPlayer

import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.inputText as getTextString
import unnamed.gone
import unnamed.isEmptyText as isEmptyString
import unnamed.onEnter as setOnScanListener
import unnamed.visible

class SSCodeInputActivity : BaseKtActivity() {

    /**
     * Busy flag set when a request starts; both callbacks clear it, so the next code can be
     * submitted whether the call succeeded or failed.
     */
    private val isLoading = requestLock()

    override fun focusInput() {
        focusInput(editText)
    }

    override fun getLayoutId() = R.layout.activity_composite_table

    override fun initViews() {
        initToolbar(toolbar, R.string.secondarySort)

        confirmToNext.setOnClickListener {
            submitTaskCode()
        }

        // Scanner enter passes true, so only scans get error or success sounds, while button
        // clicks stay silent.
        editText.setOnScanListener {
            submitTaskCode(true)
        }

        registerEvent(EventCodes.SECONDARY_SORT_FINISHED)
    }

    /**
     * 校验清分任务
     */
    private fun submitTaskCode(scanded: Boolean = false) {
        val taskCode = editText.getTextString()

        // Input is cleared before any check, so an empty, rejected or busy submission still leaves
        // the field blank for the next scan.
        editText.setText("")

        if (taskCode.isEmptyString()) {
            if (scanded) {
                SoundPlayer.playError()
            }

            showToast(R.string.null_Task_code)
            return
        }

        // While a request is pending, a new code is refused; it was already cleared above, so it
        // is dropped rather than queued.
        if (isLoading.get()) {
            if (scanded) {
                SoundPlayer.playError()
            }
            showToast(R.string.try_again_later)
            return
        }

        isLoading.set(true)

        val dialog = showProgressDialog()

        HttpClient.getInstance().url("wms/rf/rebin/getRebinData")
                .param("taskCode", taskCode)
                .execute(object : ResultCallback<SecondarySortTaskEntity>() {
                    override fun onFailure(msg: String?) {
                        dialog.dismiss()
                        isLoading.set(false)

                        if (scanded) {
                            SoundPlayer.playError()
                        }
                        showToast(msg)
                    }

                    override fun onSuccess(result: SecondarySortTaskEntity?, msg: String?) {
                        dialog.dismiss()
                        isLoading.set(false)

                        // A null body counts as failure with the transport message, while
                        // result.isError is a rejection carrying its own msg.
                        if (result == null) {
                            if (scanded) {
                                SoundPlayer.playError()
                            }
                            showToast(msg)
                            return
                        }

                        if (result.isError) {
                            if (scanded) {
                                SoundPlayer.playError()
                            }
                            showToast(result.msg)
                            return
                        }

                        if (scanded) {
                            SoundPlayer.playSuccess()
                        }
                        // Hides the last-item panel before leaving, so the previous item is not
                        // left showing.
                        container.gone()

                        // The task is handed on through DataStore, not through the Intent, and the
                        // detail screen is opened right after.
                        DataStore.getInstance().put(CacheKeys.SECONDARY_SORT_TASK, result)

                        openActivity(SSTaskdetailActivity::class.java)
                    }

                    override fun onParsed(result: SecondarySortTaskEntity?) {
                        // 播放语音包
                        if (result?.data?.items != null && result.data.items.size != 0) {
                            // A set, so a file named by several items plays once, in first-seen
                            // order; items naming a, b, a queue a then b.
                            val audioTable = mutableSetOf<String>()
                            for (item in result.data.items) {
                                if (!item.audioFileName.isEmptyString()) {
                                    audioTable.add(item.audioFileName)
                                }
                            }

                            if (audioTable.size != 0) {
                                SoundPlayer.playAudioFiles(audioTable.toList())
                            }
                        }
                    }
                })
    }


    override fun onEvent(code: Int) {
        // SECONDARY_SORT_LAST_ITEM is cleared once read, so each stored item is shown once. A later refresh
        // with nothing stored hides the panel.
        val item = DataStore.getInstance().get<Any>(CacheKeys.SECONDARY_SORT_LAST_ITEM) as SecondarySortTaskEntity.Data.Item?

        if (item == null) {
            container.gone()
            return
        }

        DataStore.getInstance().put(CacheKeys.SECONDARY_SORT_LAST_ITEM, null)
        container.visible()
        itemCode.text = item.itemCode
        itemName.text = item.itemName
        if (item.displayAs.isEmptyString()) {
            // Without a displayAs label the numeric groupIndex is shown, e.g. groupIndex 3 shows
            // "3".
            position.text = item.groupIndex.toString()
        } else {
            position.text = item.displayAs
        }

        // An empty backgroundColor leaves the text colour unchanged, which may be the colour set
        // for an earlier item.
        if (!item.backgroundColor.isEmptyString()) {
            // Values starting with # are parsed as hex colours such as #FF0000; anything else is
            // looked up by name among this app's colour resources.
            if (item.backgroundColor.startsWith("#")) {
                try {
                    position.setTextColor(Color.parseColor(item.backgroundColor))
                } catch (e: Exception) {
                    // An unparsable string or unknown resource name (getIdentifier gives 0, and
                    // getColor(0) throws) falls back to black text, so the label stays readable.
                    position.setTextColor(Color.BLACK)
                }
            } else {
                try {
                    val color = resources.getIdentifier(item.backgroundColor, "color", WmsApplication.instance.packageName)
                    position.setTextColor(resources.getColor(color))
                } catch (e: Exception) {
                    position.setTextColor(Color.BLACK)
                }
            }
        }
    }
}
