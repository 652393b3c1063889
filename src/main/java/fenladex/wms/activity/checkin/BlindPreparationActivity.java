/*
 * Drives the blind check-in preparation screen. It reads the receipt created earlier from the
 * shared DataStore, loads the company list, and either selects the receipt's company or lets the
 * user pick one; it then loads that company's QR code parsing rules. A scanned or typed goods code
 * is parsed with those rules and looked up on the server. When several items match, a choice
 * dialog narrows them to one, and that item's receipt detail is fetched, normalized and cached. A
 * packing is then matched from the barcode or chosen by the user, stored with the detail in
 * PreferencesHelper, and the configured next activity is opened. When merging during check-in is
 * on, a parent LPN must be entered first; it stays cached and locked until submitted, and
 * requestLock rejects a new goods lookup while a lookup or detail fetch is pending.
 */
package fenladex.wms.activity.checkin;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.base.LinkageDialog;
import fenladex.wms.databinding.ActivityBlindpreparationBinding;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.QueryCommonEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.checkin.BlindCodeQueryResultEntity;
import fenladex.wms.entity.checkin.BlindItemDetailEntity;
import fenladex.wms.entity.checkin.InStockDetailEntity;
import fenladex.wms.entity.checkin.ReceiptCodeCreatResultEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.AlertDialog;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.CommonQueryRequest;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.JsonParser;
import unnamed.ClickListener;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.Navigator;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import unnamed.OnItemClickListener;
import unnamed.OnItemSelectListener;
import unnamed.OptionPicker;
import unnamed.PackingEntity;
import unnamed.PreferencesHelper;
import unnamed.QtyFormatter;
import unnamed.ResultCallback;
import unnamed.ScanResult;
import unnamed.StatsSelectDialog;
import unnamed.StringUtils;
import unnamed.UnitFormatter;

/*
 *  盲收准备
 */
public class BlindPreparationActivity extends BaseBindingActivity<ActivityBlindpreparationBinding> {

