/*
 * Each property reads a view of activity_pick_bind_trans_cont from the activity by id at call
 * time, keeping no reference between reads.
 */
package kotlinx.android.synthetic.main.activity_pick_bind_trans_cont

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.widget.CustomEditText

// Generated-style view accessors of layout activity_pick_bind_trans_cont (the synthetic plugin's output).

val Activity.toolbar: BaseToolBar get() = findViewById(R.id.toolbar)

val Activity.tv: TextView get() = findViewById(R.id.tv)

val Activity.index: TextView get() = findViewById(R.id.index)

/**
 * Typed Button, so the view with this id must be a Button or a subclass of it.
 */
val Activity.unbind: Button get() = findViewById(R.id.unbind)

val Activity.editText: CustomEditText get() = findViewById(R.id.editText)

val Activity.confirmToNext: ImageView get() = findViewById(R.id.confirmToNext)
