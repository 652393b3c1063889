package fenladex.wms.widget.holder;

import android.view.View;
import android.widget.TextView;

import fenladex.wms.R;
import fenladex.wms.base.BaseHolder;

/**
 * Attribute row holder: the attribute's title (view left) and value (view right), as in
 * view_custom_display_item.
 */
public class AttrHolder extends BaseHolder {
    private final TextView title;
    private final TextView value;

    public AttrHolder(View itemView) {
        super(itemView);
        this.title = itemView.findViewById(R.id.left);
        this.value = itemView.findViewById(R.id.right);
    }

    public void setTitle(String text) {
        this.title.setText(text);
    }

    public void setValue(String text) {
        this.value.setText(text);
    }
}
