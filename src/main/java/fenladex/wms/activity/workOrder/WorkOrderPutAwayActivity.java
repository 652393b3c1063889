/*
 * Takes the user through a list of put-away details, loaded from DataStore under PUTAWAY_TASK, one
 * detail at a time. bindCurrentTask rebuilds the form for the detail at currentIndex. A field
 * whose verify flag is 1 becomes an input with its own validate check, and any other field becomes
 * a read-only row. Enter moves from input to input, and on the last input it submits.
 * submitPutaway checks every input, posts to "wms/rf/workOrder/batchConfirmPutaway", then removes
 * the detail and rebinds, and the screen closes once the list is empty. requestLock keeps a second
 * submission from starting while one is running.
 */
package fenladex.wms.activity.workOrder;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.replish.ReplishPrefEntity;
import fenladex.wms.entity.replish.ReplishTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.AutoContainer;
import fenladex.wms.widget.CountInputView;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.CountInputItem;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.InfoRow;
import unnamed.InputItem;
import unnamed.Navigator;
import unnamed.ParamsBuilder;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.UnitFormatter;
import unnamed.HttpClient;

public class WorkOrderPutAwayActivity extends BaseActivity {
    /**
     * The details list in this object is shared state: a successful submit removes an entry from
     * it, and bindCurrentTask and nextTask index into it.
     */
    private ReplishTaskDetailEntity taskEntity = null;
    /**
     * Position in the details list; bindCurrentTask and nextTask keep it within range with a
     * modulo.
     */
    private int currentIndex = 0;
    private AutoContainer container;
    /**
     * The detail now on screen. The submit parameters and every validate check read from it.
     */
    private ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail currentTask = null;
    /**
     * The inputs of the current form, in screen order. It is cleared and refilled on each bind, is
     * validated as a whole on submit, and is linked for Enter navigation by bindKeyChain.
     */
    private List<InputItem> checkItems = null;
    private ReplishPrefEntity.PrefEntry pref = null;
    /**
     * Set only when an LPN input is built for the current detail, and null otherwise, so no lpn
     * parameter is sent.
     */
    private EditText lpnInput;
    /**
     * Rules read from QRCODE_ANALYZE_RULES and passed to StringUtils.analyzeCode when parsing a
     * scanned item code.
     */
    private List<QrcodeAnalyzeRulesEntity> rules = null;

