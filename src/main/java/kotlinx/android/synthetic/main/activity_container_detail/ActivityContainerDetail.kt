/*
 * Typed views of layout activity_container_detail, each found again by id on every read of the
 * property.
 */
package kotlinx.android.synthetic.main.activity_container_detail

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import fenladex.wms.R
import fenladex.wms.base.BaseToolBar
import fenladex.wms.widget.AutoContainer
import fenladex.wms.widget.CustomEditText

// Generated-style view accessors of layout activity_container_detail (the synthetic plugin's output).

val Activity.toolbar: BaseToolBar get() = findViewById(R.id.toolbar)

val Activity.company: TextView get() = findViewById(R.id.company)

val Activity.itemCode: TextView get() = findViewById(R.id.itemCode)

val Activity.editText: CustomEditText get() = findViewById(R.id.editText)

val Activity.confirmToNext: ImageView get() = findViewById(R.id.confirmToNext)

/**
 * The same name is typed View in the activity_composite_table package; which type a caller gets
 * depends on which package it imports.
 */
val Activity.container: AutoContainer get() = findViewById(R.id.container)
