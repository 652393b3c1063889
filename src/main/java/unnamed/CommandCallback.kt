package unnamed

import fenladex.wms.R
import fenladex.wms.base.BaseActivity
import fenladex.wms.entity.ResultEntity

/**
 * The answer to a command whose reply is a plain ResultEntity: a failure or the server's message is
 * shown as an error on the screen; otherwise 操作成功 is shown and done runs.
 */
class CommandCallback(private val screen: BaseActivity, private val done: () -> Unit) : ResultCallback<ResultEntity>() {

    override fun onFailure(msg: String?) {
        screen.showError(msg)
    }

    override fun onSuccess(result: ResultEntity?, raw: String?) {
        when {
            result == null -> screen.showError(raw)
            result.isError -> screen.showError(result.msg)
            else -> {
                screen.showSuccess(R.string.action_success)
                done()
            }
        }
    }
}
