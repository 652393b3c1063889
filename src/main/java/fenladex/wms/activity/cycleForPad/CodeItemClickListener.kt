/*
 * Turns a tap on a code row into loading that code's detail and, once the load callback runs,
 * starting a new instance of the activity on the detail page.
 */
package fenladex.wms.activity.cycleForPad

import android.content.Intent
import unnamed.OnItemClickListener

class CodeItemClickListener(val activity:CycleForPadActivity):OnItemClickListener{
    override fun onItemClick(position: Int) {
        // An out-of-range position or a null code becomes an empty string, which is still passed
        // on.
        val code = activity.codeAdapter.data.getOrNull(position)?.code?: ""

        activity.loadCodeDetail(code){
            val intent = Intent()
            intent.putExtra("id", CycleForPadActivity.Companion.detailPageId())
            intent.setClass(activity, CycleForPadActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
