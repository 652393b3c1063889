/*
 * Builds a new binding adapter for cycle group rows on each invoke, using the cyclecode item
 * layout. Each row shows the min and max location codes on two lines at the left and the group
 * number at the right.
 */
package fenladex.wms.activity.cycleForPad

import fenladex.wms.R
import fenladex.wms.base.BaseBindingAdapter
import fenladex.wms.databinding.ViewCyclecodeItemBinding
import fenladex.wms.entity.cyclecount.CycleGroupEntity

class GroupAdapterFactory(val activity: CycleForPadActivity):()->BaseBindingAdapter<CycleGroupEntity.Item, ViewCyclecodeItemBinding>{
    override fun invoke(): BaseBindingAdapter<CycleGroupEntity.Item, ViewCyclecodeItemBinding> {
        return object:BaseBindingAdapter<CycleGroupEntity.Item, ViewCyclecodeItemBinding>(activity){
            override fun bindItem(
                item: CycleGroupEntity.Item?,
                binding: ViewCyclecodeItemBinding?,
                position: Int
            ) {
                // A missing code becomes empty, so an item with only a max code shows a blank
                // first line.
                binding?.leftText?.text = (item?.minLocationCode?: "")+"\n"+(item?.maxLocationCode?: "")
                binding?.rightText?.text = item?.groupNum?: ""
            }

            override fun getItemLayoutId(): Int {
                return R.layout.view_cyclecode_item
            }
        }
    }
}
