/*
 * Positive-button handler for the dialog that ReceiptFetchCallback shows when no packing matches
 * the scanned barcode. It closes the dialog and resumes normal package selection for the fetched
 * detail, reusing the callback's activity, scan flag and list line.
 */
package fenladex.wms.activity.checkin;

import android.content.DialogInterface;

import fenladex.wms.entity.checkin.InStockDetailEntity;

public class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final ReceiptFetchCallback receiptFetchCallback;
    public final InStockDetailEntity detail;

    public ConfirmClickListener(final ReceiptFetchCallback receiptFetchCallback,
                                final InStockDetailEntity detail) {
        this.receiptFetchCallback = receiptFetchCallback;
        this.detail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ReceiptFetchCallback callback = this.receiptFetchCallback;
        ItemDetailActivity.proceedWithDetail(callback.activity, this.detail,
                callback.scanded, callback.dataBean);
    }
}
