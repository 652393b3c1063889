package fenladex.wms.activity.checkin;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.databinding.ActivityMixReceiptQuickPutawayBinding;
import fenladex.wms.entity.LocationInfoEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.checkin.InstockEntity;
import fenladex.wms.entity.checkin.QuickCheckEntity;
import fenladex.wms.utils.SoundPlayer;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.PreferencesHelper;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.ParamsBuilder;
import unnamed.HttpClient;

public class MixReceiptQuickPutaway extends BaseBindingActivity<ActivityMixReceiptQuickPutawayBinding>
        implements View.OnKeyListener {
    private EditText locationInput;
    private LocationInfoEntity.LocationInfo locationInfo = null;
    private boolean lpnTracked = false;
    private QuickCheckEntity quickCheckEntity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mix_receipt_quick_putaway;
    }

    /**
     * The page requires a QUICK_CHECK_ENTITY with at least one container id. Without one it shows
     * an error and closes before any view is wired.
     */
    @Override
    public void initData() {
        // Registering here lets finishActivities close this page together with the rest of the
        // flow after a successful putaway.
        PreferencesHelper.getInstance().attach(this);
        QuickCheckEntity entity = DataStore.getInstance().get(CacheKeys.QUICK_CHECK_RESULT);
        quickCheckEntity = entity;
        if (entity == null || entity.getData() == null
                || quickCheckEntity.getData().getContainerIds() == null
                || quickCheckEntity.getData().getContainerIds().size() == 0) {
            showToast(R.string.data_error);
            finish();
            return;
        }
        initToolbar(binding.toolbar, R.string.quick_putaway);
        binding.confirmToNext.setOnClickListener(this);
        binding.locationCode.setOnKeyListener(this);
        binding.lpn.setOnKeyListener(this);
        locationInput = binding.locationCode;
        InstockEntity instockEntity = DataStore.getInstance().get(CacheKeys.INSTOCK_ENTITY);
        if (instockEntity != null && instockEntity.getData() != null
                && instockEntity.getData().getDetails() != null
                && instockEntity.getData().getDetails().size() != 0) {
            // LPN tracking for the receipt is decided by the first detail row only.
            lpnTracked = 1 == instockEntity.getData().getDetails().get(0).getTrackLPN();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (isEnterKey(keyCode, event)) {
            // The same key handler serves both fields and routes by which one sent the key.
            if (v == binding.locationCode) {
                checkLocation(true);
            } else if (v == binding.lpn) {
                validateAndLocate(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        validateAndLocate(false);
    }

    @Override
    public void focusInput() {
        focusInput(locationInput);
    }

    /**
     * Checks the location with the server. If both the location and the receipt track LPN, it
     * shows the LPN field and waits for input. Otherwise it goes straight on to putaway.
     */
    private void checkLocation(final boolean scanned) {
        String locationCode = binding.locationCode.getText().toString().trim();
        if (TextUtils.isEmpty(locationCode)) {
            if (scanned) SoundPlayer.INSTANCE.playError();
            showToast(R.string.location_code_cant_be_null);
            return;
        }
        // Unlike the receipt lookup, a scan arriving while busy also clears the location field.
        if (requestLock().get()) {
            if (scanned) SoundPlayer.INSTANCE.playError();
            showToast(R.string.try_again_later);
            binding.locationCode.setText("");
            return;
        }
        requestLock().set(true);
        HttpClient.post().url("wms/rf/count/checkLocation").
                param("locationCode", locationCode).
                tag(getRequestTag()).
                execute(new ResultCallback<LocationInfoEntity>() {

            @Override
            public void onFailure(String errorMsg) {
                if (scanned) SoundPlayer.INSTANCE.playError();
                requestLock().set(false);
                showToast(errorMsg);
                binding.locationCode.setText("");
            }

            @Override
            public void onSuccess(LocationInfoEntity result, String msg) {
                requestLock().set(false);
                if (result == null) {
                    if (scanned) SoundPlayer.INSTANCE.playError();
                    showToast(msg);
                    binding.locationCode.setText("");
                } else if (result.isError()) {
                    if (scanned) SoundPlayer.INSTANCE.playError();
                    showToast(result.getMsg());
                    binding.locationCode.setText("");
                } else if (result.getData() == null) {
                    if (scanned) SoundPlayer.INSTANCE.playError();
                    showToast(R.string.data_error);
                } else {
                    locationInfo = result.getData();
                    if (1 == locationInfo.getTrackLPN() && lpnTracked) {
                        if (scanned) SoundPlayer.INSTANCE.playSuccess();
                        binding.lpnContainer.setVisibility(View.VISIBLE);
                        // returnFocus focuses whichever field locationInput points to, so focus
                        // now goes to the LPN field.
                        locationInput = binding.lpn;
                    } else {
                        locationInput = binding.locationCode;
                        binding.lpnContainer.setVisibility(View.GONE);
                        validateAndLocate(scanned);
                    }
                }
            }
        });
    }

    /**
     * The location is checked again whenever nothing has been checked yet or the text differs from
     * the last checked code. For example, if A-01 was checked and the field now reads
     * is checked before any putaway.
     */
    private void validateAndLocate(boolean scanned) {
        String currentLocationCode = binding.locationCode.getText().toString().trim();
        if (TextUtils.isEmpty(currentLocationCode)) {
            if (scanned) SoundPlayer.INSTANCE.playError();
            showToast(R.string.location_code_cant_be_null);
            return;
        }
        if (locationInfo == null) {
            checkLocation(scanned);
            return;
        }
        if (!StringUtils.isEqual(currentLocationCode, locationInfo.getCode())) {
            checkLocation(scanned);
            return;
        }
        if (1 == locationInfo.getTrackLPN() && lpnTracked) {
            String lpn = binding.lpn.getText().toString().trim();
            // An empty LPN only shows a message, with no error sound even when scanned.
            if (TextUtils.isEmpty(lpn)) {
                showToast(R.string.lpn_container_cant_be_null);
                return;
            }
            submitPutaway(currentLocationCode, lpn);
        } else {
            submitPutaway(currentLocationCode, null);
        }
    }

    private void submitPutaway(final String locationCode, final String lpn) {
        // A tap or scan while a request is running is dropped without any message.
        if (requestLock().get()) return;
        requestLock().set(true);
        HttpClient.post().url("wms/rf/checkIn/quickPutaway").
                tag(getRequestTag()).
                params(new ParamsBuilder() {
            @Override
            public void fill(Map<String, Object> params) {
                // All container ids from the quick check are put away together at one location.
                params.put("containerIds", quickCheckEntity.getData().getContainerIds());
                params.put("locationCode", locationCode);
                // The lpn parameter is left out entirely when no LPN is needed.
                if (!TextUtils.isEmpty(lpn)) {
                    params.put("lpn", lpn);
                }
            }
        }).execute(new ResultCallback<ResultEntity>() {
            @Override
            public void onFailure(String errorMsg) {
                requestLock().set(false);
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(ResultEntity result, String msg) {
                requestLock().set(false);
                if (result == null) {
                    showToast(msg);
                } else if (result.isError()) {
                    showToast(result.getMsg());
                } else {
                    showToast(R.string.action_success);
                    // On success, all activities registered with PreferencesHelper are closed,
                    // which ends the whole putaway flow.
                    PreferencesHelper.getInstance().finishReceiving();
                }
            }
        });
    }
}