    /**
     * Returns true when the code matches any barcode of the detail according to isSameCode. A null
     * detail or an empty barcode list gives false.
     */
    private boolean matchesBarcode(String code, ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail currentTask) {
        if (currentTask != null && currentTask.getBarcodes() != null && currentTask.getBarcodes().size() != 0) {
            for (BarcodeEntity barcodeEntity : currentTask.getBarcodes()) {
                if (StringUtils.isSameCode(code, barcodeEntity.getBarcode())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void submitPutaway(final boolean isPlaySound) {


        // A set lock means a submission is already under way, so this one is refused with a
        // try-again message.
        if (requestLock().get()) {
            if (isPlaySound) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.try_again_later);
            return;
        }

        // The lock is taken before validation, so each early return below must release it or later
        // submissions would be blocked.
        requestLock().set(true);

        for (InputItem inputItem : checkItems) {
            if (!inputItem.validate()) {
                if (isPlaySound) {
                    SoundPlayer.INSTANCE.playError();
                }
                // Checking stops at the first failing input, which is selected so the user can
                // correct it at once.
                inputItem.selectInput();
                requestLock().set(false);
                return;
            }
        }
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.post().url("wms/rf/workOrder/batchConfirmPutaway")
                .params(new ParamsBuilder() {
                    @Override
                    public void fill(Map<String, Object> params) {

                        // The qty sent is always the detail's toQty; a count input, when one is
                        // shown, only passes validation if it equals that value.
                        params.put("prefId", pref.getId());
                        params.put("ids", currentTask.getTaskDetailIds());
                        params.put("qty", currentTask.getToQty());
                        // lpn is sent only when an LPN input exists and holds non-blank text.
                        if (lpnInput != null) {
                            String lpn = lpnInput.getText().toString().trim();
                            if (!TextUtils.isEmpty(lpn)) {
                                params.put("lpn", lpn);
                            }
                        }

                    }
                })
                .execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onFailure(String errorMsg) {
                        if (isPlaySound) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        // On failure the lock is released, so the user can retry.
                        requestLock().set(false);
                        dialog.dismiss();
                        showError(errorMsg);
                    }

                    @Override
                    public void onSuccess(ResultEntity result, String json) {
                        // The lock is released before the result is checked, so a server error
                        // also allows a retry.
                        requestLock().set(false);
                        dialog.dismiss();
                        if (result == null) {
                            if (isPlaySound) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(json);
                        } else if (result.isError()) {
                            if (isPlaySound) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(result.getMsg());
                        } else {
                            if (isPlaySound) {
                                SoundPlayer.INSTANCE.playSuccess();
                            }
                            // The finished detail is removed, and bindCurrentTask then shows the
                            // detail that now sits at currentIndex. Example: with 3 details and
                            // index 2 confirmed, 2 remain and 2 % 2 puts the index back at 0.
                            taskEntity.getData().getDetails().remove(currentTask);
                            bindCurrentTask();
                        }
                    }
                });
    }

    private void bindCurrentTask() {
        // An empty list means every detail is done. REFRESH_OPEN_TASK is posted and the screen
        // closes.
        if (taskEntity.getData().getDetails().size() == 0) {
            EventDispatcher.post(EventCodes.REFRESH_OPEN_TASK);
            finish();
            return;
        }
        // The modulo brings the index back into range after a removal has shortened the list.
        currentIndex = currentIndex % taskEntity.getData().getDetails().size();
        // The skip button is hidden when there is no other detail to move to.
        if (1 == taskEntity.getData().getDetails().size()) {
            viewHelper.hide(R.id.btn2);
        } else {
            viewHelper.show(R.id.btn2);
        }
        container.removeAllViews();
        // The form is rebuilt from scratch, so the previous detail's LPN field must not be reused
        // in submit.
        lpnInput = null;
        checkItems.clear();
        currentTask = taskEntity.getData().getDetails().get(currentIndex);
        if (1 == currentTask.getVerifyItem()) {
            InputItem itemCode = new InputItem(this, currentTask.getItemCode(), R.string.goods) {
                @Override
                public boolean validate() {
                    // The typed text is first parsed with the scan rules. It passes if the parsed
                    // code matches the item code or if the raw text matches one of the detail's
                    // barcodes.
                    String itemCode = StringUtils.analyzeCode(getEditText().getText().toString().trim(), rules);
                    if (TextUtils.isEmpty(itemCode)) {
                        showError(R.string.itemCode_cant_be_null);
                        return false;
                    }
                    if (StringUtils.isSameCode(itemCode, currentTask.getItemCode()) || matchesBarcode(getEditText().getText().toString().trim(), currentTask)) {
                        return true;
                    } else {
                        showError(R.string.itemCode_error);
                        return false;
                    }
                }
            };
            itemCode.getEditText().setScanable(true);
            container.addView(itemCode.getView());
            checkItems.add(itemCode);
        } else {
            container.addView(new InfoRow(this, R.string.goods, currentTask.getItemCode()).getView());
        }

        container.addView(new InfoRow(this, R.string.name, currentTask.getItemName()).getView());

        container.addView(new InfoRow(this, R.string.units, currentTask.getUnitDesc()).getView());


        if (1 == currentTask.getVerifyQuantity()) {
            InputItem ii = new CountInputItem(this, UnitFormatter.instance.formatUnitsScaled(currentTask.getToQty(), currentTask.getUnitList(), currentTask.getQtyRatio()), R.string.count) {
                @Override
                public boolean validate() {
                    if (getCountInput().isInputEmpty()) {
                        showError(R.string.qty_cant_be_null);
                        return false;
                    }
                    // The entered count must equal toQty exactly, so a partial quantity is
                    // rejected.
                    if (getCountInput().getInputCount() != currentTask.getToQty()) {
                        showError(R.string.qty_not_legal);
                        return false;
                    }
                    return true;
                }
            };
            ((CountInputView) ii.getEditText()).setQtyRatio(currentTask.getQtyRatio());
            container.addView(ii.getView());
            checkItems.add(ii);
        } else {
            container.addView(new InfoRow(this, R.string.count, UnitFormatter.instance.formatUnitsScaled(currentTask.getToQty(), currentTask.getUnitList(), currentTask.getQtyRatio())).getView());
        }

        if (1 == currentTask.getVerifyLocation()) {
            InputItem toLocItem = new InputItem(this, currentTask.getToLoc(), R.string.location_code) {
                @Override
                public boolean validate() {
                    String locCode = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(locCode)) {
                        showError(R.string.location_code_cant_be_null);
                        return false;
                    }
                    // The location passes when the base check succeeds or when the input matches
                    // the detail's check digit.
                    if (super.validate() || StringUtils.isSameCode(locCode, currentTask.getCheckDigit())) {
                        return true;
                    } else {
                        showError(R.string.input_error);
                        return false;
                    }
                }
            };
            toLocItem.getEditText().setScanable(true);
            container.addView(toLocItem.getView());
            checkItems.add(toLocItem);
        } else {
            container.addView(new InfoRow(this, R.string.location_code, currentTask.getToLoc()).getView());
        }
        // The LPN input is added only when both trackLPN and verifyLpn are 1, and its only check
        // is that it is not blank.
        if (1 == currentTask.getTrackLPN() && 1 == currentTask.getVerifyLpn()) {
            InputItem lpn = new InputItem(this, null, R.string.lpn_container) {
                @Override
                public boolean validate() {
                    if (TextUtils.isEmpty(getEditText().getText().toString().trim())) {
                        showError(R.string.can_not_be_null);
                        return false;
                    }
                    return true;
                }
            };
            lpn.getEditText().setScanable(true);
            container.addView(lpn.getView());
            checkItems.add(lpn);
            lpnInput = lpn.getEditText();
        }

        // When showAttr is 1, batch, lot, the three dates and attributes 1 to 8 are listed, each
        // only when it has a value.
        if (1 == pref.getShowAttr()) {
            if (!TextUtils.isEmpty(currentTask.getBatch())) {
                container.addView(new InfoRow(this, R.string.batch, currentTask.getBatch()).getView());
            }


            if (!TextUtils.isEmpty(currentTask.getLot())) {
                container.addView(new InfoRow(this, R.string.lot, currentTask.getLot()).getView());
            }

            if (!TextUtils.isEmpty(currentTask.getManufactureDate())) {
                container.addView(new InfoRow(this, R.string.manufacturedate, currentTask.getManufactureDate()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getExpirationDate())) {
                container.addView(new InfoRow(this, R.string.expirationdate, currentTask.getExpirationDate()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAgingDate())) {
                container.addView(new InfoRow(this, R.string.agingdate, currentTask.getAgingDate()).getView());
            }

            if (!TextUtils.isEmpty(currentTask.getAttribute1())) {
                container.addView(new InfoRow(this, R.string.attribute1, currentTask.getAttribute1()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute2())) {
                container.addView(new InfoRow(this, R.string.attribute2, currentTask.getAttribute2()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute3())) {
                container.addView(new InfoRow(this, R.string.attribute3, currentTask.getAttribute3()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute4())) {
                container.addView(new InfoRow(this, R.string.attribute4, currentTask.getAttribute4()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute5())) {
                container.addView(new InfoRow(this, R.string.attribute5, currentTask.getAttribute5()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute6())) {
                container.addView(new InfoRow(this, R.string.attribute6, currentTask.getAttribute6()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute7())) {
                container.addView(new InfoRow(this, R.string.attribute7, currentTask.getAttribute7()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute8())) {
                container.addView(new InfoRow(this, R.string.attribute8, currentTask.getAttribute8()).getView());
            }
        }


        // bindKeyChain sets the Enter handler on every input except the last. The last input gets
        // the submit handler just below.
        bindKeyChain(checkItems);

        // With no inputs, nothing takes focus and no Enter submit exists, so only the
        // confirmToNext button can submit.
        if (checkItems.size() != 0) {
            focusInput(checkItems.get(0).getEditText());

            // Enter on the last input submits the put-away
            checkItems.get(checkItems.size() - 1).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (isEnterKey(keyCode, event)) {
                        submitPutaway(true);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        // Shows a 1-based position, such as "2 / 5" for index 1 of five details.
        viewHelper.setText(R.id.index, String.format("%d / %d", currentIndex + 1, taskEntity.getData().getDetails().size()));

    }

    /**
     * On each input but the last, Enter runs validate(true). If it passes, the success sound plays
     * and focus moves to the next input; otherwise the input is selected again.
     */
    private void bindKeyChain(final List<InputItem> checkItems) {
        if (checkItems == null || checkItems.size() == 0) {
            return;
        }
        for (int i = 0; i < checkItems.size() - 1; ++i) {
            final int index = i;
            checkItems.get(i).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isEnterKey(keyCode, event)) {
                        if (checkItems.get(index).validate(true)) {
                            SoundPlayer.INSTANCE.playSuccess();
                            focusInput(checkItems.get(index + 1).getEditText());
                        } else {
                            checkItems.get(index).selectInput();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Skips to the next detail and wraps around at the end. A single detail leaves the screen
     * unchanged. Example: with size 3 and index 2, the index becomes 3, then 3 % 3 = 0.
     */
    private void nextTask() {
        int size = taskEntity.getData().getDetails().size();
        if (1 == size) {
            return;
        }
        if (size > 1) {
            currentIndex++;
            if (currentIndex >= size) {
                currentIndex = currentIndex % size;
            }
            currentTask = taskEntity.getData().getDetails().get(currentIndex);
            bindCurrentTask();
        }
    }

    @Override
    public void initData() {
        // The preference chosen in WorkOrderPrefActivity. bindCurrentTask reads its showAttr, and
        // the submit reads its id.
        pref = (ReplishPrefEntity.PrefEntry) DataStore.getInstance().get(CacheKeys.WORK_ORDER_PREF);
        currentIndex = 0;
        // The finish button appears only when PICK_PUTAWAY_MODE is 1 (opened from a pick with lines left). onDestroy resets the
        // flag, so it applies to a single visit.
        if (1 == DataStore.getInstance().getInt(CacheKeys.PICK_PUTAWAY_MODE)) {
            viewHelper.show(R.id.btn0);
        }
        taskEntity = (ReplishTaskDetailEntity) DataStore.getInstance().get(CacheKeys.PUTAWAY_TASK);


        checkItems = new ArrayList<>();
        rules = (List<QrcodeAnalyzeRulesEntity>) DataStore.getInstance().get(CacheKeys.QRCODE_ANALYZE_RULES);
        // A missing or empty details list shows an error and closes the screen without binding.
        if (taskEntity != null && taskEntity.getData() != null && taskEntity.getData().getDetails() != null && taskEntity.getData().getDetails().size() != 0) {
            bindCurrentTask();
        } else {
            showError(R.string.no_putaway_task);
            finish();
        }

        if (pref.getAllowOverridePutaway() == 0) {
            viewHelper.hide(R.id.btn1);
        }


    }

    @Override
    public void initView(View contentView) {
        viewHelper.toolbar().setTitle(R.string.putaway).setLeftClickListener(this).setRightClickListener(this);
        // confirmToNext submits, btn2 skips and btn0 finishes; the toolbar listeners come from the
        // line above.
        viewHelper.setClickListener(this, R.id.btn0, R.id.btn2, R.id.confirmToNext);
        container = (AutoContainer) viewHelper.findView(R.id.container);
        viewHelper.setText(R.id.btn2, R.string.skip);
        viewHelper.hide(R.id.btn1);
    }

    @Override
    public void onRefresh() {
        bindCurrentTask();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_replish;
    }

    @Override
    public void onClick(View v) {
        // The toolbar's left button goes back and its right button goes to MainActivity.
        switch (v.getId()) {

            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(WorkOrderPutAwayActivity.this, MainActivity.class);
                break;
            case R.id.confirmToNext:
                // Submissions from this button play no sounds, while Enter on the last input
                // submits with sounds.
                submitPutaway(false);
                break;
            case R.id.btn2:
                nextTask();
                break;
            case R.id.btn0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Resets the mode flag, so the finish button shown in initData is not carried over to a
        // later visit.
        DataStore.getInstance().putInt(CacheKeys.PICK_PUTAWAY_MODE, 0);
        super.onDestroy();
    }
}
