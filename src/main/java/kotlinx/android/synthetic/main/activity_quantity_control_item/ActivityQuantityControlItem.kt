/*
 * Getter-only properties for activity_quantity_control_item, each fetched from the activity by id
 * when the property is read.
 */
package kotlinx.android.synthetic.main.activity_quantity_control_item

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar

// Generated-style view accessors of layout activity_quantity_control_item (the synthetic plugin's output).

val Activity.toolbar: BaseToolBar get() = findViewById(R.id.toolbar)

val Activity.qc_order_code: TextView get() = findViewById(R.id.qc_order_code)

val Activity.receipt_code: TextView get() = findViewById(R.id.receipt_code)

val Activity.item_name: TextView get() = findViewById(R.id.item_name)

/**
 * As with every getter here, no reference to the list is cached between reads.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
