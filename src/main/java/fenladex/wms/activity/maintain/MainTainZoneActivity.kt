/*
 * Task, lines and zone list are read from DataStore when the activity object is built, before
 * initViews runs. Zones keep the order in which each one first appears among the lines, and the
 * zone index only moves forward. A location scan sends the open lines at that location of the
 * shown zone; only after the server accepts it are those same line objects marked done, after
 * which showZone shows the zone again or moves on. When no zone has an open line left, the screen
 * reports the task done and closes.
 */
package fenladex.wms.activity.maintain

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewTvItemBinding
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.maintain.MainTainTaskEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.ResultCallback
import unnamed.inputText
import unnamed.onEnter

/**
 * 养护 by zone: the task found on MainTainActivity (MAINTAIN_TASK) is worked through zone by zone;
 * a scanned location of the zone shown has its lines maintained, and once a zone's lines are all
 * done the next zone is shown, until the task is done.
 */
class MainTainZoneActivity : BaseKtActivity() {
    private lateinit var editText: CustomEditText
    /**
     * Because these initialisers run at construction, MAINTAIN_TASK must be stored before the
     * screen starts; a missing task yields no lines and no zones, so showZone closes at once with
     * maintain_done.
     */
    private val task: MainTainTaskEntity.Task? = DataStore.getInstance().get<MainTainTaskEntity>(CacheKeys.MAINTAIN_TASK)?.data
    private val details: List<MainTainTaskEntity.Detail> = task?.details ?: emptyList()
    /**
     * distinct keeps first-seen order: lines in zones A, B, A, C give A, B, C.
     */
    private val zones: List<String> = details.map { it.zoneCode }.distinct()
    private var zone = 0

    private val adapter by lazy {
        object : BaseBindingAdapter<MainTainTaskEntity.Detail, ViewTvItemBinding>(this) {
            override fun getItemLayoutId(): Int = R.layout.view_tv_item

            override fun bindItem(item: MainTainTaskEntity.Detail, binding: ViewTvItemBinding, position: Int) {
                binding.primaryText.text = item.locationCode + "  " + item.itemCode + " " + item.itemName
                binding.typeText.setText(if (item.isDone) R.string.maintained else R.string.not_maintained)
                // Trailing zeros are dropped and plain notation kept, so 2.50 shows "2.5" and
                // 100.0 shows "100" rather than 1E+2.
                binding.countText.text = item.qty.toBigDecimal().stripTrailingZeros().toPlainString()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_maintain_zone

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.maintain)
        editText = findViewById(R.id.editText)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(RecyclerViewDivider(this, "#e1e1e1"))
        recyclerView.adapter = adapter
        editText.onEnter { maintainLocation() }
        showZone()
    }

    override fun focusInput() {
        setInputView(editText)
    }

    /** Shows the first zone with lines still open, or closes the task when there is none. */
    private fun showZone() {
        // Zones whose lines are all done are skipped; the index never goes back, so earlier zones
        // are not shown again.
        while (zone < zones.size && details.none { it.zoneCode == zones[zone] && !it.isDone }) {
            zone++
        }
        if (zone == zones.size) {
            showSuccess(R.string.maintain_done)
            finish()
            return
        }
        // The header gives the zone code and its 1-based place, such as 2 of 3.
        findViewById<TextView>(R.id.zone).text = getString(R.string.maintain_zone, zones[zone], zone + 1, zones.size)
        // The list holds every line of the zone, done ones included, which is why maintainLocation
        // filters on isDone.
        adapter.setData(details.filter { it.zoneCode == zones[zone] })
    }

    /** The open lines at the scanned location of the zone shown are maintained; another location is refused. */
    private fun maintainLocation() {
        val location = editText.inputText()
        editText.setText("")
        // Only lines of the shown zone count, matched on the exact location text; a location whose
        // lines are all done is refused like one from another zone.
        val lines = adapter.data.filter { it.locationCode == location && !it.isDone }
        if (lines.isEmpty()) {
            SoundPlayer.playError()
            showToast(getString(R.string.maintain_location_not_in_zone, location))
            return
        }
        // When isBusy(true) reports true, the scan is dropped without a request.
        if (isBusy(true)) return
        HttpClient.getInstance().url("wms/rf/maintain/confirmLocation")
            .param("id", task?.id)
            .param("locationCode", location)
            .param("detailIds", lines.map { it.id })
            .loading(requestLock()).tag(requestTag)
            .execute(object : ResultCallback<ResultEntity>() {
                override fun onFailure(msg: String?) {
                    SoundPlayer.playError()
                    showError(msg)
                }

                override fun onSuccess(result: ResultEntity?, raw: String?) {
                    when {
                        result == null -> {
                            SoundPlayer.playError()
                            showError(raw)
                        }
                        result.isError -> {
                            SoundPlayer.playError()
                            showError(result.msg)
                        }
                        else -> {
                            SoundPlayer.playSuccess()
                            // Lines become done only on success, so after an error or failure the
                            // same location can be scanned again.
                            lines.forEach { it.isDone = true }
                            showZone()
                        }
                    }
                }
            })
    }
}
