/*
 * Builds a receipt-entry form at runtime from the stock detail entity held in DataStore, adding
 * one InputItem for each attribute whose active flag equals 1. Each item's validate() trims its
 * text, rejects empty input, applies the optional pattern and, only on success, writes the value
 * into the shared CheckInParams object. Fields are prefilled from the scan result first and the
 * stock detail second. Enter moves through the enabled fields, and the last field or the confirm
 * button runs confirmInput, which applies shelf-life control before onConfirmClicked. Two
 * TextWatchers link the manufacture and expiration dates through daysToExpire, and the
 * updatingDates flag stops each watcher from writing back into the other.
 */
package fenladex.wms.activity.checkin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.entity.checkin.InStockDetailEntity;
import fenladex.wms.utils.SoundPlayer;

import unnamed.CheckInParams;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.PreferencesHelper;
import unnamed.ScanResult;
import unnamed.InputItem;
import unnamed.StringUtils;
import unnamed.Navigator;

/**
 * 收货录入
 */
public class BatchActivity extends ReceiptBaseActivity {
    /**
     * Item views are added to this layout in the order initData builds them. initData calls
     * addView on it without a null check, so initView has to have set it first.
     */
    private LinearLayout containerLayout = null; // 容器
    /**
     * Holds every built item, disabled ones included, in display order. confirmInput validates in
     * this order and focusInput searches it in this order. It stays null until initData runs.
     */
    private List<InputItem> itemViews = null; // 输入框
    /**
     * Taken from DataStore in initData. Every active and read-only flag is compared with 1, so any
     * other value leaves a field hidden or editable. The static getStockDetail accessor reads this
     * field while validation runs.
     */
    private InStockDetailEntity stockDetail = null; // 收货属性

    /**
     * Set only when the manufacture date item is built and null otherwise. The watchers and the
     * shelf-life logic use null to mean the field is absent.
     */
    private EditText manufactureDateInput = null; // 生产日期输入框
    /**
     * Set only when the expiration date item is built. confirmInput skips shelf-life control while
     * this is null.
     */
    private EditText expirationDateInput = null; // 过期日期输入框
    /**
     * Kept so that either date watcher can copy the manufacture date into the lot field when the
     * lot field exists.
     */
    private EditText lotInput = null; // lot

    /**
     * Cleared around programmatic date writes. The expiration watcher returns at once while it is
     * false, and the manufacture watcher still checks the date but skips writing to the expiration
     * and lot fields.
     */
    private boolean updatingDates = true; // 是否允许日期联动更新

    @Override
    public int getLayoutId() {
        // The form has no fixed fields; containerView is filled by initData.
        return R.layout.activity_batch;
    }

    @Override
    public void initView(View contentView) {
        // Attaches the progress view defined in the layout through the shared helper.
        PreferencesHelper.getInstance().bindProgress(this, R.id.progressView, true);
        // The title comes from the current config name. Both toolbar buttons send their clicks to
        // onClick in this activity.
        viewHelper.toolbar().setTitle(PreferencesHelper.getInstance().getConfig().getName())
                .setLeftClickListener(this).setRightClickListener(this);
        containerLayout = (LinearLayout) viewHelper.findView(R.id.containerView);
        // The confirm button also routes through onClick.
        viewHelper.setClickListener(this, R.id.confirmToNext);
    }

    @Override
    public void onClick(View v) {
        // Right toolbar button goes to MainActivity, left goes back, and the confirm button runs
        // full validation.
        switch (v.getId()) {
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.confirmToNext:
                // Passing false means no success or warning sound, because the sounds are reserved
                // for the key-driven path.
                confirmInput(false); // 校验所有栏位
                break;
            default:
                break;
        }
    }

    @Override
    public void focusInput() {
        // Returns before initData has built the list or when no field is active.
        if (null == itemViews || 0 == itemViews.size()) {
            return;
        }
        for (InputItem item : itemViews) {
            // Skips read-only fields and picks the first editable field that is still empty.
            if (item.getEditText().isEnabled() && TextUtils.isEmpty(item.getText())) {
                focusInput(item.getEditText());
                return;
            }
        }
        // 默认聚焦到最后一个
        focusInput(itemViews.get(itemViews.size() - 1).getEditText());
    }

    @Override
    public void initData() { // 动态创建输入框
        // Every flag, default value and pattern used below is read from this entity.
        stockDetail = (InStockDetailEntity) DataStore.getInstance().get(CacheKeys.IN_STOCK_DETAIL);

        // A new list on each call, so items from an earlier call are not validated again.
        itemViews = new ArrayList<InputItem>();
        // 检验传递参数
        final CheckInParams checkInParams = DataStore.getInstance().get(CacheKeys.CHECK_IN_PARAMS);
        // May be null. Each prefill checks it, and a non-empty scanned value wins over the stock
        // detail value.
        ScanResult scanResult = PreferencesHelper.getInstance().getScanResult();

        // 根据条件动态加载
        if (1 == stockDetail.getBatchActive()) {
            // Batch field: a trimmed value that is not empty and, when a batch pattern is set,
            // matches that pattern.
            InputItem item = new InputItem(this, null, R.string.batch) {
                @Override
                public boolean validate() {
                    String batchStr = getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(batchStr)) {
                        showError(R.string.batch_can_not_be_null);
                        return false;
                    }
                    // The pattern is read through the static accessor at validation time, so it
                    // follows the activity's current stockDetail.
                    if (!TextUtils.isEmpty(getStockDetail(BatchActivity.this).getBatchPattern())) {
                        if (!StringUtils.matches(batchStr, getStockDetail(BatchActivity.this).getBatchPattern())) {
                            showError(R.string.formaterror);
                            return false;
                        }
                    }

                    // Written only after every check passes, so a failed validation leaves any
                    // earlier batch value in the params.
                    checkInParams.setBatch(batchStr);
                    return true;
                }
            };
            itemViews.add(item);
            // Read-only is applied before the prefill here. setText still works on a disabled
            // EditText, so the field shows its value but cannot be edited.
            if (1 == stockDetail.getBatchReadOnly()) {
                item.getEditText().setEnabled(false);
            }
            // Scanned batch first, stock detail batch second. setSelection moves the cursor to the
            // end of the prefilled text.
            if (null != scanResult && !TextUtils.isEmpty(scanResult.getBatch())) {
                item.getEditText().setText(scanResult.getBatch());
                item.getEditText().setSelection(scanResult.getBatch().length());
            } else if (!TextUtils.isEmpty(stockDetail.getBatch())) {
                item.getEditText().setText(stockDetail.getBatch());
                item.getEditText().setSelection(stockDetail.getBatch().length());
            }
            // Views are appended in the same order as itemViews, which sets the visual order, the
            // validation order and the Enter-key order.
            containerLayout.addView(item.getView());
        }

