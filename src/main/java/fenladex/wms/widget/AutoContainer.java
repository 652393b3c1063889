package fenladex.wms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container the info and input rows are added to.
 */
public class AutoContainer extends LinearLayout {

    public AutoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
