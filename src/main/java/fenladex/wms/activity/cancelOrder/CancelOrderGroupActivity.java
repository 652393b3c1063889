/*
 * Runs the cancel-order cart grouping screen. The operator scans a cart code, an item code, a
 * quantity and a cart position; each transfer posts one item to the cart, and "finish" closes the
 * cart's grouping. Enter on each field drives the flow: cart code moves on to the item, the item
 * is checked on the server, the quantity moves on to the position, and the position confirms the
 * transfer. The item check either returns several company matches, listed with a header row to
 * pick from, or one match, stored at index 0. resultList, selectedIndex and focusView are shared
 * by all these steps, and initData is run again after every transfer to reset the inputs while
 * keeping the cart code.
 */
package fenladex.wms.activity.cancelOrder;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseBindingAdapter;
import fenladex.wms.databinding.ViewMultiCompanyItemSelectBinding;
import fenladex.wms.entity.BaseResultEntity;
import fenladex.wms.entity.StringResultEntity;
import fenladex.wms.entity.cancelOrder.CancelOrderDetailEntity;
import fenladex.wms.entity.cancelOrder.CancelOrderEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.CountInputView;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.JsonParser;
import unnamed.Navigator;
import unnamed.OnItemClickListener;
import unnamed.ResultCallback;
import unnamed.StringUtils;

