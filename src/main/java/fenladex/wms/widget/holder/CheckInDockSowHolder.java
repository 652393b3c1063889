/*
 * Holds the shipment, item, staging location and total quantity text views of one row, found once
 * in the constructor so the setters only replace text.
 */
package fenladex.wms.widget.holder;

import android.view.View;
import android.widget.TextView;

import fenladex.wms.R;
import fenladex.wms.base.BaseHolder;

public class CheckInDockSowHolder extends BaseHolder {

	private TextView shipmentCode = null;
	private TextView itemCode = null;
	private TextView totalQty = null;
	private TextView stageLoc = null;

	public CheckInDockSowHolder(View itemView) {
		super(itemView);
		this.shipmentCode = ((TextView) itemView.findViewById(R.id.shipment_code));
		this.itemCode = ((TextView) itemView.findViewById(R.id.item_code));
		this.stageLoc = ((TextView) itemView.findViewById(R.id.stageLoc));
		this.totalQty = ((TextView) itemView.findViewById(R.id.totalQty));
	}

	public void setItemCode(String itemCode) {
		this.itemCode.setText(itemCode);
	}

	public void setShipmentCode(String shipmentCode) {
		this.shipmentCode.setText(shipmentCode);
	}

	public void setStageLoc(String stageLoc) {
		this.stageLoc.setText(stageLoc);
	}

	/**
	 * The count is turned into its decimal text first, since passing an int straight to setText
	 * would be read as a string resource id.
	 */
	public void setTotalQty(int totalQty) {
		this.totalQty.setText(String.valueOf(totalQty));
	}
}
