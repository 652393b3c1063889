/*
 * Lets an operator change the batch, lot, dates, free attributes and packing of one stock record
 * that was picked earlier in the stock query. On start it reads that record from the shared
 * DataStore cache. It then starts two requests without waiting for either: one for the adjustment
 * reasons and one for the item's attribute template, from which one input row is built for each
 * attribute the template marks active. Each row's validate writes its final value into the shared
 * params map, so submit runs every validate in order, adds quantity and id, and posts the map. On
 * success the same map is copied back onto the record, a stock-changed event is posted and the
 * screen closes; when both manufacture and expiration rows exist, two linked text watchers keep
 * them apart by the record's days-to-expire.
 */
package fenladex.wms.activity.stock;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.base.LinkageDialog;
import fenladex.wms.databinding.ActivityStockAttrAdjustBinding;
import fenladex.wms.entity.AddStockItemDetailEntity;
import fenladex.wms.entity.BaseResultEntity;
import fenladex.wms.entity.stock.AdjustInfoEntity;
import fenladex.wms.entity.stock.StockQueryDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.InputItem;
import unnamed.ItemChooserDialog;
import unnamed.ListItemListener;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import unnamed.OnItemClickListener;
import unnamed.OptionPicker;
import unnamed.PackingEntity;
import unnamed.InfoRow;
import unnamed.ResultCallback;
import unnamed.ParamsBuilder;
import unnamed.HttpClient;
import unnamed.EventDispatcher;
import unnamed.Navigator;
import unnamed.EventCodes;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.StringUtils;

/**
 * 库存查询--属性调整
 */
