/*
 * Shows the attributes of one item from a list left in DataStore under LPN_ITEMS, starting at the
 * index stored under LPN_ITEM_INDEX, and lets the operator step through the list. initData sets up
 * the recycler adapter and reads the list before showItem runs. The previous and next buttons
 * change position and call showItem, which wraps the index and refills the adapter with six label
 * and value rows. The confirm button only closes the screen.
 */
package fenladex.wms.activity.quickPutaway;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.base.BaseBindingAdapter;
import fenladex.wms.databinding.ActivityQuickPutawayItemInfoBinding;
import fenladex.wms.databinding.DisplayBinding;
import fenladex.wms.entity.quickPutaway.QuickPutAwayLpnResultEntity;
import fenladex.wms.widget.RecyclerViewDivider;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.StringUtils;

public class QuickPutawayItemInfoActivity extends BaseBindingActivity<ActivityQuickPutawayItemInfoBinding> {

    private int position;
    /**
     * Cast from DataStore without a type check; an empty or missing list closes the screen before
     * position is used.
     */
    private List<QuickPutAwayLpnResultEntity.Data.ContainerItem> items;
    private BaseBindingAdapter<String[], DisplayBinding> adapter;

    @Override
    public void initData() {
        initToolbar(binding.toolbar, R.string.item_attr);

        binding.confirmToNext.setOnClickListener(this);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        adapter = new BaseBindingAdapter<String[], DisplayBinding>(this) {
            @Override
            public void bindItem(String[] data, DisplayBinding item, int position) {
                item.left.setText(data[0]);
                item.right.setText(data[1]);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.view_custom_display_item1;
            }
        };
        binding.recyclerView.setAdapter(adapter);

        items = (List<QuickPutAwayLpnResultEntity.Data.ContainerItem>) DataStore.getInstance().get(CacheKeys.LPN_ITEMS);
        position = DataStore.getInstance().getInt(CacheKeys.LPN_ITEM_INDEX);

        if (items == null || items.size() == 0) {
            showToast(R.string.data_error);
            finish();
            return;
        }

        // A negative stored index falls back to the first item; an index past the end is left for
        // showItem to wrap.
        if (position < 0) {
            position = 0;
        }

        // With one item, both navigation buttons are hidden and get no click listener, so position
        // cannot change.
        if (1 == items.size()) {
            binding.next.setVisibility(View.INVISIBLE);
            binding.previous.setVisibility(View.INVISIBLE);
        } else {
            binding.previous.setOnClickListener(this);
            binding.next.setOnClickListener(this);
        }

        showItem();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.confirmToNext) {
            finish();
        } else if (v == binding.next) {
            position++;
            showItem();
        } else if (v == binding.previous) {
            position--;
            showItem();
        }
    }

    /**
     * Shows the attributes of the item at the current position, wrapping around at both ends.
     */
    private void showItem() {
        adapter.clear();

        // With 3 items, stepping back from 0 gives -1 + 3 = 2, and stepping forward from 2 gives 3
        // % 3 = 0; a stored index of 5 becomes 5 % 3 = 2. A negative value is corrected by only
        // one list length, which is enough for single steps after the clamp in initData.
        if (position < 0) position += items.size();
        if (position >= items.size()) position %= items.size();

        QuickPutAwayLpnResultEntity.Data.ContainerItem item = items.get(position);
        List<String[]> list = new ArrayList<>();
        list.add(new String[]{StringUtils.getString(R.string.itemCode), item.getItemCode()});
        list.add(new String[]{StringUtils.getString(R.string.itemName), item.getItemName()});
        list.add(new String[]{StringUtils.getString(R.string.companyCode), item.getCompanyCode()});
        list.add(new String[]{StringUtils.getString(R.string.units), item.getUnitDesc()});
        list.add(new String[]{StringUtils.getString(R.string.quantity), String.valueOf(item.getQuantity())});
        list.add(new String[]{StringUtils.getString(R.string.inventorySts), item.getInventorySts()});

        // 翻页
        binding.index.setText(String.format("%d / %d", position + 1, items.size()));

        adapter.setData(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_quick_putaway_item_info;
    }

}
