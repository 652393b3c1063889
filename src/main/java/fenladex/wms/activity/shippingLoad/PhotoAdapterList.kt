/*
 * Builds a new photo list whose first item is a fresh temporary file flagged false, ahead of any
 * real photos.
 */
package fenladex.wms.activity.shippingLoad

import unnamed.FileUtils
import unnamed.PhotoItem

object PhotoAdapterList : () -> MutableList<PhotoItem> {
    override fun invoke(): MutableList<PhotoItem> {
        return arrayListOf<PhotoItem>().also {
            it.add(PhotoItem(FileUtils.creatNewFile("tmp"), false))
        }
    }
}
