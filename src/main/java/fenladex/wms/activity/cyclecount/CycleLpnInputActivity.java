/*
 * Lets the operator scan or type an LPN during a cycle count, then opens the counting screen for
 * only that LPN's detail rows. initData reads the full task and an LPN-to-details map from the
 * shared DataStore, and closes the screen if either is missing or empty. submitLpn looks up the
 * upper-cased code and builds a reduced task from that LPN's details plus the barcodes matching
 * them, then hands it to CyclecountTaskActivity. Each LPN_COUNTED event removes the current LPN
 * from the map, and the screen finishes once none remain.
 */
package fenladex.wms.activity.cyclecount;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.databinding.ActivityCycleLpnBinding;
import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.cyclecount.CycleCountPrefEntity;
import fenladex.wms.entity.cyclecount.CycleTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventDispatcher;
import unnamed.EventCodes;

//盘点 输入lpn
public class CycleLpnInputActivity extends BaseBindingActivity<ActivityCycleLpnBinding> implements View.OnKeyListener
{
    /**
     * Keys are upper-cased LPN codes. Entries are removed as each LPN is counted, so the map's
     * size is the number of LPNs still to count here.
     */
    private Map<String, List<CycleTaskDetailEntity.TaskData.Detail>> lpnMap;
    /**
     * Full task, read once in initData. Its barcode list is the pool that each submitted LPN
     * filters from.
     */
    private CycleTaskDetailEntity taskDetail;

    /**
     * scanded is true only when called from the Enter key. It gates the success and error sounds,
     * so button taps stay silent.
     */
    private void submitLpn(boolean scanded)
    {
        // Upper-casing matches the map keys, so typing "ab12" finds the entry stored under "AB12".
        String lpnCode = binding.editText.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(lpnCode)) {
            if (scanded) SoundPlayer.INSTANCE.playError();
            showToast(R.string.lpn_container_cant_be_null);
            return;
        }

        // The field is cleared before the lookup, so a failed lookup also leaves it empty for the
        // next scan.
        binding.editText.setText("");

        List<CycleTaskDetailEntity.TaskData.Detail> details = lpnMap.get(lpnCode);
        if (details == null) {
            if (scanded) SoundPlayer.INSTANCE.playError();
            showToast(R.string.can_find_the_lpn);
            return;
        }

        // A fresh task object means the stored copy carries only this LPN's details and barcodes.
        CycleTaskDetailEntity task = new CycleTaskDetailEntity();
        task.setData(new CycleTaskDetailEntity.TaskData());
        task.getData().setDetails(details);
        task.getData().setBarcodes(new ArrayList<BarcodeEntity>());
        if (scanded) SoundPlayer.INSTANCE.playSuccess();
        // A barcode is kept when any detail of this LPN has the same item code and company code.
        // For example, barcode (A, X) is kept if a detail is (A, X), and dropped if the only
        // detail is (A, Y).
        for (BarcodeEntity barcode : taskDetail.getData().getBarcodes()) {
            if (isBarcodeInList(barcode, details)) task.getData().getBarcodes().add(barcode);
        }

        // CURRENT_LPN is read back in onEvent to drop this LPN once counted. CYCLE_TASK_DETAIL
        // is overwritten with the reduced task, while taskDetail here keeps the full one.
        DataStore.getInstance().put(CacheKeys.CURRENT_LPN, lpnCode);
        DataStore.getInstance().put(CacheKeys.CYCLE_TASK_DETAIL, task);
        openActivity(CyclecountTaskActivity.class);
    }

    /**
     * Stops at the first matching detail and returns false for an empty list. TextUtils.equals
     * counts two nulls as equal.
     */
    private boolean isBarcodeInList(BarcodeEntity barcode, List<CycleTaskDetailEntity.TaskData.Detail> details)
    {
        for (CycleTaskDetailEntity.TaskData.Detail detail : details) {
            if (TextUtils.equals(detail.getItemCode(), barcode.getItemCode()) &&
                    TextUtils.equals(detail.getCompanyCode(), barcode.getCompanyCode())) return true;
        }
        return false;
    }

    @Override
    public void focusInput()
    {
        focusInput(binding.editText);
    }

    @Override
    public void initData()
    {
        initToolbar(binding.toolbar, R.string.lpn_container);
        binding.confirmToNext.setOnClickListener(this);
        binding.editText.setOnKeyListener(this);
        taskDetail = (CycleTaskDetailEntity) DataStore.getInstance().get(CacheKeys.CYCLE_TASK_DETAIL);
        lpnMap = (Map<String, List<CycleTaskDetailEntity.TaskData.Detail>>) DataStore.getInstance().get(CacheKeys.LPN_DETAIL_MAP);
        if (lpnMap == null || lpnMap.size() == 0 || taskDetail == null || taskDetail.getData() == null ||
                taskDetail.getData().getDetails() == null || taskDetail.getData().getDetails().size() == 0)
        {
            showToast(R.string.data_error);
            finish();
            return;
        }

        // Registration happens only after validation passes, so a screen closing for bad data
        // never receives LPN_COUNTED.
        registerEvent(EventCodes.LPN_COUNTED);
    }

    @Override
    public void onEvent(int eventId)
    {
        String last = DataStore.getInstance().get(CacheKeys.CURRENT_LPN);
        // Upper-casing again keeps removal aligned with the map keys even if the stored code
        // differed in case.
        lpnMap.remove(last.toUpperCase());

        // An empty map means every LPN at this location has been counted.
        if (lpnMap.size() == 0) {
            CycleCountPrefEntity config = DataStore.getInstance().get(CacheKeys.CYCLE_COUNT_PREF);
            // 如果邀读取库位
            if (1 == config.getPromptLocation()) EventDispatcher.post(EventCodes.LOCATION_COUNTED);
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        submitLpn(false);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if (isEnterKey(keyCode, event)) {
            submitLpn(true);
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_cycle_lpn;
    }
}
