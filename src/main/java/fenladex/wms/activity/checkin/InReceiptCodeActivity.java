/*
 * Entry screen for check-in, where the operator types or scans a code and the app loads or creates
 * the receipt to receive against. Enter in the field and the confirm button both go through the
 * same dispatch. When initMethod is "1", the code is posted to create a receipt header and
 * BlindPreparationActivity opens. Otherwise getConsolidateReceiving picks the path: value 0 looks
 * up one receipt (with a company choice when several match), 1 collects consolidate codes and
 * submits them together, and 2 looks up one consolidate code. Successful lookups cache the receipt
 * entity and code in DataStore under CacheKeys, then open the next screen named by the
 * preferences; getLpnReceiving decides whether the reply must carry details or containers. The
 * flag from requestLock() is set before each guarded request and cleared in both of its callbacks,
 * so a second guarded request is refused while one is still pending.
 */
package fenladex.wms.activity.checkin;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.checkin.ConsolidateEntity;
import fenladex.wms.entity.checkin.InstockEntity;
import fenladex.wms.entity.checkin.MultiCompanyInstockEntity;
import fenladex.wms.entity.checkin.ReceiptCodeCreatResultEntity;
import fenladex.wms.entity.checkin.RecommendReceiptEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.Holder;

import unnamed.CacheKeys;
import unnamed.StatsSelectDialog;
import unnamed.DataStore;
import unnamed.UnitFormatter;
import unnamed.PreferencesHelper;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.ParamsBuilder;
import unnamed.OnItemClickListener;
import unnamed.HttpClient;
import unnamed.OnItemSelectListener;
import unnamed.JsonParser;
import unnamed.Navigator;

/**
 * 收货单号.
 */
public class InReceiptCodeActivity extends BaseActivity implements View.OnKeyListener, OnItemClickListener {
    /**
     * The only input on the screen. It holds a receipt code, a consolidate code or the code for a
     * new receipt header, depending on configuration, and most request paths clear it when a reply
     * arrives.
     */
    private EditText codeEditText = null;
    /**
     * Rows of consolidate codes. In mode 1 it holds the codes scanned so far, waiting for
     * submission. In mode 2 onResume fills it with the server's open consolidate codes, and rows
     * can be tapped.
     */
    private BaseAdapter<Holder, ConsolidateEntity> consolidateAdapter = null;
    /**
     * Upper-cased copies of the codes added in addScannedConsolidateCode, used for a
     * case-insensitive duplicate check. It is created on the first scan and cleared on submit
     * together with the adapter.
     */
    private Set<String> scannedCodes = null;

    @Override
    public void initView(View contentView) {
        // Binds the shared progress view to this screen. onResume calls refreshProgress to update
        // it each time the screen returns.
        if (1 == PreferencesHelper.getInstance().getConfig().getMixCheckinByPiece())
            PreferencesHelper.getInstance().bindProgress(this, R.id.progressView, false);
        else
            PreferencesHelper.getInstance().bindProgress(this, R.id.progressView, false);
        // The title comes from the active configuration's name. Both toolbar sides route to
        // onClick as toolbar_left and toolbar_right.
        viewHelper.toolbar().setTitle(PreferencesHelper.getInstance().getConfig().getName()).setLeftClickListener(this).setRightClickListener(this);
        // Both buttons land in onClick, which passes playSound false to the handlers, so button
        // presses give no audio feedback.
        viewHelper.setClickListener(this, R.id.confirmToNext, R.id.locateParentLpn);

        codeEditText = viewHelper.findEditText(R.id.receipt_code);
        // Enter in the field reaches onKey, which runs the same dispatch as the confirm button but
        // with playSound true.
        codeEditText.setOnKeyListener(this);

        final RecyclerView rvList = viewHelper.getRecyclerView();
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // Draws a divider between rows.
        rvList.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        (consolidateAdapter = new BaseAdapter<Holder, ConsolidateEntity>(this) {
            // Each row shows only the consolidate code of its entity.
            @Override
            public void onBind(Holder holder, ConsolidateEntity consolidateEntity) {
                holder.setText(consolidateEntity.getConsolidateCode());
            }

            @Override
            public Holder createHolder(View containView) {
                return new Holder(containView);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.view_list_item;
            }
        }).setOnItemClickListener(this);
        // Attached after the item click listener is set, so taps reach onItemClick from the first
        // layout on.
        rvList.setAdapter(consolidateAdapter);

        // The parent-LPN locate button is visible only when mergeDuringCheckIn is 1.
        if (1 == PreferencesHelper.getInstance().getConfig().getMergeDuringCheckIn())
            viewHelper.show(R.id.locateParentLpn);
        else
            viewHelper.hide(R.id.locateParentLpn);

        // In scan-init mode, the field is pre-filled with a receipt number suggested by the
        // server, so the operator can confirm it without typing.
        if (isScanInitMethod())
            loadRecommendedReceiptNo();
    }

