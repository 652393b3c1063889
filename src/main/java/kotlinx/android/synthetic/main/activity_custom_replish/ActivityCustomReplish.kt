/*
 * Typed views of layout activity_custom_replish, for both an activity and a fragment that use it;
 * every read looks the view up again.
 */
package kotlinx.android.synthetic.main.activity_custom_replish

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.widget.AutoContainer

// Generated-style view accessors of layout activity_custom_replish (the synthetic plugin's output).

val Activity.toolbar: BaseToolBar get() = findViewById(R.id.toolbar)

val Activity.index: TextView get() = findViewById(R.id.index)

val Activity.container: AutoContainer get() = findViewById(R.id.container)

val Activity.btn1: Button get() = findViewById(R.id.btn1)

val Activity.btn2: Button get() = findViewById(R.id.btn2)

val Activity.confirmToNext: ImageView get() = findViewById(R.id.confirmToNext)

/**
 * Fragment readers go through requireView, which throws IllegalStateException while the fragment
 * has no view, that is, before onCreateView returns or after onDestroyView.
 */
val Fragment.toolbar: BaseToolBar get() = requireView().findViewById(R.id.toolbar)

val Fragment.index: TextView get() = requireView().findViewById(R.id.index)

/**
 * btn0 has only this fragment reader; the activity readers cover btn1 and btn2 alone.
 */
val Fragment.btn0: Button get() = requireView().findViewById(R.id.btn0)

val Fragment.btn1: Button get() = requireView().findViewById(R.id.btn1)

val Fragment.btn2: Button get() = requireView().findViewById(R.id.btn2)

val Fragment.container: AutoContainer get() = requireView().findViewById(R.id.container)

val Fragment.confirmToNext: ImageView get() = requireView().findViewById(R.id.confirmToNext)
