package fenladex.wms.widget;

import android.app.Dialog;
import android.content.Context;

import fenladex.wms.R;

/**
 * Loading dialog shown while a request runs; a touch outside does not close it.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.view_progress_dialog);
        setCanceledOnTouchOutside(false);
    }
}
