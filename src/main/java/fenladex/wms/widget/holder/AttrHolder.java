package fenladex.wms.widget.holder;

import android.view.View;
import android.widget.TextView;

import fenladex.wms.R;
import fenladex.wms.base.BaseHolder;

/**
 * Attribute row holder: the attribute's title and value.
 */
public class AttrHolder extends BaseHolder {
    private final TextView title;
    private final TextView value;

    public AttrHolder(View itemView) {
        super(itemView);
        this.title = itemView.findViewById(R.id.title);
        this.value = itemView.findViewById(R.id.value);
    }

    public void setTitle(String text) {
        this.title.setText(text);
    }

    public void setValue(String text) {
        this.value.setText(text);
    }
}