        // Lot field: same checks as batch, using the lot pattern and writing setLot.
        if (1 == stockDetail.getLotActive()) {
            InputItem item = new InputItem(this, null, R.string.lot) {
                @Override
                public boolean validate() {
                    String lotStr = getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(lotStr)) {
                        showError(R.string.lot_can_not_be_null);
                        return false;
                    }

                    if (!TextUtils.isEmpty(getStockDetail(BatchActivity.this).getLotPattern())) {
                        if (!StringUtils.matches(lotStr, getStockDetail(BatchActivity.this).getLotPattern())) {
                            showError(R.string.formaterror);
                            return false;
                        }
                    }
                    checkInParams.setLot(lotStr);
                    return true;
                }
            };
            itemViews.add(item);
            // The date watchers rely on this reference to copy the manufacture date into the lot
            // field.
            lotInput = item.getEditText();
            if (null != scanResult && !TextUtils.isEmpty(scanResult.getLot())) {
                item.getEditText().setText(scanResult.getLot());
                item.getEditText().setSelection(scanResult.getLot().length());
            } else if (!TextUtils.isEmpty(stockDetail.getLot())) {
                item.getEditText().setText(stockDetail.getLot());
                item.getEditText().setSelection(stockDetail.getLot().length());
            }
            // Read-only is set after the prefill, which has no effect on what is shown.
            if (1 == stockDetail.getLotReadOnly()) {
                item.getEditText().setEnabled(false);
            }
            containerLayout.addView(item.getView());
        }

        // Manufacture date field: accepts yyMMdd or yyyyMMdd, must not be later than today, and is
        // stored in ISO form.
        if (1 == stockDetail.getManufactureDateActive()) {
            InputItem item = new InputItem(this, null, R.string.manufacturedate) {
                @Override
                public boolean validate() {
                    String dateStr = getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(dateStr)) {
                        showError(R.string.manufacturedate_cant_be_null);
                        return false;
                    }
                    // 输入6位时补全年份前缀
                    if (6 == dateStr.length()) {
                        // Six digits gain the prefix "20" to become eight yyyyMMdd digits. Writing
                        // them back fires the manufacture watcher, which may recompute the
                        // expiration and lot fields.
                        dateStr = "20" + dateStr;
                        editText.setText(dateStr);
                    }

                    // The pattern is tested after expansion, so it must match the eight-digit
                    // form.
                    if (!TextUtils.isEmpty(getStockDetail(BatchActivity.this).getManufactureDatePattern())) { // 正则
                        if (!StringUtils.matches(dateStr, getStockDetail(BatchActivity.this).getManufactureDatePattern())) {
                            showError(R.string.formaterror);
                            return false;
                        }
                    }
                    // Non-lenient parsing rejects impossible months and days. Today is formatted
                    // and parsed again to drop the time, so today itself passes and only later
                    // dates fail.
                    try { // 生产日期 不能大于 当前日期
                        SimpleDateFormat fmtSrc = new SimpleDateFormat("yyyyMMdd");
                        fmtSrc.setLenient(false);
                        Date date1 = fmtSrc.parse(dateStr);
                        Date date2 = fmtSrc.parse(fmtSrc.format(new Date()));
                        if (date2.before(date1)) {
                            showError(R.string.can_not_big_now);
                            return false;
                        }
                    } catch (Exception e) {
                        // Any parse failure is reported as a format error and blocks the field.
                        showError(R.string.formaterror);
                        return false;
                    }

                    // 生产日期 转 iso date
                    String isoDate = toIsoDate(dateStr);
                    if (isoDate != null) {
                        checkInParams.setManufactureDate(isoDate);
                        return true;
                    } else {
                        showError(R.string.formaterror);
                        return false;
                    }
                }
            };
            itemViews.add(item);
            // Stored before the watchers are attached further down this method.
            manufactureDateInput = item.getEditText();
            if (1 == stockDetail.getManufactureDateReadOnly()) {
                manufactureDateInput.setEnabled(false);
            }
            // Scanned manufacture date first, stock detail value second.
            if (null != scanResult && !TextUtils.isEmpty(scanResult.getManufactureDate())) {
                item.getEditText().setText(scanResult.getManufactureDate());
                item.getEditText().setSelection(scanResult.getManufactureDate().length());
            } else if (!TextUtils.isEmpty(stockDetail.getManufactureDate())) {
                item.getEditText().setText(stockDetail.getManufactureDate());
                item.getEditText().setSelection(stockDetail.getManufactureDate().length());
            }
            containerLayout.addView(item.getView());
        }

        if (1 == stockDetail.getExpirationDateActive()) {
            // Expiration date field: same expansion and pattern check as manufacture, but with no
            // comparison against today.
            InputItem item = new InputItem(this, null, R.string.expirationdate) {
                @Override
                public boolean validate() {
                    String dateStr = getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(dateStr)) {
                        showError(R.string.expirationdate_cant_be_null);
                        return false;
                    }
                    // 输入6位时补全年份前缀
                    if (6 == dateStr.length()) {
                        dateStr = "20" + dateStr;
                        editText.setText(dateStr);
                    }

                    if (!TextUtils.isEmpty(getStockDetail(BatchActivity.this).getExpirationDatePattern())) {
                        if (!StringUtils.matches(dateStr, getStockDetail(BatchActivity.this).getExpirationDatePattern())) {
                            showError(R.string.formaterror);
                            return false;
                        }
                    }

                    try {
                        // 过期日期 转 iso date
                        String isoDate = toIsoDate(dateStr);
                        if (isoDate != null) {
                            // Stored as yyyy-MM-dd, the same as the other dates.
                            checkInParams.setExpirationDate(isoDate);
                            return true;
                        } else {
                            showError(R.string.formaterror);
                            return false;
                        }
                    } catch (Exception e) {
                        showError(R.string.formaterror);
                        return false;
                    }
                }
            };
            itemViews.add(item);
            // Assigned before the fill below, which needs it to be non-null.
            expirationDateInput = item.getEditText();

            // Scanned expiration date wins. Otherwise the value is derived from the manufacture
            // date or taken from the stock detail.
            if (null != scanResult && !TextUtils.isEmpty(scanResult.getExpirationDate())) {
                item.getEditText().setText(scanResult.getExpirationDate());
                item.getEditText().setSelection(scanResult.getExpirationDate().length());
            } else {
                // Non-null only when the manufacture item was built, and that block runs earlier
                // in this method.
                if (null != manufactureDateInput) { // 生产日 存在
                    if (0 < stockDetail.getDaysToExpire()) { // 保质天数
                        // 自动计算过期日时不触发联动
                        updatingDates = false;
                        // With daysToExpire 30, the field receives the manufacture date plus 30
                        // days. When the manufacture field is empty or not six or eight characters
                        // long, the field stays empty and the stock detail expiration is not used.
                        fillExpirationFromManufacture(item.getEditText());
                        updatingDates = true;
                    } else if (!TextUtils.isEmpty(stockDetail.getExpirationDate())) {
                        // Used when the shelf days are zero or negative.
                        item.getEditText().setText(stockDetail.getExpirationDate());
                        item.getEditText().setSelection(stockDetail.getExpirationDate().length());
                    }
                } else if (!TextUtils.isEmpty(stockDetail.getExpirationDate())) {
                    item.getEditText().setText(stockDetail.getExpirationDate());
                    item.getEditText().setSelection(stockDetail.getExpirationDate().length());
                }
            }

            // Read-only is applied after the prefill, so a derived date still shows.
            if (1 == stockDetail.getExpirationDateReadOnly()) {
                expirationDateInput.setEnabled(false);
            }
            containerLayout.addView(item.getView());
        }

        // Aging date field: expansion, optional pattern and ISO conversion, with no check against
        // today.
        if (1 == stockDetail.getAgingDateActive()) {
            InputItem item = new InputItem(this, null, R.string.agingdate) {
                @Override
                public boolean validate() {
                    String dateStr = getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(dateStr)) {
                        showError(R.string.agingdate_cant_be_null);
                        return false;
                    }
                    // Same six-to-eight digit expansion as the other date fields.
                    if (6 == dateStr.length()) {
                        dateStr = "20" + dateStr;
                        editText.setText(dateStr);
                    }
                    if (!TextUtils.isEmpty(getStockDetail(BatchActivity.this).getAgingDatePattern())) { // 正则
                        if (!StringUtils.matches(dateStr, getStockDetail(BatchActivity.this).getAgingDatePattern())) {
                            showError(R.string.formaterror);
                            return false;
                        }
                    }
                    // A null result means the length or calendar check failed inside toIsoDate.
                    String isoDate = toIsoDate(dateStr);
                    if (isoDate != null) {
                        checkInParams.setAgingDate(isoDate);
                        return true;
                    } else {
                        showError(R.string.formaterror);
                        return false;
                    }
                }

            };
            itemViews.add(item);
            // Scanned value first, stock detail second, today's date third.
            if (null != scanResult && !TextUtils.isEmpty(scanResult.getAgingDate())) {
                item.getEditText().setText(scanResult.getAgingDate());
                item.getEditText().setSelection(scanResult.getAgingDate().length());
            } else if (!TextUtils.isEmpty(stockDetail.getAgingDate())) {
                item.getEditText().setText(stockDetail.getAgingDate());
                item.getEditText().setSelection(stockDetail.getAgingDate().length());
            } else {
                // Falls back to today in yyyyMMdd, so this field is never empty after initData.
                SimpleDateFormat fmtSrc = new SimpleDateFormat("yyyyMMdd");
                fmtSrc.setLenient(false);
                final String dateStr = fmtSrc.format(new Date());
                item.getEditText().setText(dateStr);
                item.getEditText().setSelection(dateStr.length());
            }
            // Read-only still applies after the today default has been filled in.
            if (1 == stockDetail.getAgingDateReadOnly()) {
                item.getEditText().setEnabled(false);
            }
            containerLayout.addView(item.getView());
        }

        // Attribute 1: the label is the configured name, or the default string when that name is
        // empty.
        if (1 == stockDetail.getActive1()) {
            InputItem item = new InputItem(this, null, resolveAttributeName(stockDetail.getAttributeName1(), R.string.attribute1)) {
                @Override
                public boolean validate() {
                    String inputStr = getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(inputStr)) {
                        // Empty attributes report input_type_error, not a field-specific message.
                        showError(R.string.input_type_error);
                        return false;
                    }
                    // With no pattern configured, any non-empty text is accepted.
                    if (!TextUtils.isEmpty(getStockDetail(BatchActivity.this).getPattern1())) { // 正则匹配
                        if (!StringUtils.matches(inputStr, getStockDetail(BatchActivity.this).getPattern1())) {
                            showError(R.string.formaterror);
                            return false;
                        }
                    }
                    // Written only after the checks pass, like the other fields.
                    checkInParams.setAttribute1(inputStr);
                    return true;
                }
            };
            itemViews.add(item);
            // Scanned attribute first, stock detail attribute second, otherwise left empty.
            if (null != scanResult && !TextUtils.isEmpty(scanResult.getAttribute1())) {
                item.getEditText().setText(scanResult.getAttribute1());
                item.getEditText().setSelection(scanResult.getAttribute1().length());
            } else {
                if (!TextUtils.isEmpty(stockDetail.getAttribute1())) {
                    item.getEditText().setText(stockDetail.getAttribute1());
                    item.getEditText().setSelection(stockDetail.getAttribute1().length());
                }
            }
            // Read-only is applied after the prefill.
            if (1 == stockDetail.getReadOnly1()) {
                item.getEditText().setEnabled(false);
            }
            containerLayout.addView(item.getView());
        }

        // Attribute 2 follows attribute 1, using pattern2, readOnly2 and setAttribute2, with
        // R.string.attribute2 as the fallback label.
        if (1 == stockDetail.getActive2()) {
            InputItem item = new InputItem(this, null, resolveAttributeName(stockDetail.getAttributeName2(), R.string.attribute2)) {
                @Override
                public boolean validate() {
                    // 为空时
                    String inputStr = getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(inputStr)) {
                        showError(R.string.input_type_error);
                        return false;
                    }
                    if (!TextUtils.isEmpty(getStockDetail(BatchActivity.this).getPattern2())) { // 正则匹配
                        if (!StringUtils.matches(inputStr, getStockDetail(BatchActivity.this).getPattern2())) {
                            showError(R.string.formaterror);
                            return false;
                        }
                    }
                    checkInParams.setAttribute2(inputStr);
                    return true;
                }
            };
            itemViews.add(item);
            // Prefill precedence matches attribute 1.
            if (null != scanResult && !TextUtils.isEmpty(scanResult.getAttribute2())) {
                item.getEditText().setText(scanResult.getAttribute2());
                item.getEditText().setSelection(scanResult.getAttribute2().length());
            } else {
                if (!TextUtils.isEmpty(stockDetail.getAttribute2())) {
                    item.getEditText().setText(stockDetail.getAttribute2());
                    item.getEditText().setSelection(stockDetail.getAttribute2().length());
                }
            }

            if (1 == stockDetail.getReadOnly2()) {
                item.getEditText().setEnabled(false);
            }
            containerLayout.addView(item.getView());
        }

        // Attribute 3 uses pattern3, readOnly3 and setAttribute3, with R.string.attribute3 as the
        // fallback label.
        if (1 == stockDetail.getActive3()) {
            InputItem item = new InputItem(this, null, resolveAttributeName(stockDetail.getAttributeName3(), R.string.attribute3)) {
                @Override
                public boolean validate() {
                    // 为空时
                    String inputStr = getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(inputStr)) {
                        showError(R.string.input_type_error);
                        return false;
                    }
                    if (!TextUtils.isEmpty(getStockDetail(BatchActivity.this).getPattern3())) { // 正则匹配
                        if (!StringUtils.matches(inputStr, getStockDetail(BatchActivity.this).getPattern3())) {
                            showError(R.string.formaterror);
                            return false;
                        }
                    }
                    checkInParams.setAttribute3(inputStr);
                    return true;
                }
            };
            itemViews.add(item);
            if (null != scanResult && !TextUtils.isEmpty(scanResult.getAttribute3())) {
                item.getEditText().setText(scanResult.getAttribute3());
                item.getEditText().setSelection(scanResult.getAttribute3().length());
            } else {
                if (!TextUtils.isEmpty(stockDetail.getAttribute3())) {
                    item.getEditText().setText(stockDetail.getAttribute3());
                    item.getEditText().setSelection(stockDetail.getAttribute3().length());
                }
            }
            if (1 == stockDetail.getReadOnly3()) {
                item.getEditText().setEnabled(false);
            }
            containerLayout.addView(item.getView());
        }

        // Attribute 4 uses pattern4, readOnly4 and setAttribute4, with R.string.attribute4 as the
        // fallback label.
        if (1 == stockDetail.getActive4()) {
            InputItem item = new InputItem(this, null, resolveAttributeName(stockDetail.getAttributeName4(), R.string.attribute4)) {
                @Override
                public boolean validate() {
                    // 为空时
                    String inputStr = getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(inputStr)) {
                        showError(R.string.input_type_error);
                        return false;
                    }
                    if (!TextUtils.isEmpty(getStockDetail(BatchActivity.this).getPattern4())) { // 正则匹配
                        if (!StringUtils.matches(inputStr, getStockDetail(BatchActivity.this).getPattern4())) {
                            showError(R.string.formaterror);
                            return false;
                        }
                    }
                    checkInParams.setAttribute4(inputStr);
                    return true;
                }
            };
            itemViews.add(item);
            if (null != scanResult && !TextUtils.isEmpty(scanResult.getAttribute4())) {
                item.getEditText().setText(scanResult.getAttribute4());
                item.getEditText().setSelection(scanResult.getAttribute4().length());
            } else {
                if (!TextUtils.isEmpty(stockDetail.getAttribute4())) {
                    item.getEditText().setText(stockDetail.getAttribute4());
                    item.getEditText().setSelection(stockDetail.getAttribute4().length());
                }
            }
            if (1 == stockDetail.getReadOnly4()) {
                item.getEditText().setEnabled(false);
            }
            containerLayout.addView(item.getView());
        }

        // Attribute 5 uses pattern5, readOnly5 and setAttribute5, with R.string.attribute5 as the
        // fallback label.
        if (1 == stockDetail.getActive5()) {
            InputItem item = new InputItem(this, null, resolveAttributeName(stockDetail.getAttributeName5(), R.string.attribute5)) {
                @Override
                public boolean validate() {
                    // 为空时
                    String inputStr = getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(inputStr)) {
                        showError(R.string.input_type_error);
                        return false;
                    }
                    if (!TextUtils.isEmpty(getStockDetail(BatchActivity.this).getPattern5())) { // 正则匹配
                        if (!StringUtils.matches(inputStr, getStockDetail(BatchActivity.this).getPattern5())) {
                            showError(R.string.formaterror);
                            return false;
                        }
                    }
                    checkInParams.setAttribute5(inputStr);
                    return true;
                }
            };
            itemViews.add(item);
            if (null != scanResult && !TextUtils.isEmpty(scanResult.getAttribute5())) {
                item.getEditText().setText(scanResult.getAttribute5());
                item.getEditText().setSelection(scanResult.getAttribute5().length());
            } else {
                if (!TextUtils.isEmpty(stockDetail.getAttribute5())) {
                    item.getEditText().setText(stockDetail.getAttribute5());
                    item.getEditText().setSelection(stockDetail.getAttribute5().length());
                }
            }
            if (1 == stockDetail.getReadOnly5()) {
                item.getEditText().setEnabled(false);
            }
            containerLayout.addView(item.getView());
        }

        // Attribute 6 uses pattern6, readOnly6 and setAttribute6, with R.string.attribute6 as the
        // fallback label.
        if (1 == stockDetail.getActive6()) {
            InputItem item = new InputItem(this, null, resolveAttributeName(stockDetail.getAttributeName6(), R.string.attribute6)) {
                @Override
                public boolean validate() {
                    // 为空时
                    String inputStr = getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(inputStr)) {
                        showError(R.string.input_type_error);
                        return false;
                    }
                    if (!TextUtils.isEmpty(getStockDetail(BatchActivity.this).getPattern6())) { // 正则匹配
                        if (!StringUtils.matches(inputStr, getStockDetail(BatchActivity.this).getPattern6())) {
                            showError(R.string.formaterror);
                            return false;
                        }
                    }
                    checkInParams.setAttribute6(inputStr);
                    return true;
                }
            };
            itemViews.add(item);
            if (null != scanResult && !TextUtils.isEmpty(scanResult.getAttribute6())) {
                item.getEditText().setText(scanResult.getAttribute6());
                item.getEditText().setSelection(scanResult.getAttribute6().length());
            } else {
                if (!TextUtils.isEmpty(stockDetail.getAttribute6())) {
                    item.getEditText().setText(stockDetail.getAttribute6());
                    item.getEditText().setSelection(stockDetail.getAttribute6().length());
                }
            }
            if (1 == stockDetail.getReadOnly6()) {
                item.getEditText().setEnabled(false);
            }
            containerLayout.addView(item.getView());
        }

        // Attribute 7 uses pattern7, readOnly7 and setAttribute7, with R.string.attribute7 as the
        // fallback label.
        if (1 == stockDetail.getActive7()) {
            InputItem item = new InputItem(this, null, resolveAttributeName(stockDetail.getAttributeName7(), R.string.attribute7)) {
                @Override
                public boolean validate() {
                    // 为空时
                    String inputStr = getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(inputStr)) {
                        showError(R.string.input_type_error);
                        return false;
                    }
                    if (!TextUtils.isEmpty(getStockDetail(BatchActivity.this).getPattern7())) { // 正则匹配
                        if (!StringUtils.matches(inputStr, getStockDetail(BatchActivity.this).getPattern7())) {
                            showError(R.string.formaterror);
                            return false;
                        }
                    }
                    checkInParams.setAttribute7(inputStr);
                    return true;
                }
            };
            itemViews.add(item);
            if (null != scanResult && !TextUtils.isEmpty(scanResult.getAttribute7())) {
                item.getEditText().setText(scanResult.getAttribute7());
                item.getEditText().setSelection(scanResult.getAttribute7().length());
            } else {
                if (!TextUtils.isEmpty(stockDetail.getAttribute7())) {
                    item.getEditText().setText(stockDetail.getAttribute7());
                    item.getEditText().setSelection(stockDetail.getAttribute7().length());
                }
            }
            if (1 == stockDetail.getReadOnly7()) {
                item.getEditText().setEnabled(false);
            }
            containerLayout.addView(item.getView());
        }

        // Attribute 8 uses pattern8, readOnly8 and setAttribute8, with R.string.attribute8 as the
        // fallback label.
        if (1 == stockDetail.getActive8()) {
            InputItem item = new InputItem(this, null, resolveAttributeName(stockDetail.getAttributeName8(), R.string.attribute8)) {
                @Override
                public boolean validate() {
                    // 为空时
                    String inputStr = getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(inputStr)) {
                        showError(R.string.input_type_error);
                        return false;
                    }
                    if (!TextUtils.isEmpty(getStockDetail(BatchActivity.this).getPattern8())) { // 正则匹配
                        if (!StringUtils.matches(inputStr, getStockDetail(BatchActivity.this).getPattern8())) {
                            showError(R.string.formaterror);
                            return false;
                        }
                    }
                    checkInParams.setAttribute8(inputStr);
                    return true;
                }
            };
            itemViews.add(item);
            if (null != scanResult && !TextUtils.isEmpty(scanResult.getAttribute8())) {
                item.getEditText().setText(scanResult.getAttribute8());
                item.getEditText().setSelection(scanResult.getAttribute8().length());
            } else {
                if (!TextUtils.isEmpty(stockDetail.getAttribute8())) {
                    item.getEditText().setText(stockDetail.getAttribute8());
                    item.getEditText().setSelection(stockDetail.getAttribute8().length());
                }
            }
            if (1 == stockDetail.getReadOnly8()) {
                item.getEditText().setEnabled(false);
            }
            containerLayout.addView(item.getView());
        }
        //enable items
        final List<InputItem> items = new ArrayList<InputItem>();
        // Only enabled fields take part in initial focus and Enter chaining. confirmInput still
        // validates the disabled ones.
        for (InputItem item : itemViews) {
            if (item.getEditText().isEnabled()) {
                items.add(item);
            }
        }
        // With no field active or every field read-only, the screen confirms at once without any
        // validate() call.
        if (0 != items.size()) {
            // 聚焦第一个空的输入框
            for (InputItem item : items) {
                // When every enabled field is already filled, no field is focused here.
                if (TextUtils.isEmpty(item.getText())) {
                    focusInput(item.getEditText());
                    break;
                }
            }
            // 设置回车监听
            chainEnterKeys(items);
            // chainEnterKeys leaves the last enabled field without a listener, and this one makes
            // Enter there run the full confirmation instead of moving on.
            items.get(items.size() - 1).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // 校验输入框
                    if (forwardKeyEvent(BatchActivity.this, keyCode, event)) {
                        // true marks the key-driven path, so confirmInput plays a success or
                        // warning sound.
                        confirmInput(true);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Goes straight to the next step, the same as a successful confirmation.
            onConfirmClicked();
        }
        // 添加监听
        if (null != manufactureDateInput) {
            // Runs on every edit of the manufacture date, typed or set in code, and does nothing
            // until the text reaches eight characters.
            manufactureDateInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // With zero shelf days there is no linking, and this watcher also skips its
                    // check against today.
                    if (0 == getStockDetail(BatchActivity.this).getDaysToExpire()) { // 无计算过期日
                        return;
                    }
                    String dateStr = getManufactureDateInput(BatchActivity.this).getText().toString().trim();
                    if (TextUtils.isEmpty(dateStr)) {
                        return;
                    }
                    // Shorter text is treated as unfinished typing and ignored.
                    if (8 == dateStr.length()) {
                        try {
                            SimpleDateFormat fmtSrc = new SimpleDateFormat("yyyyMMdd");
                            fmtSrc.setLenient(false);
                            Date date1 = fmtSrc.parse(dateStr);
                            // Today is cut to midnight, so today's date is accepted.
                            Date date2 = fmtSrc.parse(fmtSrc.format(new Date()));
                            // 判断生产日期是否大于当前日期
                            if (date2.before(date1)) {
                                // Clearing the field fires this watcher again, and the empty check
                                // above ends that pass.
                                showError(R.string.can_not_big_now);
                                // 清空当前输入框
                                getManufactureDateInput(BatchActivity.this).setText("");
                                return;
                            }

                            // The calendar starts from the parsed manufacture date.
                            Calendar now = Calendar.getInstance();
                            now.setTime(date1); // 设置为生产日期

                            // False while the expiration watcher is writing this field, so the
                            // date is checked but nothing is written back.
                            if (isUpdatingDates(BatchActivity.this)) {
                                if (null != getExpirationDateInput(BatchActivity.this) && 0 < getStockDetail(BatchActivity.this).getDaysToExpire()) {
                                    // Calendar normalizes a day-of-month past the month's end, so
                                    // adding 365 days rolls into later months and years as needed.
                                    now.set(Calendar.DATE, now.get(Calendar.DATE) + getStockDetail(BatchActivity.this).getDaysToExpire()); // 保质天数
                                    // Keeps the expiration watcher from deriving the manufacture
                                    // date back from this write.
                                    updatingDates = false;
                                    getExpirationDateInput(BatchActivity.this).setText(fmtSrc.format(now.getTime()));
                                    updatingDates = true;
                                }
                                if (null != getLotInput(BatchActivity.this)) { // 存在lot输入框
                                    // The lot takes the eight-digit manufacture date text as
                                    // typed, when a lot field exists.
                                    getLotInput(BatchActivity.this).setText(dateStr);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Shown when the eight characters do not form a real date, after which
                            // the field is cleared.
                            showError(R.string.formaterror);
                            getManufactureDateInput(BatchActivity.this).setText("");
                        }
                    } else if (dateStr.length() > 8) {
                        // Over-long text is cut to eight characters. The setText fires this
                        // watcher again, and that pass handles the eight-digit date.
                        getManufactureDateInput(BatchActivity.this).setText(dateStr.substring(0, 8));
                        getManufactureDateInput(BatchActivity.this).setSelection(8);
                    }
                }
            });
        }
        if (null != expirationDateInput) {
            // Mirror of the manufacture watcher: derives the manufacture date and lot from a
            // complete expiration date.
            expirationDateInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (0 == getStockDetail(BatchActivity.this).getDaysToExpire()) { // 无计算过期日
                        return;
                    }
                    // Returns while another write is in progress, including the initial fill and
                    // the manufacture watcher's write.
                    if (!isUpdatingDates(BatchActivity.this)) {
                        return;
                    }
                    String dateStr = getExpirationDateInput(BatchActivity.this).getText().toString().trim();
                    if (TextUtils.isEmpty(dateStr)) {
                        return;
                    }
                    // Only complete eight-character dates are processed here as well.
                    if (8 == dateStr.length()) {
                        try {
                            SimpleDateFormat fmtSrc = new SimpleDateFormat("yyyyMMdd");
                            fmtSrc.setLenient(false);
                            // Non-lenient parsing, so an impossible date goes to the catch block
                            // and clears the field.
                            Date date1 = fmtSrc.parse(dateStr);
                            if (null != getManufactureDateInput(BatchActivity.this) && 0 < getStockDetail(BatchActivity.this).getDaysToExpire()) {
                                Calendar now = Calendar.getInstance();
                                now.setTime(date1); // 设置为过期日期
                                // Subtracts the shelf days, so an expiration date with
                                // daysToExpire 30 yields a manufacture date 30 days earlier.
                                now.set(Calendar.DATE, now.get(Calendar.DATE) - getStockDetail(BatchActivity.this).getDaysToExpire()); // 保质天数
                                dateStr = fmtSrc.format(now.getTime());
                                // The manufacture watcher still runs on this write and can clear
                                // the field if the derived date is later than today, but it does
                                // not recompute the expiration date.
                                updatingDates = false;
                                getManufactureDateInput(BatchActivity.this).setText(dateStr);
                                updatingDates = true;
                                // Here the lot gets the derived manufacture date, not the
                                // expiration date.
                                if (null != getLotInput(BatchActivity.this)) { // 存在lot输入框
                                    getLotInput(BatchActivity.this).setText(dateStr);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError(R.string.formaterror);
                            // Clearing fires this watcher again, and that pass stops at the empty
                            // check.
                            getExpirationDateInput(BatchActivity.this).setText("");
                        }
                    } else if (dateStr.length() > 8) {
                        // Cut to eight characters so the next pass of this watcher can derive the
                        // manufacture date.
                        getExpirationDateInput(BatchActivity.this).setText(dateStr.substring(0, 8));
                        getExpirationDateInput(BatchActivity.this).setSelection(8);
                    }
                }
            });
        }

        // 只有一个日期有值时重新赋值以触发联动计算
        if (null != manufactureDateInput && null != expirationDateInput) {
            // The watchers were attached after the prefill, so writing the same text again
            // triggers the date link once for whichever single date is set.
            String manufactureDate = manufactureDateInput.getText().toString().trim();
            String expirationDate = expirationDateInput.getText().toString().trim();
            // Nothing to derive when both dates are empty.
            if (TextUtils.isEmpty(manufactureDate) && TextUtils.isEmpty(expirationDate)) {
                return;
            }
            // When both dates are present, both prefilled values are kept as they are.
            if (!TextUtils.isEmpty(manufactureDate) && !TextUtils.isEmpty(expirationDate)) {
                return;
            }
            if (TextUtils.isEmpty(manufactureDate)) {
                // Only the expiration date is set, so rewriting it derives the manufacture date
                // and the lot.
                expirationDateInput.setText(expirationDate);
                expirationDateInput.setSelection(expirationDate.length());
            } else {
                // Only the manufacture date is set, so rewriting it derives the expiration date
                // and the lot, provided updatingDates is true.
                manufactureDateInput.setText(manufactureDate);
                manufactureDateInput.setSelection(manufactureDate.length());
            }
        }
    }

    /**
     * 校验输入有效性
     *
     * @param fromRs 是否来自扫描
     */
    public void confirmInput(boolean fromRs) {
        // Validates all items in display order, read-only ones included. Items that pass before
        // the first failure have already written their values into the params.
        for (InputItem item : itemViews) {
            if (!item.validate()) {
                // Stops at the first failing item and selects it so the user can correct it.
                item.selectInput();
                return;
            }
        }
        // Shelf-life control runs only when the global config value is positive and the expiration
        // field exists.
        if (0 < PreferencesHelper.getInstance().getConfig().getShelfLifeControl() && null != expirationDateInput) {
            if (isBelowShelfLife()) {
                // Per-item mode: 0 continues, 1 blocks with an error and 2 asks first. Any other
                // value stops without confirming.
                if (0 == stockDetail.getShelfLifeControl()) {
                    onConfirmClicked();
                } else if (1 == stockDetail.getShelfLifeControl()) { // 禁止
                    showError(R.string.itemShelfLife);
                } else if (2 == stockDetail.getShelfLifeControl()) { // 提醒
                    // The dialog's positive button is the only route to onConfirmClicked in mode
                    // 2, and cancel leaves the screen as it is.
                    new AlertDialog.Builder(this).setMessage(R.string.isItemShelfLife)
                            .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    onConfirmClicked();
                                }
                            }).show();
                }
                // The warning sound plays whenever the remaining life is too short on the
                // key-driven path, even in mode 0 where confirmation still goes ahead.
                if (fromRs) {
                    SoundPlayer.INSTANCE.playWarning();
                }
            } else {
                if (fromRs) {
                    // Enough shelf life remains: success sound on the key path, then continue.
                    SoundPlayer.INSTANCE.playSuccess();
                }
                onConfirmClicked();
            }
        } else {
            // No shelf-life control applies.
            if (fromRs) {
                SoundPlayer.INSTANCE.playSuccess();
            }
            onConfirmClicked();
        }
    }

    // 回车时校验当前输入框并跳到下一个
    private void chainEnterKeys(final List<InputItem> items) {
        // Needs at least two enabled items. Each item except the last gets a listener that
        // validates it and moves focus to the next one.
        if (null != items && 1 < items.size()) {
            for (int i = 0; i < items.size() - 1; i++) {
                // Copied into a final local so each anonymous listener keeps its own position in
                // the list.
                final int index = i;
                items.get(i).getEditText().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Acts only on the key-up of Enter, so one press moves focus once. Other
                        // keys and key-down events return false and are not consumed.
                        if (null != event && KeyEvent.KEYCODE_ENTER == keyCode
                                && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                                && KeyEvent.ACTION_UP == event.getAction()) {
                            // A passing validate() already writes this field's value into the
                            // params before focus moves on.
                            if (items.get(index).validate()) {
                                SoundPlayer.INSTANCE.playSuccess();
                                items.get(index + 1).getEditText().requestFocus();
                            } else {
                                // A failing field keeps focus and has its text selected for
                                // correction.
                                items.get(index).selectInput();
                            }
                            // Enter-up is consumed whether or not validation passed.
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }

    private String resolveAttributeName(String attributeName, @StringRes int resId) {
        // Uses the configured label when it is not empty, otherwise the default string resource.
        return TextUtils.isEmpty(attributeName) ? StringUtils.getString(resId) : attributeName;
    }

    // 判断剩余天数是否低于保质期
    public boolean isBelowShelfLife() {
        // Starts as true, so an empty or unparseable expiration date counts as below shelf life.
        boolean b = true;
        try {
            // The raw text is used without trimming, and this formatter is not set to non-lenient.
            String dateStr = expirationDateInput.getText().toString();
            SimpleDateFormat fmtSrc = new SimpleDateFormat("yyyyMMdd");
            Date date1 = fmtSrc.parse(dateStr);
            Date date2 = new Date();
            // Expiration midnight minus the current time, in milliseconds.
            long diff = date1.getTime() - date2.getTime();
            // Integer division truncates toward zero. With 9.5 days left the result is 9, so a
            // goodShelfLife of 10 counts as below.
            long days = diff / (1000 * 60 * 60 * 24); // 以天数为单位取整
            // Reaching exactly goodShelfLife days is enough to pass.
            if (days >= stockDetail.getGoodShelfLife()) {
                b = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public String toIsoDate(final String date) {
        // Any length other than eight shows date_format_error and returns null without parsing.
        if (8 != date.length()) {
            showError(R.string.date_format_error);
            return null;
        }
        String isoDate = null;
        SimpleDateFormat fmtSrc = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects values such as month 13 instead of rolling them into the
        // next year.
        fmtSrc.setLenient(false);
        SimpleDateFormat fmtDest = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Rewrites the eight yyyyMMdd digits in yyyy-MM-dd form, for example 20yyMMdd becomes
            // 20yy-MM-dd.
            isoDate = fmtDest.format(fmtSrc.parse(date));
        } catch (Exception e) {
            showError(R.string.date_format_error);
        }
        // Null here means the parse failed and an error has already been shown.
        return isoDate;
    }

    /**
     * 根据生产日期和保质天数计算过期日期
     *
     * @param editText 过期日期输入框
     */
    private void fillExpirationFromManufacture(final EditText editText) {
        // Returns quietly when either field is missing, and also when the manufacture text is
        // empty.
        if (null == editText || null == manufactureDateInput) {
            return;
        }
        String manufactureDateStr = manufactureDateInput.getText().toString().trim();
        if (TextUtils.isEmpty(manufactureDateStr)) {
            return;
        }
        // The six-digit expansion is local only, so the manufacture field keeps the text as typed.
        if (6 == manufactureDateStr.length()) {
            manufactureDateStr = "20" + manufactureDateStr;
        }
        // Other lengths are ignored and leave the expiration field as it is.
        if (8 == manufactureDateStr.length()) {
            try {
                final SimpleDateFormat fmtSrc = new SimpleDateFormat("yyyyMMdd");
                fmtSrc.setLenient(false);

                Date date1 = fmtSrc.parse(manufactureDateStr);
                Calendar now = Calendar.getInstance();
                now.setTime(date1); // 设置为生产日期
                Date d1 = now.getTime(); // 生产日期
                if (null != expirationDateInput) {
                    now = Calendar.getInstance();
                    now.setTime(d1);
                    // Adds the shelf days to the manufacture date. Calendar carries any overflow
                    // into the following months.
                    now.set(Calendar.DATE, now.get(Calendar.DATE) + stockDetail.getDaysToExpire()); // 保质天数
                    d1 = now.getTime(); // 根据生产日期 计算过期日期
                    // Written in yyyyMMdd, the same format the expiration watcher and validate()
                    // read.
                    editText.setText(fmtSrc.format(d1));
                }
            } catch (Exception e) {
                // A parse failure is only logged, and the expiration field stays empty.
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets the anonymous key listener use the base class's isEnterKey through the activity
     * reference.
     */
    public static boolean forwardKeyEvent(final BatchActivity activity, int keyCode, KeyEvent keyEvent) {
        return activity.isEnterKey(keyCode, keyEvent);
    }

    /**
     * Static accessors like this one give the anonymous watchers and validators the activity's
     * current field values at call time.
     */
    public static EditText getManufactureDateInput(BatchActivity activity) {
        return activity.manufactureDateInput;
    }

    /**
     * Read by both date watchers to tell typed edits from programmatic ones.
     */
    public static boolean isUpdatingDates(BatchActivity activity) {
        return activity.updatingDates;
    }

    public static boolean setUpdatingDates(BatchActivity activity, boolean b) {
        return activity.updatingDates = b;
    }

    public static EditText getExpirationDateInput(BatchActivity activity) {
        return activity.expirationDateInput;
    }

    public static EditText getLotInput(BatchActivity activity) {
        return activity.lotInput;
    }

    /**
     * validate() reads the patterns through this accessor instead of the local captured in
     * initData.
     */
    public static InStockDetailEntity getStockDetail(BatchActivity activity) {
        return activity.stockDetail;
    }

}
