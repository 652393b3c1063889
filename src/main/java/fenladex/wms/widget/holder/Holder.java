/*
 * Fills a row's TextViews by looking each one up by id on every call, so only setters whose id
 * exists in the row's layout may be used.
 */
package fenladex.wms.widget.holder;

import android.view.View;
import android.widget.TextView;

import fenladex.wms.R;
import fenladex.wms.base.BaseHolder;

/**
 * Generic list row holder: sets the row's text, title, value and number views by id.
 */
public class Holder extends BaseHolder {

    public Holder(View itemView) {
        super(itemView);
    }

    public void setText(String text) {
        ((TextView) this.itemView.findViewById(R.id.text)).setText(text);
    }

    public void setTitle(String title) {
        ((TextView) this.itemView.findViewById(R.id.title)).setText(title);
    }

    public void setValue(String value) {
        ((TextView) this.itemView.findViewById(R.id.value)).setText(value);
    }

    /**
     * The number is converted to text first, because setText with an int would be read as a string
     * resource id.
     */
    public void setNumber(int number) {
        ((TextView) this.itemView.findViewById(R.id.number)).setText(String.valueOf(number));
    }
}
