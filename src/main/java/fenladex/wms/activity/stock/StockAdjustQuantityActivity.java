/*
 * Lets the user change the on-hand quantity of one stock row that was cached by an earlier query
 * screen. initView reads the cached result list and the selected index from DataStore and builds a
 * unit picker from the row's packing units. It fills the item fields, limits the quantity input so
 * it cannot go below minus on-hand, and loads the list of adjust reasons. The confirm button or
 * Enter in the quantity field calls submitAdjust, which checks the input, holds the shared request
 * lock while it posts, and then changes the cached row in place. It removes the row from the
 * cached list once on-hand reaches zero, posts STOCK_CHANGED and closes the screen.
 */
package fenladex.wms.activity.stock;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.databinding.ActivityStockAdjustQuantityBinding;
import fenladex.wms.entity.BaseResultEntity;
import fenladex.wms.entity.stock.AdjustInfoEntity;
import fenladex.wms.entity.stock.StockQueryDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.OnItemClickListener;
import unnamed.OptionPicker;
import unnamed.PackingEntity;
import unnamed.QtyFormatter;
import unnamed.ResultCallback;
import unnamed.StringUtils;

/**
 * Adjusts the on-hand quantity of the one stock row picked on the previous screen. The row is read
 * from the cached query result (STOCK_QUERY_DETAIL) at STOCK_DETAIL_INDEX. On success that cached
 * row is changed in place, so the list screen shows the new quantity.
 */
public class StockAdjustQuantityActivity extends BaseBindingActivity<ActivityStockAdjustQuantityBinding> implements OnItemClickListener, View.OnKeyListener {