public class CancelOrderGroupActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Copy of the cart code saved in DataStore, used only to prefill the cart code field.
     */
    private String cartId = null;
    /**
     * Index into resultList of the row a transfer will use: 0 for a single match, 1 or more after
     * a pick from the list (row 0 there is the header). It is set to the list size after a list
     * loads, meaning "nothing picked yet".
     */
    private int selectedIndex = 0;

    private CountInputView qtyInput = null;

    // 库位编号
    private EditText cartPosInput = null;

    private EditText itemCodeInput = null;
    private EditText cartCodeInput = null;
    private TextView boundQtyView = null;

    private RecyclerView resultRecycler = null;
    private BaseBindingAdapter<CancelOrderEntity.DataBean, ViewMultiCompanyItemSelectBinding> resultAdapter = null;
    /**
     * Also handed to the adapter via setData, so clearing it and calling notifyDataSetChanged
     * empties the shown list.
     */
    private final List<CancelOrderEntity.DataBean> resultList = new ArrayList<>();

    /**
     * The field to focus next; each step sets it and then calls focusCurrentInput.
     */
    private EditText focusView = null;

    private void queryOrderDetail(final CancelOrderEntity.DataBean item) {
        // Needs cart and item codes, like the transfer itself; a missing one moves focus to that
        // field and stops here.
        if (!checkCartCodeFilled()
                || !checkItemCodeFilled()) {
            return;
        }

        String strCode = cartCodeInput.getText().toString().trim();

        HttpClient.getInstance().url("wms/rf/cancelOrderGroup/getTransOrderDetail")
                .param("companyCode", item.getCompanyCode())
                .param("itemCode", item.getItemCode())
                .param("cartId", strCode)
                .tag(getRequestTag())
                .execute(new ResultCallback<CancelOrderDetailEntity>() {
                    @Override
                    public void onSuccess(CancelOrderDetailEntity resultGetOrder, String result) {
                        if (resultGetOrder == null) {
                            showToast(result);
                            return;
                        }

                        if (resultGetOrder.isError()) {
                            showToast(resultGetOrder.getMsg());
                            return;
                        }

                        // Null data still counts as success: the operator just goes on to type the
                        // position.
                        if (resultGetOrder.getData() == null) {
                            focusView = cartPosInput;
                            focusCurrentInput();
                        } else {
                            // The server's cart position is only prefilled when it reports a
                            // non-zero total for this item on the cart.
                            if (resultGetOrder.getData().getTotalQty() != 0) {
                                cartPosInput.setText(resultGetOrder.getData().getCartPos());
                                focusInput(cartPosInput);
                            }
                            // The picked row's ratio replaces the detail's ratio before it is
                            // applied to the quantity input.
                            resultGetOrder.getData().setQtyRatio(item.getQtyRatio());
                            qtyInput.setQtyRatio(resultGetOrder.getData().getQtyRatio());
                        }
                    }

                    @Override
                    public void onFailure(String json) {
                        showToast(json);
                    }
                });
    }

    private void handleQueryResult(Object data, String json) {
        // The shape of the untyped data decides the case: a List means several matches, a Map
        // means one. In both cases the raw json is parsed again into the typed entity.
        if (data instanceof List<?>) {
            CancelOrderEntity querySkuList = JsonParser.fromJson(json, CancelOrderEntity.class);
            resultList.clear();
            resultList.addAll(querySkuList.getData());
            if (resultList != null && resultList.size() > 0) {
                // A header row built from string resources is put at index 0, so two matches give
                // three rows; onItemClick ignores index 0.
                resultList.add(0, new CancelOrderEntity.DataBean());
                resultList.get(0).setCompanyCode(StringUtils.getString(R.string.companyCode));
                resultList.get(0).setItemCode(StringUtils.getString(R.string.itemCode));
                resultList.get(0).setItemName(StringUtils.getString(R.string.itemName));
                resultAdapter.setData(resultList);
                showToast(R.string.oneCodeMoreItem);
            }
            // E.g. with three rows selectedIndex becomes 3, which confirmTransfer treats as out of
            // range, so a transfer is refused with mustCheckItemCode until a row is clicked; the
            // warning sound prompts that choice.
            selectedIndex = resultList.size();
            SoundPlayer.INSTANCE.playWarning();
            return;
        }

        if (data instanceof Map<?, ?>) {
            CancelOrderDetailEntity.DataBean querySkuEntity = JsonParser.fromJson(json, CancelOrderDetailEntity.class).getData();
            if (querySkuEntity != null) {
                // The server's position only replaces the field when it sends one; otherwise what
                // the operator typed stays.
                if (!TextUtils.isEmpty(querySkuEntity.getCartPos())) {
                    cartPosInput.setText(querySkuEntity.getCartPos());
                }

                focusView = cartPosInput;
                focusCurrentInput();

                // The single match becomes the only list entry at index 0, so confirmTransfer can
                // use it without a pick.
                CancelOrderEntity.DataBean sku = new CancelOrderEntity.DataBean();
                sku.setCompanyCode(querySkuEntity.getCompanyCode());
                sku.setItemCode(querySkuEntity.getItemCode());
                sku.setItemName(querySkuEntity.getItemName());
                selectedIndex = 0;
                resultList.clear();
                resultList.add(sku);
                qtyInput.setQtyRatio(querySkuEntity.getQtyRatio());
            }
            SoundPlayer.INSTANCE.playSuccess();
        }
    }

    private boolean checkCartCodeFilled() {
        // A null view counts as empty; on failure focus moves to the field and a toast explains,
        // the same pattern as the other check methods.
        if (cartCodeInput == null || TextUtils.isEmpty(cartCodeInput.getText().toString().trim())) {
            focusView = cartCodeInput;
            focusCurrentInput();
            showToast(R.string.cageCarCode_cant_be_null);
            return false;
        }
        return true;
    }

    private boolean checkCartPosFilled() {
        if (cartPosInput == null || TextUtils.isEmpty(cartPosInput.getText().toString().trim())) {
            focusView = cartPosInput;
            focusCurrentInput();
            showToast(R.string.null_pos_code);
            return false;
        }
        return true;
    }

    private void checkItemCode(final boolean playSoundOnFail) {
        // playSoundOnFail gates every sound in this flow, including the success sound. Enter
        // passes true.
        if (checkCartCodeFilled() && checkItemCodeFilled()) {
            String cartCode = cartCodeInput.getText().toString().trim();
            String strCode = itemCodeInput.getText().toString().trim();
            HttpClient.getInstance().url("wms/rf/cancelOrderGroup/checkItemCode")
                    .param("cartId", cartCode)
                    .param("itemCode", strCode)
                    .tag(getRequestTag())
                    .execute(new ResultCallback<BaseResultEntity>() {
                        @Override
                        public void onSuccess(BaseResultEntity checkItemResult, String result) {
                            if (checkItemResult == null) {
                                if (playSoundOnFail) {
                                    SoundPlayer.INSTANCE.playError();
                                }
                                showToast(result);
                                return;
                            }

                            if (checkItemResult.isError()) {
                                if (playSoundOnFail) {
                                    SoundPlayer.INSTANCE.playError();
                                }
                                showToast(checkItemResult.getMsg());
                                // After a rejected item the field is cleared so the next scan
                                // starts empty.
                                itemCodeInput.setText("");
                                return;
                            }

                            // A non-null payload is one or more matches; null means the item was
                            // accepted as is, so focus goes on to the position.
                            if (checkItemResult.getData() != null) {
                                handleQueryResult(checkItemResult.getData(), result);
                            } else {
                                if (playSoundOnFail) {
                                    SoundPlayer.INSTANCE.playSuccess();
                                }

                                focusView = cartPosInput;
                                focusCurrentInput();
                            }
                        }

                        @Override
                        public void onFailure(String json) {
                            if (playSoundOnFail) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showToast(json);
                        }
                    });
        } else {
            if (playSoundOnFail) {
                SoundPlayer.INSTANCE.playError();
            }
        }
    }

    private boolean checkItemCodeFilled() {
        if (itemCodeInput == null
                || TextUtils.isEmpty(itemCodeInput.getText().toString().trim())) {
            focusView = itemCodeInput;
            focusCurrentInput();
            showToast(R.string.goods_can_not_be_null);
            return false;
        }
        return true;
    }

    private boolean checkQtyValid() {
        if (qtyInput == null || qtyInput.isInputEmpty()) {
            focusView = qtyInput;
            focusCurrentInput();
            showToast(R.string.count_cant_be_null);
            return false;
        }

        // Rejects zero and negatives, e.g. "0" is cleared and refocused, unlike an empty input,
        // which is left as is.
        if (qtyInput.getInputCount() <= 0) {
            showToast(R.string.countInputError);
            qtyInput.setText("");
            focusView = qtyInput;
            focusCurrentInput();
            return false;
        }
        return true;
    }

    // 确认转移到笼车组盘
    private void confirmTransfer(final boolean playSoundOnFail, final boolean auto) {
        // Fields are checked in screen order, and the || chain stops at the first failure, so only
        // that field gets focus and a toast.
        if (!checkCartCodeFilled()
                || !checkItemCodeFilled()
                || !checkCartPosFilled()
                || !checkQtyValid()) {
            if (playSoundOnFail) {
                SoundPlayer.INSTANCE.playError();
            }
            return;
        }

        // Also catches the "nothing picked" state, where selectedIndex equals the list size after
        // several matches load.
        if (resultList == null
                || resultList.size() < 1
                || selectedIndex >= resultList.size()) {
            if (playSoundOnFail) {
                SoundPlayer.INSTANCE.playError();
            }
            itemCodeInput.setText("");
            focusView = itemCodeInput;
            focusCurrentInput();
            showToast(R.string.mustCheckItemCode);
            return;
        }

        final CancelOrderEntity.DataBean result = resultList.get(selectedIndex);

        String cartCode = cartCodeInput.getText().toString().trim();
        String strCartPos = cartPosInput.getText().toString().trim();
        // The quantity is read once here and sent as a number.
        final int strQty = qtyInput.getInputCount();

        HttpClient.getInstance().url("wms/rf/cancelOrderGroup/confirmTransferOrder")
                .param("companyCode", result.getCompanyCode())
                .param("itemCode", result.getItemCode())
                .param("cartId", cartCode)
                .param("cartPos", strCartPos)
                .tag(getRequestTag())
                .param("qty", strQty)
                .execute(new ResultCallback<StringResultEntity>() {
                    @Override
                    public void onSuccess(StringResultEntity resultCancelOrderSubmit, String result) {
                        if (resultCancelOrderSubmit == null) {
                            if (playSoundOnFail) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showToast(result);
                            return;
                        }

                        if (resultCancelOrderSubmit.isError()) {
                            if (playSoundOnFail) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showToast(resultCancelOrderSubmit.getMsg());
                            return;
                        }

                        if (playSoundOnFail) {
                            SoundPlayer.INSTANCE.playSuccess();
                        }
                        // The server's data string is shown as the bound quantity.
                        boundQtyView.setText(resultCancelOrderSubmit.getData());
                        // Saving the cart code lets initData, run next, refill the cart field,
                        // while it clears position and item and resets quantity to 1.
                        DataStore.getInstance().put(CacheKeys.CART_CODE, cartCode);

                        initData();

                        // auto is true only when locate started this transfer. Since initData has
                        // just cleared item and position, the second locate call skips this branch
                        // and sends the locate request, e.g. locate → transfer → initData → locate
                        // → request.
                        if (auto) {
                            locate(playSoundOnFail);
                        }
                    }

                    @Override
                    public void onFailure(String json) {
                        if (playSoundOnFail) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        showToast(json);
                    }
                });
    }

    // 组盘完成
    private void locate(final boolean playSoundOnFail) {
        // Only the cart code is required for locate; item, position and quantity decide whether a
        // pending transfer goes first.
        if (!checkCartCodeFilled()) {
            if (playSoundOnFail) {
                SoundPlayer.INSTANCE.playError();
            }
            return;
        }

        String strCode = itemCodeInput.getText().toString().trim();
        String strCartPos = cartPosInput.getText().toString().trim();

        // 有未提交的输入时先确认转移，成功后再完成组盘
        if (!TextUtils.isEmpty(strCode)
                && !TextUtils.isEmpty(strCartPos)
                && !qtyInput.isInputEmpty()) {
            confirmTransfer(playSoundOnFail, true);
            return;
        }

        String cartCode = cartCodeInput.getText().toString().trim();
        HttpClient.getInstance().url("wms/rf/cancelOrderGroup/locate")
                .param("cartId", cartCode)
                .tag(getRequestTag())
                .execute(new ResultCallback<BaseResultEntity>() {
                    @Override
                    public void onSuccess(BaseResultEntity cancelOrderLocate, String result) {
                        if (cancelOrderLocate == null) {
                            if (playSoundOnFail) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showToast(result);
                            return;
                        }

                        if (cancelOrderLocate.isError()) {
                            if (playSoundOnFail) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showToast(cancelOrderLocate.getMsg());
                            return;
                        }

                        if (playSoundOnFail) {
                            SoundPlayer.INSTANCE.playSuccess();
                        }
                        showToast(R.string.cart_group_success);

                        // On success every field and the list are cleared and focus returns to the
                        // cart code for the next cart.
                        cartCodeInput.setText("");
                        cartPosInput.setText("");
                        itemCodeInput.setText("");
                        qtyInput.setText("");
                        boundQtyView.setText("");
                        resultList.clear();
                        resultAdapter.notifyDataSetChanged();

                        focusView = cartCodeInput;
                        focusCurrentInput();
                    }

                    @Override
                    public void onFailure(String json) {
                        if (playSoundOnFail) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        showToast(json);
                    }
                });
    }

    public void focusCurrentInput() {
        focusInput(focusView);
    }

    @Override
    public void initData() {
        // Runs at startup and again after each successful transfer; the cart code comes back from
        // DataStore, and the quantity defaults to "1".
        cartId = (String) DataStore.getInstance().get(CacheKeys.CART_CODE);
        if (cartId != null) {
            cartCodeInput.setText(cartId);
        }

        cartPosInput.setText("");
        itemCodeInput.setText("");
        qtyInput.setText("1");
        resultList.clear();
        resultAdapter.notifyDataSetChanged();

        focusInput(cartCodeInput);
    }

    @Override
    public void initView(View view) {
        viewHelper.toolbar().setTitle(R.string.cancelOrderGroup).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.submit, R.id.finish);
        viewHelper.show(R.id.submit, R.id.finish);
        // The views and adapter assigned in initView are dereferenced without checks in initData
        // and the key listeners.
        resultRecycler = viewHelper.getRecyclerView();
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new BaseBindingAdapter<CancelOrderEntity.DataBean, ViewMultiCompanyItemSelectBinding>(this) {
            @Override
            public void bindItem(CancelOrderEntity.DataBean item, ViewMultiCompanyItemSelectBinding view, int position) {
                // Each row shows company code, item code and item name; the header row shows the
                // resource labels in the same three columns.
                view.firstText.setText(item.getCompanyCode());
                view.secondText.setText(item.getItemCode());
                view.thirdText.setText(item.getItemName());
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.view_multi_company_item_select;
            }
        };
        resultAdapter.setOnItemClickListener(this);
        resultRecycler.setAdapter(resultAdapter);

        cartCodeInput = viewHelper.findEditText(R.id.cartCode);
        itemCodeInput = viewHelper.findEditText(R.id.itemCode);
        qtyInput = (CountInputView) viewHelper.findView(R.id.qty);
        cartPosInput = viewHelper.findEditText(R.id.cartPos);
        boundQtyView = viewHelper.findTextView(R.id.boundQty);

        // Enter on the cart code only checks that it is not empty; the server first sees it with
        // the item check.
        cartCodeInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (isEnterKey(keyCode, event)) {
                    if (checkCartCodeFilled()) {
                        SoundPlayer.INSTANCE.playSuccess();
                        focusView = itemCodeInput;
                        focusCurrentInput();
                    } else {
                        SoundPlayer.INSTANCE.playError();
                    }
                    return true;
                }
                return false;
            }
        });

        itemCodeInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on the item code always runs the server check with sounds on.
                if (isEnterKey(keyCode, event)) {
                    checkItemCode(true);
                    return true;
                }
                return false;
            }
        });

        cartPosInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (isEnterKey(keyCode, event)) {
                    // Enter on the position confirms with sounds on but does not go on to locate.
                    confirmTransfer(true, false);
                    return true;
                }
                return false;
            }
        });

        qtyInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (isEnterKey(keyCode, event)) {
                    // A valid quantity moves focus to the position; no sound is played here.
                    if (checkQtyValid()) {
                        focusView = cartPosInput;
                        focusCurrentInput();
                    }
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onItemClick(int index) {
        // Index 0 is the header row and is ignored.
        if (index == 0) {
            return;
        }

        if (index >= resultList.size()) {
            showToast(R.string.unknow_error);
        } else {
            // The click records the pick first, so a later transfer uses this row even before its
            // detail request returns.
            selectedIndex = index;
            queryOrderDetail(resultList.get(index));
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The buttons pass false for playSoundOnFail, so button taps run the same flows as the
            // Enter keys but silently.
            case R.id.submit:
                confirmTransfer(false, false);
                break;
            case R.id.finish:
                locate(false);
                break;
            case R.id.toolbar_left:
                super.goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancelorder_group;
    }
}
