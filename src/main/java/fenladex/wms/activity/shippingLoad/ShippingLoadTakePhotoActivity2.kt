package fenladex.wms.activity.shippingLoad

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.widget.Button
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.databinding.ViewDisplay3IvBinding
import fenladex.wms.utils.ImageLoader
import fenladex.wms.widget.RecyclerViewDivider
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.CommandCallback
import unnamed.HttpClient
import unnamed.PhotoItem

/**
 * 装车拍照: photos of the shipping load chosen on the list (LoadEntityProvider), with a remark. The
 * first row takes the next photo with the camera; 提交 uploads the photos (PhotoSubmitClickListener)
 * and submits their addresses, and the screen closes with RESULT_OK.
 */
class ShippingLoadTakePhotoActivity2 : BaseKtActivity() {

    private val load = LoadEntityProvider()
    private val uploading = AtomicBoolean(false)
    private val scope = MainScope()

    private val photoAdapter by lazy { PhotoAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_shipping_load_take_photo2

    override fun initViews() {
        initToolbar(findViewById<BaseToolBar>(R.id.toolbar), R.string.shipping_load_take_photo_name)
        findViewById<TextView>(R.id.loadInfo).text =
            load?.let { it.id + " (" + it.driver + " - " + it.trailerPlate + " - " + it.roundNum + ")" }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(RecyclerViewDivider(this, "#e1e1e1"))
        recyclerView.adapter = photoAdapter
        photoAdapter.setData(PhotoAdapterList())
        // Only the first row (the next photo's place) answers a tap: it opens the camera.
        photoAdapter.setOnItemClickListener { position -> if (position == 0) takePhoto() }
        findViewById<Button>(R.id.confirm).setOnClickListener(PhotoSubmitClickListener(this))
        scope.launch { findViewById<TextView>(R.id.warehouse).text = warehouseLocationText() }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /** The camera writes the photo into the file of the first row. */
    private fun takePhoto() {
        val file = photoAdapter.list[0].file
        val uri = FileProvider.getUriForFile(this, "fenladex.wms.fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK) {
            return
        }
        val next = photoAdapter.list[0]
        if (next.file.length() == 0L) {
            showToast(R.string.cant_find_pic)
            return
        }
        // The photo joins the end of the list and a new place for the next one takes the first row.
        next.taken = true
        photoAdapter.list[0] = PhotoAdapterList()[0]
        photoAdapter.addItem(next)
    }

    /** True while the photos are uploading: a second 提交 is refused; otherwise the upload starts now. */
    fun shouldBlock(): Boolean {
        if (uploading.compareAndSet(false, true)) {
            return false
        }
        showToast(R.string.try_again_later)
        return true
    }

    /** The owner of the image-store requests: this screen. */
    fun ossContext(): Any = this

    /** Submits the uploaded photos' addresses with the remark; the load is then done. */
    fun submitPhotos(status: String, remark: String, urls: String) {
        HttpClient.getInstance().url("wms/rf/load/doShippingLoad")
            .param("id", load?.id)
            .param("status", status)
            .param("remark", remark)
            .param("photoUrls", urls)
            .loading(createProgressDialog())
            .tag(requestTag)
            .execute(CommandCallback(this) {
                setResult(Activity.RESULT_OK)
                finish()
            })
    }

    /** The photo rows: the first one the place of the next photo, then the photos taken. */
    inner class PhotoAdapter : BaseBindingAdapter<PhotoItem, ViewDisplay3IvBinding>(this) {
        val list: MutableList<PhotoItem> get() = data

        override fun getItemLayoutId(): Int = R.layout.view_display3_iv

        override fun bindItem(item: PhotoItem, binding: ViewDisplay3IvBinding, position: Int) {
            if (item.taken) {
                binding.left.text = getString(R.string.shipping_load_photo_index, position)
                ImageLoader.load(item.file, binding.iv)
            } else {
                binding.left.setText(R.string.take_photo)
                binding.iv.setImageResource(R.drawable.placeholder)
            }
        }
    }

    companion object {
        private const val REQUEST_CAMERA = 1

        fun photoAdapter(activity: ShippingLoadTakePhotoActivity2): PhotoAdapter = activity.photoAdapter

        fun uploadingFlag(activity: ShippingLoadTakePhotoActivity2): AtomicBoolean = activity.uploading
    }
}
