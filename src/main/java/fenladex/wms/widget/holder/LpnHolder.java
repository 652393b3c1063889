/*
 * Holds the item, LPN and quantity text views of one row. getViewAt exposes them by index so
 * callers can reach each one by number.
 */
package fenladex.wms.widget.holder;

import android.view.View;
import android.widget.TextView;

import fenladex.wms.R;
import fenladex.wms.base.BaseHolder;

public class LpnHolder extends BaseHolder {

	private final TextView item;
	private final TextView lpn;
	private final TextView quantity;

	public LpnHolder(View itemView) {
		super(itemView);
		this.item = ((TextView) itemView.findViewById(R.id.item));
		this.lpn = ((TextView) itemView.findViewById(R.id.lpn));
		this.quantity = ((TextView) itemView.findViewById(R.id.quantity));
	}

	public View getViewAt(int index) {
		// Index 0 is the item, 1 the LPN and 2 the quantity. Any other index, negative ones
		// included, gives null.
		if (index == 0) return this.item;
		if (index == 1) return this.lpn;
		if (index == 2) return this.quantity;
		return null;

	}

	public void setItem(String item) {
		this.item.setText(item);
	}

	public void setLpn(String lpn) {
		this.lpn.setText(lpn);
	}

	public void setQuantity(int count) {
		this.quantity.setText("x" + String.valueOf(count));
	}

	public void setQuantityText(String qty) {
		this.quantity.setText(qty);
	}
}
