/*
 * Prints one ZPL label per checked-in container on a Zebra printer over Bluetooth. doPrint is the
 * entry point: with no ids or Bluetooth off it calls the completion callback at once; otherwise it
 * connects and asks the server for the containers' print data. buildLabels turns the response into
 * label templates, which are queued in the shared pendingTemplates list and sent one by one on an
 * I/O thread. After sending, the completion callback is posted to the main thread. Templates that
 * fail to send stay queued and go out ahead of the next run's labels.
 */
package fenladex.wms.activity.checkin

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.LinkedList
import fenladex.wms.R
import fenladex.wms.base.BaseActivity
import fenladex.wms.entity.checkin.InStockDetailEntity
import fenladex.wms.utils.ZebraConnection
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.PrintItem
import unnamed.ResultCallback

class PrintUtil {

    /**
     * Dismisses the dialog first, then runs the callback; showPrintErrorDialog passes the caller's
     * completion function here.
     */
    class CancelClickListener(private val callback: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
            callback()
        }
    }

    /**
     * Same behaviour as CancelClickListener; showPrintErrorDialog gives it a function that repeats
     * the print-data request.
     */
    class RetryClickListener(private val callback: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
            callback()
        }
    }

    private fun askApi2GetPrintData(ids: List<Int>, activity: BaseActivity, func: () -> Unit) {
        HttpClient.post().url("wms/rf/checkIn/findContainersByIds")
                .tag(activity.requestTag)
                .param("ids", ids)
                .execute(object : ResultCallback<List<PrintItem>>() {
                    // On a request failure, one button repeats this same request with the same
                    // arguments, and the other just calls func.
                    override fun onFailure(msg: String?) = showPrintErrorDialog(activity, func) {askApi2GetPrintData(ids, activity, func)}

                    override fun onSuccess(printList: List<PrintItem>?, result: String?) {
                        // A null or empty result sends nothing and ends the flow through func.
                        if (printList.isNullOrEmpty()) {
                            func()
                            return
                        }
                        val loading = activity.showProgressDialog()
                        // Sending runs off the main thread because each sendBytes call talks to
                        // the printer.
                        Schedulers.io().scheduleDirect {
                            val failedBarcodes = ArrayList<String>()
                            // buildLabels calls back synchronously, so this block runs on the same
                            // I/O thread.
                            buildLabels(printList) { materials ->
                                pendingTemplates.addAll(materials)
                                // Each pass removes the head whether or not it was sent. When the
                                // loop ends, the queue is empty.
                                while (true) {
                                    val template = pendingTemplates.firstOrNull()
                                    if (template == null) {
                                        //记得释放resource
                                        break
                                    } else {
                                        if (ZebraConnection.sendBytes(template.toByteArray())) {
                                            try {
                                                // removeFirst throws on an empty list; the empty
                                                // catch swallows that.
                                                pendingTemplates.removeFirst()
                                            } catch (e: Exception) {
                                            }
                                        } else {
                                            failedBarcodes.add(template)
                                            try {
                                                pendingTemplates.removeFirst()
                                            } catch (e: Exception) {
                                            }
                                        }
                                    }
                                }
                                if (failedBarcodes.isNotEmpty()) {
                                    // Failed templates are put back into the shared queue, so the
                                    // next print run sends them before its own labels.
                                    pendingTemplates.addAll(failedBarcodes)
                                    // The dialog, the toast and func are touched only on the main
                                    // thread, so this work is posted there from the I/O thread.
                                    AndroidSchedulers.mainThread().scheduleDirect {
                                        loading.dismiss()
                                        func()
                                        activity.showToast(R.string.part_of_print_failed)
                                    }
                                } else AndroidSchedulers.mainThread().scheduleDirect {
                                    loading.dismiss()
                                    func()
                                }
                            }

                        }

                    }
                })
    }

    /**
     * 存放打印的模板字段
     * */
    private fun buildLabels(printList: List<PrintItem>, callback: (List<String>) -> Unit) {
        // This is the 1-based label number printed as "第 index 张 共 size 张".
        var index = 1

        // The cast accepts a missing entry (null) but throws if the cache holds another type.
        val inventoryInfo = DataStore.getInstance().get(CacheKeys.IN_STOCK_DETAIL) as InStockDetailEntity?
        val inventoryList = inventoryInfo?.inventoryStsList

        val labels: MutableList<String> = ArrayList()

        for (item in printList) {
            val containerInfo = StringBuffer()

            // 装入数量
            if (item.csQty == 0) {
                containerInfo
                        .append(item.quantity)
                        .append("(个)")
            } else {
                containerInfo
                        .append(item.quantity / item.csQty)
                        .append("(箱)")
                val remain = item.quantity % item.csQty
                if (remain != 0) {
                    containerInfo
                            .append(remain)
                            .append("(个)")
                }
            }

            // This replaces the item's status code with the matching description from the cached
            // list, changing the PrintItem itself. If nothing matches, the code stays as it is.
            if (!inventoryList.isNullOrEmpty()) {
                for (inventory in inventoryList) {
                    if (inventory.identifier == item.inventorySts) {
                        item.inventorySts = inventory.description
                        break
                    }
                }
            }
            // ZPL layout: ^XA/^XZ open and close the label, ^CI28 selects UTF-8 and ^CW maps font
            // 1 to a font file. Each ^FO sets an origin for the ^FD data that follows. ^GB draws
            // the divider lines, and ^BY with ^BC prints the container code as a Code 128 barcode.
            labels.add(
                    """
                        ^XA
                        
                        ^CI28
                        ^CW1,E:SIMSUN.FNT
                        
                        ^CF0,40
                        ^FO10,30^A1N,32,32^FD第 $index 张  共 ${printList.size} 张^FS
                        
                        ^FO10,80^GB700,1,3^FS
                        
                        ^CF0,40
                        ^FO10,110^A1N,32,32^FD入库单号^FS
                        ^FO155,110^FD${item.receiptCode}^FS
                        
                        ^CF0,40
                        ^FO10,180^A1N,32,32^FD批号^FS
                        ^FO155,180^FD${item.lot}^FS
                        
                        ^CF0,40
                        ^FO10,240^A1N,32,32^FD商品编码^FS
                         ^FO155,240^FD${item.itemCode}^FS
                        
                        ^CF0,40
                        ^FO10,300^A1N,32,32^FD属性1^FS
                        ^FO155,300^A1N,32,32^FD${if (item.attribute1.isNullOrEmpty()) "" else item.attribute1}^FS
                        
                        ^CF0,40
                        ^FO10,360^A1N,32,32^FD状态^FS
                        ^FO155,360^A1N,32,32^FD${item.inventorySts}^FS
                        
                        ^CF0,40
                         ^FO10,420^A1N,32,32^FD货主^FS
                         ^FO155,420^FD${item.companyCode}^FS

                        ^CF0,40
                        ^FO10,480^BY3,3,100^BC^FD${item.containerCode}^FS
                        
                        ^CF0,40
                        ^FO10,640^A1N,32,32^FD${item.itemName}^FS
                        
                        ^FO10,690^GB700,1,3^FS
                        
                        ^CF0,40
                        ^FO10,710^A1N,42,42^FD箱入数 ${item.csQty}^FS
                        ^FO280,710^A1N,42,42^FD${containerInfo}^FS
                        
                        ^XZ
                        
                    """.trimIndent())
            index++
        }
        // The callback receives every label in printList order, on the calling thread.
        callback(labels)
    }

    /**
     * The negative button, labelled R.string.ok, retries. The positive button, labelled
     * R.string.cancle, runs cancle.
     */
    private fun showPrintErrorDialog(activity: BaseActivity, cancle: () -> Unit, retry: ()  -> Unit) {
        AlertDialog.Builder(activity)
                .setTitle(R.string.print_data_error)
                .setNegativeButton(R.string.ok, RetryClickListener(retry))
                .setPositiveButton(R.string.cancle, CancelClickListener(cancle)).show()
    }

    fun doPrint(ids: List<Int>?, activity: BaseActivity, func: () -> Unit) {
        // The guard calls func right away on the caller's thread.
        if (ids.isNullOrEmpty()) {
            func()
            return
        }
        if (!ZebraConnection.isBluetoothEnabled) {
            func()
            return
        }
        // The first lambda fetches and prints the data; the second only calls func on the UI
        // thread.
        ZebraConnection.connect(activity, {
            askApi2GetPrintData(ids, activity, func)
        }, {
            activity.runOnUiThread { func() }
        })
    }

    companion object Flux {

        /**
         * This queue is shared by every PrintUtil instance. Between runs it holds only the
         * templates whose send failed.
         */
        val pendingTemplates = LinkedList<String>()
    }

}
