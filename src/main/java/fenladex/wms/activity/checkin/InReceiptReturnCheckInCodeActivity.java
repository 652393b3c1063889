/*
 * Screen where an operator types or scans a return receipt code, or taps one from a list of
 * recommended check-ins, and is then sent to the configured check-in screen. On start it fetches
 * the recommended list, and it fetches it again whenever the RECEIPT_COMPLETED event is delivered.
 * A code lookup posts to getReceiptReturn. On success the returned details are copied into a new
 * InstockEntity, which is stored in DataStore together with the code. An error with an empty
 * message is read as a list of companies: the user picks one, and a second lookup sends that
 * company's receipt id. onResume resets the cached receipt id to -1, so only a lookup that went
 * through the company choice leaves a real id for the next screen.
 */
package fenladex.wms.activity.checkin;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.checkin.InstockEntity;
import fenladex.wms.entity.checkin.MultiCompanyInstockEntity;
import fenladex.wms.entity.checkin.ReceiptReturnEntity;
import fenladex.wms.entity.checkin.RetunrReceptEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.holder.ReceiptReturnHolder;

import unnamed.CacheKeys;
import unnamed.StatsSelectDialog;
import unnamed.DataStore;
import unnamed.PreferencesHelper;
import unnamed.ResultCallback;
import unnamed.ParamsBuilder;
import unnamed.OnItemClickListener;
import unnamed.HttpClient;
import unnamed.OnItemSelectListener;
import unnamed.JsonParser;
import unnamed.Navigator;
import unnamed.EventCodes;

/**
 * 退货入库单号录入页面
 */
