package kotlinx.android.synthetic.main.activity_checkin_pref

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar

// Generated-style view accessors of layout activity_checkin_pref (the synthetic plugin's output).

val Activity.toolbar: BaseToolBar get() = findViewById(R.id.toolbar)

val Activity.pref_index: EditText get() = findViewById(R.id.pref_index)

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
