/*
 * Fills a verify dialog's title and one side text, then keeps its edit text for the subclass to
 * read. Each constructor sets exactly one of the left and right texts and leaves the other null,
 * so that view shows no text.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import fenladex.wms.R;

/**
 * Base of the verify dialogs: a title, a left or right side text and the edit text with id editText.
 */
public abstract class BaseVerifyDialog extends BaseDialog {
    private final String title;
    private final String leftText;
    private final String rightText;
    private EditText editText = null;

    public BaseVerifyDialog(Context context, String title, @StringRes int rightTextRes) {
        super(context);
        this.title = title;
        this.leftText = null;
        // Resolved from the resource here at construction, not when the views are bound.
        this.rightText = context.getString(rightTextRes);
    }

    public BaseVerifyDialog(Context context, String title, String left) {
        super(context);
        this.title = title;
        this.leftText = left;
        this.rightText = null;
    }

    @Override
    public void bindViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.title)).setText(this.title);
        ((TextView) rootView.findViewById(R.id.left)).setText(this.leftText);
        ((TextView) rootView.findViewById(R.id.right)).setText(this.rightText);
        // Null until bindViews runs from onCreate, so getEditText returns null before the dialog
        // is shown.
        this.editText = rootView.findViewById(R.id.editText);
    }

    public EditText getEditText() {
        return this.editText;
    }
}
