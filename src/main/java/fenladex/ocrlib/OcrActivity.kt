/*
 * Runs a camera preview on a TextureView, crops the area under a ViewFinder when the shutter is
 * pressed and hands the crop to an Ocr recognizer. The shutter toggles the takeing flag between a
 * frozen preview awaiting results and a live preview. A non-empty result opens a non-cancelable
 * dialog that lists the recognized texts as labels. Tapping labels builds an ordered selection and
 * lets each chosen text be edited, with edits written back after a throttle. Confirming joins the
 * selected texts in tap order, offers them to method when one is set and finishes. Cancelling
 * presses the shutter again to resume the preview.
 */
package fenladex.ocrlib

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.donkingliang.labels.LabelsView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import unnamed.OcrListener
import unnamed.OcrResult
import fenladex.wms.R

class OcrActivity : Activity(), TextureView.SurfaceTextureListener {

    companion object {
        val constructor: Constructor<*>? by lazy<Constructor<*>?> {
            null
        }

        val method: Method? by lazy<Method?> {
            null
        }
    }

    /**
     * Holds the indices of tapped labels. LinkedHashSet keeps tap order, so tapping labels 2 then
     * 0 makes the confirm button join text 2 before text 0.
     */
    private val selectedSet: LinkedHashSet<Int> by lazy {
        linkedSetOf<Int>()
    }

    private val ocr by lazy {
        Ocr(this)
    }

    private val progressDialog: Dialog? by lazy {
        constructor?.newInstance(this) as Dialog?
    }
    /**
     * Receives the recognizer callbacks. onResult either restarts the preview or fills the
     * selection dialog.
     */
    private val ocrListener: OcrListener by lazy {
        object : OcrListener {
            override fun onStart() {
                progressDialog?.show()
            }

            override fun onResult(list: MutableList<OcrResult>?) {
                progressDialog?.dismiss()
                if (list == null || list.isEmpty()) {
                    // An empty result restarts the preview. takeing is cleared, so the next
                    // shutter press captures again.
                    takeing = false
                    camera!!.startPreview()
                } else {
                    // Old indices would point into the previous label list, so the selection is
                    // emptied before new labels appear.
                    selectedSet.clear()
                    // Showing dialog first forces its lazy builder, which assigns labelsView and
                    // editText. setLabels below would hit an unset lateinit without this order.
                    dialog.show()
                    // Blank texts are dropped, so label indices count only non-empty results:
                    // results "A", "", "B" give label 0 "A" and label 1 "B".
                    val ls = mutableListOf<String>()
                    list.forEach {
                        if (!TextUtils.isEmpty(it.text)) {
                            ls += it.text!!
                        }
                    }
                    labelsView.setLabels(ls)
                    // ls becomes the backing list that edits are written into.
                    setupLabelClicks(ls)
                }
            }

            override fun onError(e: Exception) {
                e.printStackTrace()
                progressDialog?.dismiss()
            }
        }
    }

    /**
     * The dialog is built on first use, and the inflated layout supplies the label view and the
     * edit field.
     */
    private val dialog: AlertDialog by lazy {
        val view = LayoutInflater.from(this).inflate(R.layout.view_ocr_select, null)
        labelsView = view.findViewById(R.id.labels)
        editText = view.findViewById(R.id.editText)
        AlertDialog.Builder(this)
            .setView(view)
            .setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                override fun onClick(d: DialogInterface, p1: Int) {
                    d.dismiss()
                    val sb = StringBuffer()
                    // This reads back the labels currently shown, which include edits written
                    // through setupLabelClicks.
                    val trans = labelsView.getLabels<String>()
                    for (i in selectedSet) {
                        sb.append(trans[i])
                    }
                    try {
                        method?.invoke(null, sb.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    finish()
                }
            })
            .setNegativeButton(R.string.cancle, object : DialogInterface.OnClickListener {
                override fun onClick(d: DialogInterface, p1: Int) {
                    d.dismiss()
                    // takeing is still true from the capture here, so this click restarts the
                    // preview and clears the flag, ready for the next capture.
                    findViewById<ImageButton>(R.id.shutter_button).callOnClick()
                }
            })
            .setCancelable(false)
            .create()
    }
    private var camera: Camera? = null
    /**
     * This flag is true between a capture and the next shutter press or empty result, and it
     * decides whether the shutter captures or resumes the preview.
     */
    private var takeing = false
    private lateinit var labelsView: LabelsView
    private lateinit var editText: EditText

