/*
 * Shows a list of strings on a NumberPicker whose values 0..size-1 index the list, so the picker's
 * value is the selected position.
 */
package fenladex.wms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of strings; the selected row is the picker's value.
 */
public class WheelView extends NumberPicker {
    private final List<String> items = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the picker's inner text field from taking focus, so rows cannot be typed into.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public List<String> getItems() {
        return this.items;
    }

    /**
     * Copies the list first, so the wheel's own list may be passed in.
     */
    public void setItems(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        this.items.clear();
        this.items.addAll(copy);
        // Labels are cleared before the range changes, because NumberPicker rejects a max value
        // beyond the current labels. Going from 3 to 5 items, setMaxValue(4) against three labels
        // would throw.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, this.items.size() - 1));
        setDisplayedValues(this.items.isEmpty() ? null : this.items.toArray(new String[0]));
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

    public String getSelectedItem() {
        return this.items.isEmpty() ? null : this.items.get(getValue());
    }
}
