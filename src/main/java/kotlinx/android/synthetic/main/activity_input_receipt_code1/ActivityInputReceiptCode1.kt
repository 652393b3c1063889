/*
 * Typed views of layout activity_input_receipt_code1, found by id on the activity each time a
 * property is read.
 */
package kotlinx.android.synthetic.main.activity_input_receipt_code1

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.ProgressView

// Generated-style view accessors of layout activity_input_receipt_code1 (the synthetic plugin's output).

val Activity.toolbar: BaseToolBar get() = findViewById(R.id.toolbar)

val Activity.progressView: ProgressView get() = findViewById(R.id.progressView)

val Activity.notice: TextView get() = findViewById(R.id.notice)

/**
 * The same name is a plain TextView in the activity_one_order_detail package; the import decides
 * which getter applies.
 */
val Activity.receipt_code: CustomEditText get() = findViewById(R.id.receipt_code)

val Activity.confirmToNext: ImageView get() = findViewById(R.id.confirmToNext)

val Activity.locateParentLpn: Button get() = findViewById(R.id.locateParentLpn)