    /**
     * Id of the current receipt, read from the cached creation result. It is sent when force
     * closing and is parsed to an int for every fetched detail.
     */
    private String receiptId = null;
    /**
     * Receipt code read from the DataStore. It is shown in the instockCode field and copied onto
     * each fetched detail.
     */
    private String receiptCode = null;
    /**
     * Null until loadCompanies gets a reply; an empty or failed reply leaves it as an empty list.
     * companyIndex indexes into this list.
     */
    private ArrayList<QueryCommonEntity> companies = null;
    /**
     * Holds company labels, not packings. It is built only when the receipt's company is missing
     * from the list, and a click on the company field shows it.
     */
    private OptionPicker packingPopup = null;
    /**
     * -1 means no company has been chosen, and queryGoodsItem refuses to run in that state.
     * Otherwise it holds the position of the automatically matched or user-picked company in
     * companies.
     */
    private int companyIndex = -1;
    /**
     * Dialog for choosing among several matching items. It is created on first use and reused
     * afterwards.
     */
    private StatsSelectDialog optionDialog = null;
    /**
     * Receipt creation result cached by an earlier screen. It supplies receiptId and the company
     * code that loadCompanies matches against.
     */
    private ReceiptCodeCreatResultEntity receiptResult = null;
    /**
     * Once cleared, clicks on the company field no longer open the company picker. It is cleared
     * by an automatic company match in loadCompanies and by every call to onEvent.
     */
    private boolean popupEnabled = true;
    /**
     * Null until loadQrcodeRules succeeds. ScanResult.parse uses these rules to pull an item code
     * out of a scanned string.
     */
    private List<QrcodeAnalyzeRulesEntity> qrcodeRules = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_blindpreparation;
    }

    /**
     * Sets up the toolbar, both Enter-key handlers and click routing, then reads the cached
     * receipt and shows or hides the LPN views according to the merge setting. The company load
     * starts last because its callback compares companies against receiptResult, which must
     * already be set.
     */
    @Override
    public void initView(View contentView) {
        PreferencesHelper.getInstance().bindProgress(this, R.id.progressView, false);
        ((ActivityBlindpreparationBinding) binding).toolbar
                .setTitle(PreferencesHelper.getInstance().getConfig().getName())
                .setLeftClickListener(this)
                .setRightClickListener(this);
        ((ActivityBlindpreparationBinding) binding).goods.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on the goods field runs a scan-mode lookup (true), which adds error and
                // success sounds that the confirm button path leaves out.
                if (BlindPreparationActivity.this.isEnterKey(keyCode, event)) {
                    queryGoodsItem(true);
                    return true;
                } else {
                    return false;
                }
            }
        });
        ((ActivityBlindpreparationBinding) binding).parentLpn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (BlindPreparationActivity.this.isEnterKey(keyCode, event)) {
                    String parentLpn = ((ActivityBlindpreparationBinding) binding).parentLpn.getText().toString().trim();
                    // An empty LPN is refused with a toast. The wording depends on autoAssignLPN:
                    // 1 gives the plain LPN message, anything else gives the parent LPN message.
                    // The key is consumed either way.
                    if (TextUtils.isEmpty(parentLpn)) {
                        if (PreferencesHelper.getInstance().getConfig().getAutoAssignLPN() == 1) {
                            showToast(R.string.lpn_cannot_be_null);
                        } else {
                            showToast(R.string.parent_lpn_cannot_be_null);
                        }
                        return true;
                    } else {
                        // The accepted LPN is cached under PARENT_LPN and the field is locked, so
                        // it stays fixed until submitParentLpn clears it. Because the field is now
                        // non-empty, focusInput then moves focus to the goods field.
                        DataStore.getInstance().put(CacheKeys.PARENT_LPN, parentLpn);
                        ((ActivityBlindpreparationBinding) binding).parentLpn.setEnabled(false);
                        focusInput();
                        return true;
                    }
                } else {
                    return false;
                }
            }
        });
        // This screen expects the RECEIPT_RESULT and RECEIPT_CODE entries to be in the DataStore
        // already; receiptId is taken from the result's data.
        receiptResult = (ReceiptCodeCreatResultEntity) DataStore.getInstance().get(CacheKeys.RECEIPT_RESULT);
        receiptId = receiptResult.getData().getId();
        receiptCode = (String) DataStore.getInstance().get(CacheKeys.RECEIPT_CODE);

        ((ActivityBlindpreparationBinding) binding).instockCode.setText(receiptCode);
        // Routes data-binding clicks. The company field goes through dismissPackingPopup, which
        // opens the company picker when that is allowed. confirmToNext runs the goods lookup with
        // scanded false, so no sounds play.
        binding.setPresenter(new ClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.company:
                        dismissPackingPopup();
                        break;
                    case R.id.forceClose:
                        forceCloseReceipt();
                        break;
                    case R.id.locateParentLpn:
                        openActivity(ParentLpnLocateActivity.class);
                        break;
                    case R.id.completeMergeLpn:
                        submitParentLpn();
                        break;
                    case R.id.confirmToNext:
                        queryGoodsItem(false);
                        break;
                }
            }
        });

        // With merge setting 1 the LPN input and locate button are shown. Otherwise they are
        // hidden, the LPN container is removed from layout (GONE) and the complete-merge button is
        // hidden.
        if (1 == PreferencesHelper.getInstance().getConfig().getMergeDuringCheckIn()) {
            ((ActivityBlindpreparationBinding) binding).locateParentLpn.setVisibility(View.VISIBLE);
            ((ActivityBlindpreparationBinding) binding).parentLpn.setVisibility(View.VISIBLE);
        } else {
            ((ActivityBlindpreparationBinding) binding).locateParentLpn.setVisibility(View.INVISIBLE);
            ((ActivityBlindpreparationBinding) binding).parentLpn.setVisibility(View.INVISIBLE);
            ((ActivityBlindpreparationBinding) binding).lpnContainer.setVisibility(View.GONE);
            ((ActivityBlindpreparationBinding) binding).completeMergeLpn.setVisibility(View.INVISIBLE);
        }
        loadCompanies();
    }

    /**
     * Focus goes to the parent LPN field only when merging is on and that field is empty;
     * otherwise it goes to the goods field. Example: merge 1 with "P1" already entered moves focus
     * to goods.
     */
    @Override
    public void focusInput() {
        //合箱扫描
        if (PreferencesHelper.getInstance().getConfig().getMergeDuringCheckIn() == 1 && TextUtils.isEmpty(((ActivityBlindpreparationBinding) binding).parentLpn.getText().toString().trim())) {
            focusInput(((ActivityBlindpreparationBinding) binding).parentLpn);
        } else {
            focusInput(((ActivityBlindpreparationBinding) binding).goods);
        }
    }

    @Override
    public void onEvent(int eventCode) {
        // Every event, whatever its code, disables the company picker and caches the current rules
        // again, even when they are still null.
        popupEnabled = false;
        DataStore.getInstance().put(CacheKeys.QRCODE_RULES, qrcodeRules);
    }

    @Override
    public void onClick(View v) {
        // Both toolbar buttons ask for confirmation before leaving. The id passed on decides where
        // a confirmed exit goes: toolbar_right navigates to MainActivity, any other id finishes.
        switch (v.getId()) {
            case R.id.toolbar_left:
                showExitDialog(R.id.toolbar_left);
                break;
            case R.id.toolbar_right:
                showExitDialog(R.id.toolbar_right);
        }
    }

    @Override
    public void onBackPressed() {
        // Back passes 0, which behaves like the left button: a confirmed exit finishes this
        // activity.
        showExitDialog(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the scan result stored by queryGoodsItem whenever the screen returns to the
        // front, so a previous scan's parsed values are not left in PreferencesHelper.
        PreferencesHelper.getInstance().setScanResult(null);
    }

    /**
     * Lists each choice as "code name". The selected index maps straight back into choices because
     * items is built in the same order. A selection loads the detail with scanded false, so no
     * sounds play, but originCode is kept for packing matching.
     */
    private void showReceiptChoices(final List<BlindCodeQueryResultEntity.Item> choices, final String originCode) {
        if (optionDialog == null) {
            optionDialog = new StatsSelectDialog(this);
            optionDialog.setConfirmText(StringUtils.getString(R.string.ok));
        }
        // The listener is replaced on every call so that it captures this call's choices and
        // originCode, while the dialog itself is reused.
        optionDialog.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, String item) {
                optionDialog.dismiss();
                loadReceiptPart(choices.get(index).getId(), false, originCode);
            }
        });
        ArrayList<String> items = new ArrayList<>();
        for (BlindCodeQueryResultEntity.Item ii :
                choices) {
            items.add(String.format("%s %s", ii.getCode(), ii.getName()));
        }
        optionDialog.setItems(items);
        optionDialog.show();
    }

    //查询商品条码对应的商品
    private void queryGoodsItem(final boolean scanded) {
        //多箱必须输入外箱码
        if (1 == PreferencesHelper.getInstance().getConfig().getMergeDuringCheckIn() &&
                TextUtils.isEmpty(((ActivityBlindpreparationBinding) binding).parentLpn.getText().toString().trim())) {
            // Checks run in this order: parent LPN (only when merging), company, then goods code.
            // Each failure beeps only in scan mode, shows a toast and sends no request.
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            if (PreferencesHelper.getInstance().getConfig().getAutoAssignLPN() == 1) {
                showToast(R.string.lpn_cannot_be_null);
            } else {
                showToast(R.string.parent_lpn_cannot_be_null);
            }
            return;
        }
        // -1 means the company list has not produced a selection yet, either automatic or by the
        // user.
        if (-1 == companyIndex) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.company_cant_be_null);
            return;
        }
        // The field is emptied before validation, so the next scan starts with a clear field even
        // when this one is rejected.
        String goodsCode = ((ActivityBlindpreparationBinding) binding).goods.getText().toString().trim();
        ((ActivityBlindpreparationBinding) binding).goods.setText("");
        if (TextUtils.isEmpty(goodsCode)) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.goods_can_not_be_null);
            return;
        } else {

            // When the rules yield an item code, that code replaces the raw scan in the request
            // and the whole parse result is saved for later screens. Otherwise any saved result is
            // cleared.
            ScanResult scanResult = ScanResult.parse(goodsCode, qrcodeRules);
            if (ScanResult.EMPTY != scanResult && !TextUtils.isEmpty(scanResult.getItemCode())) {
                goodsCode = scanResult.getItemCode();//使用扫描结果中的商品编码
                PreferencesHelper.getInstance().setScanResult(scanResult);
            } else {
                PreferencesHelper.getInstance().setScanResult(null);
            }
        }
        // A pending lookup or detail fetch holds the lock, and a new request is rejected rather
        // than queued.
        if (requestLock().get()) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.try_again_later);
            return;
        }
        // The lock is set before the request, and every callback path releases it. A single match
        // then passes to loadReceiptPart, which sets it again.
        requestLock().set(true);
        // code takes goodsCode after the parse replacement. When the rules matched, the originCode
        // later compared with the item code is therefore the parsed item code, not the raw scan.
        final String code = goodsCode;
        // The request sends the chosen company's id as companyCode and is tagged with
        // getRequestTag.
        HttpClient.post()
                .url("wms/rf/checkIn/itemInformation")
                .param("code", goodsCode)
                .param("companyCode", companies.get(companyIndex).getId())
                .tag(getRequestTag())
                .execute(new ResultCallback<BlindCodeQueryResultEntity>() {
                    @Override
                    public void onFailure(String message) {
                        if (scanded) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        requestLock().set(false);
                        showError(message);
                    }

                    @Override
                    public void onSuccess(BlindCodeQueryResultEntity result, String json) {
                        requestLock().set(false);
                        if (result == null) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(json);
                        } else if (result.isError()) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(result.getMsg());
                        } else {
                            // Null or empty data gives data_error. Exactly one item goes straight
                            // to its detail; more than one item opens the choice dialog with the
                            // same code.
                            if (result.getData() == null || result.getData().size() == 0) {
                                if (scanded) {
                                    SoundPlayer.INSTANCE.playError();
                                }
                                showToast(R.string.data_error);
                                return;
                            }
                            if (1 == result.getData().size()) {
                                loadReceiptPart(result.getData().get(0).getId(), scanded, code);
                            } else {
                                //选择具体商品
                                showReceiptChoices(result.getData(), code);
                            }
                        }
                    }
                });
    }

    /**
     * Posts receiptId to close the receipt. Success shows a toast and finishes; a failed request
     * or an error reply only shows the error and leaves the screen open. The progress dialog is
     * dismissed in both callbacks.
     */
    private void forceCloseReceipt() {
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.post().url("wms/rf/checkIn/forceClose")
                .param("receiptId", receiptId)
                .execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onFailure(String message) {
                        dialog.dismiss();
                        showError(message);
                    }

                    @Override
                    public void onSuccess(ResultEntity result, String json) {
                        dialog.dismiss();
                        if (result == null) {
                            showError(json);
                        } else if (result.isError()) {
                            showError(result.getMsg());
                        } else {
                            showToast(R.string.action_success);
                            finish();
                        }
                    }
                });
    }

    /**
     * Fetches the company list through CommonQueryRequest under a progress dialog, then selects
     * the receipt's company or builds a picker for the user.
     */
    private void loadCompanies() {
        final ProgressDialog dialog = showProgressDialog();
        new CommonQueryRequest().execute(new ResultCallback<ArrayList<QueryCommonEntity>>() {
            @Override
            public void onFailure(String message) {
                dialog.dismiss();
                showError(message);
            }

            @Override
            public void onSuccess(ArrayList<QueryCommonEntity> result, String json) {
                dialog.dismiss();
                companies = result;
                // On a null or empty list, the raw json is parsed as a ResultEntity to show the
                // server's message, or shown as is when that parse gives null. companies becomes
                // empty, the loop below runs zero times, and a picker is built with no items.
                if (companies == null || companies.size() == 0) {
                    companies = new ArrayList<>();
                    ResultEntity resultEntity = JsonParser.fromJson(json, ResultEntity.class);
                    if (resultEntity != null) {
                        showError(resultEntity.getMsg());
                    } else {
                        showError(json);
                    }
                }
                // Labels go into ss in list order, so a picker position equals an index into
                // companies.
                String[] ss = new String[companies.size()];
                int index = 0;
                for (; index < companies.size(); index++) {
                    ss[index] = companies.get(index).getLabel();
                    // Companies are matched by id against the receipt's company code. A match sets
                    // the label and index, disables the picker and loads rules. The loop does not
                    // stop at a match, so with duplicate ids the last one stays selected and rules
                    // are requested for each match.
                    if (StringUtils.isEqual(companies.get(index).getId(), receiptResult.getData().getCompanyCode())) {
                        ((ActivityBlindpreparationBinding) binding).company.setText(companies.get(index).getLabel());
                        companyIndex = index;
                        popupEnabled = false;
                        loadQrcodeRules(companies.get(index).getId());
                    }
                }
                // With no match, a picker anchored to the company field is prepared; it is shown
                // only when that field is clicked. COMPANY_NOT_FOUND is then posted.
                if (-1 == companyIndex) {
                    //没找到和入库单一致的货主，由用户选择
                    packingPopup = new OptionPicker(BlindPreparationActivity.this, ((ActivityBlindpreparationBinding) binding).company);
                    packingPopup.setItems(java.util.Arrays.asList(ss));
                    packingPopup.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            packingPopup.dismiss();
                            // position indexes companies directly because the picker items were
                            // built in the same order.
                            companyIndex = position;
                            ((ActivityBlindpreparationBinding) binding).company.setText(companies.get(position).getLabel());
                            loadQrcodeRules(companies.get(position).getId());
                        }
                    });
                    EventDispatcher.post(EventCodes.COMPANY_NOT_FOUND);
                }
            }
        });
    }

    /**
     * Loads the QR parsing rules for one company and stores the reply, even a null one, both in
     * the field and under QRCODE_RULES in the DataStore.
     */
    private void loadQrcodeRules(String companyCode) {
        final ProgressDialog progressDialog = showProgressDialog();
        HttpClient.post().url("wms/rf/checkIn/findQrcodeAnalyzeRules")
                .param("companyCode", companyCode)
                .execute(new ResultCallback<List<QrcodeAnalyzeRulesEntity>>() {
                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        showError(message);
                    }

                    @Override
                    public void onSuccess(List<QrcodeAnalyzeRulesEntity> data, String result) {
                        progressDialog.dismiss();
                        qrcodeRules = data;
                        DataStore.getInstance().put(CacheKeys.QRCODE_RULES, qrcodeRules);
                    }
                });
    }


    //查询收货明细
    private void loadReceiptPart(int goodsId, final boolean scanded, final String originCode) {
        // Sets the lock without checking it; each callback path clears it again. It is reached
        // from a single lookup match or from the choice dialog.
        requestLock().set(true);
        HttpClient.get()
                .url("wms/rf/checkIn/receiptDetailPart?id=" + goodsId)
                .tag(getRequestTag())
                .execute(new ResultCallback<BlindItemDetailEntity>() {
                    @Override
                    public void onFailure(String message) {
                        if (scanded) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        requestLock().set(false);
                        showError(message);
                    }

                    @Override
                    public void onSuccess(BlindItemDetailEntity data, String json) {
                        requestLock().set(false);
                        if (data == null) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(json);
                        } else if (data.isError()) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(data.getMsg());
                        } else {
                            try {
                                // The catch covers any exception in this step, such as a receiptId
                                // that is not numeric. It shows data_error and stops before
                                // anything is cached.
                                data.getData().setReceiptId(Integer.parseInt(receiptId));
                            } catch (Exception e) {
                                if (scanded) {
                                    SoundPlayer.INSTANCE.playError();
                                }
                                showToast(R.string.data_error);
                                return;
                            }
                            // In scan mode this success sound plays, and applyPackage plays
                            // another one once a packing is applied.
                            if (scanded) {
                                SoundPlayer.INSTANCE.playSuccess();
                            }
                            // Receipt code, Integer.MAX_VALUE as open quantity and the selected
                            // company's code are filled in locally on the fetched detail.
                            data.getData().setReceiptCode(receiptCode);
                            data.getData().setOpenQty(Integer.MAX_VALUE);
                            data.getData().setCompanyCode(companies.get(companyIndex).getId());
                            final InStockDetailEntity detailEntity = data.getData();
                            //输入日期，去除字符-
                            if (!TextUtils.isEmpty(detailEntity.getAgingDate())) {
                                // Hyphens are removed from each date that is present, so
                                // "YYYY-MM-DD" becomes "YYYYMMDD"; empty dates stay untouched.
                                detailEntity.setAgingDate(detailEntity.getAgingDate().replaceAll("-", ""));
                            }
                            if (!TextUtils.isEmpty(detailEntity.getManufactureDate())) {
                                detailEntity.setManufactureDate(detailEntity.getManufactureDate().replaceAll("-", ""));
                            }
                            if (!TextUtils.isEmpty(detailEntity.getExpirationDate())) {
                                detailEntity.setExpirationDate(detailEntity.getExpirationDate().replaceAll("-", ""));
                            }
                            // The detail is cached in both the DataStore and PreferencesHelper
                            // before a packing is chosen. applyPackage stores it again after
                            // filling the units.
                            DataStore.getInstance().put(CacheKeys.IN_STOCK_DETAIL, detailEntity);
                            PreferencesHelper.getInstance().setInStockDetail(data.getData());
                            // When originCode is present and differs from the item code,
                            // QtyFormatter looks for a packing that matches that barcode. A match
                            // is applied directly. With no match, a dialog offers a manual choice
                            // (OK) or stops (cancel). An empty or equal code goes straight to the
                            // manual choice.
                            if (!TextUtils.isEmpty(originCode) && !StringUtils.isEqual(originCode, detailEntity.getItemCode())) {
                                PackingEntity packingEntity = QtyFormatter.INSTANCE.findPacking(originCode, detailEntity);
                                if (packingEntity == null) {
                                    new androidx.appcompat.app.AlertDialog.Builder(BlindPreparationActivity.this)
                                            .setMessage(R.string.cant_not_find_package_by_barcode)
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    chooseDetailPackage(detailEntity, scanded);
                                                }
                                            }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                } else {
                                    applyPackage(detailEntity, packingEntity, scanded);
                                }
                            } else {
                                chooseDetailPackage(detailEntity, scanded);
                            }
                        }
                    }
                });
    }

    /**
     * Clears the cached LPN and unlocks the field before anything else; parentLpn is read before
     * the field is emptied. When autoLocate is 1, the LPN is posted for locating. The field stays
     * cleared whatever the reply, and a failure only shows an error.
     */
    private void submitParentLpn() {
        DataStore.getInstance().put(CacheKeys.PARENT_LPN, null);//清除缓存数据
        final String parentLpn = ((ActivityBlindpreparationBinding) binding).parentLpn.getText().toString().trim();
        ((ActivityBlindpreparationBinding) binding).parentLpn.setText("");
        ((ActivityBlindpreparationBinding) binding).parentLpn.setEnabled(true);//可编辑
        if (1 == PreferencesHelper.getInstance().getConfig().getAutoLocate()) {//自动定位
            HttpClient.post()
                    .url("wms/rf/checkIn/locateParentLpn")
                    .param("parentLpn", parentLpn)
                    .tag(getRequestTag())
                    .execute(new ResultCallback<ResultEntity>() {
                        @Override
                        public void onFailure(String message) {
                            showError(message);
                        }

                        @Override
                        public void onSuccess(ResultEntity result, String json) {
                            if (result == null) {
                                showError(json);
                            } else if (result.isError()) {
                                showError(result.getMsg());
                            } else {
                                showToast(R.string.action_success);
                            }
                        }
                    });
        }
        // Runs without waiting for the locate request. With merging on and the field now empty,
        // focus returns to the LPN field.
        focusInput();
    }


    /**
     * No packings shows a toast. A single packing is applied at once, and several open a
     * LinkageDialog to pick one.
     */
    private void chooseDetailPackage(final InStockDetailEntity detailEntity, final boolean scanded) {
        if (detailEntity.getPackingList() == null || detailEntity.getPackingList().size() == 0) {
            showToast(R.string.no_package_data);
        } else if (1 == detailEntity.getPackingList().size()) {
            applyPackage(detailEntity, detailEntity.getPackingList().get(0), scanded);
        } else {
            final LinkageDialog linkageDialog = new LinkageDialog(this);
            linkageDialog.setItems(PackingEntity.toItems(detailEntity.getPackingList()));
            linkageDialog.setOnSelectListener(new LinkageDialog.OnSelectListener() {
                @Override
                public void onSelect(@Nullable LinkageDialog.Item item, @NonNull List<? extends LinkageDialog.Item> parents) {
                    // The dialog's selected item, not the callback arguments, is matched by
                    // packing code. With no match a please-select toast is shown and nothing is
                    // applied.
                    PackingEntity packing = findPackage(detailEntity.getPackingList(), linkageDialog.getSelectedItem());
                    if (packing == null) {
                        showToast(R.string.please_select_package);
                        return;
                    }
                    applyPackage(detailEntity, packing, scanded);
                }
            });
            linkageDialog.setTitle(StringUtils.getString(R.string.please_select_package));
            linkageDialog.show();
        }
    }

    /**
     * Stores the detail, fills its unit details from the packing's unit list, and stores the
     * packing. It then sets the packing code on the detail and opens the activity that
     * PreferencesHelper names as next.
     */
    private void applyPackage(final InStockDetailEntity detailEntity, PackingEntity data, final boolean scanded) {
        PreferencesHelper.getInstance().setInStockDetail(detailEntity);
        UnitFormatter.instance.fillUnitDetails(detailEntity, data.getUnitList());
        PreferencesHelper.getInstance().setPackingEntity(data);//保存选中的包装信息
        detailEntity.setPackingCode(data.getPackingCode());
        if (scanded) {
            SoundPlayer.INSTANCE.playSuccess();
        }
        openActivity(PreferencesHelper.getInstance().getNextActivity());
    }

    /**
     * Linear search by packing code where the first match wins. A null or empty list or a null
     * option returns null at once.
     */
    private PackingEntity findPackage(final List<PackingEntity> packages, final LinkageDialog.Item option) {
        if (packages == null || packages.size() == 0 || option == null) {
            return null;
        }
        for (PackingEntity pp : packages) {
            if (StringUtils.isEqual(pp.getPackingCode(), option.getCode())) {
                return pp;
            }
        }
        return null;
    }


    /**
     * "No" leaves without closing the receipt. "Yes" force-closes the receipt and leaves only on
     * success; a failure keeps the screen open with the error. The id toolbar_right leads to
     * MainActivity, and any other id, including 0 from back, finishes.
     */
    private void showExitDialog(final int id) {
        final AlertDialog dialog = new AlertDialog(this);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringUtils.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (id != R.id.toolbar_right) {
                    finish();
                } else {
                    Navigator.navigateTo(BlindPreparationActivity.this, MainActivity.class);
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringUtils.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final ProgressDialog progressDialog = showProgressDialog();
                HttpClient.post().url("wms/rf/checkIn/forceClose")
                        .param("receiptId", receiptId)
                        .execute(new ResultCallback<ResultEntity>() {
                            @Override
                            public void onFailure(String message) {
                                progressDialog.dismiss();
                                showError(message);
                            }

                            @Override
                            public void onSuccess(ResultEntity resultEntity, String json) {
                                progressDialog.dismiss();
                                if (resultEntity == null) {
                                    showError(json);
                                } else if (resultEntity.isError()) {
                                    showError(resultEntity.getMsg());
                                } else {
                                    if (id != R.id.toolbar_right) {
                                        finish();
                                    } else {
                                        Navigator.navigateTo(BlindPreparationActivity.this, MainActivity.class);
                                    }
                                }
                            }
                        });
            }
        });
        dialog.setMessage(StringUtils.getString(R.string.wheter_to_close));
        dialog.show();
    }

    private void dismissPackingPopup() {
        // Opens the company picker, but only while popupEnabled is true and a picker has been
        // built. After an automatic company match or any event, clicks do nothing.
        if (!popupEnabled) {
            return;
        }
        if (packingPopup != null) {
            packingPopup.show();
        }
    }
}
