/*
 * Loads the put-away preference list from the server and shows each entry with a 1-based number.
 * The operator picks an entry by tapping it, or by typing its number and pressing Enter. A
 * non-empty list is cached in DataStore under PREF_LIST. A pick stores its position under
 * PREF_POSITION and opens one of three task screens. PutAwayTaskcodeActivity reads both keys back
 * to find the chosen preference, so the list must be cached before any selection leads onward.
 */
package fenladex.wms.activity.putaway;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.databinding.ActivityCheckinPrefBinding;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.putaway.PutAwayPrefEntity;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.Holder;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.JsonParser;
import unnamed.Navigator;
import unnamed.OnItemClickListener;
import unnamed.ResultCallback;

public class PutAwayPrefActivity extends BaseBindingActivity<ActivityCheckinPrefBinding>
        implements OnItemClickListener, View.OnKeyListener {

    private BaseAdapter adapter = null;
    /**
     * Holds the server's list once a response parses as a list; it stays null before that and
     * after an unparsable response, and onItemClick indexes into it.
     */
    private List<PutAwayPrefEntity> entities = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_checkin_pref;
    }

    @Override
    public void focusInput() {
        focusInput(binding.prefIndex);
    }

    @Override
    public void initData() {
        initToolbar(binding.toolbar, R.string.putaway);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        binding.prefIndex.setOnKeyListener(this);

        adapter = new BaseAdapter<Holder, PutAwayPrefEntity>(this) {
            @Override
            public int getItemLayoutId() {
                return R.layout.checkin_item;
            }

            @Override
            public Holder createHolder(View containView) {
                return new Holder(containView);
            }

            @Override
            public void onBind(Holder holder, PutAwayPrefEntity entity) {
                holder.setText(entity.getName());
                holder.setNumber(entity.getIndex());
            }
        };
        adapter.setOnItemClickListener(this);
        binding.recyclerView.setAdapter(adapter);
        // The progress dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        final ProgressDialog dialog = showProgressDialog();
        HttpClient.getInstance().url("wms/rf/putaway/pref")
                .execute(new ResultCallback<List<PutAwayPrefEntity>>() {
                    @Override
                    public void onFailure(String msg) {
                        dialog.dismiss();
                        showError(msg);
                    }

                    @Override
                    public void onSuccess(List<PutAwayPrefEntity> prefEntities, String result) {
                        dialog.dismiss();
                        entities = prefEntities;
                        // A null list means the body did not parse as a list, so it is read as a
                        // ResultEntity to show its message; if that also fails, the raw body is
                        // shown.
                        if (entities == null) {
                            try {
                                ResultEntity entity = JsonParser.fromJson(result, ResultEntity.class);
                                showError(entity.getMsg());
                            } catch (Exception e) {
                                showError(result);
                            }
                        } else if (prefEntities.size() == 0) {
                            // An empty list whose body is exactly "[]" means no preferences are
                            // available to this user, so a permission message is shown; any other
                            // body that yields an empty list is shown as it is.
                            if (TextUtils.equals("[]", result)) {
                                showError(R.string.lack_pref_permissions);
                            } else {
                                showError(result);
                            }
                        } else {
                            DataStore.getInstance().put(CacheKeys.PREF_LIST, entities);
                            // Numbers entries from 1, e.g. the third entry (i = 2) gets index 3,
                            // so the number shown matches what onKey expects to be typed.
                            for (int i = 0; i < entities.size(); i++) {
                                PutAwayPrefEntity entity = entities.get(i);
                                entity.setIndex(i + 1);
                            }
                            adapter.setData(entities);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                super.goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position is cached before navigating so the next screen can find the same entry in
        // the cached PREF_LIST.
        DataStore.getInstance().putInt(CacheKeys.PREF_POSITION, position);
        PutAwayPrefEntity entity = entities.get(position);
        // The put method is checked first, so a GROUP entry opens the group-cart screen even when
        // its task-init method is CART_CODE or TASK_CODE.
        if ("GROUP".equals(entity.getPutMethod())) {
            openActivity(PutAwayGroupCartActivity.class);
        } else if ("CART_CODE".equals(entity.getTaskInitMethod())) {
            openActivity(PutAwayCartcodeActivity.class);
        } else if ("TASK_CODE".equals(entity.getTaskInitMethod())) {
            openActivity(PutAwayTaskcodeActivity.class);
        } else {
            showError(R.string.unsupportTask);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning complete consumes only Enter; other keys fall through so the field still
        // receives typed digits.
        boolean complete = isEnterKey(keyCode, event);
        if (complete) {
            // The typed number selects the list entry (1-based)
            String number = binding.prefIndex.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                focusInput(binding.prefIndex);
                return true;
            }
            // The field is cleared before parsing, so it is empty for the next entry even when the
            // input turns out invalid.
            binding.prefIndex.setText(null);
            try {
                int value = Integer.valueOf(number);
                // With 3 items, typing 3 selects position 2, while 0 or 4 is rejected; the bound
                // uses the adapter's count, which stays 0 until the list loads.
                if (value > adapter.getItemCount() || value < 1) {
                    showError(R.string.input_type_error);
                } else {
                    int position = value - 1;
                    onItemClick(position);
                }
            } catch (NumberFormatException e) {
                // non-numeric input is reported the same way as an out-of-range number
                showError(R.string.input_type_error);
            }
        }
        return complete;
    }
}
