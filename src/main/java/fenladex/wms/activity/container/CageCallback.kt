package fenladex.wms.activity.container

import fenladex.wms.base.BaseActivity
import fenladex.wms.entity.container.CageEntity
import fenladex.wms.utils.SoundPlayer
import unnamed.ResultCallback

/**
 * The server's answer about a scanned cage (looked up, checked or filled): a failure or refusal is
 * shown with the error sound; a cage given back goes to onCage with the success sound.
 */
class CageCallback(private val screen: BaseActivity, private val onCage: (CageEntity.Data) -> Unit) : ResultCallback<CageEntity>() {

    override fun onFailure(msg: String?) {
        SoundPlayer.playError()
        screen.showToast(msg)
    }

    override fun onSuccess(entity: CageEntity?, raw: String?) {
        when {
            entity == null -> {
                SoundPlayer.playError()
                screen.showToast(raw)
            }
            entity.isError -> {
                SoundPlayer.playError()
                screen.showToast(entity.msg)
            }
            else -> {
                SoundPlayer.playSuccess()
                onCage(entity.data)
            }
        }
    }
}
