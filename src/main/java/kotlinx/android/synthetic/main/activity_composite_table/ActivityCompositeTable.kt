/*
 * Typed views of layout activity_composite_table are looked up on the activity at every read, with
 * no caching, so a read before setContentView finds no view.
 */
package kotlinx.android.synthetic.main.activity_composite_table

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.widget.CustomEditText

// Generated-style view accessors of layout activity_composite_table (the synthetic plugin's output).

val Activity.toolbar: BaseToolBar get() = findViewById(R.id.toolbar)

val Activity.editText: CustomEditText get() = findViewById(R.id.editText)

val Activity.confirmToNext: ImageView get() = findViewById(R.id.confirmToNext)

/**
 * This is typed only as View here, so callers reach just the base View methods on it.
 */
val Activity.container: View get() = findViewById(R.id.container)

val Activity.itemCode: TextView get() = findViewById(R.id.itemCode)

val Activity.itemName: TextView get() = findViewById(R.id.itemName)

val Activity.position: TextView get() = findViewById(R.id.position)
