/*
 * Shows the group-cart fragment when groupPutaway is 1, otherwise the LPN fragment when
 * mergeDuringCheckIn is 1, and no fragment when neither is 1.
 */
package fenladex.wms.activity.checkin

import fenladex.wms.base.SupportFragmentActivity
import unnamed.PreferencesHelper

class MixContainerActivity : SupportFragmentActivity() {
    override fun initFragment() {
        PreferencesHelper.getInstance().attach(this)
        when {
            PreferencesHelper.getInstance().config.groupPutaway == 1 -> showFragment(GroupCartFragment::class.java)
            PreferencesHelper.getInstance().config.mergeDuringCheckIn == 1 -> showFragment(
                LpnFragment::class.java
            )
        }
    }
}
