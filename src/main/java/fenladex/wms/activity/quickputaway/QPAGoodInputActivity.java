/*
 * Lets an operator enter or scan a goods code and finds the receipt containers on the current cart
 * that match it. The chosen container is handed to ByCartCountInputActivity through DataStore. The
 * cart code must already be in DataStore under CART_CODE, or the screen closes at once. The Enter
 * key and the confirm button both run searchByItemCode, which holds the request lock while its
 * call is in flight and releases it in both callbacks. When a PUTAWAY_COMPLETE event arrives,
 * checkCartCode asks the server whether the cart still has receipt containers and may close the
 * screen.
 */
package fenladex.wms.activity.quickPutaway;

import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.BooleanResultEntity;
import fenladex.wms.entity.quickPutaway.ReceiptContainerEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.HttpClient;
import unnamed.ItemChooserDialog;
import unnamed.ListItemListener;
import unnamed.Navigator;
import unnamed.QtyFormatter;
import unnamed.ResultCallback;

public class QPAGoodInputActivity extends BaseActivity implements View.OnKeyListener {

    private EditText goodsCodeInput = null;
    /**
     * Last response of searchByItemCode, kept even when it reports an error or holds no data.
     */
    private ReceiptContainerEntity receiptContainer = null;
    /**
     * Cart code read once in initData and sent with both the search and the completion check.
     */
    private String cartCode = "";

    @Override
    public void focusInput() {
        focusInput(goodsCodeInput);
    }

    @Override
    public void initData() {
        // Registered so that onEvent is called after a putaway is completed, which triggers the
        // cart check.
        registerEvent(EventCodes.PUTAWAY_COMPLETE);
        cartCode = (String) DataStore.getInstance().get(CacheKeys.CART_CODE);
        // Without a cart code neither request can be made, so the screen shows a data error and
        // closes.
        if (TextUtils.isEmpty(cartCode)) {
            showToast(R.string.data_error);
            finish();
            return;
        }
    }

    @Override
    public void initView(View mContentView) {
        viewHelper.toolbar().setTitle(R.string.quick_putaway)
                .setLeftClickListener(this).setRightClickListener(this);

        // 输入
        viewHelper.setText(R.id.key, R.string.goodsCode);

        viewHelper.setClickListener(this, R.id.confirmToNext);

        goodsCodeInput = viewHelper.findView(R.id.value);
        goodsCodeInput.setOnKeyListener(this);
    }

