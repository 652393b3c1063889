/*
 * Input row that keeps InputItem's checks but inflates a layout whose editText is a
 * CountInputView, reached through getCountInput.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.StringRes;

import fenladex.wms.R;
import fenladex.wms.widget.CountInputView;

/**
 * Input row whose edit text is a CountInputView.
 */
public class CountInputItem extends InputItem {

    public CountInputItem(Context context, @StringRes int label) {
        super(context, label);
    }

    public CountInputItem(Context context, String value, @StringRes int label) {
        super(context, value, label);
    }

    @Override
    public int getLayoutRes() {
        // Called from the InputItem constructor before this subclass's constructor body runs, so
        // it must not depend on instance fields.
        return R.layout.view_count_input_item;
    }

    public CountInputView getCountInput() {
        return (CountInputView) this.editText;
    }

    public boolean isInputEmpty() {
        return getCountInput().isInputEmpty();
    }
}
