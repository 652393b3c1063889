/*
 * A Boolean callback that ignores its argument and does nothing.
 */
package fenladex.wms.activity

object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(arg: Boolean) = Unit
}
