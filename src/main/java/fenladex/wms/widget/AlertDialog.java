package fenladex.wms.widget;

import android.content.Context;

/**
 * The app's message dialog (title, message, yes/no buttons), built with the platform dialog's setters.
 */
public class AlertDialog extends android.app.AlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }
}
