/*
 * Hosts the main screen of the warehouse app, with a business tab and a "my" tab, and reacts to
 * spoken commands by matching keywords and dispatching actions. initViews starts everything in
 * order: it loads the warehouse list and picks a default, fetches the user's display name, checks
 * for a newer APK and starts AppInitializer. The companion fields yewuMode and currentWarehouse
 * hold tab and warehouse state for the process. An update runs from checkAppUpdate to downloadApk
 * to installApk, and onResume then closes the process once the installer hands control back.
 */
package fenladex.wms.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import java.io.File

import fenladex.wms.R
import fenladex.wms.base.AIBase
import fenladex.wms.base.SupportFragmentActivity
import fenladex.wms.entity.MenuEntity
import fenladex.wms.entity.ResultEntity
import fenladex.wms.entity.WareHouseEntity
import fenladex.wms.fragments.UserInfoF
import fenladex.wms.fragments.YewuF
import fenladex.wms.global.WmsApplication
import fenladex.wms.net.DownloadManager
import fenladex.wms.utils.Timer
import fenladex.wms.widget.ProgressDialog

import unnamed.AppInitializer
import unnamed.FileUtils
import unnamed.HttpClient
import unnamed.JsonParser
import unnamed.StringUtils
import unnamed.ResultCallback
import unnamed.ServerConfig
import unnamed.SessionManager
import unnamed.UpdateFlags
import unnamed.VoiceCommand
import unnamed.VoiceDispatcher
import unnamed.VoiceTextUtil

/**
 * Tab clicks and voice commands both route through selectYewuTab and selectWodeTab, so both kinds
 * of input go through the same mode check before the fragment is swapped.
 */
class MainActivity : SupportFragmentActivity(), View.OnClickListener {

    /**
     * Companion state is shared by every MainActivity instance and lasts as long as the process,
     * so a recreated activity keeps the last tab and warehouse.
     */
    companion object {
        /**
         * True shows YewuF with the business tab highlighted; false shows UserInfoF. updateTabs
         * reads this flag.
         */
        var yewuMode = true
        /**
         * Null means no warehouse is chosen yet, which makes selectDefaultWarehouse fall back to
         * the saved code or the server's default flag.
         */
        var currentWarehouse: WareHouseEntity? = null
    }

    /**
     * Created lazily on first use; onResume registers this instance through AIBase.setCurrent so
     * recognised speech reaches onCommand here.
     */
    private val aiBase: AIBase by lazy {
        object : AIBase() {

            override val layoutResId: Int
                get() = throw NotImplementedError("An operation is not implemented: Not yet implemented")

            /**
             * The first matching branch wins, so keyword order decides ties: text containing both
             * "RUKU" and "YIKU" dispatches RECEIVE, not MOVED_OUT. Every branch, including the
             * unrecognised case, sets state to STATE_ACTIVE and speaks a reply.
             */
            override fun onCommand(cmd: String) {
                // Matching runs on the normalized text with a fixed suffix appended, and each
                // branch below tests with contains, so a keyword anywhere in the phrase counts.
                val newCmd: String = VoiceTextUtil.normalize(cmd)+"T&T&X"

                if (newCmd.contains("SHOUHUO") || newCmd.contains("RUKU")) {
                    state = STATE_ACTIVE
                    AIBase.speak(StringUtils.getString(R.string.haode))
                    // "QUXIAO" is only tested inside the receive branch, so it turns a receive
                    // into CANCEL and does nothing on its own.
                    if (newCmd.contains("QUXIAO")) {
                        VoiceDispatcher.dispatch(VoiceCommand.CANCEL)
                    } else {
                        VoiceDispatcher.dispatch(VoiceCommand.RECEIVE)
                    }
                } else if (newCmd.contains("JIANHUO")) {
                    state = STATE_ACTIVE
                    AIBase.speak(StringUtils.getString(R.string.haode))
                    // "HUOZHU" only changes the picking variant: with it the command dispatches
                    // PICK_BOX, without it plain PICK.
                    if (newCmd.contains("HUOZHU")) {
                        VoiceDispatcher.dispatch(VoiceCommand.PICK_BOX)
                    } else {
                        VoiceDispatcher.dispatch(VoiceCommand.PICK)
                    }
                } else if (newCmd.contains("SHANGJIA")) {
                    state = STATE_ACTIVE
                    AIBase.speak(StringUtils.getString(R.string.haode))
                    VoiceDispatcher.dispatch(VoiceCommand.SHELF_UP)
                } else if (newCmd.contains("CHUKU")) {
                    state = STATE_ACTIVE
                    AIBase.speak(StringUtils.getString(R.string.haode))
                    VoiceDispatcher.dispatch(VoiceCommand.OUTBOUND)
                } else if (newCmd.contains("BUHUO")) {
                    state = STATE_ACTIVE
                    AIBase.speak(StringUtils.getString(R.string.haode))
                    VoiceDispatcher.dispatch(VoiceCommand.NOT_PICKED)
                } else if (newCmd.contains("YIKU")) {
                    state = STATE_ACTIVE
                    AIBase.speak(StringUtils.getString(R.string.haode))
                    VoiceDispatcher.dispatch(VoiceCommand.MOVED_OUT)
                } else if (newCmd.contains("YEWU")) {
                    state = STATE_ACTIVE
                    AIBase.speak(StringUtils.getString(R.string.haode))
                    selectYewuTab()
                } else if (newCmd.contains("WODE")) {
                    state = STATE_ACTIVE
                    AIBase.speak(StringUtils.getString(R.string.haode))
                    selectWodeTab()
                } else if (newCmd.contains("TUICHU")) {
                    state = STATE_ACTIVE
                    AIBase.speak(StringUtils.getString(R.string.haode))
                    VoiceDispatcher.dispatch(VoiceCommand.EXIT)
                } else {
                    state = STATE_ACTIVE
                    AIBase.speak("我没理解你所说的，请重述一遍")
                }
            }

            /**
             * Returns false for every command, whichever branch of onCommand ran.
             */
            override fun shouldKeepListening(): Boolean {
                return false
            }

        }
    }
    
