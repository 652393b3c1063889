package fenladex.wms.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * Vertical container the info and input rows are added to.
 */
public class AutoContainer extends AutoLinearLayout {

    public AutoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
