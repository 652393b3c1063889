/*
 * Supplies a new, empty HashSet of strings on every invocation.
 */
package fenladex.wms.activity.checkingNormal

//验收记录唯一序列号
object UniqueSerialSetInitializer : Function0<HashSet<String>> {
    override fun invoke() = HashSet<String>()
}
