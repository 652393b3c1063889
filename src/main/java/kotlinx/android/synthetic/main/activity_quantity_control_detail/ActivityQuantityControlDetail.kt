/*
 * Each property looks up a view of activity_quantity_control_detail on the activity when read. The
 * same name in another layout package may carry another type, so the import picks the getter.
 */
package kotlinx.android.synthetic.main.activity_quantity_control_detail

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.widget.CustomEditText

// Generated-style view accessors of layout activity_quantity_control_detail (the synthetic plugin's output).

val Activity.toolbar: BaseToolBar get() = findViewById(R.id.toolbar)

val Activity.quantity_control_order: TextView get() = findViewById(R.id.quantity_control_order)

val Activity.type_notice: TextView get() = findViewById(R.id.type_notice)

val Activity.editText: CustomEditText get() = findViewById(R.id.editText)

val Activity.confirmToNext: ImageView get() = findViewById(R.id.confirmToNext)

/**
 * Both checkboxes are ImageViews, which keep no checked state of their own, so any such state has
 * to be held by the caller.
 */
val Activity.checkbox_double_quantity: ImageView get() = findViewById(R.id.checkbox_double_quantity)

val Activity.double_quantity: TextView get() = findViewById(R.id.double_quantity)

val Activity.checkbox_second_quantity: ImageView get() = findViewById(R.id.checkbox_second_quantity)

val Activity.second_quantity: TextView get() = findViewById(R.id.second_quantity)

val Activity.secondary_login: Button get() = findViewById(R.id.secondary_login)

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
