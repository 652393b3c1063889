/*
 * Draws the next-step string centred over the button's image in dark grey 14sp text, using one
 * paint that the constructor sets up.
 */
package fenladex.wms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import fenladex.wms.R;

/**
 * The step screens' next button (drawable confirm_next): the image with its word, 下一步, in dark
 * text on the light button.
 */
public class NextButton extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String word;

    public NextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        word = context.getString(R.string.next_step);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is converted with the display metrics, so it follows the device density and the
        // user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // This y is the baseline that centres the glyph box. For height 100, ascent -13 and
        // descent 3 it gives (100 + 13 - 3) / 2 = 55, so the text spans 42 to 58 around 50.
        canvas.drawText(word, getWidth() / 2f, (getHeight() - metrics.ascent - metrics.descent) / 2f, paint);
    }
}
