package fenladex.wms.activity.cyclecount

import android.graphics.Color
import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.databinding.ViewCycleItemBinding
import fenladex.wms.entity.cyclecount.CyclePieceEntity
import fenladex.wms.global.WmsApplication
import unnamed.UnitFormatter

/**
 * Rows of the pieces counted at a location: item, lot, the counted quantity (empty while the
 * piece is not counted), attribute 1 and expiry date. The row at [selected] is highlighted.
 */
class PieceAdapter : BaseBindingAdapter<CyclePieceEntity, ViewCycleItemBinding>(WmsApplication.instance) {
    var selected = -1

    override fun getItemLayoutId(): Int = R.layout.view_cycle_item

    override fun bindItem(item: CyclePieceEntity, binding: ViewCycleItemBinding, position: Int) {
        binding.itemCode.text = item.itemCode
        binding.itemName.text = item.itemName
        binding.lot.text = item.lot
        binding.qty.text = if (item.countedQty < 0) "" else UnitFormatter.instance.formatUnits(item.countedQty, item.unitList)
        binding.attribute1.text = item.attribute1
        binding.experidate.text = item.expirationDate
        binding.root.setBackgroundColor(if (position == selected) Color.LTGRAY else Color.TRANSPARENT)
    }
}
