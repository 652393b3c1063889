/*
 * Negative-button listener for the pick summary dialog built by PickConfirmCallback; a click only
 * dismisses the dialog and confirms nothing.
 */
package fenladex.wms.activity.pickForZzh;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{

    private final PickConfirmCallback owner;


    public CancelClickListener(PickConfirmCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
