package fenladex.wms.activity

import fenladex.wms.R
import fenladex.wms.base.SupportFragmentActivity
import unnamed.ChangeUrlDialog
import unnamed.EventCodes

/**
 * The launcher: the server's login page (VerifyFragment) and the server address entry; after the
 * page reports the login it opens the main screen.
 */
class LoginActivity : SupportFragmentActivity() {

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initViews() {
        showFragment(VerifyFragment::class.java)
        findViewById<android.view.View>(R.id.server_address).setOnClickListener {
            val dialog = ChangeUrlDialog(this)
            // A new address shows that server's login page.
            dialog.setOnDismissListener { showFragment(VerifyFragment::class.java) }
            dialog.show()
        }
        registerEvent(EventCodes.LOGIN)
    }

    override fun onEvent(code: Int) {
        openActivity(MainActivity::class.java)
        finish()
    }
}
