/*
 * Puts a count dialog's title into the left view and keeps the right view as its input; the
 * subclass's layout must contain both ids.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import fenladex.wms.R;

/**
 * Base of the count input dialogs: the title (id left) and the edit text (id right).
 */
public abstract class BaseCountDialog extends BaseDialog {
    private final String title;
    private EditText editText = null;

    public BaseCountDialog(Context context, @StringRes int titleRes) {
        this(context, context.getString(titleRes));
    }

    public BaseCountDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    public void bindViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.left)).setText(this.title);
        // Null until bindViews runs from onCreate, that is until the dialog is first shown.
        this.editText = rootView.findViewById(R.id.right);
    }

    public EditText getEditText() {
        return this.editText;
    }
}
