/*
 * Handles a tap on a code row in one of two ways, depending on the current page. On the report
 * page it stores the row's warehouse and customer signs in the companion, loads the sign detail
 * and then opens the sign page. On any other page it requests a preview report for the row's id.
 * On success it hands the returned file path to the PDF viewer before opening it.
 */
package fenladex.wms.activity.cycleForPad

import android.content.Intent
import fenladex.wms.activity.PdfViewerActivity
import fenladex.wms.entity.StringResultEntity
import unnamed.HttpClient
import unnamed.OnItemClickListener
import unnamed.ResultCallback

class ReportItemClickListener(val activity:CycleForPadActivity):OnItemClickListener{
    override fun onItemClick(position: Int) {
        val item = activity.codeAdapter.data.getOrNull(position)

        if (activity.pageId() == CycleForPadActivity.Companion.reportPageId()){
            CycleForPadActivity.Companion.setWarehouseSign(item?.warehouseSign)
            CycleForPadActivity.Companion.setCustomerSign(item?.customerSign)
            activity.loadSignDetail(item?.code){
                val intent = Intent()
                intent.putExtra("id", CycleForPadActivity.Companion.signPageId())
                intent.setClass(activity, CycleForPadActivity::class.java)
                activity.startActivity(intent)
            }
        }else{
            HttpClient.getInstance().url("wms/rf/count/previewReport")
                .param("id",item?.id)
                .tag(activity.requestTag)
                .execute(object: ResultCallback<StringResultEntity>(){
                    override fun onFailure(msg: String?) {
                        activity.showToast(msg)
                    }

                    override fun onSuccess(entity: StringResultEntity?, result: String?) {
                        if(entity == null){
                            activity.showToast(result)
                            return
                        }

                        // A non-zero code shows the server message, or the raw response when that
                        // message is null or empty. The raw text is also shown when no entity was
                        // parsed.
                        if (entity.code != "0"){
                            activity.showToast(entity.msg.takeIf { !it.isNullOrEmpty() }?:result)
                        }else{
                            PdfViewerActivity.filePath = entity.data
                            activity.openActivity(PdfViewerActivity::class.java)
                        }
                    }
                })
        }
    }
}