    /**
     * Tapping an unselected label selects it and loads its text into editText. Tapping a selected
     * one deselects it and leaves the field empty.
     */
    private fun setupLabelClicks(full: MutableList<String>) {
        labelsView.setOnLabelClickListener(object : LabelsView.OnLabelClickListener {
            override fun onLabelClick(vw: TextView?, vr: Any?, p: Int) {
                // The watcher of the previously edited label is detached before the field is
                // cleared, so setText("") is not written back into that label.
                if (editText.tag != null) {
                    val b = editText.tag
                    if (b is TextWatcher) {
                        editText.tag = null
                        editText.removeTextChangedListener(b)
                    }
                }

                editText.setText("")
                if (selectedSet.contains(p)) {
                    selectedSet.remove(p)
                } else {
                    selectedSet.add(p)
                    val text = vr.toString()
                    editText.setText(text)
                    editText.setSelection(text.length)
                    editText.requestFocus()
                    // The watcher is added only after setText, so loading the label's own text
                    // does not count as an edit.
                    val button = ThrottleTextWatcher()
                    editText.addTextChangedListener(button)
                    editText.tag = button
                    // throttleLast emits the latest text at the end of each two-second window, so
                    // a burst of keystrokes becomes one write into full[p]. It runs on RxJava's
                    // computation scheduler, so the label refresh is posted to the main thread.
                    button.throttleLast(2, TimeUnit.SECONDS).subscribe(object : Consumer<String> {
                        override fun accept(t: String) {
                            full[p] = t
                            AndroidSchedulers.mainThread().scheduleDirect(object : Runnable {
                                override fun run() {
                                    // Redrawing from full shows the edit, and the selection starts
                                    // again empty.
                                    selectedSet.clear()
                                    labelsView.setLabels(full)
                                }
                            })
                        }
                    })
                }
            }
        })
    }

    private fun configureFocusMode(camera: Camera?) {
        // The camera is left unchanged when it is null or supports none of the preferred modes.
        val pamaras = camera?.parameters ?: return
        val mode = chooseFocusMode(pamaras.supportedFocusModes) ?: return
        pamaras.focusMode = mode
        camera.parameters = pamaras
    }

    /**
     * The crop cuts the viewfinder rectangle out of the current preview frame, truncating each
     * float: left 10.7, top 20.2, right 110.9 and bottom 70.5 give x 10, y 20, width 100 and
     * height 50.
     */
    private fun crop(rectF: RectF = findViewById<ViewFinder>(R.id.viewFinder).rectF ) =
        findViewById<TextureView>(R.id.textureView).bitmap.run {
            val l = rectF.left
            val t = rectF.top
            Bitmap.createBitmap(this, l.toInt(), t.toInt(), (rectF.right - l).toInt(), (rectF.bottom - t).toInt())
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before setContentView, so the window setup comes before
        // inflating the layout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_ocr)
        findViewById<TextureView>(R.id.textureView).run {
            surfaceTextureListener = this@OcrActivity
        }
        findViewById<ImageButton>(R.id.shutter_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A press while the preview runs freezes it and sends the crop to recognition. A
                // press during review resumes the preview.
                if (!takeing) {
                    camera!!.stopPreview()
                    ocr.recognize(crop(), ocrListener)
                } else {
                    camera!!.startPreview()
                }
                takeing = !takeing
            }
        })
    }

    override fun onDestroy() {
        ocr.release()
        super.onDestroy()
    }

    override fun onKeyDown(kc: Int, e: KeyEvent?): Boolean {
        // Enter acts like the shutter button and is consumed. Other keys go to the default
        // handling.
        if (kc == KeyEvent.KEYCODE_ENTER) {
            findViewById<ImageButton>(R.id.shutter_button).callOnClick()
            return true
        }
        return super.onKeyDown(kc, e)
    }

    override fun onSurfaceTextureAvailable(s: SurfaceTexture?, w: Int, h: Int) {
        try {
            // The camera opens only once the texture exists to serve as the preview target. On
            // failure a toast is shown and camera stays null.
            camera = Camera.open()
            configureFocusMode(camera)
            camera!!.setDisplayOrientation(90)
            camera!!.setPreviewTexture(s)
            camera!!.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this@OcrActivity, R.string.open_camera_failure, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onSurfaceTextureSizeChanged(s: SurfaceTexture?, w: Int, h: Int) {
    }

    override fun onSurfaceTextureDestroyed(s: SurfaceTexture?): Boolean {
        camera?.stopPreview()
        camera?.release()
        camera = null
        // Returning true lets the TextureView release the surface texture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(p: SurfaceTexture?) {
    }

    /**
     * This returns the first supported mode in the order continuous video, continuous picture,
     * auto. Supported modes auto and continuous-picture give continuous-picture, and none of the
     * three gives null.
     */
    private fun chooseFocusMode(supportedFocusModes: List<String>): String? {
        val s = arrayOf(
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
            Camera.Parameters.FOCUS_MODE_AUTO
        )
        if (supportedFocusModes == null) {
            return null
        }
        for (i in 0..2) {
            if (supportedFocusModes.contains(s[i])) {
                return s[i]
            }
        }
        return null
    }

    /** Emits the edited text after every change. */
    private class ThrottleTextWatcher : Observable<String>(), TextWatcher {
        /**
         * Only the latest subscriber is kept, and each subscription replaces the one before.
         */
        private var observer: Observer<in String>? = null

        override fun subscribeActual(observer: Observer<in String>) {
            observer.onSubscribe(Disposable.empty())
            this.observer = observer
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Changes made before any subscription are not sent anywhere.
            observer?.onNext(s.toString())
        }
    }

}
