package fenladex.wms.activity.replish

import fenladex.wms.base.SupportFragmentActivity
import fenladex.wms.entity.replish.ReplishPrefEntity
import unnamed.CacheKeys
import unnamed.DataStore

class ReplishPickActivity : SupportFragmentActivity() {
    override fun loadFragment() {
        val entity: ReplishPrefEntity =
            DataStore.instance().get(CacheKeys.PREF_ENTITY) as ReplishPrefEntity
        val index: Int = DataStore.instance().getInt(CacheKeys.INDEX)
        val item: ReplishPrefEntity.PrefEntry = entity.data.get(index)
        // The entry at the cached INDEX of the cached PREF_ENTITY list picks the screen:
        // pickByPiece 1 shows per-piece picking, anything else regular picking.
        if (1 == item.pickByPiece) {
            showFragment(PickPeaceFragment::class.java)
        } else {
            showFragment(PickFragment::class.java)
        }
    }
}