    //业务和我的 两个tab相关视图
    private lateinit var yewuIcon: ImageView //业务tab对应的图标
    private lateinit var yewuText: TextView //业务tab
    private lateinit var wodeIcon: ImageView //我的tab对应的图标
    private lateinit var wodeText: TextView //我的tab
    /**
     * Colour for the unselected tab label; the selected label uses R.color.select_color.
     */
    val textColorDefault: Int = Color.parseColor("#171a1d") //文本默认颜色
    /**
     * Set just before the system installer is launched, so the next onResume can tell it is
     * returning from the install screen.
     */
    private var installingApk: Boolean = false


    override fun getLayoutId(): Int {
        return R.layout.activity_custom_f_container_main
    }

    override fun shouldInterceptBack(): Boolean {
        return false
    }

    fun currentAIBase(): AIBase {
        return aiBase
    }

    /**
     * Compares the default display's pixel size: 1280x800 gives true, 800x1280 gives false, and a
     * square display counts as portrait.
     */
    private fun isLandscape(): Boolean {
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.x > size.y
    }

    /**
     * commit writes the two preference keys synchronously, so they are cleared before the login
     * screen opens. The stored user is then nulled and saved, and this activity finishes so back
     * does not return to it.
     */
    private fun clearSessionAndLogin() {
        WmsApplication.instance.getSharedPreferences("config", Context.MODE_PRIVATE)
            .edit().putString("k&s2", "").putString("k&s3", "").commit()
        SessionManager.instance.currentUser = null
        SessionManager.instance.save()
        openActivity(LoginActivity::class.java)
        finish()
    }

    override fun initViews() {
        //初始化业务和我的两个tab
        yewuIcon = findViewById(R.id.yewu)
        yewuText = findViewById(R.id.tv_yewu)
        wodeIcon = findViewById(R.id.wode)
        wodeText = findViewById(R.id.tv_wode)

        yewuIcon.setOnClickListener { selectYewuTab() }
        yewuText.setOnClickListener { selectYewuTab() }

        wodeText.setOnClickListener { selectWodeTab() }
        wodeIcon.setOnClickListener { selectWodeTab() }

        // The default warehouse is chosen only after the list is available; if the fetch fails or
        // returns nothing, the callback is never reached.
        loadWarehouses { selectDefaultWarehouse(it, WarehouseSelectedCallback(this)) }

        // A missing session user becomes an empty string, which is still sent to loadTtxUser.
        val user = SessionManager.instance.currentUser?.session?.user ?: ""
        loadTtxUser(user, UserInfoCallback(user, this))

        //检查是否有新版本apk
        checkAppUpdate()
        // Started last, after the network requests above have been issued.
        AppInitializer.instance.start()
    }

