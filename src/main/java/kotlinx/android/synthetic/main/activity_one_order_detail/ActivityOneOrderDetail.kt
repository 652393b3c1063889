/*
 * Typed views of layout activity_one_order_detail, each found on the activity by id at every read,
 * so a read before the layout is set gets no view.
 */
package kotlinx.android.synthetic.main.activity_one_order_detail

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar

// Generated-style view accessors of layout activity_one_order_detail (the synthetic plugin's output).

val Activity.toolbar: BaseToolBar get() = findViewById(R.id.toolbar)

val Activity.receipt_code: TextView get() = findViewById(R.id.receipt_code)

val Activity.item_code: TextView get() = findViewById(R.id.item_code)

val Activity.item_name: TextView get() = findViewById(R.id.item_name)

val Activity.package_list: TextView get() = findViewById(R.id.package_list)

/**
 * container, toCheckIn, take_photo and scan are typed View, which gives callers only base View
 * methods such as click listeners and visibility.
 */
val Activity.container: View get() = findViewById(R.id.container)

val Activity.lpn: TextView get() = findViewById(R.id.lpn)

val Activity.toCheckIn: View get() = findViewById(R.id.toCheckIn)

val Activity.uncollected_lab: TextView get() = findViewById(R.id.uncollected_lab)

val Activity.uncollected_number: TextView get() = findViewById(R.id.uncollected_number)

val Activity.already_scan: TextView get() = findViewById(R.id.already_scan)

val Activity.item_inventory_stats: TextView get() = findViewById(R.id.item_inventory_stats)

val Activity.imageView: ImageView get() = findViewById(R.id.imageView)

val Activity.take_photo: View get() = findViewById(R.id.take_photo)

/**
 * This is a plain EditText, unlike the CustomEditText inputs in the other layout packages here.
 */
val Activity.item_scan: EditText get() = findViewById(R.id.item_scan)

val Activity.scan: View get() = findViewById(R.id.scan)

val Activity.confirmToNext: ImageView get() = findViewById(R.id.confirmToNext)
