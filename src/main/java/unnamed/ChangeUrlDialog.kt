/*
 * Lets the user enter a server base address, normalizes it, tests it with a request and saves it
 * to preferences only on success. Confirming locks the inputs and shows progress;
 * ChangeUrlCallback unlocks them, then either shows an error or stores the address and dismisses
 * the dialog.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import fenladex.wms.entity.ResultEntity
import fenladex.wms.global.WmsApplication
import fenladex.wms.widget.CircularProgress

class ChangeUrlDialog(ctxt: Context) : BaseDialog(ctxt, fenladex.wms.R.style.dialog_progress), DialogInterface.OnKeyListener {
    private  lateinit var button: Button
    private  lateinit var editText: EditText
    private  lateinit var progress: CircularProgress

    private  lateinit var root: View

    /**
     * Shared store for the address: it is read under base_url when the views bind, and written
     * under the same key only after a successful test.
     */
    private val prefs = WmsApplication.instance.getSharedPreferences("config", Context.MODE_PRIVATE)

    override fun getLayoutId(): Int {
        return fenladex.wms.R.layout.view_dialog_changeurl
    }

    override fun bindViews(rootView: View) {
        this.root = rootView
        this.button = rootView.findViewById<Button>(fenladex.wms.R.id.confirm)
        this.button.setOnClickListener{view->onConfirmClick(view)}
        this.editText = rootView.findViewById<EditText>(fenladex.wms.R.id.editText)
        var host = prefs.getString("base_url", null)
        // A missing or empty saved value falls back to the built-in default address.
        if(TextUtils.isEmpty(host)){
            this.editText.setText("https://wms.example/")
        }else {
            this.editText.setText(host)
        }
        // Puts the cursor after the prefilled text so that typing appends to it.
        this.editText.setSelection(this.editText.getText().length)
        this.progress = rootView.findViewById<CircularProgress>(fenladex.wms.R.id.progress)
        this.setOnKeyListener(this)
    }

    private fun onConfirmClick(view: View) {
        var baseUrl = editText.inputText()
        if (!baseUrl.startsWith("http://") && !baseUrl.startsWith("https://")) {
            baseUrl = "http://" + baseUrl
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/"
        }
        ServerConfig.baseUrl = baseUrl
        // Locks the inputs until ChangeUrlCallback restores them, so a second confirm cannot start
        // while the test is running.
        editText.setEnabled(false)
        button.setEnabled(false)
        progress.setVisibility(android.view.View.VISIBLE)
        root.setBackgroundColor(Color.GRAY)
        // Checks the new server address before it is stored
        HttpClient.getInstance().url("api/wms/rf/server/test").tag(this).execute(ChangeUrlCallback(this, baseUrl))
    }

    override fun dismiss() {
        super.dismiss()
        // Uses the same tag as the test request, so closing the dialog passes that request to
        // HttpClient.cancel.
        HttpClient.cancel(this)
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Only the release of Enter confirms and is consumed; an Enter press and every other key
        // return false and get default handling.
        val done = keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP
        if (done) {
            button.callOnClick()
        }
        return done
    }

    class ChangeUrlCallback(private val dialog: ChangeUrlDialog, private val url: String) :
        ResultCallback<ResultEntity>() {

        public override fun onSuccess(entity: ResultEntity?, result: String) {
            // Both outcomes first undo the locking done in onConfirmClick.
            dialog.editText.setEnabled(true)
            dialog.root.setBackgroundColor(Color.WHITE)
            dialog.button.setEnabled(true)
            dialog.progress.setVisibility(android.view.View.GONE)
            // A null entity shows the raw result text and an error entity shows its message; the
            // address is kept only when neither applies.
            if (entity == null) {
                dialog.showError(result)
                return
            }
            if (entity.isError) {
                dialog.showError(entity.msg)
                return
            }
            ServerConfig.baseUrl = this.url
            // commit writes synchronously before the dialog is dismissed.
            dialog.prefs.edit().putString("base_url", this.url).commit()
            dialog.dismiss()
        }

        public override fun onFailure(msg: String) {
            dialog.editText.setEnabled(true)
            dialog.root.setBackgroundColor(Color.WHITE)
            dialog.button.setEnabled(true)
            dialog.progress.setVisibility(android.view.View.GONE)
            dialog.showError(msg)
        }
    }
}
