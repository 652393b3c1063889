package fenladex.wms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Single-line input for scanned codes and Enter; a scanable field keeps the soft keyboard closed.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
        setSingleLine(true);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setScanable(boolean scanable) {
        setShowSoftInputOnFocus(!scanable);
    }
}
