/*
 * Loads the preference entries from "wms/rf/workOrder/pref" and shows them as a numbered list. The
 * user picks one by tapping a row, or by typing its number in prefIndex and pressing Enter. The
 * chosen entry is stored in DataStore under WORK_ORDER_PREF, and WorkOrderCodeInputActivity is
 * opened. prefList holds the same entries as the adapter, and any failed or empty response sets it
 * to null.
 */
package fenladex.wms.activity.workOrder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import fenladex.wms.R;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.base.BaseBindingAdapter;
import fenladex.wms.databinding.ActivityCheckinPrefBinding;
import fenladex.wms.databinding.PrefBinding;
import fenladex.wms.entity.replish.ReplishPrefEntity;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.OnItemClickListener;
import unnamed.ResultCallback;
import unnamed.HttpClient;

public class WorkOrderPrefActivity extends BaseBindingActivity<ActivityCheckinPrefBinding> implements OnItemClickListener {

    private BaseBindingAdapter<ReplishPrefEntity.PrefEntry, PrefBinding> adapter = null;
    /**
     * Holds the same list that is handed to the adapter on success, so onItemClick can read an
     * entry by the adapter position it receives.
     */
    private List<ReplishPrefEntity.PrefEntry> prefList;

    @Override
    public void focusInput() {
        focusInput(binding.prefIndex);
    }

    @Override
    public void initData() {
        initToolbar(binding.toolbar, R.string.workOrder);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        (adapter = new BaseBindingAdapter<ReplishPrefEntity.PrefEntry, PrefBinding>(this) {
            @Override
            public void bindItem(ReplishPrefEntity.PrefEntry prefEntity, PrefBinding itemBinding, int position) {
                itemBinding.setName(prefEntity.getName());
                // Rows are numbered from 1, which matches the number the user types;
                // dispatchKeyEvent subtracts 1 to turn it back into a position.
                itemBinding.setIndex(position + 1);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.view_binding_prefrenece_item;
            }
        }).setOnItemClickListener(this);
        binding.recyclerView.setAdapter(adapter);
        // The dialog is dismissed in both onSuccess and onFailure, so every outcome closes it.
        ProgressDialog dialog = showProgressDialog();
        HttpClient.get().url("wms/rf/workOrder/pref")
                .execute(new ResultCallback<ReplishPrefEntity>() {
                    @Override
                    public void onSuccess(ReplishPrefEntity result, String json) {
                        dialog.dismiss();
                        // A null result shows the raw json, a server error shows its message, and
                        // an empty data list shows the missing-permission message.
                        if (result == null) {
                            showError(json);
                            prefList=null;
                        } else if (result.isError()) {
                            showError(result.getMsg());
                            prefList=null;
                        } else if (result.getData() == null || result.getData().size() == 0) {
                            showError(R.string.lack_pref_permissions);
                            prefList=null;
                        } else {
                            adapter.setData(result.getData());
                            prefList=result.getData();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        dialog.dismiss();
                        showError(errorMsg);
                        prefList=null;
                    }
                });
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is handled here before the focused view sees it, and returning true consumes the
        // key.
        if (isEnterKey(event.getKeyCode(), event)) {
            String index = binding.prefIndex.getText().toString().trim();
            // Pressing Enter with no input only returns focus to the field and shows no error.
            if (TextUtils.isEmpty(index)) {
                focusInput(binding.prefIndex);
                return true;
            }
            // The field is cleared before parsing, so a wrong entry does not stay in it.
            binding.prefIndex.setText("");
            try {
                // Non-numeric text makes valueOf throw, which the catch below reports as a type
                // error. Example with 5 rows: "3" calls onItemClick(2) and selects the third row,
                // while "0" or "6" shows the error.
                Integer i = Integer.valueOf(index);
                if (i > adapter.getItemCount() || i <= 0) {
                    showError(R.string.input_type_error);
                } else {
                    onItemClick(i - 1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showError(R.string.input_type_error);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemClick(int position) {
        // Positions beyond the adapter's item count are ignored.
        if (adapter != null && position < adapter.getItemCount()) {
            // WorkOrderPutAwayActivity reads this entry back as its pref in initData.
            DataStore.getInstance().put(CacheKeys.WORK_ORDER_PREF,prefList.get(position));
            openActivity(WorkOrderCodeInputActivity.class);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_checkin_pref;
    }
}
