package fenladex.wms.activity.receipt;

import java.util.List;

import fenladex.wms.R;
import fenladex.wms.base.BaseKtActivity;
import fenladex.wms.entity.checkin.CheckInPrefEntity;
import fenladex.wms.entity.checkin.ReceiptDetailEntity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import unnamed.HttpClient;
import unnamed.OnItemClickListener;
import unnamed.ResultCallback;

/**
 * Base of the receipt (入库) screens: the list-row hook and the look-up of a receipt by its code.
 */
public abstract class ReceiptBaseActivity extends BaseKtActivity implements OnItemClickListener {

    @Override
    public void onItemClick(int position) {
    }

    /**
     * Looks the receipt up under the chosen receipt type (ReceiptCodeActivity.currentPref) and
     * gives its lines to onLoaded; a failure, an error answer or a receipt with no lines is shown.
     */
    public void checkInCode(String code, final Function1<? super List<ReceiptDetailEntity.Data.Item>, Unit> onLoaded) {
        CheckInPrefEntity pref = ReceiptCodeActivity.Companion.getCurrentPref();
        HttpClient.getInstance().url("wms/tm/checkIn/getReceipt")
                .param("receiptCode", code)
                .param("prefId", pref == null ? null : pref.getId())
                .tag(getRequestTag())
                .loading(showProgressDialog())
                .execute(new ResultCallback<ReceiptDetailEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(ReceiptDetailEntity entity, String raw) {
                        if (entity == null) {
                            showToast(raw);
                        } else if (!"0".equals(entity.getCode())) {
                            showToast(entity.getMsg() != null ? entity.getMsg() : raw);
                        } else if (entity.getData() == null || entity.getData().getDetails() == null
                                || entity.getData().getDetails().isEmpty()) {
                            showToast(R.string.no_detial_for_receipt);
                        } else {
                            onLoaded.invoke(entity.getData().getDetails());
                        }
                    }
                });
    }
}
