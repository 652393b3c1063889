/*
 * Negative-button handler for that same dialog. It only closes the dialog, so the fetched detail
 * goes no further.
 */
package fenladex.wms.activity.checkin;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public final ReceiptFetchCallback receiptFetchCallback;

    public DismissClickListener(final ReceiptFetchCallback receiptFetchCallback) {
        this.receiptFetchCallback = receiptFetchCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
