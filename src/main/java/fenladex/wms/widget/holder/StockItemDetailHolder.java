/*
 * Holds a row's left and right TextViews and sets their text; the row layout must contain both
 * ids.
 */
package fenladex.wms.widget.holder;

import android.view.View;
import android.widget.TextView;

import fenladex.wms.R;
import fenladex.wms.base.BaseHolder;

/**
 * Two-column row holder: first (left) and second (right) text.
 */
public class StockItemDetailHolder extends BaseHolder {
    private final TextView first;
    private final TextView second;

    /**
     * The lookups happen once here, so each bind only calls setText.
     */
    public StockItemDetailHolder(View itemView) {
        super(itemView);
        this.first = itemView.findViewById(R.id.left);
        this.second = itemView.findViewById(R.id.right);
    }

    public void setFirstText(String text) {
        this.first.setText(text);
    }

    public void setSecondText(String text) {
        this.second.setText(text);
    }
}
