package fenladex.wms.activity.replish

import fenladex.wms.base.SupportFragmentActivity
import fenladex.wms.entity.replish.ReplishPrefEntity
import unnamed.CacheKeys
import unnamed.DataStore

class ReplishPickActivity : SupportFragmentActivity() {
    override fun initFragment() {
        val entity: ReplishPrefEntity =
            DataStore.getInstance().get(CacheKeys.REPLISH_PREF) as ReplishPrefEntity
        val index: Int = DataStore.getInstance().getInt(CacheKeys.REPLISH_PREF_INDEX)
        val item: ReplishPrefEntity.PrefEntry = entity.data.get(index)
        // The entry at the cached REPLISH_PREF_INDEX of the cached REPLISH_PREF list picks the screen:
        // pickByPiece 1 shows per-piece picking, anything else regular picking.
        if (1 == item.pickByPiece) {
            showFragment(PickPeaceFragment::class.java)
        } else {
            showFragment(PickFragment::class.java)
        }
    }
}