    /**
     * Builds a fixed menu locally without a request and passes it to func synchronously. If there
     * is no session user, the session is cleared, the login screen opens and func is never called.
     */
    fun loadMenus(func: (menus: List<MenuEntity>) -> Unit) {
        val user: String? = SessionManager.instance.currentUser?.session?.user
        if (StringUtils.isEmpty(user)) {
            clearSessionAndLogin()
            return
        }
        // Orientation swaps one entry: portrait adds print_box_label after receipt, landscape adds
        // multi_owner_pick after picking, so both lists hold 12 entries.
        val isLandscape = isLandscape()
        val oldMenuList: MutableList<MenuEntity> = ArrayList<MenuEntity>()
        var menu: MenuEntity

        menu = MenuEntity()
        // Each entry is added before its fields are set; this works because the list holds the
        // same object that is then filled in.
        oldMenuList.add(menu)
        menu.id = "receipt"
        menu.name = StringUtils.getString(R.string.receipt)

        if (!isLandscape) {
            menu = MenuEntity()
            oldMenuList.add(menu)
            menu.id = "print_box_label"
            menu.name = StringUtils.getString(R.string.print_box_label)
        }

        menu = MenuEntity()
        oldMenuList.add(menu)
        menu.id = "blindReceipt"
        menu.name = StringUtils.getString(R.string.blind_receipt)

        menu = MenuEntity()
        oldMenuList.add(menu)
        menu.id = "cancle_receipt"
        menu.name = StringUtils.getString(R.string.cancle_receipt)

        menu = MenuEntity()
        oldMenuList.add(menu)
        menu.id = "quick_putaway"
        menu.name = StringUtils.getString(R.string.quick_putaway)

        menu = MenuEntity()
        oldMenuList.add(menu)
        menu.id = "quick_shipment"
        menu.name = StringUtils.getString(R.string.quick_shipment)

        menu = MenuEntity()
        oldMenuList.add(menu)
        menu.id = "picking"
        menu.name = StringUtils.getString(R.string.picking)

        if (isLandscape) {
            menu = MenuEntity()
            oldMenuList.add(menu)
            menu.id = "multi_owner_pick"
            menu.name = StringUtils.getString(R.string.multi_owner_pick)
        }

        menu = MenuEntity()
        oldMenuList.add(menu)
        menu.id = "replenishment"
        menu.name = StringUtils.getString(R.string.replenishment)

        menu = MenuEntity()
        oldMenuList.add(menu)
        menu.id = "stock_transfer"
        menu.name = StringUtils.getString(R.string.stock_transfer)

        menu = MenuEntity()
        oldMenuList.add(menu)
        menu.id = "stage"
        menu.name = StringUtils.getString(R.string.stage)

        menu = MenuEntity()
        oldMenuList.add(menu)
        menu.id = "load"
        menu.name = StringUtils.getString(R.string.load)

        menu = MenuEntity()
        oldMenuList.add(menu)
        menu.id = "cancelOrder"
        menu.name = StringUtils.getString(R.string.cancelOrder)


        // The list order here is the order the menus are shown in.
        func(oldMenuList)
    }


    /**
     * Keeps only the entries whose parent is exactly "pad", in their original order; an empty or
     * unmatched input gives an empty list.
     */
    fun filterPadMenus(menus: List<MenuEntity>): List<MenuEntity> {
        val newMenus: MutableList<MenuEntity> = ArrayList<MenuEntity>()
        var menu: MenuEntity

        for (entity in menus) {
            menu = entity
            if ("pad" == menu.parent) {
                newMenus.add(menu)
            }
        }
        return newMenus
    }