    /**
     * Points at the element inside the cached STOCK_QUERY_DETAIL list, not at a copy, so the
     * success handler's setOnHandQty and setId write straight into that list.
     */
    private StockQueryDetailEntity.StockDetail stockDetail = null;
    private AdjustInfoEntity adjustInfo;
    private String unitLabel = null;
    /**
     * The unit picker's item positions match the indexes of unitLabels and unitQtys, so
     * onItemClick can use one index for both lists.
     */
    private OptionPicker unitPopup = null;
    private List<String> unitLabels = null;
    /**
     * Stays null until loadExtraInfo gets a non-empty reason list from the server; until then a
     * tap on the reason field does nothing.
     */
    private OptionPicker reasonPopup = null;
    /**
     * 单位变量
     */
    private List<Integer> unitQtys = null;
    /**
     * Number of base units in one selected unit. -1 means no unit is chosen yet, and submitAdjust
     * refuses to submit while it holds that value.
     */
    private int selectedUnitQty = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_stock_adjust_quantity;
    }

    @Override
    public void focusInput() {
        focusInput(binding.adjustQuantity);
    }

    @Override
    public void initView(View contentView) {
        // 设置导航栏
        binding.toolbar.setTitle(R.string.adjust_quantity).setLeftClickListener(this).setRightClickListener(this);
        // 设置事件和按钮监听
        binding.confirmToNext.setOnClickListener(this);
        binding.quantityUm.setOnClickListener(this);
        // 0.拿到数据
        StockQueryDetailEntity data = DataStore.getInstance().get(CacheKeys.STOCK_QUERY_DETAIL);
        int selectedPosition = DataStore.getInstance().getInt(CacheKeys.STOCK_DETAIL_INDEX);
        // The null check below covers only a null element at that position in the cached list.
        this.stockDetail = data.getData().get(selectedPosition);
        if (this.stockDetail == null) {
            showError(R.string.data_error);
            this.finish();
            return;
        }

        // 1.初始化单位，默认显示基本单位
        this.unitPopup = new OptionPicker(this, binding.quantityUm);
        this.unitQtys = new ArrayList<>();
        this.unitLabels = new ArrayList<>();
        List<PackingEntity.PackingUnit> packingUnits = this.stockDetail.getUnitList();
        if (packingUnits != null && packingUnits.size() != 0) {
            for (PackingEntity.PackingUnit packingUnit : packingUnits) {
                this.unitQtys.add(packingUnit.getUnitQty());
                this.unitLabels.add(packingUnit.getUnitName() + " ( " + packingUnit.getUnitQty() + " ) ");
                // A unit whose code is "EA" becomes the default label with a factor of 1. If no
                // unit has that code, unitLabel stays null and selectedUnitQty stays -1, so the
                // user must pick a unit before submitting.
                if (StringUtils.isEqual("EA", packingUnit.getUnitCode())) {
                    this.unitLabel = packingUnit.getUnitName() + " ( " + packingUnit.getUnitQty() + " ) ";
                    this.selectedUnitQty = 1;
                }
            }
        }
        // With no packing units, a single EA entry with factor 1 is added and preselected, so the
        // picker is never empty.
        if (this.unitLabels.size() == 0) {
            this.unitLabels.add(StringUtils.getString(R.string.ea) + " ( 1 ) ");
            this.unitQtys.add(1);
            this.selectedUnitQty = 1;
        }
        this.unitPopup.setItems(this.unitLabels);
        this.unitPopup.setOnItemClickListener(this);

        // 2.刷新界面显示
        binding.itemCode.setText(this.stockDetail.getItemCode());
        binding.itemName.setText(this.stockDetail.getItemName());
        binding.onhand.setText(QtyFormatter.INSTANCE.format(this.stockDetail.getOnHandQty(), this.stockDetail.getQtyRatio()));
        binding.quantityUm.setText(this.unitLabel);

        // 3.设置原因输入监听
        binding.adjustReason.setOnClickListener(this);

        // 4.设置本次Adjust输入监听
        binding.adjustQuantity.setOnKeyListener(this);
        // 设置onkey监听和显示方式
        binding.adjustQuantity.setQtyRatio(this.stockDetail.getQtyRatio());
        binding.adjustQuantity.setSinged(true);
        // Negative entries are allowed, down to minus the current on-hand; for example, on-hand 10
        // gives a minimum of -10.
        binding.adjustQuantity.setMinQty(this.stockDetail.getOnHandQty() * -1);
        // 5.加载额外信息
        this.loadExtraInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                this.goBack();
                return;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                return;
            case R.id.confirmToNext:
                this.submitAdjust(false);
                return;
            case R.id.quantityUm:
                this.unitPopup.show();
                return;
            case R.id.adjust_reason:
                if (null != this.reasonPopup) {
                    this.reasonPopup.show();
                }
                return;
        }
    }

    /**
     * Called by unitPopup; copies the label and factor at the picked index from the two parallel
     * lists.
     */
    @Override
    public void onItemClick(int index) {
        this.unitPopup.dismiss();
        this.unitLabel = this.unitLabels.get(index);
        binding.quantityUm.setText(this.unitLabel);
        this.selectedUnitQty = this.unitQtys.get(index);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Submits with sound feedback and consumes the key, so Enter does not also reach the
        // field's default handling.
        if (super.isEnterKey(keyCode, event)) {
            this.submitAdjust(true);
            return true;
        }
        return false;
    }

    /**
     * 提交AdjustQuantity
     *
     * @param playSound 是否播放声音
     */
    private void submitAdjust(final boolean playSound) {
        // Runs the checks in order (unit chosen, input present, result not negative, no request in
        // flight) and stops at the first one that fails. playSound is true only when the call
        // comes from the Enter key.
        if (-1 == this.selectedUnitQty) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            this.showError(R.string.please_select_unit);
            return;
        }
        if (binding.adjustQuantity.isInputEmpty()) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.qty_cant_be_null);
            return;
        }
        // Converts the entry to base units: entering 3 with a unit of 12 gives 36, and entering -2
        // with a unit of 6 gives -12.
        final int qty = binding.adjustQuantity.getInputCount() * this.selectedUnitQty;
        // 检查调整数量不能超过OnHand
        if (this.stockDetail.getOnHandQty() + qty < 0) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            this.showError(R.string.nums_out_of_onhand);
            return;
        }
        // 标记为提交中
        if (requestLock().get()) {
            if (playSound) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.try_again_later);
            return;
        }
        requestLock().set(true);
        // The input is cleared before the request goes out, so the user must type the amount again
        // if it fails.
        binding.adjustQuantity.setText("");
        final ProgressDialog dialog = showProgressDialog();
        // The unit sent is always EA because qty has already been multiplied into base units. The
        // remark carries the reason identifier, or null when no reason matches.
        HttpClient.post().url("wms/rf/invQuery/adjustQty")
                .param("qty", qty)
                .param("id", this.stockDetail.getId())
                .param("quantityUm", "EA")
                .param("refType", "QUANTITY_ADJUST")
                .param("remark", this.getReasonIdentifier())
                .execute(new ResultCallback<BaseResultEntity>() {

                    @Override
                    public void onSuccess(BaseResultEntity result, String message) {
                        dialog.dismiss();
                        requestLock().set(false);
                        if (result == null) {
                            if (playSound) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(message);
                        } else if (result.isError()) {
                            if (playSound) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(result.getMsg());
                        } else {
                            if (playSound) {
                                SoundPlayer.INSTANCE.playSuccess();
                            }
                            // Applies the same delta locally that was just posted, so the cached
                            // list shows the new quantity without a new query.
                            stockDetail.setOnHandQty(stockDetail.getOnHandQty() + qty);
                            // Id被修改了
                            if (result.getData() != null) {
                                try {
                                    // The server may return a changed id. It is normalised through
                                    // BigDecimal, so "123.0" becomes "123"; if parsing fails, the
                                    // old id is kept.
                                    stockDetail.setId(new BigDecimal(result.getData().toString()).stripTrailingZeros().toPlainString());
                                } catch (Exception e) {
                                    // Ignore
                                }
                            }
                            // 删掉这个条目
                            if (stockDetail.getOnHandQty() == 0) {
                                // The index is read again from DataStore and used to remove the
                                // element at that position in the cached list.
                                int selectedPosition = DataStore.getInstance().getInt(CacheKeys.STOCK_DETAIL_INDEX);
                                StockQueryDetailEntity data = DataStore.getInstance().get(CacheKeys.STOCK_QUERY_DETAIL);
                                data.getData().remove(selectedPosition);
                            }
                            // 提交成功
                            EventDispatcher.post(EventCodes.STOCK_CHANGED);
                            showToast(R.string.action_success);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (playSound) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        dialog.dismiss();
                        requestLock().set(false);
                        showError(message);
                    }
                });
    }

    /**
     * 获取扩展信息
     */
    private void loadExtraInfo() {
        // Fetches the reason list once, when the view is set up. Failures only show an error, and
        // the reason field then stays unselectable.
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.get().url("wms/rf/invQuery/extraInfo")
                .execute(new ResultCallback<AdjustInfoEntity>() {
                    @Override
                    public void onFailure(String message) {
                        dialog.dismiss();
                        showError(message);
                    }

                    @Override
                    public void onSuccess(final AdjustInfoEntity result, String message) {
                        dialog.dismiss();
                        if (result == null) {
                            showError(message);
                            return;
                        } else if (result.isError()) {
                            showError(result.getMsg());
                            return;
                        }
                        adjustInfo = result;
                        if (null == adjustInfo || adjustInfo.getData() == null) {
                            return;
                        }
                        // 解析Adjust Reason
                        if (null != adjustInfo.getData().getQuantity_adjust_reason()) {
                            // Built only when the response carries a reason list; the picker items
                            // hold each reason's description in server order.
                            reasonPopup = new OptionPicker(StockAdjustQuantityActivity.this, binding.adjustReason);
                            reasonPopup.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int index) {
                                    reasonPopup.dismiss();
                                    // Shows the description in the field; getReasonIdentifier
                                    // later maps this text back to an identifier.
                                    binding.adjustReason.setText(result.getData().getQuantity_adjust_reason().get(index).getDescription());
                                }
                            });
                            List<String> reasons = new ArrayList<>();
                            for (AdjustInfoEntity.AdjustReasons.AdjustReason reason : result.getData().getQuantity_adjust_reason()) {
                                reasons.add(reason.getDescription());
                            }
                            reasonPopup.setItems(reasons);
                        }
                    }
                });
    }

    /**
     * 获取原因的识别码
     *
     * @return identifier
     */
    private String getReasonIdentifier() {
        // Finds the identifier by matching the trimmed field text to a reason description, and
        // returns the first match. It returns null if the field is empty, if no reason data has
        // loaded, or if nothing matches.
        String desc = binding.adjustReason.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            return null;
        }
        if (null == this.adjustInfo) {
            return null;
        }
        if (this.adjustInfo.getData() == null || this.adjustInfo.getData().getQuantity_adjust_reason() == null) {
            return null;
        }
        for (AdjustInfoEntity.AdjustReasons.AdjustReason reason : this.adjustInfo.getData().getQuantity_adjust_reason()) {
            if (TextUtils.equals(reason.getDescription(), desc)) {
                return reason.getIdentifier();
            }
        }
        return null;
    }
}
