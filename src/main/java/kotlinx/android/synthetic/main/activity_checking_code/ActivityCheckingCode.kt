/*
 * Extension properties give typed access to the views of layout activity_checking_code; each read
 * calls findViewById again and casts to the declared type.
 */
package kotlinx.android.synthetic.main.activity_checking_code

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.widget.CustomEditText

// Generated-style view accessors of layout activity_checking_code (the synthetic plugin's output).

val Activity.toolbar: BaseToolBar get() = findViewById(R.id.toolbar)

val Activity.notice: TextView get() = findViewById(R.id.notice)

/**
 * If the view with this id is of another class, the read fails with a cast error.
 */
val Activity.editText: CustomEditText get() = findViewById(R.id.editText)

val Activity.confirmToNext: ImageView get() = findViewById(R.id.confirmToNext)

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
