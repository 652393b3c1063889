/*
 * Runs the quick putaway screen for received goods. initView loads the quick check result and the
 * check-in parameters from the DataStore and shows the item's name, code and total quantity.
 * initData fills an optional table of recommended locations. A scanned location is checked with
 * the server. If both the location and the item track LPNs, an LPN field appears and must be
 * filled; otherwise the putaway is posted at once. submitLocation checks the location again
 * whenever its code no longer matches the one last validated, and submitPutaway sends the request
 * under the shared request lock.
 */
package fenladex.wms.activity.checkin;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.LocationInfoEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.checkin.InStockDetailEntity;
import fenladex.wms.entity.checkin.QuickCheckEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.holder.QuickPutAwayHolder;

import unnamed.CheckInParams;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.ParamsBuilder;
import unnamed.PreferencesHelper;
import unnamed.QtyFormatter;
import unnamed.ResultCallback;
import unnamed.StringUtils;

public class QuickPutawayActivity extends BaseActivity implements View.OnKeyListener {

    private RecyclerView recyclerView = null;
    private EditText locationCodeInput = null;
    private EditText lpnInput = null;

    /**
     * Item being put away, read from the DataStore under CHECK_IN_PARAMS. Its quantities are
     * summed for display.
     */
    private CheckInParams itemDetail = null;
    /**
     * Result of the earlier quick check. It supplies the recommended locations and the
     * containerIds sent with the putaway.
     */
    private QuickCheckEntity quickCheck = null;
    public BaseAdapter<QuickPutAwayHolder, String[]> adapter = null;
    /**
     * Last location the server accepted. submitLocation reuses it only while the typed code still
     * equals its code.
     */
    private LocationInfoEntity.LocationInfo location = null;
    /**
     * Field that focusInput targets. It switches to lpnInput when an LPN is required and back to
     * the location field otherwise.
     */
    private EditText currentInput = null;
    /**
     * True only when the stock detail reports getTrackLPN() == 1. It stays false when there is no
     * stock detail, so no LPN is ever asked for then.
     */
    private boolean trackLpn = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_quick_putaway;
    }

    /**
     * Reads quickCheck and recyclerView, which are set in initView, so initView must have run
     * before this.
     */
    @Override
    public void initData() {
        // 判断是否展示推荐库位
        List<Map<String, String>> recommendedLoc = quickCheck.getData().getRecommendedLoc();
        if (recommendedLoc == null || recommendedLoc.size() == 0) {
            return;
        }
        // 初始化recyclerView
        ArrayList<String[]> saveStringArray = new ArrayList<>();
        // The header row is built from the keys of the first map only. Each later row holds one
        // map's values in that map's iteration order. For example, [{loc:A1, qty:5}, {loc:B2,
        // qty:3}] gives the rows [loc, qty], [A1, 5], [B2, 3]. Columns line up only if every map
        // iterates its keys in the same order.
        String[] head = new String[recommendedLoc.get(0).size()];
        Iterator<Map.Entry<String, String>> header = recommendedLoc.get(0).entrySet().iterator();
        int idx = 0;
        while (header.hasNext()) {
            head[idx] =header.next().getKey();
            idx++;
        }
        saveStringArray.add(head);
        for (Map<String, String> array : recommendedLoc) {
            String[] content = new String[array.size()];
            Iterator<Map.Entry<String, String>> it = array.entrySet().iterator();
            int i = 0;
            while (it.hasNext()) {
                content[i] = it.next().getValue();
                i++;
            }
            saveStringArray.add(content);
        }
        (adapter = new BaseAdapter<QuickPutAwayHolder, String[]>(this) {
            @Override
            public int getItemLayoutId() {
                return R.layout.quick_location_item;
            }

            @Override
            public void onBind(QuickPutAwayHolder holder, String[] s) {
                // Each row shows at most two columns. Extra values are dropped and missing ones
                // are shown as empty text.
                if (s == null || s.length == 0) {
                    holder.setField1("");
                    holder.setField2("");
                } else if (1 == s.length ) {
                    holder.setField1(s[0]);
                    holder.setField2("");
                } else {
                    holder.setField1(s[0]);
                    holder.setField2(s[1]);
                }
            }

            @Override
            public QuickPutAwayHolder createHolder(View containView) {
                return new QuickPutAwayHolder(containView);
            }
        }).setData(saveStringArray);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void focusInput() {
        focusInput(currentInput);
    }

    @Override
    public void initView(View contentView) {
        PreferencesHelper.getInstance().bindProgress(this, R.id.progressView, false);
        viewHelper.toolbar()
                .setTitle(MainActivity.Companion.getCurrentWarehouse().name)
                .setLeftClickListener(this)
                .setRightClickListener(this);
        quickCheck = (QuickCheckEntity) DataStore.getInstance().get(CacheKeys.QUICK_CHECK_RESULT);
        // 下一步按钮
        viewHelper.setInvisible(R.id.next);
        // 初始化推荐库位列表
        recyclerView = viewHelper.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        viewHelper.setClickListener(this, R.id.confirmToNext, R.id.next);
        // 寻找库位
        locationCodeInput = viewHelper.findEditText(R.id.location_code);
        locationCodeInput.setOnKeyListener(this);
        currentInput = locationCodeInput;
        // 容器码
        lpnInput = viewHelper.findEditText(R.id.lpn);
        lpnInput.setOnKeyListener(this);
        // 商品信息
        itemDetail = (CheckInParams) DataStore.getInstance().get(CacheKeys.CHECK_IN_PARAMS);
        viewHelper.setText(R.id.item_name, itemDetail.getItemName());
        viewHelper.setText(R.id.item_code, itemDetail.getItemCode());
        // Totals every quantity entry. When a stock detail exists, QtyFormatter formats that total
        // with the detail's qty ratio; otherwise the plain number is shown.
        int sumQty = sumQuantity(itemDetail.getQuantity());
        InStockDetailEntity stockDetail = DataStore.getInstance().get(CacheKeys.IN_STOCK_DETAIL);
        if (stockDetail != null) {
            viewHelper.setText(R.id.item_count, QtyFormatter.INSTANCE.format(sumQty, stockDetail.getQtyRatio(), null));
            trackLpn = 1 == stockDetail.getTrackLPN();
        } else {
            viewHelper.setText(R.id.item_count, String.valueOf(sumQty));
        }
    }

    /**
     * Returns 0 for a null or empty list; [2, 3] gives 5.
     */
    private int sumQuantity(List<Integer> quantity) {
        int sum = 0;
        if (quantity == null || quantity.size() == 0) {
            return sum;
        }

        for (Integer value : quantity) {
            sum += value;
        }
        return sum;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.toolbar_left:
                super.goBack();
                break;
            case R.id.confirmToNext:
                submitLocation(false);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (isEnterKey(keyCode, event)) {
            // Enter on the location field only validates it. Enter on the LPN field goes through
            // submitLocation, which rechecks the location before posting.
            switch (v.getId()) {
                case R.id.location_code:
                    validateLocation(true);
                    break;
                case R.id.lpn:
                    submitLocation(true);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Every error path clears the location input so the next scan starts fresh. The previously
     * stored location is kept, but submitLocation ignores it once the code differs.
     */
    private void validateLocation(final boolean scanded) {
        String location = locationCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(location)) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.location_code_cant_be_null);
            return;
        }

        HttpClient.getInstance().url("wms/rf/count/checkLocation")
                .tag(getRequestTag())
                .param("locationCode", location)
                .execute(new ResultCallback<LocationInfoEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        locationCodeInput.setText("");
                        if (scanded) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        showError(msg);
                    }

                    @Override
                    public void onSuccess(LocationInfoEntity entity, String result) {
                        if (entity == null) {
                            locationCodeInput.setText("");
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(result);
                        } else if (entity.isError()) {
                            locationCodeInput.setText("");
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(entity.getMsg());
                        } else  if (entity.getData() == null) {
                            locationCodeInput.setText("");
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(R.string.data_error);
                        } else {
                            // 校验成功保存库位信息
                            QuickPutawayActivity.this.location = entity.getData();
                            // 判断是否需要扫描lpn
                            if (1 == QuickPutawayActivity.this.location.getTrackLPN() && trackLpn) {
                                if (scanded) {
                                    SoundPlayer.INSTANCE.playSuccess();
                                }
                                viewHelper.show(R.id.lpnContainer);
                                currentInput = lpnInput;
                                focusInput(lpnInput);
                            } else {
                                viewHelper.hide(R.id.lpnContainer);
                                currentInput = locationCodeInput;
                                // The input still holds the code just validated, so submitLocation
                                // finds a match and goes straight to submitPutaway.
                                submitLocation(scanded);
                            }
                        }
                    }
                });
    }

    /**
     * location为空 则请求location
     */
    private void submitLocation(final boolean scanded) {
        String locationCode = locationCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(locationCode)) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.location_code_cant_be_null);
            return;
        }

        // With no stored location, or with a code changed since validation (for example, A1
        // validated and B2 then typed), the code is validated first. That validation either
        // reveals the LPN field or calls back into this method.
        if (location == null) {
            validateLocation(scanded);
            return;
        } else if (!StringUtils.isEqual(locationCode, location.getCode())) {
            validateLocation(scanded);
            return;
        }
        // 判断是否需要扫描lpn
        if (1 == location.getTrackLPN() && trackLpn) {
            String lpn = lpnInput.getText().toString().trim();
            if (TextUtils.isEmpty(lpn)) {
                if (scanded) {
                    SoundPlayer.INSTANCE.playError();
                }
                showError(R.string.lpn_container_cant_be_null);
                return;
            }

            submitPutaway(locationCode, lpn, scanded);
        } else {
            submitPutaway(locationCode, null, scanded);
        }
    }

    /**
     * Takes the lock and shows a progress dialog. Every callback path dismisses the dialog and
     * releases the lock before reporting the outcome.
     */
    private void submitPutaway(final String locationCode, final String lpn, final boolean scanded) {
        if (requestLock().get()) {
            if (scanded) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(R.string.try_again_later);
            return;
        }

        requestLock().set(true);
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.getInstance().url("wms/rf/checkIn/quickPutaway")
                .params(new ParamsBuilder() {
                    @Override
                    public void fill(Map<String, Object> params) {
                        params.put("containerIds", quickCheck.getData().getContainerIds());
                        params.put("locationCode", locationCode);
                        // The lpn key is sent only when a value exists; the no-LPN path passes
                        // null, which TextUtils.isEmpty treats as empty.
                        if (!TextUtils.isEmpty(lpn)) {
                            params.put("lpn", lpn);
                        }
                    }
                })
                .execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity entity, String result) {
                        dialog.dismiss();
                        requestLock().set(false);
                        if (entity == null) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            QuickPutawayActivity.this.showError(result);
                        } else if (entity.isError()) {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            QuickPutawayActivity.this.showError(entity.getMsg());
                        } else {
                            if (scanded) {
                                SoundPlayer.INSTANCE.playSuccess();
                            }
                            showToast(R.string.action_success);
                            // Other listeners are told the putaway finished before this screen
                            // closes and the receiving flow ends.
                            EventDispatcher.post(EventCodes.QUICK_PUTAWAY_DONE);
                            finish();
                            PreferencesHelper.getInstance().finishReceiving();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (scanded) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        dialog.dismiss();
                        requestLock().set(false);
                        QuickPutawayActivity.this.showError(msg);
                    }
                });
    }
}
