/*
 * Handles the end of an APK download by dismissing the progress dialog, then either passing the
 * file to MainActivity to install it or showing an error.
 */
package fenladex.wms.activity

import java.io.File

import fenladex.wms.R
import fenladex.wms.widget.ProgressDialog

class DownloadCallback(
    private val progressDialog: ProgressDialog,
    private val file: File,
    private val activity: MainActivity
) : (Exception?) -> Unit {
    override fun invoke(error: Exception?) {
        progressDialog.dismiss()
        if (error == null) {
            // A null error is not enough, because the file must also exist before the install is
            // started.
            if (file.exists()) {
                activity.installApk(file)
            } else {
                activity.showError(R.string.file_creat_error)
            }
        } else {
            activity.showError(error.message)
        }
    }
}
