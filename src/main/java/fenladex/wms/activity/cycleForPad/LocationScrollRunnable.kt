/*
 * Searches the detail list for the first row whose location code matches the scanned code,
 * ignoring case. On a match it highlights that row, scrolls it to the top and clears the highlight
 * after ten seconds. The search runs on the calling thread, and only the UI updates are posted to
 * the main thread. Each new match disposes the previous clear timer, so only one timer is active.
 */
package fenladex.wms.activity.cycleForPad

import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import java.util.concurrent.TimeUnit

class LocationScrollRunnable(val owner: LocationScanAction,val code: String):Runnable{
    override fun run() {
        (0 until owner.activity.detailAdapter.data.size).forEach {
            val pieceItem = owner.activity.detailAdapter.data[it]

            if (code.equals(pieceItem.locationCode,ignoreCase = true)){
                AndroidSchedulers.mainThread().scheduleDirect {

                    owner.activity.highlightPosition = it

                    // The cast requires a LinearLayoutManager, and offset 0 puts the row at the
                    // top edge.
                    owner.activity.recyclerView.layoutManager?.let { layout ->
                        (layout as LinearLayoutManager).scrollToPositionWithOffset(it,0)
                    }

                    owner.activity.detailAdapter.notifyDataSetChanged()

                    // Clear the highlight again after 10 seconds
                    owner.activity.highlightDisposable?.dispose()
                    owner.activity.highlightDisposable = Flowable.timer(10L, TimeUnit.SECONDS).observeOn(
                        AndroidSchedulers.mainThread()).subscribe {
                        owner.activity.highlightPosition = null
                        owner.activity.detailAdapter.notifyDataSetChanged()
                        owner.activity.highlightDisposable = null
                    }
                }
                // Stopping here means duplicate location codes only highlight the earliest row,
                // and no match changes nothing.
                return
            }
        }
    }
}
