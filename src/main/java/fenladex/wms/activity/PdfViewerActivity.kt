/*
 * Downloads the URL held in the companion's filePath to a local tmp.pdf file and shows it in the
 * PDF view once the download finishes. The confirm button closes the screen.
 */
package fenladex.wms.activity

import android.widget.ImageView

import com.github.barteksc.pdfviewer.PDFView

import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.net.DownloadManager

import unnamed.FileUtils

class PdfViewerActivity : BaseKtActivity() {

    private lateinit var pdfView: PDFView
    private lateinit var confirmButton: ImageView

    override fun initViews() {
        pdfView = findViewById(R.id.pdfView)
        confirmButton = findViewById(R.id.confirmToNext)
        val path = FileUtils.getFile("tmp.pdf")
        val url = filePath
        // The PDF loads only when the callback's error is null, so after a failed download the
        // view stays empty.
        DownloadManager.download(url, path!!) { e ->
            if (e == null) pdfView.fromFile(path).load()
        }
        confirmButton.setOnClickListener { finish() }
    }

    override fun getLayoutId(): Int = R.layout.view_web_view

    companion object {
        /**
         * Shared URL that must be set before this activity starts, because initViews reads it only
         * once.
         */
        var filePath = ""
    }
}
