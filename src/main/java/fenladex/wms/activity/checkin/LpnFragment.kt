package fenladex.wms.activity.checkin

import fenladex.wms.R

/** The containers just received are merged into the LPN the user scans during check-in. */
class LpnFragment : GroupCartFragment() {
    override val path = "wms/rf/checkIn/mergeLpn"
    override val codeParam = "parentLpn"
    override val hint = R.string.parent_lpn
}
