/*
 * Chooses and shows the put-away fragment that matches the preference currently selected in
 * DataStore.
 */
package fenladex.wms.activity.putaway

import fenladex.wms.base.SupportFragmentActivity
import fenladex.wms.entity.putaway.PutAwayPrefEntity
import unnamed.CacheKeys
import unnamed.DataStore

class PutAwayTaskDetailActivity : SupportFragmentActivity() {

    /**
     * Reads the preference list at the stored position once, on the first getPref call.
     */
    private val pref: Lazy<PutAwayPrefEntity> = lazy { DataStore.getInstance().get<List<PutAwayPrefEntity>>(CacheKeys.PREF_LIST)[DataStore.getInstance().getInt(CacheKeys.PREF_POSITION)] }

    override fun initFragment() {
        // 根据上架参数判断使用哪一个实现类
        val clazz = if (1 == getPref().putawayByPiece) {
            Piece::class.java
        } else {
            Normal::class.java
        }

        showFragment(clazz)
    }

    fun getPref() = pref.value
}
