package fenladex.wms.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import java.math.BigDecimal;

/**
 * Quantity input. With a qty ratio above 1 the typed number is a decimal and the count is
 * number x ratio, e.g. "1.5" with ratio 1000 counts 1500; otherwise the typed number is the count.
 */
public class CountInputView extends CustomEditText {
    private int qtyRatio = 1;
    private int maxCount = Integer.MAX_VALUE;
    private int minCount = 0;

    public CountInputView(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * A number input unless the layout gives the view its own input type.
     */
    public CountInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    public void setQtyRatio(int qtyRatio) {
        this.qtyRatio = qtyRatio;
        setInputType(qtyRatio > 1 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Lets a minus sign be typed, for a change of quantity rather than a quantity.
     */
    public void setSinged(boolean signed) {
        setInputType(signed ? getInputType() | InputType.TYPE_NUMBER_FLAG_SIGNED : getInputType() & ~InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    /**
     * The lowest count allowed (0 unless set; below 0 only with a signed input).
     */
    public void setMinQty(int minCount) {
        this.minCount = minCount;
    }

    public boolean isInputEmpty() {
        return getText().toString().trim().isEmpty();
    }

    /**
     * The typed count in base units; 0 when the field is empty or not a number.
     */
    public int getInputCount() {
        BigDecimal total = total();
        return total == null ? 0 : total.intValue();
    }

    /**
     * The typed count taken as units of unitQty base units each, e.g. 2 with unitQty 12 is 24.
     */
    public int getTotalQty(int unitQty) {
        return getInputCount() * unitQty;
    }

    /**
     * Valid when the text is a number whose count is whole (no fraction of a base unit), at least
     * the min count and at most the max count.
     */
    public boolean isValidCount() {
        BigDecimal total = total();
        if (total == null || total.compareTo(BigDecimal.valueOf(this.minCount)) < 0) {
            return false;
        }
        if (total.stripTrailingZeros().scale() > 0) {
            return false;
        }
        return total.compareTo(BigDecimal.valueOf(this.maxCount)) <= 0;
    }

    /**
     * Shows a count in base units as the number to type, e.g. 1500 with ratio 1000 shows "1.5".
     */
    public void setCount(int count) {
        if (this.qtyRatio > 1) {
            try {
                setText(new BigDecimal(count).divide(BigDecimal.valueOf(this.qtyRatio)).stripTrailingZeros().toPlainString());
            } catch (ArithmeticException e) {
                setText(""); // no exact decimal: the user types the count
            }
        } else {
            setText(String.valueOf(count));
        }
    }

    private BigDecimal total() {
        String text = getText().toString().trim();
        BigDecimal number;
        try {
            number = new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
        return this.qtyRatio > 1 ? number.multiply(BigDecimal.valueOf(this.qtyRatio)) : number;
    }
}