    /**
     * Caches the warehouse list for the life of this activity; it also serves as the lock object
     * in loadWarehouses.
     */
    private val warehouseList by lazy { mutableListOf<WareHouseEntity>() }
    fun loadWarehouses(func: (warehouses: List<WareHouseEntity>) -> Unit) {
        // The lock covers the emptiness check and the issuing of the request. The list itself is
        // filled later inside onSuccess.
        synchronized(warehouseList) {

            if (warehouseList.isEmpty()) {
                val user: String? = SessionManager.instance.currentUser?.session?.user
                if (StringUtils.isEmpty(user)) {
                    // Unlike loadMenus, this path opens login without clearing the stored
                    // preferences or session.
                    openActivity(LoginActivity::class.java)
                    finish()
                    return
                }

                // Results are tagged with requestTag, like the other requests in this class.
                HttpClient.get().url("wms/rf/login/getWarehouseList/$user").tag(requestTag)
                    .execute(object : ResultCallback<List<WareHouseEntity>?>() {

                        override fun onSuccess(data: List<WareHouseEntity>?, msg: String?) {
                            // The raw message "[]" means the user has no warehouses, and is
                            // reported as a permission error.
                            if ("[]" == msg) {
                                showError(R.string.lack_warehouse_permissions)
                            } else {
                                // Only a non-empty result replaces the cache and reaches func, so
                                // a later call can serve the cached list without another request.
                                if (!data.isNullOrEmpty()) {
                                    warehouseList.clear()
                                    warehouseList.addAll(data)
                                    func(data)
                                }else{
                                    // An empty result is reported by parsing msg as a ResultEntity
                                    // and showing its msg field; if msg does not parse, the raw
                                    // text is shown.
                                    try {
                                        val result: ResultEntity = JsonParser.fromJson<ResultEntity>(msg, ResultEntity::class.java)
                                        showError(result.msg)
                                    } catch (e: Exception) {
                                        showError(msg)
                                    }
                                }
                            }
                        }

                        override fun onFailure(msg: String?) {
                            showError(msg)
                        }

                        // Fills py with the pinyin of each warehouse name, using "" for a null
                        // name, so the entries carry a phonetic form alongside the display name.
                        override fun onParsed(data: List<WareHouseEntity>?) {
                            if (data != null) {
                                for (entity in data) {
                                    val name = entity.name ?: ""
                                    entity.py = VoiceTextUtil.toPinyin(name)
                                }
                            }
                        }
                    })
            } else {
                func(warehouseList)
            }
        }
    }

    /**
     * The response is handled by UserNameCallback, which receives func, the user id and this
     * activity.
     */
    fun loadTtxUser(user: String, func: (name: String) -> Unit) {
        HttpClient.get().url("rest/cbt/ttx_user/$user").tag(requestTag).execute(UserNameCallback(func, user, this))
    }


    /**
     * Sets icons and label colours for the current mode first, then swaps the fragment to match.
     */
    fun updateTabs() {
        if (yewuMode) {
            yewuIcon.setImageResource(R.drawable.yewu_select)
            wodeIcon.setImageResource(R.drawable.my_default)
            yewuText.setTextColor(ContextCompat.getColor(this,R.color.select_color))
            wodeText.setTextColor(textColorDefault)
        } else {
            yewuIcon.setImageResource(R.drawable.yewu_default)
            wodeIcon.setImageResource(R.drawable.my_select)
            yewuText.setTextColor(textColorDefault)
            wodeText.setTextColor(ContextCompat.getColor(this,R.color.select_color))
        }

        //更新视图
        if (yewuMode) {
            switchFragment(YewuF::class.java)
        } else {
            switchFragment(UserInfoF::class.java)
        }
    }

    /**
     * With no current warehouse, the choice is made in this order: the code saved under the "k&s5"
     * preference, then the first entry flagged isDefault, then null. For example, with A flagged
     * default, B unflagged and "B" saved, B is chosen. That path leaves the isDefault flags
     * unchanged.
     */
    fun selectDefaultWarehouse(
        warehouses: List<WareHouseEntity>,
        func: (selectDefault: WareHouseEntity?) -> Unit
    ) {

        //如果当前没有已选好的仓库,默认选择上次选择的或者首选
        if (currentWarehouse == null) {
            val lastSelectCode = getSharedPreferences("config", Context.MODE_PRIVATE).getString("k&s5", "")
            if (null != lastSelectCode && lastSelectCode.isNotEmpty()) {
                for (entity: WareHouseEntity in warehouses) {
                    if (lastSelectCode == entity.code) {
                        func(entity)
                        return
                    }
                }
            }

            for (entity: WareHouseEntity in warehouses) {
                if (entity.isDefault) {
                    func(entity)
                    return
                }
            }
            func(null)
            return
        }

        // With a current warehouse, the flags are rewritten so only the entry whose code matches
        // the current one is marked default.
        for (entity: WareHouseEntity in warehouses) {
            entity.isDefault = false
        }

        val oldCode = currentWarehouse?.code
        for (entity: WareHouseEntity in warehouses) {
            if (entity.code == oldCode) {
                entity.isDefault = true
                func(entity)
                return
            }
        }
        // No entry matched the current code, so every isDefault flag stays false and func gets
        // null.
        func(null)
    }



    //"业务"tab菜单
    private fun selectYewuTab() {
        // The guard skips updateTabs when the tab is already shown, so the fragment is not
        // switched again.
        if (!yewuMode) {
            yewuMode = true
            updateTabs()
        }
    }

    //"我的"tab菜单
    private fun selectWodeTab() {
        if (yewuMode) {
            yewuMode = false
            updateTabs()
        }
    }

