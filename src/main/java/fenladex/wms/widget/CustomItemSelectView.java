/*
 * Inflates view_item_select into itself, takes the left label and right value views from it, and
 * puts the options in a ListView inside a popup anchored under the value. Tapping the value opens
 * the popup only when the row is enabled and has options. Picking one writes its text into the
 * value view, closes the popup and then calls the listener with the position. The options are
 * copied into a field that the adapter shows, so a clicked position maps to the shown text.
 */
package fenladex.wms.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;
import unnamed.OnItemClickListener;

/**
 * Label and value row; tapping the value opens a popup of options and the chosen one becomes the value.
 */
public class CustomItemSelectView extends LinearLayout {
    private final TextView leftView;
    private final TextView rightView;
    private final List<String> items = new ArrayList<>();
    /**
     * Created focusable (last constructor argument), so the list gets focus while the popup is
     * open.
     */
    private final PopupWindow popup;
    private final ListView listView;
    private OnItemClickListener listener = null;

    public CustomItemSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_item_select, this, true);
        this.leftView = findViewById(R.id.left);
        this.rightView = findViewById(R.id.right);
        this.listView = new ListView(context);
        this.popup = new PopupWindow(this.listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listView.setOnItemClickListener((parent, view, position, id) -> {
            // Reads from items, the same list the adapter shows, so the position gives the text
            // the user tapped.
            this.rightView.setText(this.items.get(position));
            dismissPopup();
            if (this.listener != null) {
                this.listener.onItemClick(position);
            }
        });
        this.rightView.setOnClickListener(v -> showPopup());
    }

    /**
     * Gets the position of the chosen option, after it has become the value and the popup closed.
     */
    public void setOnItemSelected(OnItemClickListener listener) {
        this.listener = listener;
    }

    public TextView getLeftView() {
        return this.leftView;
    }

    public TextView getRightView() {
        return this.rightView;
    }

    public void setLabel(String label) {
        this.leftView.setText(label);
    }

    public void setLabel(int resId) {
        setLabel(getContext().getString(resId));
    }

    public void setLabelColor(String color) {
        this.leftView.setTextColor(Color.parseColor(color));
    }

    public void setHint(String hint) {
        this.rightView.setHint(hint);
    }

    public void setHint(int resId) {
        setHint(getContext().getString(resId));
    }

    public void setItems(List<String> list) {
        this.items.clear();
        // The options are copied, so later changes to the caller's list do not reach the popup; a
        // new adapter is set on each call.
        this.items.addAll(list);
        this.listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, this.items));
    }

    /**
     * The chosen option's text, or "" when nothing is chosen.
     */
    public String getSelected() {
        // The value is read from the view itself, so text set through getRightView also counts as
        // selected.
        return this.rightView.getText().toString();
    }

    public void clearSelection() {
        this.rightView.setText("");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The value view is disabled too, and showPopup checks isEnabled, so a disabled row never
        // opens its options.
        this.rightView.setEnabled(enabled);
    }

    public void showPopup() {
        // With no options set, a tap does nothing.
        if (isEnabled() && !this.items.isEmpty()) {
            this.popup.showAsDropDown(this.rightView);
        }
    }

    public void dismissPopup() {
        this.popup.dismiss();
    }
}
