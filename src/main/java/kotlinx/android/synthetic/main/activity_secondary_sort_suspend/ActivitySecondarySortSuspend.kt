/*
 * Properties for activity_secondary_sort_suspend that look up the input and confirm views on the
 * activity at each read and cast them to the declared types.
 */
package kotlinx.android.synthetic.main.activity_secondary_sort_suspend

import android.app.Activity
import android.widget.ImageView
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.widget.CustomEditText

// Generated-style view accessors of layout activity_secondary_sort_suspend (the synthetic plugin's output).

val Activity.toolbar: BaseToolBar get() = findViewById(R.id.toolbar)

val Activity.editText: CustomEditText get() = findViewById(R.id.editText)

val Activity.confirmToNext: ImageView get() = findViewById(R.id.confirmToNext)
