/*
 * Returns a new four-element zeroed float array on each call, through one shared instance.
 */
package fenladex.ocrlib

class RectfDefault: () -> FloatArray {
    override fun invoke(): FloatArray {
        return floatArrayOf(0.0f,0.0f,0.0f,0.0f)
    }

    companion object {
        @JvmField
        val INSTANCE = RectfDefault()
    }

}