    @Override
    public void onEvent(int eventType) {
        if (eventType == EventCodes.PUTAWAY_COMPLETE) {
            checkCartCode();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmToNext:
                searchByItemCode(false);
                break;
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (isEnterKey(keyCode, event)) {
            // Returning true consumes the Enter key so the field does not handle it too; only this
            // path passes true to searchByItemCode, so taps on the confirm button stay silent.
            searchByItemCode(true);
            return true;
        }
        return false;
    }

    /**
     * Looks up the receipt containers of the cart for the entered goods code.
     *
     * @param playSound whether to give audible feedback (input came from the scanner key)
     */
    private void searchByItemCode(final boolean playSound) {
        final String itemCode = goodsCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(itemCode)) {
            if (playSound) SoundPlayer.instance.playError();

            showToast(R.string.goodsCode_cant_be_null);
            goodsCodeInput.requestFocus();
            return;
        }

        // While a search is still in flight the lock is held, and a second search is refused
        // rather than queued, so two responses do not compete to set receiptContainer.
        if (requestLock().get()) {
            if (playSound) SoundPlayer.instance.playError();

            showToast(R.string.try_again_later);
            return;
        }

        // Set before the call and cleared in both onSuccess and onFailure; if either path skipped
        // the reset, every later search would end in the try-again toast.
        requestLock().set(true);
        goodsCodeInput.setEnabled(false);

        final ProgressDialog progress = showProgressDialog();
        HttpClient.getInstance().url("wms/rf/putaway/getReceiptContainerByCartCode")
                .param("itemCode", itemCode)
                .param("cartCode", cartCode)
                .execute(new ResultCallback<ReceiptContainerEntity>() {
                    @Override
                    public void onSuccess(ReceiptContainerEntity result, String origin) {
                        progress.dismiss();
                        // The input is restored and cleared before the result is examined, so the
                        // field is ready for the next scan whichever branch follows.
                        goodsCodeInput.setEnabled(true);
                        goodsCodeInput.setText("");
                        requestLock().set(false);

                        receiptContainer = result;

                        // With no result object, the raw origin text of the response is shown as
                        // the error.
                        if (receiptContainer == null) {
                            if (playSound) SoundPlayer.instance.playError();
                            showError(origin);
                            return;
                        }

                        if (receiptContainer.isError()) {
                            if (playSound) SoundPlayer.instance.playError();
                            showError(receiptContainer.getMsg());
                            return;
                        }

                        // 保存
                        DataStore.getInstance().put(CacheKeys.RECEIPT_CONTAINER, receiptContainer);

                        // 如果没有数据
                        if (receiptContainer.getData() == null || receiptContainer.getData().size() == 0) {
                            if (playSound) SoundPlayer.instance.playError();
                            showToast(R.string.nullTask);
                            return;
                        }

                        // Exactly one container needs no choice: index 0 is stored and the count
                        // screen opens straight away, with the success sound.
                        if (receiptContainer.getData().size() == 1) {
                            if (playSound) SoundPlayer.instance.playSuccess();

                            DataStore.getInstance().putInt(CacheKeys.RECEIPT_CONTAINER_INDEX, 0);
                            openActivity(ByCartCountInputActivity.class);
                        } else {
                            final ItemChooserDialog chooser = new ItemChooserDialog(QPAGoodInputActivity.this);
                            chooser.setItemListener(new ListItemListener() {
                                @Override
                                public void onItemSelected(int index, String[] item) {
                                    chooser.dismiss();

                                    // Stored under the same key as in the single-container case;
                                    // the rows are built below in the order of getData().
                                    DataStore.getInstance().putInt(CacheKeys.RECEIPT_CONTAINER_INDEX, index);
                                    openActivity(ByCartCountInputActivity.class);
                                }
                            });

                            List<String[]> list = new ArrayList<>();

                            // Each row shows the code and name on two lines, and the quantity
                            // formatted with the item's quantity ratio.
                            for (ReceiptContainerEntity.ContainerItem item : receiptContainer.getData()) {
                                list.add(new String[]{
                                        String.format("%s\n%s", item.getItemCode(), item.getItemName()),
                                        QtyFormatter.INSTANCE.format(item.getQuantity(), item.getQtyRatio())
                                });
                            }

                            chooser.setItems(list);
                            chooser.show();

                            // The warning sound signals that a choice is still needed, unlike the
                            // success sound of the single-container branch.
                            if (playSound) SoundPlayer.instance.playWarning();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (playSound) SoundPlayer.instance.playError();

                        // Same reset as in onSuccess: the lock must be released here too, or every
                        // search after a failed call would be refused.
                        progress.dismiss();
                        goodsCodeInput.setEnabled(true);
                        goodsCodeInput.setText("");
                        requestLock().set(false);

                        showError(error);
                    }
                });
    }

    /**
     * Closes the screen once the cart no longer holds receipt containers.
     */
    private void checkCartCode() {
        final ProgressDialog progress = showProgressDialog();
        // The cart code is percent-encoded with Uri.encode because it is appended straight into
        // the query string.
        HttpClient.get()
                .url("wms/rf/putaway/checkReceiptContainerByCartCode?cartCode=" + Uri.encode(cartCode))
                .execute(new ResultCallback<BooleanResultEntity>() {
                    @Override
                    public void onFailure(String error) {
                        progress.dismiss();

                        showError(error);
                    }

                    @Override
                    public void onSuccess(BooleanResultEntity result, String origin) {
                        progress.dismiss();
                        if (result == null) {
                            showError(origin);
                            return;
                        }

                        if (result.isError()) {
                            showError(result.getMsg());
                            return;
                        }

                        // Only a false data flag closes the screen; when it is true, the operator
                        // stays here to scan the next goods code.
                        if (!result.isData()) {
                            finish();
                            return;
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_quickputaway;
    }
}
