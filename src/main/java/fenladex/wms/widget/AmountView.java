package fenladex.wms.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.math.BigDecimal;

import fenladex.wms.R;
import unnamed.ToastUtil;

/**
 * Amount input: an edit text for a count, with a unit ratio and an upper limit; an entry that
 * would go over the limit is refused.
 */
public class AmountView extends LinearLayout {
    private final EditText edittext;
    private BigDecimal maxCount = null;
    private int unitRatio = 1;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.edittext = new EditText(context);
        this.edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(this.edittext, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.edittext.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            if (!isOverMax(text)) {
                return null;
            }
            ToastUtil.instance.showVibrateResId(R.string.numOutOf);
            return dest.subSequence(dstart, dend);
        }});
    }

    /**
     * True when the amount in the text, times the unit ratio, is more than the upper limit.
     */
    private boolean isOverMax(String text) {
        if (this.maxCount == null || text.trim().isEmpty()) {
            return false;
        }
        try {
            return new BigDecimal(text.trim()).multiply(BigDecimal.valueOf(this.unitRatio)).compareTo(this.maxCount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public EditText getEdittext() {
        return this.edittext;
    }

    public boolean isCountEmpty() {
        return this.edittext.getText().toString().trim().isEmpty();
    }

    /**
     * The typed number times the unit ratio; 0 when empty or not a number.
     */
    public int getCount() {
        try {
            return new BigDecimal(this.edittext.getText().toString().trim()).multiply(BigDecimal.valueOf(this.unitRatio)).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setMaxCount(BigDecimal maxCount) {
        this.maxCount = maxCount;
    }

    public void setUnitRatio(int unitRatio) {
        this.unitRatio = unitRatio;
        this.edittext.setInputType(unitRatio > 1 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
    }
}
