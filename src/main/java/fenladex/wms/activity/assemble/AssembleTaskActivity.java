/*
 * Shows one assembly order and collects the quantity to build next, then looks up the item's
 * attribute template and hands it on to the attribute screen. initData reads the order from
 * DataStore and shows its code, item and remaining quantity, and caps the amount input at that
 * remaining quantity. A click runs submitCount, which checks the count, takes the shared request
 * lock and fetches the templates for the order's item and company. One template is stored with the
 * count, and AssembleAttrActivity opens at once; with several, the user first picks one in a
 * chooser.
 */
package fenladex.wms.activity.assemble;

import android.view.View;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.databinding.ActivityAssembleTaskBinding;
import fenladex.wms.entity.AddStockItemDetailEntity;
import fenladex.wms.entity.assemble.AssembleEntity;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.HttpClient;
import unnamed.ItemChooserDialog;
import unnamed.ListItemListener;
import unnamed.QtyFormatter;
import unnamed.ResultCallback;

public class AssembleTaskActivity extends BaseBindingActivity<ActivityAssembleTaskBinding> {
    /**
     * Set in initData; submitCount reads getData() without a null check because initData has
     * already finished the screen when the order or its data is missing.
     */
    private AssembleEntity assembleEntity = null;
    /**
     * Open quantity minus built quantity, e.g. open 10 and built 4 give 6, which becomes both the
     * shown "to assemble" value and the input's maximum.
     */
    private int remainingQty = 0;

    private void submitCount() {
        if (binding.amountView.isCountEmpty()) {
            showError(R.string.qty_cant_be_null);
            return;
        }

        final int count = binding.amountView.getCount();
        if (count == 0) {
            showError(R.string.count_cant_be_zero);
            return;
        }

        // The lock blocks a second tap while a request is in flight; it is cleared in both
        // onSuccess and onFailure.
        if (requestLock().get()) {
            showError(R.string.try_again_later);
            return;
        }

        requestLock().set(true);
        final ProgressDialog progressDialog = showProgressDialog();

        HttpClient.getInstance().url("wms/rf/count/getAttributeTemplate")
                .param("itemCode", assembleEntity.getData().getItemCode())
                .param("companyCode", assembleEntity.getData().getCompanyCode())
                .execute(new ResultCallback<AddStockItemDetailEntity>() {
                    @Override
                    public void onSuccess(AddStockItemDetailEntity entity, String json) {
                        // Dismissing and unlocking come first so that every early return below
                        // still releases the dialog and the lock.
                        progressDialog.dismiss();
                        requestLock().set(false);

                        // A null entity means the response could not be parsed into the entity, so
                        // the raw response text is shown instead.
                        if (entity == null) {
                            showError(json);
                            return;
                        }

                        if (entity.isError()) {
                            showError(entity.getMsg());
                            return;
                        }

                        if (entity.getData() == null || entity.getData().size() == 0) {
                            showError(R.string.data_error);
                            return;
                        }

                        // With exactly one template there is nothing to choose, so the chooser is
                        // skipped.
                        if (1 == entity.getData().size()) {
                            // Both the detail and the count are put into DataStore before
                            // openActivity, under the keys the next screen is opened with.
                            DataStore.getInstance().put(CacheKeys.ASSEMBLE_ITEM_DETAIL, entity.getData().get(0));
                            DataStore.getInstance().putInt(CacheKeys.ASSEMBLE_COUNT, count);
                            openActivity(AssembleAttrActivity.class);
                        } else {
                            List<String[]> strings = new ArrayList<>();
                            for (AddStockItemDetailEntity.ItemDetail item : entity.getData()) {
                                // Each chooser row is a two-element array: item code and name on
                                // two lines, plus an empty second field.
                                strings.add(new String[]{String.format("%s\n%s", item.getItemCode(), item.getItemName()), ""});
                            }

                            final ItemChooserDialog chooser = new ItemChooserDialog(AssembleTaskActivity.this);
                            chooser.setItems(strings);
                            chooser.setItemListener(new ListItemListener() {
                                @Override
                                public void onItemSelected(int index, String[] item) {
                                    chooser.dismiss();

                                    // The rows were built in the same order as entity.getData(),
                                    // so the chooser index maps straight to the chosen detail.
                                    DataStore.getInstance().put(CacheKeys.ASSEMBLE_ITEM_DETAIL, entity.getData().get(index));
                                    DataStore.getInstance().putInt(CacheKeys.ASSEMBLE_COUNT, count);
                                    openActivity(AssembleAttrActivity.class);
                                }
                            });
                            chooser.show();
                        }
                    }

                    @Override
                    public void onFailure(String json) {
                        progressDialog.dismiss();
                        requestLock().set(false);
                        showError(json);
                    }
                });
    }

    @Override
    public void focusInput() {
        focusInput(binding.amountView.getEdittext());
    }

    @Override
    public void initData() {
        initToolbar(binding.toolbar, R.string.assemble);

        assembleEntity = (AssembleEntity) DataStore.getInstance().get(CacheKeys.ASSEMBLE_ENTITY);
        if (assembleEntity == null || assembleEntity.getData() == null) {
            showError(R.string.data_error);
            finish();
            return;
        }

        binding.assembleCode.setText(assembleEntity.getData().getCode());
        binding.itemCode.setText(assembleEntity.getData().getItemCode());
        binding.itemName.setText(assembleEntity.getData().getItemName());
        remainingQty = assembleEntity.getData().getOpenQty() - assembleEntity.getData().getBuiltQty();
        // The remaining quantity is formatted together with the order's quantity ratio.
        binding.toAssembleQty.setText(QtyFormatter.INSTANCE.format(remainingQty, assembleEntity.getData().getQtyRatio(), null));
        // Caps the input, e.g. at 6 when 4 of 10 are already built.
        binding.amountView.setMaxCount(new BigDecimal(remainingQty));
        binding.amountView.setUnitRatio(assembleEntity.getData().getQtyRatio());
        binding.confirmToNext.setOnClickListener(this);
        // An ASSEMBLE_DONE event closes this screen through onEvent.
        registerEvent(EventCodes.ASSEMBLE_DONE);
    }

    @Override
    public void onEvent(int code) {
        // The code is not checked; ASSEMBLE_DONE is the only event registered here.
        finish();
    }

    @Override
    public void onClick(View v) {
        // confirmToNext is the only view given this listener, so every click here submits the
        // count.
        submitCount();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_assemble_task;
    }
}
