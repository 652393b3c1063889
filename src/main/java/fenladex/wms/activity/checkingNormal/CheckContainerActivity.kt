/*
 * Shows one container-review item and checks that a scanned code belongs to it before confirming
 * the item against the server. initViews reads the lazily cached containerDetail and fills the
 * screen. It wires Enter on the input and the confirm image to handleScan. handleScan matches the
 * scan against the item, may demand a secondary checker and caches the scan, then either opens
 * serial collection or calls submitCheck. submitCheck holds requestLock during the post and, on
 * success, closes the screen and posts CONTAINER_CHECKED.
 */
package fenladex.wms.activity.checkingNormal

import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zhy.autolayout.AutoLinearLayout
import fenladex.wms.R
import fenladex.wms.activity.containerReview.ContainerSerialCollectActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.ResultEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import fenladex.wms.widget.SecondLoginDialog
import unnamed.CacheKeys
import unnamed.EventCodes
import unnamed.EventDispatcher
import unnamed.DataStore
import unnamed.HttpClient
import unnamed.InfoRow
import unnamed.ResultCallback
import unnamed.SessionManager
import unnamed.ScanResult
import unnamed.StringUtils
import unnamed.inputText
import unnamed.isEmptyText
import unnamed.onEnter as setOnEnterAction

class CheckContainerActivity : CheckingBaseActivity() {

  /**
   * The event type is ignored, so any delivered event closes the screen; the only event this class
   * registers is CONTAINER_REVIEW_FINISHED.
   */
  override fun onEvent(eventType: Int) {
    finish()
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_container_detail
  }

  /**
   * Evaluated once on first access, so later changes to the current entity are not seen here; it
   * is null when there is no current entity or no containerDetail.
   */
  private val entity by lazy {
    CheckingBaseActivity.currentEntity()?.data?.containerDetail
  }
  override fun focusInput() {
    findViewById<CustomEditText>(R.id.editText).let {
      focusInput(it)
    }
  }

  override fun initViews() {
    findViewById<BaseToolBar>(R.id.toolbar).let {
      initToolbar(it, R.string.containerReview)
    }

    // The toolbar is set up before this check, so it is ready even on the error path, while the
    // event registration and listeners below are skipped.
    if (entity == null) {
      showError(R.string.data_error)
      finish()
      return
    }
    registerEvent(EventCodes.CONTAINER_REVIEW_FINISHED)

    findViewById<TextView>(R.id.company).let {
      it.text = entity?.companyCode
    }

    findViewById<TextView>(R.id.itemCode).let {
      it.text = entity?.itemCode
    }

    findViewById<CustomEditText>(R.id.editText).let {
      // Enter passes true so a bad scan also plays the error sound; the confirm image passes false
      // and only shows the message.
      it.setOnEnterAction {
        handleScan(true)
      }
    }

    findViewById<ImageView>(R.id.confirmToNext).let {
      it.setOnClickListener {
        handleScan(false)
      }
    }
    findViewById<AutoLinearLayout>(R.id.container).let {
      // The item name row is always added, even when empty; every row after it is added only when
      // its value is non-empty.
      InfoRow(this, R.string.itemName, entity?.itemName).view.also(it::addView)
      if (!entity?.batch.isEmptyText()) {
        InfoRow(this, R.string.batch, entity?.batch).view.also(it::addView)
      }
      if (!entity?.lot.isEmptyText()) {
        InfoRow(this, R.string.lot, entity?.lot).view.also(it::addView)
      }
      if (!entity?.manufactureDate.isEmptyText()) {
        InfoRow(this, R.string.manufacturedate, entity?.manufactureDate).view.also(it::addView)
      }
      if (!entity?.agingDate.isEmptyText()) {
        InfoRow(this, R.string.agingdate, entity?.agingDate).view.also(it::addView)
      }
      if (!entity?.expirationDate.isEmptyText()) {
        InfoRow(this, R.string.expirationdate, entity?.expirationDate).view.also(it::addView)
      }
      if (!entity?.attribute1.isEmptyText()) {
        InfoRow(this, R.string.attribute1, entity?.attribute1).view.also(it::addView)
      }
      if (!entity?.attribute2.isEmptyText()) {
        InfoRow(this, R.string.attribute2, entity?.attribute2).view.also(it::addView)
      }
      if (!entity?.attribute3.isEmptyText()) {
        InfoRow(this, R.string.attribute3, entity?.attribute3).view.also(it::addView)
      }
      if (!entity?.attribute4.isEmptyText()) {
        InfoRow(this, R.string.attribute4, entity?.attribute4).view.also(it::addView)
      }
      if (!entity?.attribute5.isEmptyText()) {
        InfoRow(this, R.string.attribute5, entity?.attribute5).view.also(it::addView)
      }
      if (!entity?.attribute6.isEmptyText()) {
        InfoRow(this, R.string.attribute6, entity?.attribute6).view.also(it::addView)
      }
      if (!entity?.attribute7.isEmptyText()) {
        InfoRow(this, R.string.attribute7, entity?.attribute7).view.also(it::addView)
      }
      if (!entity?.attribute8.isEmptyText()) {
        InfoRow(this, R.string.attribute8, entity?.attribute8).view.also(it::addView)
      }

      // The unit label comes from the unit whose id is EA; with no packing code or no such unit it
      // is empty, so quantity 5 shows as "5 (  )".
      val units = entity?.packingCode?.units ?: listOf()
      val unit = units.firstOrNull { it.id == "EA" }?.unitName ?: ""
      InfoRow(
          this,
          R.string.quantity,
          "${entity?.quantity} ( $unit )"
      ).view.also(
          it::addView
      )

      InfoRow(this, R.string.inventorySts, entity?.inventorySts).view.also(it::addView)
    }
  }