public class StockAttrAdjustActivity extends BaseBindingActivity<ActivityStockAttrAdjustBinding> {
    /**
     * The record being adjusted, taken from the cached query result by index. Every row builder
     * and validator reads it, and it is overwritten field by field after a successful submit.
     */
    private StockQueryDetailEntity.StockDetail mStockItem = null;
    /**
     * Set from a successful extraInfo reply; the reason picker reads its list through the
     * callback's entity rather than through this field.
     */
    private AdjustInfoEntity adjustInfo = null;
    /**
     * Reason picker; it stays null when the reply has no reason list, and then tapping the reason
     * field does nothing.
     */
    private OptionPicker srDialog = null;
    /**
     * Request body for the adjust call, shared by every step: initView puts refType, the reason
     * picker puts remark, each row's validate puts its own field, packing setup and selection put
     * packingCode, and submit adds qty, quantityUm and id. Keys are only added or replaced, never
     * removed, so a value stays until it is overwritten.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Null until selectStockItem has handled the template; submit and focusInput do nothing while
     * it is null. Its order matches the on-screen order, which the Enter-key chain relies on.
     */
    private List<InputItem> inputs = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_stock_attr_adjust;
    }

    @Override
    public void initView(View contentView) {
        // The activity itself handles all toolbar and button clicks through onClick below.
        binding.toolbar.setTitle(R.string.adjust_property).setLeftClickListener(this).setRightClickListener(this);

        binding.confirmToNext.setOnClickListener(this);

        // The stock query screen is expected to have left its result and the tapped row index in
        // the DataStore; get(pos) runs with no null or range check.
        StockQueryDetailEntity stockQueryDetail = DataStore.getInstance().get(CacheKeys.STOCK_QUERY_DETAIL);
        int pos = DataStore.getInstance().getInt(CacheKeys.STOCK_DETAIL_INDEX);
        mStockItem = stockQueryDetail.getData().get(pos);
        binding.itemCode.setText(mStockItem.getItemCode());
        binding.itemName.setText(mStockItem.getItemName());

        // Fixed reference type sent with every adjust request.
        params.put("refType", "ATTRIBUTE_ADJUST");

        binding.adjustReason.setOnClickListener(this);

        // Both requests run at the same time, each with its own progress dialog. The template
        // request reads mStockItem, so it must start only after the record has been read above.
        loadAdjustInfo();
        loadAttributeTemplate();
    }

    /**
     * Validates the rows and sends the adjustment. key is true only when the call comes from the
     * Enter key on the last row, and only then are error and success sounds played; the confirm
     * button passes false and gets toasts only.
     */
    private void submit(final boolean key) {
        // Nothing can be sent before the template has produced the input rows.
        if (inputs == null) {
            return;
        }
        boolean valid = true;
        // Validation stops at the first failing row, which gets its text selected. Rows after it
        // are not validated, so their params entries are not refreshed on this attempt.
        for (InputItem item : inputs) {
            if (!item.validate()) {
                item.selectInput();
                valid = false;
                break;
            }
        }

        // A failed row ends submit with no toast; on the Enter path only the error sound is
        // played.
        if (!valid) {
            if (key) {
                SoundPlayer.INSTANCE.playError();
            }
            return;
        }
        if (params.size() == 0) {
            if (key) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.no_attr_to_adjust);
            return;
        }

        // Quantity is the record's full on-hand quantity with unit EA, and id names the stock row
        // to change.
        params.put("qty", mStockItem.getOnHandQty());
        params.put("quantityUm", "EA");
        params.put("id", mStockItem.getId());

        // The shared request lock blocks a second submit while one is in flight; both callbacks
        // release it.
        if (requestLock().get()) {
            if (key) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.try_again_later);
            return;
        }
        requestLock().set(true);
        // The dialog is captured as final so the callbacks can dismiss this exact dialog.
        final ProgressDialog progressDialog = showProgressDialog();
        HttpClient.post().url("wms/rf/invQuery/adjustAttribute").params(params).execute(new ResultCallback<BaseResultEntity>() {
            @Override
            public void onFailure(String message) {
                if (key) {
                    SoundPlayer.INSTANCE.playError();
                }
                progressDialog.dismiss();
                requestLock().set(false);
                showToast(message);
            }

            @Override
            public void onSuccess(BaseResultEntity entity, String message) {
                progressDialog.dismiss();
                requestLock().set(false);
                // Both a null entity and an error entity count as failure. The first shows the
                // callback message, the second the entity's own message.
                if (entity == null) {
                    if (key) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    showToast(message);
                } else if (entity.isError()) {
                    if (key) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    showToast(entity.getMsg());
                } else {
                    if (key) {
                        SoundPlayer.INSTANCE.playSuccess();
                    }
                    // Reply data, when present, becomes the record's new id. BigDecimal strips a
                    // numeric form such as 1024.0 down to 1024 before it is stored. Data that is
                    // not a number throws, the exception is ignored, and the old id is kept.
                    if (entity.getData() != null) {
                        try {
                            mStockItem.setId(new BigDecimal(entity.getData().toString()).stripTrailingZeros().toPlainString());
                        } catch (Exception ex) {
                        }
                    }
                    // The local item is updated from the values just sent. A key that was never
                    // put into params keeps the item's current value, and dates are stored back
                    // with dashes.
                    mStockItem.setBatch(paramOr("batch", mStockItem.getBatch()));
                    mStockItem.setLot(paramOr("lot", mStockItem.getLot()));
                    mStockItem.setAgingDate(dateParamOr("agingDate", mStockItem.getAgingDate()));
                    mStockItem.setManufactureDate(dateParamOr("manufactureDate", mStockItem.getManufactureDate()));
                    mStockItem.setExpirationDate(dateParamOr("expirationDate", mStockItem.getExpirationDate()));
                    mStockItem.setAttribute1(paramOr("attribute1", mStockItem.getAttribute1()));
                    mStockItem.setAttribute2(paramOr("attribute2", mStockItem.getAttribute2()));
                    mStockItem.setAttribute3(paramOr("attribute3", mStockItem.getAttribute3()));
                    mStockItem.setAttribute4(paramOr("attribute4", mStockItem.getAttribute4()));
                    mStockItem.setAttribute5(paramOr("attribute5", mStockItem.getAttribute5()));
                    mStockItem.setAttribute6(paramOr("attribute6", mStockItem.getAttribute6()));
                    mStockItem.setAttribute7(paramOr("attribute7", mStockItem.getAttribute7()));
                    mStockItem.setAttribute8(paramOr("attribute8", mStockItem.getAttribute8()));
                    mStockItem.setPackingCode(paramOr("packingCode", mStockItem.getPackingCode()));
                    showToast(R.string.action_success);
                    // Notifies listeners of the stock change, then closes the screen.
                    EventDispatcher.post(EventCodes.STOCK_CHANGED);
                    StockAttrAdjustActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void focusInput() {
        // Focus goes to the first attribute row; before the template arrives there are no rows, so
        // nothing is focused.
        if (inputs != null && inputs.size() != 0)
            focusInput(inputs.get(0).getEditText());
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
            case R.id.confirmToNext:
                submit(false);
                break;
            // srDialog exists only after a reason list has arrived, so a tap before that, or after
            // a reply without a list, is ignored.
            case R.id.adjust_reason:
                if (srDialog != null)
                    srDialog.show();
                break;
        }
    }

    private void loadAdjustInfo() {
        final ProgressDialog progressDialog = showProgressDialog();

        // Fetches the reason list. A failure only shows a toast and leaves the reason field
        // without a picker, so an adjustment can still be sent without a remark.
        HttpClient.get().url("wms/rf/invQuery/extraInfo").execute(new ResultCallback<AdjustInfoEntity>() {
            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
            }

            @Override
            public void onSuccess(final AdjustInfoEntity entity, String message) {
                progressDialog.dismiss();
                if (entity == null) {
                    showToast(message);
                } else if (entity.isError()) {
                    showToast(entity.getMsg());
                } else {
                    adjustInfo = entity;
                    // A reply without data keeps adjustInfo but builds no picker.
                    if (adjustInfo.getData() == null)
                        return;

                    // The picker is tied to the reason field view and lists only the reasons'
                    // descriptions.
                    if (adjustInfo.getData().getAttribute_adjust_reason() != null) {
                        srDialog = new OptionPicker(StockAttrAdjustActivity.this, binding.adjustReason);
                        srDialog.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                srDialog.dismiss();
                                // The field shows the description, but the request receives the
                                // reason's identifier as remark. position indexes the same list
                                // the descriptions were built from, in the same order.
                                binding.adjustReason.setText(entity.getData().getAttribute_adjust_reason().get(position).getDescription());
                                params.put("remark", entity.getData().getAttribute_adjust_reason().get(position).getIdentifier());
                            }
                        });
                        List<String> descriptions = new ArrayList<>();
                        for (AdjustInfoEntity.AdjustReasons.AdjustReason reason : entity.getData().getAttribute_adjust_reason()) {
                            descriptions.add(reason.getDescription());
                        }
                        srDialog.setItems(descriptions);
                    }
                }
            }
        });
    }

    /**
     * Asks for the item's attribute template by company and item code. Each refused or empty reply
     * in onSuccess closes the screen because no rows can be built; onFailure only shows a toast.
     */
    private void loadAttributeTemplate() {
        final ProgressDialog progressDialog = showProgressDialog();
        HttpClient.post().url("wms/rf/count/getAttributeTemplate").params(new ParamsBuilder() {
            @Override
            public void fill(Map<String, Object> params) {
                params.put("companyCode", mStockItem.getCompanyCode());
                params.put("itemCode", mStockItem.getItemCode());
            }
        }).execute(new ResultCallback<AddStockItemDetailEntity>() {
            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                requestLock().set(false);
                showToast(message);
            }

            @Override
            public void onSuccess(final AddStockItemDetailEntity entity, String message) {
                progressDialog.dismiss();
                // An empty callback message is treated as the item not being found, and it is
                // checked before the entity itself.
                if (TextUtils.isEmpty(message)) {
                    showToast(R.string.can_not_find_code);
                    StockAttrAdjustActivity.this.finish();
                } else if (entity == null) {
                    showToast(message);
                    StockAttrAdjustActivity.this.finish();
                } else if (entity.isError()) {
                    showToast(entity.getMsg());
                    StockAttrAdjustActivity.this.finish();
                } else if (entity.getData() == null || entity.getData().size() == 0) {
                    showToast(R.string.data_error);
                    StockAttrAdjustActivity.this.finish();
                } else {
                    // A single template is used directly. Several are offered in a chooser whose
                    // rows show code and name on two lines, with an empty second column.
                    if (1 == entity.getData().size()) {
                        selectStockItem(entity.getData().get(0));
                    } else {
                        List<String[]> data = new ArrayList<>();
                        for (AddStockItemDetailEntity.ItemDetail detail : entity.getData())
                            data.add(new String[]{String.format("%s\n%s", detail.getItemCode(), detail.getItemName()), ""});
                        final ItemChooserDialog dialog = new ItemChooserDialog(StockAttrAdjustActivity.this);
                        dialog.setItemListener(new ListItemListener() {
                            @Override
                            public void onItemSelected(int position, String[] value) {
                                // The chosen position maps straight back into entity.getData(),
                                // the list the chooser rows were built from.
                                selectStockItem(entity.getData().get(position));
                            }
                        });
                        dialog.setItems(data);
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Builds one InputItem for each attribute the template flags with 1 and inserts them into the
     * container in a fixed order. It then wires packing, the Enter keys and the date link. Each
     * row's default is the record's current value copied into detail, so a row left empty re-sends
     * the current value.
     */
    private void selectStockItem(final AddStockItemDetailEntity.ItemDetail detail) {
        // Replaced on every call, so the list holds only the rows for this template.
        inputs = new ArrayList<>();

        // Keeps the date link off while rows are built; it is switched on only once both date rows
        // are wired at the end.
        dateSyncing = false;
        // Rows are inserted from container child position 3. Batch goes at 3 and moves the next
        // position to 4, and each later row takes index++. Example: with batch inactive and lot
        // and attribute1 active, lot goes to 3 and attribute1 to 4.
        int index = 3;
        if (1 == detail.getBatchActive()) {
            // The record's batch becomes the row's default, so the empty-input branch of validate
            // sends it unchanged.
            detail.setBatch(mStockItem.getBatch());
            final InputItem item = new InputItem(StockAttrAdjustActivity.this, detail.getBatch(), R.string.batch) {
                @Override
                public boolean validate() {
                    // Text rows never fail validation: typed text wins, otherwise the default is
                    // put. After validate, every active text row therefore has a params entry.
                    String newValue = getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(newValue)) {
                        params.put("batch", newValue);
                    } else {
                        params.put("batch", detail.getBatch());
                    }
                    return true;
                }
            };
            binding.container.addView(item.getView(), 3);
            inputs.add(item);

            // The current value is also shown as the hint, so an empty field still shows what will
            // be kept.
            if (!TextUtils.isEmpty(mStockItem.getBatch()))
                item.getEditText().setHint(mStockItem.getBatch());
            index = 4;
        }
        if (1 == detail.getLotActive()) {
            // Same pattern as batch; lot goes at the next free position.
            detail.setLot(mStockItem.getLot());
            final InputItem item = new InputItem(StockAttrAdjustActivity.this, detail.getLot(), R.string.lot) {
                @Override
                public boolean validate() {
                    String newValue = getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(newValue)) {
                        params.put("lot", newValue);
                    } else {
                        params.put("lot", detail.getLot());
                    }
                    return true;
                }
            };
            binding.container.addView(item.getView(), index++);
            inputs.add(item);

            if (!TextUtils.isEmpty(mStockItem.getLot()))
                item.getEditText().setHint(mStockItem.getLot());
        }
        EditText manufactureDateText = null;
        if (1 == detail.getManufactureDateActive()) {
            // Dates are held with dashes and edited as eight digits, so the dashes are removed for
            // the default; a null date stays null.
            detail.setManufactureDate(mStockItem.getManufactureDate() == null ? null : mStockItem.getManufactureDate().replace("-", ""));
            final InputItem item = new InputItem(StockAttrAdjustActivity.this, detail.getManufactureDate(), R.string.manufacturedate) {
                @Override
                public boolean validate() {
                    String newValue = getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(newValue)) {
                        // Only an eight-character value that strict parsing accepts is taken;
                        // anything else fails validation and stops submit. setLenient(false) makes
                        // an out-of-range month or day throw instead of rolling over.
                        if (8 == newValue.length()) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                            dateFormat.setLenient(false);
                            try {
                                dateFormat.parse(newValue);
                            } catch (Exception ex) {
                                return false;
                            }
                            params.put("manufactureDate", newValue);
                        } else {
                            return false;
                        }
                    } else {
                        // An empty field falls back to the record's date without dashes, or null
                        // when the record has none. After success, dateParamOr ignores a null here
                        // and keeps the record's date.
                        params.put("manufactureDate", detail.getManufactureDate());
                    }
                    return true;
                }
            };
            binding.container.addView(item.getView(), index++);
            inputs.add(item);

            // Kept so the manufacture and expiration rows can be linked after all rows exist.
            manufactureDateText = item.getEditText();

            if (!TextUtils.isEmpty(mStockItem.getManufactureDate()))
                item.getEditText().setHint(mStockItem.getManufactureDate().replaceAll("-", ""));
        }

        if (1 == detail.getAgingDateActive()) {
            // The aging date follows the same eight-digit rule as the other dates but takes no
            // part in the date link.
            detail.setAgingDate(mStockItem.getAgingDate() == null ? null : mStockItem.getAgingDate().replace("-", ""));
            final InputItem item = new InputItem(StockAttrAdjustActivity.this, detail.getAgingDate(), R.string.agingdate) {
                @Override
                public boolean validate() {
                    String newValue = getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(newValue)) {
                        if (8 == newValue.length()) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                            dateFormat.setLenient(false);
                            try {
                                dateFormat.parse(newValue);
                            } catch (Exception ex) {
                                return false;
                            }
                            params.put("agingDate", newValue);
                        } else {
                            return false;
                        }
                    } else {
                        params.put("agingDate", detail.getAgingDate());
                    }
                    return true;
                }
            };
            binding.container.addView(item.getView(), index++);
            inputs.add(item);

            if (!TextUtils.isEmpty(mStockItem.getAgingDate()))
                item.getEditText().setHint(mStockItem.getAgingDate().replaceAll("-", ""));
        }

        EditText expirationDateText = null;
        // Same eight-digit handling as the manufacture date; its edit text is kept for the date
        // link.
        if (1 == detail.getExpirationDateActive()) {
            detail.setExpirationDate(mStockItem.getExpirationDate() == null ? null : mStockItem.getExpirationDate().replace("-", ""));

            final InputItem item = new InputItem(StockAttrAdjustActivity.this, detail.getExpirationDate(), R.string.expirationdate) {
                @Override
                public boolean validate() {
                    String newValue = getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(newValue)) {
                        if (8 == newValue.length()) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                            dateFormat.setLenient(false);
                            try {
                                dateFormat.parse(newValue);
                            } catch (Exception ex) {
                                return false;
                            }
                            params.put("expirationDate", newValue);
                        } else {
                            return false;
                        }
                    } else {
                        params.put("expirationDate", detail.getExpirationDate());
                    }
                    return true;
                }
            };
            binding.container.addView(item.getView(), index++);
            inputs.add(item);

            expirationDateText = item.getEditText();

            if (!TextUtils.isEmpty(mStockItem.getExpirationDate()))
                item.getEditText().setHint(mStockItem.getExpirationDate().replaceAll("-", ""));
        }

        // The eight free attributes repeat the batch pattern: the default comes from the record,
        // any non-empty text is accepted, and the hint shows the current value.
        if (1 == detail.getActive1()) {
            detail.setAttribute1(mStockItem.getAttribute1());
            final InputItem item = new InputItem(StockAttrAdjustActivity.this, detail.getAttribute1(), R.string.attribute1) {
                @Override
                public boolean validate() {
                    String newValue = getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(newValue)) {
                        params.put("attribute1", newValue);
                    } else {
                        params.put("attribute1", detail.getAttribute1());
                    }
                    return true;
                }
            };
            binding.container.addView(item.getView(), index++);
            inputs.add(item);

            if (!TextUtils.isEmpty(mStockItem.getAttribute1()))
                item.getEditText().setHint(mStockItem.getAttribute1());
        }

        if (1 == detail.getActive2()) {
            detail.setAttribute2(mStockItem.getAttribute2());
            final InputItem item = new InputItem(StockAttrAdjustActivity.this, detail.getAttribute2(), R.string.attribute2) {
                @Override
                public boolean validate() {
                    String newValue = getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(newValue)) {
                        params.put("attribute2", newValue);
                    } else {
                        params.put("attribute2", detail.getAttribute2());
                    }
                    return true;
                }
            };

            binding.container.addView(item.getView(), index++);
            inputs.add(item);

            if (!TextUtils.isEmpty(mStockItem.getAttribute2()))
                item.getEditText().setHint(mStockItem.getAttribute2());
        }

        if (1 == detail.getActive3()) {
            detail.setAttribute3(mStockItem.getAttribute3());
            final InputItem item = new InputItem(StockAttrAdjustActivity.this, detail.getAttribute3(), R.string.attribute3) {
                @Override
                public boolean validate() {
                    String newValue = getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(newValue)) {
                        params.put("attribute3", newValue);
                    } else {
                        params.put("attribute3", detail.getAttribute3());
                    }
                    return true;
                }
            };

            binding.container.addView(item.getView(), index++);
            inputs.add(item);

            if (!TextUtils.isEmpty(mStockItem.getAttribute3()))
                item.getEditText().setHint(mStockItem.getAttribute3());
        }

        if (1 == detail.getActive4()) {
            detail.setAttribute4(mStockItem.getAttribute4());
            final InputItem item = new InputItem(StockAttrAdjustActivity.this, detail.getAttribute4(), R.string.attribute4) {
                @Override
                public boolean validate() {
                    String newValue = getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(newValue)) {
                        params.put("attribute4", newValue);
                    } else {
                        params.put("attribute4", detail.getAttribute4());
                    }
                    return true;
                }
            };
            binding.container.addView(item.getView(), index++);
            inputs.add(item);

            if (!TextUtils.isEmpty(mStockItem.getAttribute4()))
                item.getEditText().setHint(mStockItem.getAttribute4());
        }

        if (1 == detail.getActive5()) {
            detail.setAttribute5(mStockItem.getAttribute5());
            final InputItem item = new InputItem(StockAttrAdjustActivity.this, detail.getAttribute5(), R.string.attribute5) {
                @Override
                public boolean validate() {
                    String newValue = getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(newValue)) {
                        params.put("attribute5", newValue);
                    } else {
                        params.put("attribute5", detail.getAttribute5());
                    }
                    return true;
                }
            };
            binding.container.addView(item.getView(), index++);

            inputs.add(item);

            if (!TextUtils.isEmpty(mStockItem.getAttribute5()))
                item.getEditText().setHint(mStockItem.getAttribute5());
        }

        if (1 == detail.getActive6()) {
            detail.setAttribute6(mStockItem.getAttribute6());
            final InputItem item = new InputItem(StockAttrAdjustActivity.this, detail.getAttribute6(), R.string.attribute6) {
                @Override
                public boolean validate() {
                    String newValue = getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(newValue)) {
                        params.put("attribute6", newValue);
                    } else {
                        params.put("attribute6", detail.getAttribute6());
                    }
                    return true;
                }
            };
            binding.container.addView(item.getView(), index++);
            inputs.add(item);

            if (!TextUtils.isEmpty(mStockItem.getAttribute6()))
                item.getEditText().setHint(mStockItem.getAttribute6());
        }

        if (1 == detail.getActive7()) {
            detail.setAttribute7(mStockItem.getAttribute7());
            final InputItem item = new InputItem(StockAttrAdjustActivity.this, detail.getAttribute7(), R.string.attribute7) {
                @Override
                public boolean validate() {
                    String newValue = getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(newValue)) {
                        params.put("attribute7", newValue);
                    } else {
                        params.put("attribute7", detail.getAttribute7());
                    }
                    return true;
                }
            };
            binding.container.addView(item.getView(), index++);
            inputs.add(item);

            if (!TextUtils.isEmpty(mStockItem.getAttribute7()))
                item.getEditText().setHint(mStockItem.getAttribute7());
        }

        if (1 == detail.getActive8()) {
            detail.setAttribute8(mStockItem.getAttribute8());
            final InputItem item = new InputItem(StockAttrAdjustActivity.this, detail.getAttribute8(), R.string.attribute8) {
                @Override
                public boolean validate() {
                    String newValue = getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(newValue)) {
                        params.put("attribute8", newValue);
                    } else {
                        params.put("attribute8", detail.getAttribute8());
                    }
                    return true;
                }
            };

            // The last attribute row uses index without incrementing, since no row follows it.
            binding.container.addView(item.getView(), index);
            inputs.add(item);

            if (!TextUtils.isEmpty(mStockItem.getAttribute8()))
                item.getEditText().setHint(mStockItem.getAttribute8());
        }

        //packing
        final InfoRow packingCode = new InfoRow(StockAttrAdjustActivity.this, R.string.package_list, mStockItem.getPackingCode());
        // When the record's packing code appears in the template's list, it is put into params at
        // once, so the current packing is sent even if the picker is never opened. The row then
        // shows the packing's name instead of its code.
        if (detail.getPackingList() != null && detail.getPackingList().size() != 0) {
            for (PackingEntity packing : detail.getPackingList()) {
                if (StringUtils.isEqual(packing.getPackingCode(), mStockItem.getPackingCode())) {
                    params.put("packingCode", mStockItem.getPackingCode());
                    packingCode.getValueView().setText(packing.getPackingName());
                    break;
                }
            }
        }

        // The packing row and its picker are added only when there are at least two packings to
        // choose from; the row is appended after all input rows.
        if (detail.getPackingList() != null && detail.getPackingList().size() > 1) {
            binding.container.addView(packingCode.getView());

            final LinkageDialog packingDialog = new LinkageDialog(StockAttrAdjustActivity.this);
            // The picker starts on the record's current packing code.
            packingDialog.setData(detail.getPackingList(), mStockItem.getPackingCode());
            packingCode.getValueView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    packingDialog.show();
                }
            });
            packingDialog.setOnSelectListener(new LinkageDialog.OnSelectListener() {
                @Override
                public void onSelect(@Nullable LinkageDialog.Item preferOption, @NonNull List<? extends LinkageDialog.Item> path) {
                    // The picker's own selected item is read instead of the callback arguments; a
                    // null selection changes nothing.
                    LinkageDialog.Item pack = packingDialog.getSelectedItem();
                    if (pack == null)
                        return;
                    packingCode.getValueView().setText(pack.getName());
                    params.put("packingCode", pack.getCode());
                    // The record is updated at once as well as params; the success handler later
                    // copies packingCode back from params too.
                    mStockItem.setPackingCode(pack.getCode());
                }
            });
        }

        // With no input rows and no packing choice there is nothing to adjust, so the screen
        // closes.
        if (inputs.size() == 0 && (detail.getPackingList() == null || detail.getPackingList().size() <= 1)) {
            showToast(R.string.no_attr_to_adjust);
            StockAttrAdjustActivity.this.finish();
            return;
        }

        // Enter on each row but the last validates it and moves on. Enter on the last row submits
        // with key true, so sounds play.
        if (inputs.size() != 0) {
            bindEnterKeys(inputs);
            inputs.get(inputs.size() - 1).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isEnterKey(keyCode, event)) {
                        submit(true);
                        return true;
                    }
                    return false;
                }
            });
        }
        // The date link needs both rows. It keeps expiration equal to manufacture plus the
        // record's daysToExpire, whichever of the two is edited.
        if (expirationDateText != null && manufactureDateText != null) {
            dateSyncing = true;
            final EditText finalManufactureDateText = manufactureDateText;
            final EditText finalExpirationDateText = expirationDateText;
            expirationDateText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newValue = s.toString().trim();
                    // Reacts only to a full eight-character value while the link is on. This
                    // watcher parses leniently, unlike validate.
                    if (8 == newValue.length() && dateSyncing) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                        try {
                            Date editDate = dateFormat.parse(newValue);
                            Calendar c = Calendar.getInstance();
                            c.setTime(editDate);
                            // Calendar normalises an out-of-range day: day 10 minus 30 days gives
                            // -20, which rolls back into the previous month.
                            c.set(Calendar.DATE, c.get(Calendar.DATE) - mStockItem.getDaysToExpire());
                            String newDate = dateFormat.format(c.getTime());
                            // The link is switched off around setText because setting the other
                            // row fires that row's watcher, which would otherwise write back into
                            // this row and loop.
                            dateSyncing = false;
                            finalManufactureDateText.setText(newDate);
                            dateSyncing = true;
                        } catch (Exception ex) {
                            // If parsing fails, the other date is cleared rather than left stale.
                            finalManufactureDateText.setText("");
                        }
                    }
                }
            });

            manufactureDateText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newValue = s.toString().trim();
                    // Mirror of the expiration watcher, with the same eight-character and link
                    // checks.
                    if (8 == newValue.length() && dateSyncing) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                        try {
                            Date manuDate = dateFormat.parse(newValue);
                            Calendar c = Calendar.getInstance();
                            c.setTime(manuDate);
                            // Adds instead of subtracting: day 25 plus 30 days gives 55, which
                            // rolls into the following month.
                            c.set(Calendar.DATE, c.get(Calendar.DATE) + mStockItem.getDaysToExpire());
                            String newDate = dateFormat.format(c.getTime());
                            dateSyncing = false;
                            finalExpirationDateText.setText(newDate);
                            dateSyncing = true;
                        } catch (Exception ex) {
                            finalExpirationDateText.setText("");
                        }
                    }
                }
            });

            // Seeding one date fires its watcher, which fills in the other. Expiration wins when
            // both are stored, so the manufacture date is then recomputed from it.
            if (!TextUtils.isEmpty(mStockItem.getExpirationDate()))
                finalExpirationDateText.setText(mStockItem.getExpirationDate().replaceAll("-", ""));
            else if (!TextUtils.isEmpty(mStockItem.getManufactureDate())) {
                finalManufactureDateText.setText(mStockItem.getManufactureDate().replaceAll("-", ""));
            }
        }
    }

    /**
     * Shared switch for both date watchers: off while rows are built and during each cross-update,
     * on only once both date rows are linked.
     */
    private boolean dateSyncing = false;

    /**
     * Returns the value this request sent for key, or current when key was never put. A key that
     * was put with null yields null.
     */
    private String paramOr(String key, String current) {
        return params.containsKey(key) ? (String) params.get(key) : current;
    }

    /**
     * Turns an eight-digit param back into dashed form by splitting after 4 and 6 characters; for
     * example, 12345678 becomes 1234-56-78. A missing, null or wrongly sized value keeps current.
     */
    private String dateParamOr(String key, String current) {
        String value = paramOr(key, null);
        if (value == null || value.length() != 8)
            return current;
        return value.substring(0, 4) + "-" + value.substring(4, 6) + "-" + value.substring(6);
    }

    /**
     * The last item is left out of the loop because it has no next row; its Enter key is set
     * separately to submit.
     */
    private void bindEnterKeys(final List<InputItem> items) {
        if (items == null || items.size() == 0)
            return;
        for (int i = 0; i < items.size() - 1; i++) {
            final int k = i;
            items.get(k).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isEnterKey(keyCode, event)) {
                        // validate also writes this row's value into params, so moving through the
                        // rows with Enter fills the request as it goes. A failing row keeps focus
                        // with its text selected, and Enter is consumed either way.
                        if (items.get(k).validate()) {
                            SoundPlayer.INSTANCE.playSuccess();
                            focusInput(items.get(k + 1).getEditText());
                        } else
                            items.get(k).selectInput();
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
