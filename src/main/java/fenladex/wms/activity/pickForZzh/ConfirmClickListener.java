/*
 * Positive-button listener for the pick summary dialog: it dismisses the dialog, then confirms
 * through PickTaskPropertyActivity with the callback's activity, quantity and scan flag, and
 * useQueue set to true.
 */
package fenladex.wms.activity.pickForZzh;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    private final PickConfirmCallback owner;


    public ConfirmClickListener(PickConfirmCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PickTaskPropertyActivity.confirmPickFromCallback(owner.activity, owner.qty, owner.scanned,true);
    }

}