  /**
   * Built once, on the first show; Enter on the user field rejects an empty name or the logged-in
   * user, then moves to the password, whose Enter presses confirm; the bind callback stores
   * it.session.user under SECONDARY_CHECKER.
   */
  private val dialog by lazy {
    val view = layoutInflater.inflate(R.layout.dialog_secondary_checker, null)
    val user = view.findViewById<EditText>(R.id.user)
    val pwd = view.findViewById<EditText>(R.id.pwd)
    val btn = view.findViewById<Button>(R.id.confirm)

    user.setOnEnterAction {
      val tempUser = user.inputText()
      if (tempUser.isEmptyText()) {
        focusInput(user)
        return@setOnEnterAction
      }
      // the secondary checker must not be the logged-in user
      if (tempUser == SessionManager.instance.currentUser?.session?.user) {
        showError(R.string.cannot_be_the_current_user)
        user.setText("")
        focusInput(user)
        return@setOnEnterAction
      }
      focusInput(pwd)
    }
    pwd.setOnEnterAction {
      btn.callOnClick()
    }
    SecondLoginDialog.bind(this, AlertDialog.Builder(this).setView(view).create(), user, pwd, btn) { DataStore.getInstance().put(CacheKeys.SECONDARY_CHECKER, it.session.user) }
  }

  private fun handleScan(withSound: Boolean) {
    // The field is read and cleared before any check, so it is empty after every outcome,
    // including errors.
    val value = findViewById<CustomEditText>(R.id.editText).inputText()
    findViewById<CustomEditText>(R.id.editText).setText("")
    if (value.isEmptyText()) {
      if (withSound) {
        SoundPlayer.instance.playError()
      }
      showError(R.string.itemCode_cant_be_null)
      return
    }
    val rules = CheckingBaseActivity.currentEntity()?.data?.qrcodeAnalyzeRules

    // When parsing yields EMPTY the raw text is matched as the item code; otherwise the parsed
    // itemCode is matched, but in both branches the raw scanned text is what gets cached under
    // SCANNED_CODE.
    val result = ScanResult.parse(value, rules)
    when (result) {
      ScanResult.EMPTY -> {
        if (value.matchesItemCode()) {
          // Checking method 2 needs a second checker cached under SECONDARY_CHECKER. Until one is
          // present, every matching scan is refused and the login dialog opens.
          if (entity?.checkingMethod == 2 &&
              TextUtils.isEmpty(DataStore.getInstance().get<CharSequence>(CacheKeys.SECONDARY_CHECKER))) {
            if (withSound) {
              SoundPlayer.instance.playError()
            }
            showError(R.string.please_login_secondary_checker)
            dialog.show()
          } else {
            // Cached before branching, so the value is in the store whether serial collection
            // opens or the check posts directly.
            DataStore.getInstance().put(CacheKeys.SCANNED_CODE, value)
            if (getSerialMode() != 0) {
              openActivity(ContainerSerialCollectActivity::class.java)
            } else {
              submitCheck(withSound)
            }
          }
        } else {
          if (withSound) {
            SoundPlayer.instance.playError()
          }
          showError(R.string.itemCode_error)
        }
      }

      else -> {
        val code = result.itemCode
        if (code.matchesItemCode()) {
          // Same secondary-checker gate as in the EMPTY branch, applied to the parsed item code.
          if (entity?.checkingMethod == 2 &&
              TextUtils.isEmpty(DataStore.getInstance().get<CharSequence>(CacheKeys.SECONDARY_CHECKER))) {
            if (withSound) {
              SoundPlayer.instance.playError()
            }
            showError(R.string.please_login_secondary_checker)
            dialog.show()
          } else {
            DataStore.getInstance().put(CacheKeys.SCANNED_CODE, value)
            if (getSerialMode() != 0) {
              openActivity(ContainerSerialCollectActivity::class.java)
            } else {
              submitCheck(withSound)
            }
          }
        } else {
          if (withSound) {
            SoundPlayer.instance.playError()
          }
          showError(R.string.itemCode_error)
        }
      }
    }
  }

