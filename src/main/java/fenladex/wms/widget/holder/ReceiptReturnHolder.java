/*
 * Holds the return code and temporary location text views of one row. The constructor finds them
 * once, and the two setters only replace their text.
 */
package fenladex.wms.widget.holder;

import android.view.View;
import android.widget.TextView;

import fenladex.wms.R;
import fenladex.wms.base.BaseHolder;

public class ReceiptReturnHolder extends BaseHolder {

	private TextView returnCode;
	private TextView returnTempLoc;

	public ReceiptReturnHolder(View itemView) {
		super(itemView);
		this.returnCode = ((TextView) itemView.findViewById(R.id.returnCode));
		this.returnTempLoc = ((TextView) itemView.findViewById(R.id.returnTempLoc));
	}

	public void setReturnCode(String returnCode) {
		this.returnCode.setText(returnCode);
	}

	public void setReturnTempLoc(String returnTempLoc) {
		this.returnTempLoc.setText(returnTempLoc);
	}
}
