package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

/**
 * View and text helpers called as ViewUtils.f(x); the extension forms x.f() follow the object.
 */
object ViewUtils {
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** The view's text, trimmed. */
    fun getText(view: TextView): String = view.text.toString().trim()

    /** The view's text as entered, not trimmed. */
    fun textOf(view: TextView): String = view.text.toString()

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    /** Hides the view but keeps its place. */
    fun invisible(view: View) {
        view.visibility = View.INVISIBLE
    }

    /** Runs action once per Enter key or IME action on the view. */
    fun setOnEnterListener(view: TextView, action: () -> Unit) {
        view.setOnEditorActionListener { _, _, event ->
            if (event == null || event.action == KeyEvent.ACTION_DOWN) action()
            true
        }
    }

    /**
     * Runs action after each change of the view's text; a change the action makes itself (as it
     * clears a scanned input) does not run it again.
     */
    fun addTextChangedListener(view: TextView, action: (Editable?) -> Unit) {
        view.addTextChangedListener(object : TextWatcher {
            private var running = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (running) return
                running = true
                try {
                    action(s)
                } finally {
                    running = false
                }
            }
        })
    }

    fun nonNull(text: String?): String = text ?: ""

    fun normalize(text: String): String = text.trim()
}

fun CharSequence?.isEmptyText(): Boolean = ViewUtils.isEmpty(this)

fun TextView.inputText(): String = ViewUtils.getText(this)

fun View.gone() = ViewUtils.hide(this)

fun View.visible() = ViewUtils.show(this)

fun TextView.onEnter(action: () -> Unit) = ViewUtils.setOnEnterListener(this, action)

fun orEmpty(text: String?): String = ViewUtils.nonNull(text)

/** Codes compare ignoring case. */
fun String?.codeEquals(other: String?): Boolean = this.equals(other, ignoreCase = true)
