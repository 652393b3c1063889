/*
 * Handles the getReceiptDetail response for a line picked in ItemDetailActivity. A null body, an
 * error result or missing data stops with an error, and with an error sound for scans. A method-2
 * detail needs a secondary login user first; if none is stored, the login dialog opens instead.
 * Otherwise stale packing and unit are cleared, dashes are stripped from the date fields, and the
 * detail goes on to package selection. When the searched code differs from the item code, a
 * packing is first looked up by that code as a barcode.
 */
package fenladex.wms.activity.checkin;

import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import fenladex.wms.R;
import fenladex.wms.entity.checkin.InStockDetailEntity;
import fenladex.wms.entity.checkin.InstockDetailWrapperEntity;
import fenladex.wms.entity.checkin.InstockEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.SecondLoginDialog;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.PackingEntity;
import unnamed.PreferencesHelper;
import unnamed.QtyFormatter;
import unnamed.ResultCallback;
import unnamed.StringUtils;

public class ReceiptFetchCallback extends ResultCallback<InstockDetailWrapperEntity> {
    public final ItemDetailActivity activity;
    /**
     * Controls whether error sounds play. The search code is null for list taps, and the list line
     * is passed through for merge data.
     */
    public final boolean scanded;
    public final String originCode;
    public final InstockEntity.Data.Detail dataBean;

    public ReceiptFetchCallback(final ItemDetailActivity activity,
                                final boolean scanded,
                                final String originCode,
                                final InstockEntity.Data.Detail dataBean) {
        this.activity = activity;
        this.scanded = scanded;
        this.originCode = originCode;
        this.dataBean = dataBean;
    }

    @Override
    public void onFailure(String message) {
        if (scanded) {
            SoundPlayer.INSTANCE.playError();
        }

        this.activity.showError(message);
    }

    @Override
    public void onSuccess(InstockDetailWrapperEntity wrapper, String json) {

        if (null == wrapper) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }

            this.activity.showError(json);

            return;
        }

        if (wrapper.isError()) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }

            this.activity.showError(wrapper.getMsg());

            return;
        }

        if (null == wrapper.getData()) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }

            this.activity.showError(R.string.data_error);

            return;
        }

        InStockDetailEntity data = wrapper.getData();
        // 是二次验收的商品但是此时没有二次验收人员
        if (2 == data.getAcceptanceMethod() && TextUtils.isEmpty((String) DataStore.getInstance().get(CacheKeys.SECONDARY_LOGIN_USER))) {
            this.activity.showError(R.string.please_login_secondary_acceptioner);
            if (ItemDetailActivity.getSecondLoginDialog(activity) == null) {
                ItemDetailActivity.setSecondLoginDialog(this.activity, new SecondLoginDialog().create(this.activity));
            }
            ItemDetailActivity.getSecondLoginDialog(activity).show();

            return;
        }

        // 清除单位和包装
        PreferencesHelper.getInstance().setPackingEntity(null);
        PreferencesHelper.getInstance().setPackingUnit(null);

        //去掉这些字段的横线
        if (!TextUtils.isEmpty(data.getAgingDate())) {
            data.setAgingDate(ItemDetailActivity.removeDashesOf(this.activity, data.getAgingDate()));
        }
        if (!TextUtils.isEmpty(data.getManufactureDate())) {
            data.setManufactureDate(ItemDetailActivity.removeDashesOf(this.activity, data.getManufactureDate()));
        }
        if (!TextUtils.isEmpty(data.getExpirationDate())) {
            data.setExpirationDate(ItemDetailActivity.removeDashesOf(this.activity, data.getExpirationDate()));
        }

        //  如果输入的商品码，和当前读取的不是同一个编码，则采用商品码读取对应的商品包装实体
        if (TextUtils.isEmpty(originCode) || StringUtils.isSameCode(originCode, data.getItemCode())) {
            //商品扫码
            ItemDetailActivity.proceedWithDetail(this.activity, data, this.scanded, this.dataBean);
        } else {
            // 商品条形码
            if (null == data.getPackingList() || 0 == data.getPackingList().size()) {
                this.activity.showError(R.string.no_package_data);
                return;
            }

            // If no packing matches, a dialog lets the user fall back to normal package selection
            // or cancel.
            PackingEntity packingEntity = QtyFormatter.INSTANCE.findPacking(originCode, data);
            if (null == packingEntity) {
                new AlertDialog.Builder(this.activity)
                        .setMessage(R.string.cant_not_find_package_by_barcode)
                        .setPositiveButton(R.string.ok, new ConfirmClickListener(this, data))
                        .setNegativeButton(R.string.cancle, new DismissClickListener(this))
                        .show();

                return;
            }

            ItemDetailActivity.proceedWithPackage(this.activity, data, packingEntity, this.scanded, this.dataBean);
        }


    }
}