    @Override
    public int getLayoutId() {
        // Layout that holds the receipt_code field, both buttons and the list used by
        // viewHelper.getRecyclerView().
        return R.layout.activity_input_receipt_code1;
    }

    @Override
    public void focusInput() {
        // Moves focus to the code field, so the next scan lands there.
        focusInput(codeEditText);
    }

    @Override
    public void onItemClick(int position) {
        // Taps do something only in mode 2. The tapped row's code is copied into the field and
        // looked up silently. For example, tapping row 0 with code "K7" sets the field to "K7" and
        // calls queryConsolidateCode(false), which is the same as typing "K7" and pressing
        // confirm.
        if (2 == PreferencesHelper.getInstance().getConfig().getConsolidateReceiving()) {
            codeEditText.setText(consolidateAdapter.getData().get(position).getConsolidateCode());
            queryConsolidateCode(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The views are told apart by id. An id not listed here does nothing.
        switch (v.getId()) {
            case R.id.confirmToNext:
                // Scan-init mode takes precedence over the consolidate-receiving setting. In that
                // mode the code always creates a new receipt header.
                if (isScanInitMethod())
                    createReceiptCode(false);
                else
                    switch (PreferencesHelper.getInstance().getConfig().getConsolidateReceiving()) {
                        case 0:
                            queryReceiptByCode(false);
                            break;
                        // In mode 1 the button submits the whole collected list, while Enter only
                        // adds the current field value to that list.
                        case 1:
                            submitConsolidateCodes();
                            break;
                        case 2:
                            queryConsolidateCode(false);
                            break;
                    }
                break;
            // Opens the parent-LPN locate screen. The button can only be pressed when
            // mergeDuringCheckIn showed it in initView.
            case R.id.locateParentLpn:
                openActivity(ParentLpnLocateActivity.class);
                break;
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                // The right toolbar action jumps straight to the main screen. The left one goes
                // back one step.
                Navigator.navigateTo(this, MainActivity.class);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter is handled here. Other keys return false, so the field still receives its
        // normal typing.
        if (isEnterKey(keyCode, event)) {
            if (isScanInitMethod())
                createReceiptCode(true);
            else
                switch (PreferencesHelper.getInstance().getConfig().getConsolidateReceiving()) {
                    case 0:
                        queryReceiptByCode(true);
                        break;
                    case 1:
                        // In mode 1, Enter appends the scanned code to the pending list instead of
                        // querying the server.
                        addScannedConsolidateCode(true);
                        break;
                    case 2:
                        queryConsolidateCode(true);
                        break;
                }
            // Returning true consumes Enter, so the field does not also handle that key event
            // itself.
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets RECEIPT_ID to -1 whenever the screen is shown, so an id stored by
        // loadReceiptByIdAndCode for an earlier multi-company receipt is not left in place for the
        // next lookup.
        DataStore.getInstance().putInt(CacheKeys.RECEIPT_ID, -1);
        PreferencesHelper.getInstance().refreshProgress(this);
        // Mode 2 reloads the open consolidate codes on every resume. A failed request only closes
        // the dialog, and no message is shown.
        if (!isScanInitMethod() && 2 == PreferencesHelper.getInstance().getConfig().getConsolidateReceiving()) {
            final ProgressDialog dialog = showProgressDialog();
            HttpClient.get().url("wms/rf/checkIn/findOpenConsolidateCode")
                .execute(new ResultCallback<List<ConsolidateEntity>>() {
                    @Override
                    public void onFailure(String msg) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(List<ConsolidateEntity> entities, String result) {
                        dialog.dismiss();
                        // A null or empty list leaves the rows that are already shown unchanged,
                        // instead of clearing them.
                        if (entities != null && entities.size() != 0)
                            consolidateAdapter.setData(entities);
                    }
                });
        }
    }

    //region 单据号处理
    public void loadRecommendedReceiptNo() {
        // Asks the server for a suggested receipt number. This request does not use the request
        // lock; it is guarded only by the modal progress dialog.
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.get().url("wms/rf/checkIn/receiptNo")
            .execute(new ResultCallback<RecommendReceiptEntity>() {
                @Override
                public void onFailure(String msg) {
                    dialog.dismiss();
                    showToast(msg);
                }

                @Override
                public void onSuccess(RecommendReceiptEntity entity, String result) {
                    dialog.dismiss();
                    // With no parsed entity, the raw response text is shown as the message.
                    if (entity == null)
                        showToast(result);
                    else if (entity.isError())
                        showToast(entity.getMsg());
                    else {
                        codeEditText.setText(entity.getData());
                        // Puts the cursor at the end of the suggested number, so further typing
                        // appends to it.
                        codeEditText.setSelection(codeEditText.getText().length());
                    }
                }
            });
    }

    private boolean isScanInitMethod() {
        // Scan-init mode means the configured initMethod equals the string "1". The value is
        // compared as text, not as a number.
        return StringUtils.isEqual("1", PreferencesHelper.getInstance().getConfig().getInitMethod());
    }

    /** 单号查询*/
    private void queryReceiptByCode(final boolean playSound) {
        // Surrounding whitespace is dropped, so a blank or whitespace-only entry counts as empty.
        final String code = codeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            if (playSound) SoundPlayer.INSTANCE.playError();
            showToast(R.string.can_not_be_null);
            // Refocuses the field after an empty entry, so the operator can scan again at once.
            focusInput(codeEditText);
            return;
        }

        // Refuses to start while another guarded request holds the lock. The lock is released only
        // inside the callbacks below.
        if (requestLock().get()) {
            if (playSound) SoundPlayer.INSTANCE.playError();
            showToast(R.string.try_again_later);
            return;
        }

        requestLock().set(true);
        HttpClient.post().url("wms/rf/checkIn/getReceipt").tag(getRequestTag())
            .params(new ParamsBuilder() {
                @Override
                public void fill(Map<String, Object> map) {
                    map.put("receiptCode", code);
                    // Asks for receipt details only when LPN receiving is off. For example,
                    // lpnReceiving 1 sends 0 and any other value sends 1.
                    map.put("showReceiptDetail", 1 == PreferencesHelper.getInstance().getConfig().getLpnReceiving() ? 0 : 1);
                    map.put("prefId", PreferencesHelper.getInstance().getConfig().getId());
                }
            })
            .execute(new ResultCallback<ResultEntity>() {
                @Override
                public void onFailure(String msg) {
                    // On failure the lock is released and the field cleared, so the operator can
                    // rescan. This path shows no progress dialog to dismiss.
                    if (playSound) SoundPlayer.INSTANCE.playError();
                    requestLock().set(false);
                    codeEditText.setText("");
                    showToast(msg);
                }

                @Override
                public void onSuccess(ResultEntity entity, String result) {
                    // The lock is released and the field cleared before any parsing, so every
                    // branch below leaves the screen ready for a new scan.
                    requestLock().set(false);
                    codeEditText.setText("");
                    if (entity == null) {
                        if (playSound) SoundPlayer.INSTANCE.playError();
                        showToast(result);
                    } else if (entity.isError()) {
                        // An error with a real message (not empty and not the literal text "null")
                        // is shown as it stands. An error without one is read as a multi-company
                        // answer, and the raw body is parsed again as a list of companies.
                        if (!TextUtils.isEmpty(entity.getMsg()) && !StringUtils.isEqual("null", entity.getMsg())) {
                            if (playSound) SoundPlayer.INSTANCE.playError();
                            showToast(entity.getMsg());
                        } else {
                            final MultiCompanyInstockEntity multiCompanyInstockEntity = JsonParser.fromJson(result, MultiCompanyInstockEntity.class);
                            if (multiCompanyInstockEntity == null) {
                                if (playSound) SoundPlayer.INSTANCE.playError();
                                showToast(result);
                            } else
                                if (multiCompanyInstockEntity.getData() == null || multiCompanyInstockEntity.getData().size() == 0) {
                                    if (playSound) SoundPlayer.INSTANCE.playError();
                                    showToast(R.string.data_error);
                                } else {
                                    // Lists one entry per company in server order, using the name
                                    // or the code when the name is empty. The selected index
                                    // therefore maps back to the same position in getData().
                                    final StatsSelectDialog companyDialog = new StatsSelectDialog(InReceiptCodeActivity.this);
                                    ArrayList<String> companies = new ArrayList<>();
                                    for (MultiCompanyInstockEntity.CompanyInstockItem company : multiCompanyInstockEntity.getData())
                                        companies.add(TextUtils.isEmpty(company.getCompanyName()) ? company.getCompanyCode() : company.getCompanyName());
                                    companyDialog.setItems(companies);
                                    companyDialog.setTitleRes(R.string.please_select_company);
                                    companyDialog.setOnItemSelectListener(new OnItemSelectListener() {
                                        @Override
                                        public void onItemSelected(int index, String item) {
                                            companyDialog.dismiss();
                                            // Loads the receipt again with the chosen company's
                                            // receipt id plus the code the operator scanned.
                                            loadReceiptByIdAndCode(multiCompanyInstockEntity.getData().get(index).getId(), code);
                                        }
                                    });
                                    companyDialog.show();
                                    // Plays a warning rather than a success sound, because the
                                    // operator still has to pick a company.
                                    if (playSound) SoundPlayer.INSTANCE.playWarning();
                                }
                        }
                    } else {
                        // The code is cached before the body is checked, so RECEIPT_CODE is
                        // updated even when a later check rejects the receipt.
                        DataStore.getInstance().put(CacheKeys.RECEIPT_CODE, code);
                        // The raw body is parsed again into the full InstockEntity. The
                        // ResultEntity above only carried the status and message.
                        final InstockEntity instockEntity = JsonParser.fromJson(result, InstockEntity.class);
                        if (instockEntity == null) {
                            if (playSound) SoundPlayer.INSTANCE.playError();
                            showToast(result);
                        } else
                            if (entity.isError()) {
                                if (playSound) SoundPlayer.INSTANCE.playError();
                                showToast(entity.getMsg());
                            } else if (PreferencesHelper.getInstance().getConfig().getLpnReceiving() == 0) {
                                if (instockEntity.getData() == null || instockEntity.getData().getDetails() == null) {
                                    if (playSound) SoundPlayer.INSTANCE.playError();
                                    showToast(R.string.data_error);
                                } else if (instockEntity.getData().getDetails().size() == 0) {
                                    if (playSound) SoundPlayer.INSTANCE.playError();
                                    showToast(R.string.no_detial_for_receipt);
                                } else {
                                    // Passes the entity to UnitFormatter.convert before caching
                                    // it. On this lookup path that happens only in the detail
                                    // branch.
                                    UnitFormatter.instance.convert(instockEntity);
                                    if (playSound) SoundPlayer.INSTANCE.playSuccess();
                                    DataStore.getInstance().put(CacheKeys.INSTOCK_ENTITY, instockEntity);
                                    DataStore.getInstance().put(CacheKeys.QRCODE_ANALYZE_RULES, instockEntity.getData().getQrcodeAnalyzeRules());
                                    // The next screen is whatever getCheckInActivity returns for
                                    // the current configuration.
                                    openActivity(PreferencesHelper.getInstance().getCheckInActivity());
                                }
                            } else if (instockEntity.getData() == null || instockEntity.getData().getContainers() == null) {
                                if (playSound) SoundPlayer.INSTANCE.playError();
                                showToast(R.string.data_error);
                            } else if (instockEntity.getData().getContainers().size() == 0) {
                                if (playSound) SoundPlayer.INSTANCE.playError();
                                showToast(R.string.no_detial_for_receipt);
                            } else {
                                if (playSound) SoundPlayer.INSTANCE.playSuccess();
                                DataStore.getInstance().put(CacheKeys.INSTOCK_ENTITY, instockEntity);
                                DataStore.getInstance().put(CacheKeys.QRCODE_ANALYZE_RULES, instockEntity.getData().getQrcodeAnalyzeRules());
                                // The LPN branch continues to getNextActivity instead of the
                                // check-in activity, and no unit conversion is done here.
                                openActivity(PreferencesHelper.getInstance().getNextActivity());
                            }
                    }
                }
            });
    }

    /**多货主选择后的单据加载.*/
    private void loadReceiptByIdAndCode(final int receiptId, final String receiptCode) {
        // Called only from the company selection dialog. It shows a progress dialog but neither
        // takes the request lock nor plays sounds.
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.post().url("wms/rf/checkIn/getReceipt")
            .params(new ParamsBuilder() {
                @Override
                public void fill(Map<String, Object> map) {
                    map.put("receiptCode", receiptCode);
                    map.put("showReceiptDetail", 1 == PreferencesHelper.getInstance().getConfig().getLpnReceiving() ? 0 : 1);
                    // The receipt id narrows the lookup to the receipt of the chosen company.
                    map.put("receiptId", receiptId);
                    map.put("prefId", PreferencesHelper.getInstance().getConfig().getId());
                }
            })
            .execute(new ResultCallback<InstockEntity>() {
                @Override
                public void onFailure(String msg) {
                    dialog.dismiss();
                    showToast(msg);
                }

                @Override
                public void onSuccess(InstockEntity instockEntity, String result) {
                    dialog.dismiss();
                    // Same validation order as queryReceiptByCode: null entity, then error, then
                    // details or containers depending on lpnReceiving.
                    if (instockEntity == null)
                        showToast(result);
                    else
                        if (instockEntity.isError()) showToast(instockEntity.getMsg());
                        else
                            if (PreferencesHelper.getInstance().getConfig().getLpnReceiving() == 0) {
                                if (instockEntity.getData() == null || instockEntity.getData().getDetails() == null)
                                    showToast(R.string.data_error);
                                else if (instockEntity.getData().getDetails().size() == 0)
                                    showToast(R.string.no_detial_for_receipt);
                                else {
                                    UnitFormatter.instance.convert(instockEntity);
                                    DataStore.getInstance().put(CacheKeys.INSTOCK_ENTITY, instockEntity);
                                    DataStore.getInstance().put(CacheKeys.QRCODE_ANALYZE_RULES, instockEntity.getData().getQrcodeAnalyzeRules());
                                    // Here the code and id are cached only after the checks pass.
                                    // onResume later resets RECEIPT_ID to -1.
                                    DataStore.getInstance().put(CacheKeys.RECEIPT_CODE, receiptCode);
                                    DataStore.getInstance().putInt(CacheKeys.RECEIPT_ID, receiptId);
                                    openActivity(PreferencesHelper.getInstance().getCheckInActivity());
                                }
                            } else
                                if (instockEntity.getData() == null || instockEntity.getData().getContainers() == null)
                                    showToast(R.string.data_error);
                                else
                                    if (instockEntity.getData().getContainers().size() == 0)
                                        showToast(R.string.no_detial_for_receipt);
                                    else {
                                        // Same caching as the detail branch, but with no unit
                                        // conversion before the LPN screen opens.
                                        DataStore.getInstance().put(CacheKeys.INSTOCK_ENTITY, instockEntity);
                                        DataStore.getInstance().put(CacheKeys.QRCODE_ANALYZE_RULES, instockEntity.getData().getQrcodeAnalyzeRules());
                                        DataStore.getInstance().put(CacheKeys.RECEIPT_CODE, receiptCode);
                                        DataStore.getInstance().putInt(CacheKeys.RECEIPT_ID, receiptId);
                                        openActivity(PreferencesHelper.getInstance().getNextActivity());
                                    }
                }
            });
    }

    //region 分货
    /** 扫描分货单号并加入列表*/
    private void addScannedConsolidateCode(final boolean playSound) {
        // Created on first use, so the duplicate set exists before the first lookup.
        if (scannedCodes == null) scannedCodes = new HashSet<>();
        final String code = codeEditText.getText().toString().trim();
        // The field is cleared before validation, so even a rejected scan leaves it empty for the
        // next one.
        codeEditText.setText("");
        if (TextUtils.isEmpty(code)) {
            if (playSound) SoundPlayer.INSTANCE.playError();
            showToast(R.string.can_not_be_null);
            return;
        }
        // Duplicates are found regardless of case. For example, "ab12" after "AB12" is refused,
        // yet the row keeps the casing as scanned, and that casing is what gets submitted.
        final String uCode = code.toUpperCase();
        if (scannedCodes.contains(uCode)) {
            if (playSound) SoundPlayer.INSTANCE.playError();
            showToast(R.string.receipt_code_repeat);
            return;
        }
        scannedCodes.add(uCode);
        final ConsolidateEntity consolicateEntity = new ConsolidateEntity();
        consolicateEntity.setConsolidateCode(code);
        // The row is added only after the code is recorded in scannedCodes, so the set and the
        // list stay in step.
        consolidateAdapter.add(consolicateEntity);
        if (playSound) SoundPlayer.INSTANCE.playSuccess();
    }

    /** 分货收货*/
    private void queryConsolidateCode(final boolean playSound) {
        // Same guards as the single receipt lookup. This path does not refocus the field when the
        // entry is empty.
        final String code = codeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            if (playSound) SoundPlayer.INSTANCE.playError();
            showToast(R.string.can_not_be_null);
            return;
        }
        if (requestLock().get()) {
            if (playSound) SoundPlayer.INSTANCE.playError();
            showToast(R.string.try_again_later);
            return;
        }
        requestLock().set(true);
        // The dialog is shown only after the lock is taken, and both callbacks close it.
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.post().url("wms/rf/checkIn/getReceipt")
            .params(new ParamsBuilder() {
                @Override
                public void fill(Map<String, Object> map) {
                    // Sends the code as consolidateCode instead of receiptCode, asking the server
                    // for the receipt behind that consolidate code.
                    map.put("consolidateCode", code);
                    map.put("showReceiptDetail", 1 == PreferencesHelper.getInstance().getConfig().getLpnReceiving() ? 0 : 1);
                    map.put("prefId", PreferencesHelper.getInstance().getConfig().getId());
                }
            })
            .execute(new ResultCallback<InstockEntity>() {
                @Override
                public void onSuccess(InstockEntity entity, String result) {
                    dialog.dismiss();
                    // The lock is released and the field cleared first, so any outcome below
                    // leaves the screen ready for the next scan.
                    requestLock().set(false);
                    codeEditText.setText("");
                    if (entity == null) {
                        if (playSound) SoundPlayer.INSTANCE.playError();
                        showToast(result);
                    } else
                        if (entity.isError()) {
                            if (playSound) SoundPlayer.INSTANCE.playError();
                            showToast(entity.getMsg());
                        } else {
                            // As in queryReceiptByCode, the code is cached before the data is
                            // checked.
                            DataStore.getInstance().put(CacheKeys.RECEIPT_CODE, code);
                            if (entity.isError()) {
                                if (playSound) SoundPlayer.INSTANCE.playError();
                                showToast(entity.getMsg());
                            } else
                                if (PreferencesHelper.getInstance().getConfig().getLpnReceiving() == 0)
                                    if (entity.getData() == null || entity.getData().getDetails() == null) {
                                        if (playSound) SoundPlayer.INSTANCE.playError();
                                        showToast(R.string.data_error);
                                    } else
                                        if (entity.getData().getDetails().size() == 0) {
                                            if (playSound) SoundPlayer.INSTANCE.playError();
                                            showToast(R.string.no_detial_for_receipt);
                                        } else {
                                            // Unlike queryReceiptByCode, this path runs the unit
                                            // conversion in both the detail and the container
                                            // branch.
                                            UnitFormatter.instance.convert(entity);
                                            if (playSound) SoundPlayer.INSTANCE.playSuccess();
                                            DataStore.getInstance().put(CacheKeys.INSTOCK_ENTITY, entity);
                                            DataStore.getInstance().put(CacheKeys.QRCODE_ANALYZE_RULES, entity.getData().getQrcodeAnalyzeRules());
                                            openActivity(PreferencesHelper.getInstance().getCheckInActivity());
                                        }
                                else
                                    if (entity.getData() == null || entity.getData().getContainers() == null) {
                                        if (playSound) SoundPlayer.INSTANCE.playError();
                                        showToast(R.string.data_error);
                                    } else
                                        if (entity.getData().getContainers().size() == 0) {
                                            if (playSound) SoundPlayer.INSTANCE.playError();
                                            showToast(R.string.no_detial_for_receipt);
                                        } else {
                                            // In the container branch the entity is converted and
                                            // cached the same way, but the next screen comes from
                                            // getNextActivity.
                                            UnitFormatter.instance.convert(entity);
                                            if (playSound) SoundPlayer.INSTANCE.playSuccess();
                                            DataStore.getInstance().put(CacheKeys.INSTOCK_ENTITY, entity);
                                            DataStore.getInstance().put(CacheKeys.QRCODE_ANALYZE_RULES, entity.getData().getQrcodeAnalyzeRules());
                                            openActivity(PreferencesHelper.getInstance().getNextActivity());
                                        }
                        }
                }

                @Override
                public void onFailure(String msg) {
                    // A failed request releases the lock, closes the dialog and clears the field,
                    // so the code can be scanned again.
                    if (playSound) SoundPlayer.INSTANCE.playError();
                    requestLock().set(false);
                    dialog.dismiss();
                    codeEditText.setText("");
                    showToast(msg);
                }
            });
    }

    /** 提交分货*/
    private void submitConsolidateCodes() {
        // There is nothing to send until at least one code has been scanned. This also guarantees
        // that codes.get(0) exists when the codes are joined below.
        if (consolidateAdapter.getItemCount() == 0) {
            showToast(R.string.no_receiptCode_to_sumbit);
            return;
        }
        if (requestLock().get()) {
            showToast(R.string.try_again_later);
            return;
        }
        requestLock().set(true);
        final ProgressDialog dialog = showProgressDialog();
        // The codes are copied out before the list is cleared, because the request parameters are
        // filled from this copy.
        final ArrayList<String> codes = new ArrayList<>();
        for (ConsolidateEntity entity : consolidateAdapter.getData())
            codes.add(entity.getConsolidateCode());
        // The pending list and the duplicate set are emptied before the request is sent. If the
        // request fails, the operator has to scan the codes again.
        consolidateAdapter.clear();
        scannedCodes.clear();
        HttpClient.post().url("wms/rf/checkIn/getReceipt")
            .params(new ParamsBuilder() {
                @Override
                public void fill(Map<String, Object> map) {
                    // Sends all collected codes as a single list under receiptCodes.
                    map.put("receiptCodes", codes);
                    map.put("showReceiptDetail", 1 == PreferencesHelper.getInstance().getConfig().getLpnReceiving() ? 0 : 1);
                    map.put("prefId", PreferencesHelper.getInstance().getConfig().getId());
                }
            })
            .execute(new ResultCallback<InstockEntity>() {
                @Override
                public void onFailure(String msg) {
                    requestLock().set(false);
                    dialog.dismiss();
                    showToast(msg);
                }

                @Override
                public void onSuccess(InstockEntity entity, String result) {
                    requestLock().set(false);
                    dialog.dismiss();
                    if (entity == null) showToast(result);
                    else
                        if (entity.isError()) showToast(entity.getMsg());
                        else
                            if (PreferencesHelper.getInstance().getConfig().getLpnReceiving() == 0) {
                                if (entity.getData() == null || entity.getData().getDetails() == null) showToast(R.string.data_error);
                                else
                                    if (entity.getData().getDetails().size() == 0) showToast(R.string.no_detial_for_receipt);
                                    else {
                                        // Joins the submitted codes with commas for RECEIPT_CODE.
                                        // For example, ["A1","B2","C3"] becomes "A1,B2,C3".
                                        StringBuffer receiptCodes = new StringBuffer();
                                        receiptCodes.append(codes.get(0));
                                        for (int i = 1; i < codes.size(); i++) {
                                            receiptCodes.append(",");
                                            receiptCodes.append(codes.get(i));
                                        }
                                        DataStore.getInstance().put(CacheKeys.RECEIPT_CODE, receiptCodes.toString());
                                        // Only the joined codes and the entity are cached on this
                                        // path. No QR analyze rules are stored and no unit
                                        // conversion is done.
                                        DataStore.getInstance().put(CacheKeys.INSTOCK_ENTITY, entity);
                                        openActivity(PreferencesHelper.getInstance().getCheckInActivity());
                                    }
                            } else
                                if (entity.getData() == null || entity.getData().getContainers() == null) showToast(R.string.data_error);
                                else
                                    if (entity.getData().getContainers().size() == 0) showToast(R.string.no_detial_for_receipt);
                                    else {
                                        // Container branch: the same comma join, then the next
                                        // screen from getNextActivity.
                                        final StringBuffer receiptCodes = new StringBuffer();
                                        receiptCodes.append(codes.get(0));
                                        for (int i = 1; i < codes.size(); i++) {
                                            receiptCodes.append(",");
                                            receiptCodes.append(codes.get(i));
                                        }
                                        DataStore.getInstance().put(CacheKeys.RECEIPT_CODE, receiptCodes.toString());
                                        DataStore.getInstance().put(CacheKeys.INSTOCK_ENTITY, entity);
                                        openActivity(PreferencesHelper.getInstance().getNextActivity());
                                    }
                }
            });
    }
    //endregion

    /** 生成单号*/
    private void createReceiptCode(final boolean playSound) {
        // Same empty-entry and lock guards as the lookups, including refocusing the field when it
        // is empty.
        final String code = codeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            if (playSound) SoundPlayer.INSTANCE.playError();
            showToast(R.string.can_not_be_null);
            focusInput(codeEditText);
            return;
        }
        if (requestLock().get()) {
            if (playSound) SoundPlayer.INSTANCE.playError();
            showToast(R.string.try_again_later);
            return;
        }
        requestLock().set(true);
        final ProgressDialog dialog = showProgressDialog();
        // Posts the entered code as the single parameter "code" to create a receipt header.
        HttpClient.post().url("wms/rf/checkIn/receiptHeader")
            .param("code", code)
            .execute(new ResultCallback<ReceiptCodeCreatResultEntity>() {
                @Override
                public void onSuccess(ReceiptCodeCreatResultEntity entity, String result) {
                    dialog.dismiss();
                    requestLock().set(false);
                    // Failure and error replies both clear the field, so the operator must enter
                    // the code again.
                    if (entity == null) {
                        if (playSound) SoundPlayer.INSTANCE.playError();
                        showToast(result);
                        codeEditText.setText("");
                    } else
                        if (entity.isError()) {
                            if (playSound) SoundPlayer.INSTANCE.playError();
                            showToast(entity.getMsg());
                            codeEditText.setText("");
                        } else {
                            if (playSound) SoundPlayer.INSTANCE.playSuccess();
                            // Caches the create result and the code, then opens
                            // BlindPreparationActivity. The field is cleared so the screen is
                            // empty when the user comes back.
                            DataStore.getInstance().put(CacheKeys.RECEIPT_RESULT, entity);
                            DataStore.getInstance().put(CacheKeys.RECEIPT_CODE, code);
                            codeEditText.setText("");
                            openActivity(BlindPreparationActivity.class);
                        }
                }

                @Override
                public void onFailure(String msg) {
                    if (playSound) SoundPlayer.INSTANCE.playError();
                    dialog.dismiss();
                    codeEditText.setText("");
                    // The lock is released in this failure callback as well, so a failed create
                    // does not block later requests.
                    requestLock().set(false);
                    showToast(msg);
                }
            });
    }
    //endregion
}
