/*
 * Looks up a receipt by its scanned or typed code and resolves it to one header. When several
 * companies match, the user picks one from a dialog. It then fetches that receipt's containers for
 * a second check-in and passes them to the detail screen through DataStore. searchReceipt calls
 * getReceiptHeader and refuses to overlap requests through requestLock, which both of its
 * callbacks clear. loadContainers calls findContainersForTwiceCheckIn and opens
 * SecondAcceptanceDetailActivity only when the list is non-empty. The scan flag is carried along
 * so that error and success sounds play only for input from the Enter key.
 */
package fenladex.wms.activity.secondAcceptance

import kotlinx.android.synthetic.main.activity_rebatch.*
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.secondAcceptance.SecondAcceptHeaderEntity
import fenladex.wms.entity.secondAcceptance.SecondAcceptanceContainerEntity
import fenladex.wms.entity.secondAcceptance.SecondAcceptanceMultiHeaderEntity
import fenladex.wms.utils.SoundPlayer
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.JsonParser
import unnamed.OnItemSelectListener
import unnamed.ResultCallback
import unnamed.StatsSelectDialog
import unnamed.ViewUtils

class SecondAcceptanceActivity : BaseKtActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_rebatch
    }

    override fun focusInput() {
        setInputView(editText)
    }

    override fun initViews() {
        initToolbar(toolbar, R.string.second_acceptance)
        notice.setText(R.string.instock_code)
        // The Enter key passes scan = true, so sounds play; the confirm button below passes false,
        // so its feedback is toast-only.
        ViewUtils.setOnEnterListener(editText) {
            searchReceipt(true)
        }
        confirmToNext.setOnClickListener {
            searchReceipt(false)
        }
    }

    private fun searchReceipt(scan: Boolean) {
        val code: String? = ViewUtils.getText(editText)
        // The field is cleared before validation, so the next scan starts from an empty field even
        // when this code is rejected.
        editText.setText("")
        if (ViewUtils.isEmpty(code)) {
            showToast(R.string.can_not_be_null)
            if (scan) {
                SoundPlayer.playError()
            }
            return
        }
        // While a header lookup is in flight, a second one is refused with a toast rather than
        // queued; both callbacks reset the lock, so it is released after failure as well as
        // success.
        if (requestLock().get()) {
            showToast(R.string.try_again_later)
            if (scan) {
                SoundPlayer.playError()
            }
            return
        }
        requestLock().set(true)
        val progressDialog = showProgressDialog()
        HttpClient.getInstance().url("wms/rf/checkIn/getReceiptHeader").param("code", code)
            .execute(object : ResultCallback<ResultEntity>() {
                override fun onFailure(msg: String?) {
                    progressDialog.dismiss()
                    requestLock().set(false)
                    showToast(msg)
                    if (scan) {
                        SoundPlayer.playError()
                    }
                }

                override fun onSuccess(entity: ResultEntity?, msg: String?) {
                    progressDialog.dismiss()
                    requestLock().set(false)
                    if (entity == null) {
                        showToast(msg)
                        if (scan) {
                            SoundPlayer.playError()
                        }
                    } else if (entity.isError) {
                        // An error whose msg is the literal string "null" is read as the raw body
                        // holding several company headers, so msg is parsed as a multi-header list
                        // instead of being shown.
                        if (entity.msg == "null") {
                            //应该返回多公司的列表吧
                            try {
                                val multiCompany: SecondAcceptanceMultiHeaderEntity? =
                                    JsonParser
                                        .fromJson(
                                            msg,
                                            SecondAcceptanceMultiHeaderEntity::class.java
                                        )
                                // A parsed list that is null, has no data or is empty counts as a
                                // data error, the same as a parse exception.
                                if (multiCompany == null || multiCompany.data == null || multiCompany.data.size == 0) {
                                    showToast(R.string.data_error)
                                    if (scan) {
                                        SoundPlayer.playError()
                                    }
                                } else {
                                    val dialog: StatsSelectDialog =
                                        StatsSelectDialog(this@SecondAcceptanceActivity)
                                    dialog.setTitleRes(R.string.please_select_company)
                                    // Codes are added in the same order as multiCompany.data, so
                                    // the index chosen in the dialog maps straight back to the
                                    // matching header.
                                    val companies = mutableListOf<String>()
                                    for (item in multiCompany.data) {
                                        companies.add(item.companyCode)
                                    }
                                    dialog.setItems(companies)
                                    dialog.setOnItemSelectListener(object : OnItemSelectListener {
                                        override fun onItemSelected(index: Int, item: String?) {
                                            dialog.dismiss()
                                            // The company is chosen in a dialog rather than
                                            // scanned, so scan is false and loadContainers plays
                                            // no sound for this path.
                                            loadContainers(multiCompany.data.get(index), false)
                                        }
                                    })
                                    dialog.show()
                                }
                            } catch (e: Exception) {
                                showToast(R.string.data_error)
                                if (scan) {
                                    SoundPlayer.playError()
                                }
                            }
                        } else {
                            showToast(entity.msg)
                            if (scan) {
                                SoundPlayer.playError()
                            }
                        }
                    } else {
                        // A non-error result is parsed as a single header; a null header, null
                        // data or a blank code all end as a data error rather than a request.
                        try {
                            val singleCompany: SecondAcceptHeaderEntity? =
                                JsonParser
                                    .fromJson(msg, SecondAcceptHeaderEntity::class.java)
                            if (singleCompany == null || singleCompany.data == null || ViewUtils.isEmpty(
                                    singleCompany.data.code
                                )
                            ) {
                                showToast(R.string.data_error)
                                if (scan) {
                                    SoundPlayer.playError()
                                }
                            } else {
                                //查询单公司的信息
                                loadContainers(singleCompany.data, scan)
                            }
                        } catch (e: Exception) {
                            showToast(R.string.data_error)
                            if (scan) {
                                SoundPlayer.playError()
                            }
                        }
                    }
                }
            })
    }

    /**
     * Takes a resolved header and loads its containers; unlike searchReceipt, it does not take
     * requestLock.
     */
    private fun loadContainers(header: SecondAcceptHeaderEntity.HeaderData?, scan: Boolean) {
        // A null header or an id of 0 is rejected before any request, since id is the only
        // parameter sent.
        if (header == null || header.id == 0) {
            showToast(R.string.data_error)
            if (scan) {
                SoundPlayer.playError()
            }
            return
        }
        val progressDialog = showProgressDialog()
        HttpClient.getInstance().url("wms/rf/checkIn/findContainersForTwiceCheckIn")
            .param("receiptId", header.id)
            .execute(object : ResultCallback<List<SecondAcceptanceContainerEntity>>() {
                override fun onFailure(msg: String?) {
                    progressDialog.dismiss()
                    if (scan) {
                        SoundPlayer.playError()
                    }
                    showToast(msg)
                }

                override fun onSuccess(
                    entities: List<SecondAcceptanceContainerEntity>?,
                    msg: String?
                ) {
                    progressDialog.dismiss()
                    if (entities == null || entities.size == 0) {
                        // A raw body of "[]" means the server found no tasks, so a dedicated
                        // message replaces the empty server text; any other empty result shows the
                        // server's msg.
                        if ("[]" == msg) {
                            showToast(R.string.not_find_second_acceptance_task)
                        } else {
                            showToast(msg)
                        }
                        if (scan) {
                            SoundPlayer.playError()
                        }
                    } else {
                        //查数据页面
                        if (scan) {
                            SoundPlayer.playSuccess()
                        }
                        // The list is cached under CONTAINERS before the next activity opens,
                        // because that screen reads its data from DataStore rather than from the
                        // intent.
                        DataStore.getInstance().put(CacheKeys.CONTAINERS, entities)
                        openActivity(SecondAcceptanceDetailActivity::class.java)
                    }
                }
            })

    }
}
