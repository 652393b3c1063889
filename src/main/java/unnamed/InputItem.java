package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import fenladex.wms.R;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.CustomEditText;

/**
 * Input row: a label, the expected value and an edit text; validate() tells whether the input passes.
 */
public class InputItem implements CheckItem {
    protected final Context context;
    protected final String value;
    protected final View view;
    protected final CustomEditText editText;
    private int tag;

    /**
     * A row with no expected value: validate() decides what passes.
     */
    public InputItem(Context context, @StringRes int label) {
        this(context, null, label);
    }

    public InputItem(Context context, String label) {
        this(context, null, label);
    }

    public InputItem(Context context, String value, @StringRes int label) {
        this(context, value, context.getString(label));
    }

    public InputItem(Context context, String value, String label) {
        this.context = context;
        this.value = value;
        this.view = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        ((TextView) this.view.findViewById(R.id.label)).setText(label);
        ((TextView) this.view.findViewById(R.id.value)).setText(value);
        this.editText = this.view.findViewById(R.id.editText);
        onInflated(this.view);
    }

    public int getLayoutRes() {
        return R.layout.view_input_item;
    }

    public void onInflated(View view) {
    }

    /**
     * With an expected value the input must equal it (ignoring case); without one, any input passes.
     */
    public boolean validate() {
        String input = getText();
        if (TextUtils.isEmpty(this.value)) {
            return !input.isEmpty();
        }
        return this.value.equalsIgnoreCase(input);
    }

    /**
     * validate(); when the input came from a scan and fails, the error sound plays too.
     */
    public boolean validate(boolean scanned) {
        boolean valid = validate();
        if (!valid && scanned) {
            SoundPlayer.INSTANCE.playError();
        }
        return valid;

    }

    /**
     * Empties the input and puts the focus back on it.
     */
    public void reset() {
        this.editText.setText("");
        this.editText.requestFocus();
    }

    /**
     * Puts the focus on the input with its text selected, so a new scan replaces it.
     */
    public void selectInput() {
        this.editText.requestFocus();
        this.editText.selectAll();
    }

    public String getText() {
        return this.editText.getText().toString().trim();
    }

    public CustomEditText getEditText() {
        return this.editText;
    }

    public View getView() {
        return this.view;
    }

    /**
     * A mark the screen gives the row (for instance which rows are the count or the container input).
     */
    public int getTag() {
        return this.tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
