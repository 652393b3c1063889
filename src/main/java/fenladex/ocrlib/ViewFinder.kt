package fenladex.ocrlib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The crop box drawn over the camera preview; rectF is the box in the view's pixels (all zero until laid out).
 */
class ViewFinder(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    val rectF = RectfDefault.INSTANCE().let { RectF(it[0], it[1], it[2], it[3]) }

    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.GREEN
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        rectF.set(w * 0.1f, h * 0.4f, w * 0.9f, h * 0.6f)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(rectF, paint)
    }
}
