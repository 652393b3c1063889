package fenladex.wms.activity

import fenladex.wms.entity.UserDetailEntity

import unnamed.ResultCallback

class UserNameCallback(
    private val onResult: (String) -> Unit,
    private val defaultName: String,
    private val activity: MainActivity
) : ResultCallback<UserDetailEntity>() {
    override fun onFailure(msg: String) = activity.showError(msg)
    override fun onSuccess(userDetail: UserDetailEntity?, msg: String?) {
        // Fall back to the default name when the user detail has no name
        val result = userDetail?.let {
            // Null and empty names both fall back, and a null userDetail also gives defaultName,
            // so onResult never gets null.
            if (it.name.isNullOrEmpty()) defaultName else it.name
        } ?: defaultName
        onResult.invoke(result)
    }
}
