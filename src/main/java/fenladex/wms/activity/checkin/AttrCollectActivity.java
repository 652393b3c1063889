/*
 * Builds its inputs at runtime from the current receiving line and pref, then checks them and
 * sends them in one request. Each InputItem is keyed in inputs to its request parameter. That
 * map's insertion order drives focus, Enter handling and validation. Enter jumps to the first
 * other empty input and sends once none is left, while the confirm button sends at once.
 * requestLock stops a second send while one is in flight, and success opens the step
 * PreferencesHelper names next.
 */
package fenladex.wms.activity.checkin;

import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.checkin.InStockDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import unnamed.HttpClient;
import unnamed.InfoRow;
import unnamed.InputItem;
import unnamed.PreferencesHelper;
import unnamed.ResultCallback;

/**
 * Receiving step before the count: the item's size and weight, when the line records them and the
 * pref checks them, and its case qty, when the line collects it. They are sent for the line's item
 * and packing; then the configured next step opens.
 */
public class AttrCollectActivity extends BaseActivity implements View.OnKeyListener {

    /** The inputs, in screen order, with the request parameter each fills. */
    private final Map<InputItem, String> inputs = new LinkedHashMap<>();
    /**
     * The receiving line, read from PreferencesHelper in initView; its item, company and packing
     * codes go with the request.
     */
    private InStockDetailEntity detail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attr_collect;
    }

    @Override
    protected void initView(View parent) {
        PreferencesHelper.getInstance().bindProgress(this, R.id.progressView, false);
        PreferencesHelper.getInstance().attach(this);
        initToolbar(viewHelper.toolbar(), PreferencesHelper.getInstance().getConfig().getName());
        viewHelper.setClickListener(this, R.id.confirmToNext);
        detail = PreferencesHelper.getInstance().getInStockDetail();
        ViewGroup container = viewHelper.findView(R.id.container);
        container.addView(new InfoRow(this, R.string.item_code, detail.getItemCode()).getView());
        // Both flags must equal 1. If either is 0, the four size inputs are left out. If
        // collectCsQty is not 1 either, the screen has no inputs, and submit sends only the three
        // codes.
        if (1 == detail.getRecordItemSizeWeight() && 1 == PreferencesHelper.getInstance().getConfig().getCheckItemSizeWeight()) {
            addInput(container, R.string.length, "length");
            addInput(container, R.string.width, "width");
            addInput(container, R.string.height, "height");
            addInput(container, R.string.weight, "weight");
        }
        if (1 == detail.getCollectCsQty()) {
            addInput(container, R.string.cs_qty, "csQty");
        }
    }

    private void addInput(ViewGroup container, int label, String param) {
        InputItem input = new InputItem(this, label);
        // Only digits and dots can be typed, so no minus sign gets in. An entry such as "." still
        // fails to parse, and submit then treats it as 0.
        input.getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        input.getEditText().setOnKeyListener(this);
        container.addView(input.getView());
        // The map keeps insertion order, so later loops visit the inputs in the order they appear
        // on screen.
        inputs.put(input, param);
    }

    @Override
    protected void focusInput() {
        // Focuses the first empty input; when all are filled, focus is left as it is.
        for (InputItem input : inputs.keySet()) {
            if (input.getText().isEmpty()) {
                input.selectInput();
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirmToNext) {
            submit(false);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any other key returns false, so the EditText handles it normally.
        if (!isEnterKey(keyCode, event)) {
            return false;
        }
        // Enter moves on to the next empty input; on the last one it sends.
        for (InputItem input : inputs.keySet()) {
            // Skips v, the input Enter was pressed in. For example, Enter in an empty length with
            // width filled moves to height. If only v is empty, submit runs and flags v as not
            // above 0.
            if (input.getText().isEmpty() && input.getEditText() != v) {
                input.selectInput();
                return true;
            }
        }
        // scanned is true here, so errors and success also play sounds.
        submit(true);
        return true;
    }

    /** Each value must be a number above 0, the case qty a whole one. */
    private void submit(final boolean scanned) {
        final Map<String, Object> params = new HashMap<>();
        for (InputItem input : inputs.keySet()) {
            BigDecimal value;
            try {
                // Empty or unparsable text throws and counts as zero, which the check below
                // refuses.
                value = new BigDecimal(input.getText());
            } catch (NumberFormatException e) {
                value = BigDecimal.ZERO;
            }
            boolean whole = "csQty".equals(inputs.get(input));
            // For csQty, "12.0" strips to 12 with scale 0 and passes, while "12.5" keeps scale 1
            // and is refused. For length, "0.0" has signum 0 and is refused.
            if (value.signum() <= 0 || (whole && value.stripTrailingZeros().scale() > 0)) {
                if (scanned) {
                    SoundPlayer.INSTANCE.playError();
                }
                showError(whole ? R.string.cs_qty_must_be_whole : R.string.value_must_be_positive);
                // Stops at the first bad input in screen order and focuses it; nothing is sent.
                input.selectInput();
                return;
            }
            // The case qty goes as an int; the other values go as BigDecimal with the precision
            // typed.
            params.put(inputs.get(input), whole ? (Object) value.intValue() : value);
        }
        // Validation has passed, but if a request is already in flight this press is dropped.
        if (requestLock().get()) {
            return;
        }
        requestLock().set(true);
        HttpClient.getInstance().url("wms/rf/checkIn/collectItemAttribute")
                .param("itemCode", detail.getItemCode())
                .param("companyCode", detail.getCompanyCode())
                .param("packingCode", detail.getPackingCode())
                .params(params)
                .tag(getRequestTag())
                .execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        // The lock is released on failure as well as on success, so the user can
                        // send again.
                        requestLock().set(false);
                        showError(msg);
                    }

                    @Override
                    public void onSuccess(ResultEntity result, String raw) {
                        requestLock().set(false);
                        if (result == null || result.isError()) {
                            if (scanned) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            // A null result has no message of its own, so the raw body is shown.
                            showError(result == null ? raw : result.getMsg());
                            return;
                        }
                        if (scanned) {
                            SoundPlayer.INSTANCE.playSuccess();
                        }
                        openActivity(PreferencesHelper.getInstance().getNextActivity());
                    }
                });
    }
}
