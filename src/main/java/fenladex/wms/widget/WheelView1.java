package fenladex.wms.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of String[] rows, each shown as its parts joined by spaces; the selected row is the picker's value.
 */
public class WheelView1 extends NumberPicker {
    private final List<String[]> items = new ArrayList<>();

    public WheelView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public List<String[]> getItems() {
        return this.items;
    }

    /**
     * Copies the list first, so the wheel's own list may be passed in.
     */
    public void setItems(List<String[]> list) {
        List<String[]> copy = new ArrayList<>(list);
        this.items.clear();
        this.items.addAll(copy);
        String[] labels = new String[this.items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = TextUtils.join(" ", this.items.get(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, labels.length - 1));
        setDisplayedValues(labels.length == 0 ? null : labels);
        setWrapSelectorWheel(false);
    }

    public void setSeletion(int index) {
        if (index >= 0 && index < this.items.size()) {
            setValue(index);
        }
    }

    public int getSelectedIndex() {
        return getValue();
    }

    public String[] getSelectedItem() {
        return this.items.isEmpty() ? null : this.items.get(getValue());
    }
}
