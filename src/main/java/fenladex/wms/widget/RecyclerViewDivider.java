/*
 * Reserves one pixel below every list item and fills that pixel with the paint's colour, from the
 * parent's left padding to its right padding edge.
 */
package fenladex.wms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One-pixel line under each row of a vertical list, light grey unless a colour string is given.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public RecyclerViewDivider(Context context) {
        this(context, "#e1e1e1");
    }

    public RecyclerViewDivider(Context context, String color) {
        this.paint.setColor(Color.parseColor(color));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without this gap, the line drawn in onDraw (which paints beneath the items) could be
        // covered by the next row.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Only children currently attached are drawn, and each line spans y from the child's
            // bottom to bottom + 1.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, this.paint);
        }
    }
}
