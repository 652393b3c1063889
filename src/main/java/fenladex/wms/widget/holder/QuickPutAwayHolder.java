/*
 * Holds three text views for a quick put-away row. They are found once in the constructor and are
 * also public for direct access.
 */
package fenladex.wms.widget.holder;

import android.view.View;
import android.widget.TextView;

import fenladex.wms.R;
import fenladex.wms.base.BaseHolder;

public class QuickPutAwayHolder extends BaseHolder {

	public TextView field1 = null;
	public TextView field2 = null;
	public TextView field3 = null;

	public QuickPutAwayHolder(View itemView) {
		super(itemView);
		this.field1 = ((TextView) itemView.findViewById(R.id.field_1));
		this.field2 = ((TextView) itemView.findViewById(R.id.field_2));
		this.field3 = ((TextView) itemView.findViewById(R.id.field_3));
	}

	public void setField1(String field_1){
		this.field1.setText(field_1);
		// Each setter also makes its field visible, so a field keeps its layout visibility until
		// it is first set.
		this.field1.setVisibility(View.VISIBLE);
	}

	public void setField3(String field_3){
		this.field3.setText(field_3);
		this.field3.setVisibility(View.VISIBLE);
	}

	public void setField2(String field_2) {
		this.field2.setText(field_2);
		this.field2.setVisibility(View.VISIBLE);
	}
}