    /**
     * Sends the installed versionCode to the server; a non-empty response body is treated as the
     * path of a newer APK. Request failures and exceptions are ignored, so the app keeps running
     * with no prompt.
     */
    private fun checkAppUpdate() {
        try {
            val currentApkVersion = packageManager.getPackageInfo(packageName, 0).versionCode
            HttpClient.get().url("wms/rf/apk/download/$currentApkVersion").tag(requestTag)
                .execute(object : ResultCallback<String?>() {
                    override fun parseResponse(response: String?): String? {
                        return response
                    }

                    override fun onSuccess(result: String?, msg: String?) {
                        if (!StringUtils.isEmpty(msg)) {
                            var downloadUrl = msg!!
                            // One pair of surrounding quotes is stripped, so "\"wms.apk\"" becomes
                            // wms.apk before the empty check.
                            if (downloadUrl.startsWith("\"") && downloadUrl.endsWith("\"")
                            ) downloadUrl = downloadUrl.substring(1, downloadUrl.length - 1)
                            if (downloadUrl.isNotEmpty()) {
                                // The dialog cannot be dismissed by back or an outside touch; the
                                // user must either update or leave.
                                AlertDialog.Builder(this@MainActivity).setTitle(R.string.findUpdate)
                                    .setCancelable(false)
                                    .setPositiveButton(
                                        StringUtils.getString(R.string.update),
                                        DialogInterface.OnClickListener { dialog, which ->
                                            dialog.dismiss()
                                            downloadApk(downloadUrl)
                                        })
                                    .setNegativeButton(
                                        StringUtils.getString(R.string.cancle),
                                        DialogInterface.OnClickListener { dialog, which ->
                                            dialog.dismiss()
                                            // Declining the update ends the whole process, not
                                            // just this activity.
                                            System.exit(0)
                                        })
                                    .show()
                            }
                        }
                    }

                    override fun onFailure(msg: String?) {
                    }
                })
        } catch (e: Exception) {
        }
    }

    /**
     * A null or empty path returns before any dialog is shown. Otherwise the progress dialog stays
     * open until DownloadCallback or the file error below dismisses it.
     */
    fun downloadApk(downloadUrl: String?) {
        if (StringUtils.isEmpty(downloadUrl)) {
            return
        }
        val dialog: ProgressDialog = showProgressDialog()

        // The download always targets the same file name, "wms-update.apk".
        val file: File? = FileUtils.getFile("wms-update.apk")
        if (file == null) {
            showError(R.string.file_creat_error)
            dialog.dismiss()
        } else {
            // The full URL is ServerConfig.baseUrl, then the fixed download path, then the path
            // taken from the update check.
            DownloadManager.download(
                ServerConfig.baseUrl + "mongo/file/download/apk/" + downloadUrl,
                file,
                DownloadCallback(dialog, file, this)
            )
        }
    }

    fun installApk(apk: File?) {
    	// Set before the installer starts so the onResume that follows exits the app.
    	installingApk = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            val apkUri: Uri = FileProvider.getUriForFile(
                this,
                "fenladex.wms.fileprovider",
                apk as File
            )
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            startActivity(intent)
        } else {
            // Before API 24 a plain file URI can be handed to the installer.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * The timer is stopped first. Both success and failure of the logout request end in
     * clearSessionAndLogin, so the local session is always cleared once the request finishes.
     */
    fun logout() {
        Timer.instance.stop()

        HttpClient.get().url("rest/auth/logout").tag(requestTag).execute(object : ResultCallback<String?>() {

            override fun parseResponse(response: String): String {
                return response
            }

            override fun onSuccess(result: String?, msg: String?) {
                clearSessionAndLogin()
            }

            override fun onFailure(msg: String) {
                clearSessionAndLogin()
            }
        })
    }

    /**
     * Runs on each return to this screen, including the return from the system installer.
     */
    override fun onResume() {
        super.onResume()
        // Makes this activity's AIBase the current one, so voice input goes here after coming back
        // from another screen.
        AIBase.setCurrent(aiBase)

        // A pending flag makes the session be saved once, and the flag is then cleared so later
        // resumes skip the save.
        if (UpdateFlags.isPending()) {
            SessionManager.instance.save()
            UpdateFlags.clearPending()
        }

    	// On a normal resume the timer restarts; after an install was launched the activity
    	// finishes and the process exits instead.
    	if(!installingApk){
	        Timer.instance.start()
        }else {
        	this.finish()
        	System.exit(0)
        }
    }
}
