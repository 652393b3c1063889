/*
 * Inflates a label-and-value row once in the constructor; the screen adds getView to its layout
 * and can change the value later through getValueView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import fenladex.wms.R;

/**
 * Display row: a label and its value.
 */
public class InfoRow {
    private final View view;
    private final TextView valueView;

    public InfoRow(Context context, @StringRes int label, String value) {
        // No parent is given, so the caller attaches the view and the layout params it is added
        // with apply.
        this.view = LayoutInflater.from(context).inflate(R.layout.view_info_row, null);
        ((TextView) this.view.findViewById(R.id.label)).setText(label);
        this.valueView = this.view.findViewById(R.id.value);
        this.valueView.setText(value);
    }

    public View getView() {
        return this.view;
    }

    public TextView getValueView() {
        return this.valueView;
    }
}
