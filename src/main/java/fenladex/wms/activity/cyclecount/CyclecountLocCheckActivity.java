/*
 * Makes the operator confirm a cycle-count task's location by re-entering its code, then routes to
 * the matching counting screen. onResume takes the expected code from the first detail of the
 * stored task and displays it. On a match, verifyLocation stores the location, picks the active
 * preference from the stored list, and opens piece counting, LPN entry or the plain task screen,
 * then finishes. buildLpnMap groups the task's details by upper-cased LPN for
 * CycleLpnInputActivity, and a null result skips the LPN screen.
 */
package fenladex.wms.activity.cyclecount;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.cyclecount.CycleCountPrefEntity;
import fenladex.wms.entity.cyclecount.CycleTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.StringUtils;
import unnamed.Navigator;

public class CyclecountLocCheckActivity extends BaseActivity implements View.OnKeyListener
{
    private EditText locationInput = null;
    /**
     * Refreshed in every onResume and compared against the input on each verify.
     */
    private String locationCode = null;

    /**
     * Returns null when the preference's promptLpn is 1 or no detail has an LPN. Details with an
     * empty LPN are left out. For example, LPNs "a1", "A1", "B2" and one empty give {A1: 2
     * details, B2: 1 detail}.
     */
    private Map<String, List<CycleTaskDetailEntity.TaskData.Detail>> buildLpnMap(CycleTaskDetailEntity task, CycleCountPrefEntity pref)
    {
        if (1 == pref.getPromptLpn()) return null;

        Map<String, List<CycleTaskDetailEntity.TaskData.Detail>> lpnMap = new HashMap<>();
        for (CycleTaskDetailEntity.TaskData.Detail detail : task.getData().getDetails()) {
            if (!TextUtils.isEmpty(detail.getLpn())) {
                String lpnCode = detail.getLpn().toUpperCase();
                List<CycleTaskDetailEntity.TaskData.Detail> detailList = lpnMap.get(lpnCode);
                // Creates the list the first time an LPN is seen, then appends to it.
                if (detailList == null) lpnMap.put(lpnCode, detailList = new ArrayList<>());
                detailList.add(detail);
            }
        }
        if (lpnMap.size() == 0) return null;
        return lpnMap;
    }

    private void verifyLocation(boolean scaned)
    {
        // locationCode was trimmed in onResume and the input is trimmed here, so surrounding
        // spaces never cause a mismatch.
        if (StringUtils.isEqual(locationCode, locationInput.getText().toString().trim()))
        {
            // 校验成功
            locationInput.setText("");
            DataStore.getInstance().put(CacheKeys.LOCATION_CODE, locationCode);    // 保存库位码

            int configIndex = DataStore.getInstance().getInt(CacheKeys.CYCLE_PREF_INDEX);
            List<CycleCountPrefEntity> configList = DataStore.getInstance().get(CacheKeys.CYCLE_PREF_LIST);
            CycleCountPrefEntity pref = configList.get(configIndex);
            CycleTaskDetailEntity task = DataStore.getInstance().get(CacheKeys.CYCLE_TASK_DETAIL);

            if (scaned) SoundPlayer.INSTANCE.playSuccess();
            // countByPiece 0 means counting by LPN or task; any other value opens the piece
            // screen.
            if (pref.getCountByPiece() == 0) {
                Map<String, List<CycleTaskDetailEntity.TaskData.Detail>> lpnMap = buildLpnMap(task, pref);
                if (lpnMap != null) {
                    // storage lpn map
                    DataStore.getInstance().putInt(CacheKeys.LPN_FLAG, 1);
                    DataStore.getInstance().put(CacheKeys.LPN_DETAIL_MAP, lpnMap);
                    openActivity(CycleLpnInputActivity.class);
                } else {
                    openActivity(CyclecountTaskActivity.class);
                }
            } else {
                // 按件
                openActivity(CyclecountTaskPieceActivity.class);
            }
            // Finishing after any success removes this check from the back stack.
            finish();
            return;
        }

        // 校验失败
        if (scaned) SoundPlayer.INSTANCE.playError();
        showToast(R.string.verify_error);
        // Clearing the field after a mismatch readies it for a rescan.
        locationInput.setText("");
    }

    @Override
    public void focusInput()
    {
        focusInput(locationInput);
    }

    @Override
    public void initView(View rootView)
    {
        viewHelper.toolbar().setTitle(R.string.cycleLocationError).setLeftClickListener(this).setRightClickListener(this);
        locationInput = viewHelper.findEditText(R.id.receipt_code);
        viewHelper.setText(R.id.notice, R.string.location_verify);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        locationInput.requestFocus();
        locationInput.setOnKeyListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.confirmToNext:
                verifyLocation(false);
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
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if (isEnterKey(keyCode, event))
        {
            verifyLocation(true);
            return true;
        }
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        CycleTaskDetailEntity task = DataStore.getInstance().get(CacheKeys.CYCLE_TASK_DETAIL);
        // The task must hold at least one detail. The first detail's location stands for the whole
        // task, and it is re-read on every resume in case the stored task changed.
        locationCode = task.getData().getDetails().get(0).getLocationCode().trim();

        viewHelper.setText(R.id.tv_notice, locationCode);
        viewHelper.hide(R.id.progressView);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_input_receipt_code;
    }
}
