/*
 * Shows the container list that CheckContainerActivity stored under CONTAINER_LIST as a
 * three-column table of code, type and checked flag. A header row built from string resources goes
 * in as the first adapter item. bindItem tells it apart only by position 0, where it prints the
 * checked column title instead of yes or no. The confirm image and the back key both just close
 * the screen.
 */
package fenladex.wms.activity.check

import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewDisplay3Binding
import fenladex.wms.entity.check.CheckContainerEntity
import fenladex.wms.widget.RecyclerViewDivider
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.StringUtils

class CheckViewActivity : BaseKtActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_check_view
    }

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.outstock_check)

        findViewById<ImageView>(R.id.confirmToNext).setOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@CheckViewActivity)
            addItemDecoration(RecyclerViewDivider(this@CheckViewActivity))
        }.setAdapter(object :
            BaseBindingAdapter<CheckContainerEntity.ContainerItem, ViewDisplay3Binding>(
                this
            ) {
            override fun bindItem(
                data: CheckContainerEntity.ContainerItem,
                binding: ViewDisplay3Binding?,
                position: Int
            ) {
                binding?.left?.text = data.code
                binding?.center?.text = data.containerType
                // 第一行是表头
                if (position != 0) {
                    binding?.right?.setText(if (data.isStatus) R.string.yes else R.string.no)
                } else {
                    binding?.right?.setText(R.string.if_checked)
                }
            }

            override fun getItemLayoutId(): Int {
                return R.layout.view_display3
            }

        })

        // Unchecked cast of the cached entry; when nothing is stored, the table stays empty with
        // no header row.
        val list =
            DataStore.getInstance().get(CacheKeys.CONTAINER_LIST) as List<CheckContainerEntity.ContainerItem>?
        if (list != null) {
            val adapter = findViewById<RecyclerView>(R.id.recyclerView)
                .adapter as BaseBindingAdapter<CheckContainerEntity.ContainerItem, *>

            // Added before the list so it takes position 0, which is how bindItem treats it as the
            // header.
            adapter.addItem(CheckContainerEntity.ContainerItem().apply {
                code = StringUtils.getString(R.string.outstock_container)
                containerType = StringUtils.getString(R.string.type)
            })
            adapter.addItems(list)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The back key is consumed here and closes the screen; all other keys go to the default
        // handling.
        return if (isBackKey(event)) {
            finish()
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }
}
