/*
 * Writes the user and the resolved name, in the form "user ( name )", into MainActivity's userInfo
 * text view if that view is found.
 */
package fenladex.wms.activity

import android.widget.TextView

import fenladex.wms.R

class UserInfoCallback(
    private val user: String,
    private val activity: MainActivity
) : (String) -> Unit {
    override fun invoke(name: String) {
        val userinfo = "$user ( $name )"
        activity.findViewById<TextView?>(R.id.userInfo)?.text = userinfo
    }
}