  private fun submitCheck(withSound: Boolean) {
    // The lock is set before the post and cleared in both callbacks, so a second scan while a post
    // is in flight is refused with try_again_later.
    if (requestLock().get()) {
      if (withSound) {
        SoundPlayer.instance.playError()
      }
      showError(R.string.try_again_later)
      return
    }
    requestLock().set(true)
    val progressDialog = showProgressDialog()
    // The OQC start time and secondary checker come from DataStore, and the container id comes
    // from the current entity's header.
    HttpClient.post().url(
        "wms/rf/containerReview/checked"
    ).param("oqcStartAt", DataStore.getInstance().get<String>(CacheKeys.OQC_START_AT))
        .param("containerId", CheckingBaseActivity.currentEntity()?.data?.containerHeader?.containerId)
        .param("doubleOqcBy", DataStore.getInstance().get<Any>(CacheKeys.SECONDARY_CHECKER))
        .execute(
            object : ResultCallback<ResultEntity>() {
              override fun onSuccess(
                success: ResultEntity?,
                result: String
              ) {
                progressDialog.dismiss()
                requestLock().set(false)
                // A null parsed entity shows the raw result string; a parsed entity flagged
                // isError shows its msg.
                if (success == null) {
                  if (withSound) {
                    SoundPlayer.instance.playError()
                  }
                  showError(result)
                } else {
                  if (success.isError) {
                    if (withSound) {
                      SoundPlayer.instance.playError()
                    }
                    showError(success.msg)
                  } else {
                    if (withSound) {
                      SoundPlayer.instance.playSuccess()
                    }
                    showSuccess(R.string.action_success)
                    // The screen finishes before CONTAINER_CHECKED is posted.
                    finish()
                    EventDispatcher.post(EventCodes.CONTAINER_CHECKED)
                  }
                }
              }

              // This also releases the lock and dismisses the progress dialog, so a later scan can
              // retry.
              override fun onFailure(
                msg: String
              ) {
                if (withSound) {
                  SoundPlayer.instance.playError()
                }
                requestLock().set(false)
                progressDialog.dismiss()
                showError(msg)
              }
            }
        )
  }

  /**
   * Matches when StringUtils.isSameCode accepts the item code; otherwise it looks up the barcode
   * list keyed by the scanned text and accepts any entry whose barcode equals it ignoring case,
   * e.g. a scan "ab1" with a stored barcode "AB1" matches.
   */
  private fun String?.matchesItemCode(): Boolean {
    if (StringUtils.isSameCode(this, entity?.itemCode)) {
      return true
    }

    val barcodes = CheckingBaseActivity.currentEntity()?.data?.barcodes?.get(this)
    if (barcodes.isNullOrEmpty()) {
      return false
    }

    return barcodes.any { this.equals(it.barcode, true) }
  }

  // 0: no serial collection needed; otherwise the serial collection mode
  private fun getSerialMode(): Int {
    // trackSerialNum 2 with preImportSerialNum 1 gives 21, and 3 with serialNumType 1 gives 31;
    // any other 2 or 3 gives 11 (e.g. 3 with serialNumType 0), and every other value, including
    // null, gives 0.
    return when {
      entity?.trackSerialNum == 2 || entity?.trackSerialNum == 3 -> {
        when {
          entity?.trackSerialNum == 2 && entity?.preImportSerialNum == 1 -> {
            21
          }

          entity?.trackSerialNum == 3 && entity?.serialNumType == 1 -> {
            31
          }

          else -> {
            11
          }
        }
      }

      else -> 0
    }
  }
}
