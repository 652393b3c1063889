/*
 * A ProgressBar forced into indeterminate mode, so it spins with no progress value.
 */
package fenladex.wms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Round spinning progress indicator.
 */
public class CircularProgress extends ProgressBar {

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
