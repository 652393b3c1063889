/*
 * Binds one check-in dock row. The constructor looks up the container, item and quantity text
 * views once and hides any of them the caller flags as not visible, and the setters then only
 * change their text.
 */
package fenladex.wms.widget.holder;

import android.view.View;
import android.widget.TextView;

import fenladex.wms.R;
import fenladex.wms.base.BaseHolder;

public class CheckInDockHolder extends BaseHolder {

	private TextView containerCode = null;
	private TextView itemCode = null;
	private TextView quantity = null;

	public CheckInDockHolder(View itemView, boolean containerVisible, boolean isItemVisible, boolean isQuantityVisible) {
		super(itemView);
		this.containerCode = ((TextView) itemView.findViewById(R.id.container_code));
		this.itemCode = ((TextView) itemView.findViewById(R.id.item_code));
		this.quantity = ((TextView) itemView.findViewById(R.id.quantity));

		// Views are only ever hidden here and never shown again, so each field's visibility stays
		// fixed for the holder's whole life.
		if (!containerVisible) {
			this.containerCode.setVisibility(View.GONE);
		}

		if (!isItemVisible) {
			this.itemCode.setVisibility(View.GONE);
		}

		if (!isQuantityVisible) {
			this.quantity.setVisibility(View.GONE);
		}
	}

	public void setContainerCode(String containerCode) {
		this.containerCode.setText(containerCode);
	}

	public void setItemCode(String itemCode) {
		this.itemCode.setText(itemCode);
	}

	public void setQuantity(String quantity) {
		this.quantity.setText(quantity);
	}
}