public class InReceiptReturnCheckInCodeActivity extends BaseActivity implements View.OnKeyListener, OnItemClickListener {
    private EditText receiptCodeInput = null;
    private RecyclerView recyclerView;
    /**
     * Created once, on the first call to loadRecommendedCheckIns, and reused on every later
     * reload.
     */
    private BaseAdapter<ReceiptReturnHolder, ReceiptReturnEntity.ReceiptReturnItem> adapter = null;
    /**
     * Last list the server returned. onItemClick indexes it by adapter position, so it has to stay
     * the same list the adapter was given.
     */
    private List<ReceiptReturnEntity.ReceiptReturnItem> receiptList = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_return_checkin_code;
    }

    @Override
    public void initView(View contentView) {
        PreferencesHelper.getInstance().bindProgress(this, R.id.progressView, false);
        viewHelper.toolbar().setTitle(PreferencesHelper.getInstance().getConfig().getName())
                .setLeftClickListener(this)
                .setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        recyclerView = viewHelper.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Kept invisible until the first successful list load. A failed load leaves it hidden.
        recyclerView.setVisibility(View.INVISIBLE);
        receiptCodeInput = viewHelper.findEditText(R.id.receipt_code);
        receiptCodeInput.setOnKeyListener(this);
        receiptCodeInput.requestFocus();
        // The parent-LPN locate button is shown and wired only when the merge-during-check-in
        // config value is exactly 1.
        if (1 == PreferencesHelper.getInstance().getConfig().getMergeDuringCheckIn()) {
            viewHelper.show(R.id.locateParentLpn);
            viewHelper.setClickListener(this, R.id.locateParentLpn);
        } else {
            viewHelper.hide(R.id.locateParentLpn);
        }
    }

    @Override
    public void focusInput() {
        focusInput(receiptCodeInput);
    }

    @Override
    public void initData() {//加载页面后检查可上架的入库单
        loadRecommendedCheckIns();
        // Once this is registered, onEvent reloads the list after a receipt is completed
        // elsewhere.
        registerEvent(EventCodes.RECEIPT_COMPLETED);
    }

    /**
     * 加载可入库单据
     */
    private void loadRecommendedCheckIns() {
        // The adapter is built only when it is null, so repeated reloads from onEvent keep the
        // same adapter and item click listener and only swap the data.
        if (adapter == null) {
            adapter = new BaseAdapter<ReceiptReturnHolder, ReceiptReturnEntity.ReceiptReturnItem>(this) {
                @Override
                public void onBind(ReceiptReturnHolder holder, ReceiptReturnEntity.ReceiptReturnItem dataBean) {
                    holder.setReturnCode(dataBean.getCode());
                    holder.setReturnTempLoc(dataBean.getTempLoc());
                }

                @Override
                public int getItemLayoutId() {
                    return R.layout.list_receipt_return;
                }

                @Override
                public ReceiptReturnHolder createHolder(View containView) {
                    return new ReceiptReturnHolder(containView);
                }
            };
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.get().url("wms/rf/checkIn/findRecomCheckIns").execute(new ResultCallback<ReceiptReturnEntity>() {

            @Override
            public void onSuccess(ReceiptReturnEntity result, String msg) {
                dialog.dismiss();
                // A null result shows the raw message and a server error shows its own message. In
                // both cases the previous list and its visibility stay unchanged.
                if (result == null) {
                    showToast(msg);
                } else if (result.isError()) {
                    showToast(result.getMsg());
                } else {
                    receiptList = result.getData();
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(receiptList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                dialog.dismiss();
                showToast(errorMsg);
            }
        });
    }

    /**
     * 根据 单据(scanned false 不是扫描过来 true 是扫码过来) (判断是否需要多个公司选择) 获取单据信息
     * @param scanned boolean
     */
    private void searchReceipt(final boolean scanned) {
        // An empty code only puts focus back on the field. The error sound plays only for scanned
        // input, and the same rule holds for every sound in this method.
        final String receiptCode = receiptCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(receiptCode)) {
            if (scanned) SoundPlayer.INSTANCE.playError();
            focusInput(receiptCodeInput);
            return;
        }
        // requestLock blocks a second lookup while one is in flight. It is set before the request
        // and cleared at the start of both callbacks, so a double scan gets a try-again toast
        // instead of a duplicate request.
        if (requestLock().get()) {
            if (scanned) SoundPlayer.INSTANCE.playError();
            showToast(R.string.try_again_later);
            return;
        }
        requestLock().set(true);
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.post().url("wms/rf/checkIn/getReceiptReturn").
                param("receiptCode", receiptCode).
                param("showReceiptDetail", 1).
                execute(new ResultCallback<ResultEntity>() {

            @Override
            public void onSuccess(ResultEntity result, String msg) {
                dialog.dismiss();
                requestLock().set(false);
                // The input is cleared on every response, success or not, so the next scan starts
                // from an empty field.
                receiptCodeInput.setText("");
                if (result == null) {
                    if (scanned) SoundPlayer.INSTANCE.playError();
                    showToast(msg);
                } else if (result.isError()) {
                    // An error with no message means the code matches receipts under several
                    // companies. The raw response text is parsed again as
                    // MultiCompanyInstockEntity to get the choices.
                    if (TextUtils.isEmpty(result.getMsg())) {
                        final MultiCompanyInstockEntity entity = JsonParser.fromJson(msg,
                                MultiCompanyInstockEntity.class);
                        if (entity == null) {
                            if (scanned) SoundPlayer.INSTANCE.playError();
                            showToast(msg);
                        } else if (entity.getData() == null || entity.getData().size() == 0) {
                            if (scanned) SoundPlayer.INSTANCE.playError();
                            showToast(R.string.data_error);
                        } else {
                            //let user select company
                            final StatsSelectDialog companyDialog = new StatsSelectDialog(InReceiptReturnCheckInCodeActivity.this);
                            ArrayList<String> enableCompanies = new ArrayList<>();
                            for (MultiCompanyInstockEntity.CompanyInstockItem item : entity.getData()) {
                                // Each label is the company name, falling back to the company code
                                // when the name is empty. Labels are added in data order, so a
                                // dialog position maps straight back to entity.getData() at the
                                // same index.
                                enableCompanies.add(TextUtils.isEmpty(item.getCompanyName()) ? item.getCompanyCode() : item.getCompanyName());
                            }
                            companyDialog.setItems(enableCompanies);
                            companyDialog.setTitleRes(R.string.please_select_company);
                            companyDialog.setOnItemSelectListener(new OnItemSelectListener() {

                                @Override
                                public void onItemSelected(int selectPos, String currentValue) {
                                    companyDialog.dismiss();
                                    reloadReceipt(entity.getData().get(selectPos).getId(), receiptCode);
                                }
                            });
                            companyDialog.show();
                            // A warning sound rather than success, because the user still has to
                            // pick a company before anything opens.
                            if (scanned) SoundPlayer.INSTANCE.playWarning();
                        }
                    } else {
                        if (scanned) SoundPlayer.INSTANCE.playError();
                        showToast(result.getMsg());
                    }
                } else {
                    // On success the raw text is parsed again as RetunrReceptEntity. Its rows are
                    // InstockEntity.Data.Detail objects, so they can be added one by one into a
                    // fresh InstockEntity.
                    RetunrReceptEntity retunrReceptEntity = JsonParser.fromJson(msg, RetunrReceptEntity.class);
                    if (retunrReceptEntity == null) {
                        if (scanned) SoundPlayer.INSTANCE.playError();
                        showToast(msg);
                    } else if (retunrReceptEntity.getData() == null || retunrReceptEntity.getData().size() == 0) {
                        if (scanned) SoundPlayer.INSTANCE.playError();
                        showToast(R.string.data_error);
                    } else {
                        if (scanned) SoundPlayer.INSTANCE.playSuccess();//保存数据
                        InstockEntity instockEntity = new InstockEntity();
                        instockEntity.setData(new InstockEntity.Data());
                        instockEntity.getData().setDetails(new ArrayList<>());
                        for (InstockEntity.Data.Detail inst : retunrReceptEntity.getData()) {
                            instockEntity.getData().getDetails().add(inst);
                        }
                        // The check-in screen reads the entity and code from DataStore. RECEIPT_ID
                        // is not written here, so it keeps the -1 set in onResume.
                        DataStore.getInstance().put(CacheKeys.INSTOCK_ENTITY, instockEntity);
                        DataStore.getInstance().put(CacheKeys.RECEIPT_CODE, receiptCode);
                        openActivity(PreferencesHelper.getInstance().getCheckInActivity());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (scanned) SoundPlayer.INSTANCE.playError();
                requestLock().set(false);
                dialog.dismiss();
                receiptCodeInput.setText("");
                showToast(errorMsg);
            }
        });
    }

    /**
     * Repeats the lookup for one chosen company by adding receiptId. The response is typed
     * directly as RetunrReceptEntity, and on success the receipt id is stored as well. This path
     * uses no request lock and plays no sounds.
     */
    private void reloadReceipt(final int receiptId, final String receiptCode) {
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.post().url("wms/rf/checkIn/getReceiptReturn").params(new ParamsBuilder() {

            @Override
            public void fill(Map<String, Object> params) {
                params.put("receiptCode", receiptCode);
                params.put("showReceiptDetail", 1);
                params.put("receiptId", receiptId);
            }
        }).execute(new ResultCallback<RetunrReceptEntity>() {

            @Override
            public void onSuccess(RetunrReceptEntity result, String msg) {
                dialog.dismiss();
                if (result == null) {
                    showToast(msg);
                } else if (result.getData() == null || result.getData().size() == 0) {
                    showToast(R.string.data_error);
                } else {//保存数据
                    InstockEntity instockEntity = new InstockEntity();
                    instockEntity.setData(new InstockEntity.Data());
                    instockEntity.getData().setDetails(new ArrayList<>());
                    for (InstockEntity.Data.Detail inst : result.getData()) {
                        instockEntity.getData().getDetails().add(inst);
                    }
                    DataStore.getInstance().put(CacheKeys.INSTOCK_ENTITY, instockEntity);
                    DataStore.getInstance().put(CacheKeys.RECEIPT_CODE, receiptCode);
                    DataStore.getInstance().putInt(CacheKeys.RECEIPT_ID, receiptId);
                    openActivity(PreferencesHelper.getInstance().getCheckInActivity());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                dialog.dismiss();
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Left toolbar goes back, right toolbar jumps to MainActivity, and the confirm button runs
        // a non-scanned lookup without sounds.
        switch (view.getId()) {
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.confirmToNext:
                searchReceipt(false);
                break;
            case R.id.locateParentLpn:
                openActivity(ParentLpnLocateActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter on the code field counts as a scan, so the lookup plays sounds. Returning true
        // consumes the key so the field does not also handle it.
        if (isEnterKey(keyCode, event)) {
            searchReceipt(true);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the screen comes back, for example after returning from the check-in
        // screen, so a receipt id chosen earlier is not reused.
        DataStore.getInstance().putInt(CacheKeys.RECEIPT_ID, -1);
        PreferencesHelper.getInstance().refreshProgress(this);
    }

    @Override
    public void onItemClick(int adapterPosition) {
        // A tapped row fills the field with its code and goes through the same lookup as the
        // confirm button.
        receiptCodeInput.setText(receiptList.get(adapterPosition).getCode());
        searchReceipt(false);
    }

    @Override
    public void onEvent(int eventCode) {//重新加载入库单信息到页面
        loadRecommendedCheckIns();
    }
}
