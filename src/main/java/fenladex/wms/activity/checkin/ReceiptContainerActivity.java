/*
 * Lists the containers of the cached receipt, showing code, item and formatted open qty. A tap
 * makes that container the current receiving line and opens the step the pref sets next. The
 * toolbar's left button goes back and the right one opens the main screen.
 */
package fenladex.wms.activity.checkin;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.checkin.InStockDetailEntity;
import fenladex.wms.entity.checkin.InstockEntity;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.LpnHolder;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.Navigator;
import unnamed.OnItemClickListener;
import unnamed.PreferencesHelper;
import unnamed.QtyFormatter;

/**
 * 收货容器: with LPN receiving, the containers of the loaded receipt (INSTOCK_ENTITY). The tapped one
 * is the line the steps receive (IN_STOCK_DETAIL), as ItemDetailActivity hands on a receipt line.
 */
public class ReceiptContainerActivity extends BaseActivity implements OnItemClickListener {
    private BaseAdapter<LpnHolder, InStockDetailEntity> adapter = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_receipt_container;
    }

    @Override
    public void initView(View contentView) {
        PreferencesHelper.getInstance().bindProgress(this, R.id.progressView, false);
        viewHelper.toolbar().setTitle(PreferencesHelper.getInstance().getConfig().getName())
                .setLeftClickListener(this)
                .setRightClickListener(this);
        RecyclerView recyclerView = viewHelper.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
        (adapter = new BaseAdapter<LpnHolder, InStockDetailEntity>(this) {
            @Override
            public void onBind(LpnHolder holder, InStockDetailEntity container) {
                holder.setLpn(container.getContainerCode());
                // Item code and name are shown on two lines.
                holder.setItem(String.format("%s\n%s", container.getItemCode(), container.getItemName()));
                // Open qty is formatted with the container's ratio and unit description.
                holder.setQuantityText(QtyFormatter.INSTANCE.format(container.getOpenQty(), container.getQtyRatio(), container.getUnitDesc()));
            }

            @Override
            public LpnHolder createHolder(View containView) {
                return new LpnHolder(containView);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.view_lpn_item;
            }
        }).setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        InstockEntity data = DataStore.getInstance().get(CacheKeys.INSTOCK_ENTITY);
        // Read once here; INSTOCK_ENTITY must hold a loaded receipt before this screen opens.
        adapter.setData(data.getData().getContainers());
    }

    @Override
    public void onItemClick(int position) {
        InStockDetailEntity container = adapter.getData().get(position);
        // The container copies its own id into receiptDetailId before it is stored.
        container.setReceiptDetailId(container.getId());
        // Stored both in DataStore and in PreferencesHelper, and both writes happen before the
        // next screen opens.
        DataStore.getInstance().put(CacheKeys.IN_STOCK_DETAIL, container);
        PreferencesHelper.getInstance().setInStockDetail(container);
        openActivity(PreferencesHelper.getInstance().getNextActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
        }
    }
}
