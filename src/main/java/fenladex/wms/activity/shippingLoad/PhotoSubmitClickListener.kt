/*
 * Handles the submit tap on the loading-photo screen by copying the adapter's photos without the
 * leading item, rejecting an empty selection and reading the remark before asking OSS for an
 * uploader. Once an uploader is ready, a progress dialog is shown, each upload path is rewritten
 * to sit under a shippingLoad folder, and the files are uploaded. On finish the activity's
 * uploading flag is cleared and the dialog dismissed. Only a batch with no failed files calls
 * submitPhotos with "1", the remark and the comma-joined URLs; otherwise a failure toast is shown.
 */
package fenladex.wms.activity.shippingLoad

import android.view.View
import fenladex.wms.R
import fenladex.wms.utils.oss.OSS
import fenladex.wms.utils.oss.Uploader
import fenladex.wms.widget.CustomEditText
import unnamed.PhotoItem
import unnamed.UploadListener
import unnamed.inputText
import java.io.File

class PhotoSubmitClickListener(val activity: ShippingLoadTakePhotoActivity2) : View.OnClickListener{
    override fun onClick(v: View) {
        val list = arrayListOf<PhotoItem>()
        list.addAll(ShippingLoadTakePhotoActivity2.photoAdapter(activity).list)
        // Index 0 is dropped to match the placeholder that PhotoAdapterList puts first, so a list
        // holding only that item counts as empty.
        list.removeAt(0)
        if (list.size == 0) {
            activity.showToast(R.string.shipping_load_take_photo_alert)
            return
        }
        val remark = activity.findViewById<CustomEditText>(R.id.remark).inputText()

        // This runs after validation, so an empty selection shows its toast even when shouldBlock
        // would stop the submit.
        if (activity.shouldBlock()) {
            return
        }

        OSS.requestUploader(
            activity.ossContext(),
            object : OSS.Listener {
                override fun onReady(uploader: Uploader) {
                    val dialog = activity.showProgressDialog()
                    // For example, "a/b/c.jpg" becomes "a/shippingLoad/b/c.jpg". A single-segment
                    // path gets no folder, and leading empty segments are dropped while sb stays
                    // empty.
                    uploader.setPathTransform {
                        val each = it.split("/")
                        val sb = StringBuffer()
                        var flag = false
                        for (i in each.indices) {
                            if (sb.isEmpty()) {
                                sb.append(each[i])
                            } else {
                                sb.append("/")
                                // insert the shippingLoad folder after the first path segment
                                if (!flag) {
                                    sb.append("shippingLoad").append("/")
                                    flag = true
                                }
                                sb.append(each[i])
                            }
                        }

                        sb.toString()
                    }
                    uploader.upload(
                        ArrayList<File>(list.size).also { files ->
                            for (item in list) {
                                files.add(item.file)
                            }
                        },
                        object : UploadListener {
                            override fun onStart() { }

                            // URLs are joined in the map's iteration order, and a single failed
                            // file means nothing is submitted.
                            override fun onFinish(
                                failed: List<File>,
                                urls: Map<String, String>
                            ) {
                                ShippingLoadTakePhotoActivity2.uploadingFlag(activity).set(false)
                                dialog.dismiss()
                                if (failed.isEmpty()) {
                                    activity.submitPhotos("1", remark, urls.values.joinToString(","))
                                } else {
                                    activity.showToast(R.string.upload_failed)
                                    ShippingLoadTakePhotoActivity2.uploadingFlag(activity)
                                        .set(false)
                                }
                            }
                        }
                    )
                }

                // No dialog has been shown at this point, so only the flag is cleared before the
                // error is reported.
                override fun onError(msg: String) {
                    ShippingLoadTakePhotoActivity2.uploadingFlag(activity).set(false)
                    activity.showError(msg)
                }
            }
        )
    }
}
