/*
 * Lists the transfer preferences fetched from the server and lets the user pick one, either by
 * tapping a row or by typing its 1-based number and pressing Enter. A successful, non-empty
 * response is cached under REPLISH_PREF and shown in the list. The chosen 0-based position is
 * stored under REPLISH_PREF_INDEX before TransferCodeInputActivity opens.
 */
package fenladex.wms.activity.transfer;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;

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
import unnamed.HttpClient;
import unnamed.OnItemClickListener;
import unnamed.ResultCallback;

public class TransferPrefActivity extends BaseBindingActivity<ActivityCheckinPrefBinding> implements OnItemClickListener {
    private BaseBindingAdapter<ReplishPrefEntity.PrefEntry, PrefBinding> prefAdapter = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_checkin_pref;
    }

    @Override
    public void initData() {
        initToolbar(binding.toolbar, R.string.Transfer);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));

        (prefAdapter = new BaseBindingAdapter<ReplishPrefEntity.PrefEntry, PrefBinding>(this) {
            @Override
            public void bindItem(ReplishPrefEntity.PrefEntry prefEntity, PrefBinding binding, int position) {
                binding.setName(prefEntity.getName());
                // The displayed number is position + 1, which matches the 1-based number read in
                // dispatchKeyEvent.
                binding.setIndex(position + 1);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.view_binding_prefrenece_item;
            }
        }).setOnItemClickListener(this);
        binding.recyclerView.setAdapter(prefAdapter);

        // The dialog is dismissed first in both callbacks, so it closes whatever the outcome.
        final ProgressDialog progressDialog = showProgressDialog();
        HttpClient.post()
                .url("wms/rf/transfer/pref")
                .execute(new ResultCallback<ReplishPrefEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        progressDialog.dismiss();
                        showError(msg);
                    }

                    @Override
                    public void onSuccess(ReplishPrefEntity entity, String result) {
                        progressDialog.dismiss();
                        if (entity == null) {
                            showError(result);
                        } else if (entity.isError()) {
                            showError(entity.getMsg());
                        } else {
                            // A null or empty list only shows a toast. Nothing is cached and the
                            // list stays empty, so neither tapping nor typing can select anything.
                            if (entity.getData() == null || entity.getData().size() == 0) {
                                showToast(R.string.lack_pref_permissions);
                            } else {
                                // The whole entity is cached under REPLISH_PREF, so the index
                                // saved in onItemClick indexes this same list.
                                DataStore.getInstance().put(CacheKeys.REPLISH_PREF, entity);
                                prefAdapter.setData(entity.getData());
                            }
                        }
                    }
                });
    }


    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is intercepted for the whole screen and consumed on every branch, so it never
        // reaches the default handling. The field is cleared before parsing, so each entry starts
        // empty.
        if (isEnterKey(event.getKeyCode(), event)) {
            String s = binding.prefIndex.getText().toString().trim();
            binding.prefIndex.setText("");
            if (TextUtils.isEmpty(s)) {
                focusInput(binding.prefIndex);
            } else {
                try {
                    int code = Integer.valueOf(s);
                    // With 3 items, "3" opens position 2, while "0" or "4" is rejected with a
                    // toast.
                    if (code > prefAdapter.getItemCount() || code < 1) {
                        showToast(R.string.input_type_error);
                        return true;
                    }
                    onItemClick(code - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.input_type_error);
                }
                return true;
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void focusInput() {
        focusInput(binding.prefIndex);
    }

    @Override
    public void onItemClick(final int position) {
        // Positions at or beyond the item count are ignored. This covers taps and typed numbers
        // alike.
        if (prefAdapter == null || position >= prefAdapter.getItemCount()) return;
        // Only the position is stored here. The preference entry itself stays in the entity cached
        // when the list loaded.
        DataStore.getInstance().putInt(CacheKeys.REPLISH_PREF_INDEX, position);
        openActivity(TransferCodeInputActivity.class);
    }
}
