package fenladex.wms.activity.replish

import fenladex.wms.base.SupportFragmentActivity
import fenladex.wms.entity.replish.ReplishPrefEntity
import unnamed.CacheKeys
import unnamed.DataStore

class ReplishPutActivity : SupportFragmentActivity() {

    override fun loadFragment() {
        val entity: ReplishPrefEntity =
            DataStore.instance().get(CacheKeys.PREF_ENTITY) as ReplishPrefEntity
        val index: Int = DataStore.instance().getInt(CacheKeys.INDEX)
        val item: ReplishPrefEntity.PrefEntry = entity.data.get(index)
        // The entry at the cached INDEX of the cached PREF_ENTITY list picks the screen:
        // putawayByPiece 1 shows per-piece putaway, anything else regular putaway.
        if (1 == item.putawayByPiece) {
            showFragment(PutPeaceFragment::class.java)
        } else {
            showFragment(PutFragment::class.java)
        }
    }
}
