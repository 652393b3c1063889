/*
 * Shows how the goods from a finished pick are to be divided. initData reads the pick preference
 * and the pick-completion entity from DataStore and lists each completion detail in a
 * RecyclerView, with a left label and a formatted total quantity on each row. The preference's
 * pick method decides the left label. The back key, the left toolbar button and the confirm button
 * close the screen, the right toolbar button goes to MainActivity, and every destroy posts
 * PICK_DIVIDER_CLOSED through EventDispatcher.
 */
package fenladex.wms.activity.pickForZzh;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseBindingAdapter;
import fenladex.wms.databinding.ViewItemPickanddividerBinding;
import fenladex.wms.entity.pick.PickCompleteEntity;
import fenladex.wms.entity.pick.PickprefEntity;
import fenladex.wms.widget.RecyclerViewDivider;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.Navigator;
import unnamed.QtyFormatter;
import unnamed.StringUtils;

/**
 * @description: 分货
 */

public class PickAndDividerActivity extends BaseActivity {
    private BaseBindingAdapter<PickCompleteEntity.PickCompleteDetail, ViewItemPickanddividerBinding> adapter = null;
    /**
     * Read in initData before the adapter is created, then consulted in bindItem for every row to
     * choose the left label.
     */
    private PickprefEntity pref =null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_divider;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        if (isBackKey(event)) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initData() {
        pref = (PickprefEntity) DataStore.getInstance().get(CacheKeys.PICK_PREF);
        PickCompleteEntity pickCompleteEntity = DataStore.getInstance().get(CacheKeys.PICK_COMPLETE);//获取分货的信息，显示出来
        // A null entity, null data or empty list only shows a data-error toast, so no adapter is
        // attached and the list stays blank.
        if (pickCompleteEntity == null || pickCompleteEntity.getData() == null || pickCompleteEntity.getData().size() == 0) showToast(R.string.data_error);
        else {
            final RecyclerView recycler = viewHelper.getRecyclerView();
            recycler.setLayoutManager(new LinearLayoutManager(this));
            recycler.addItemDecoration(new RecyclerViewDivider(this, "#B3B3B3"));
            recycler.setAdapter(adapter = new BaseBindingAdapter<PickCompleteEntity.PickCompleteDetail, ViewItemPickanddividerBinding>(this) {
                @Override
                public void bindItem(PickCompleteEntity.PickCompleteDetail item, ViewItemPickanddividerBinding holder, int position) {
                    // With pick method "GROUP" a row shows the detail's picking-cart position;
                    // with any other method, such as "DISTRIBUTE", it shows the group index.
                    if (StringUtils.isEqual("GROUP", pref.getPickMethod())) {
                        holder.tvLeft.setText(item.getPickingCartPos());
                    } else {
                        holder.tvLeft.setText(item.getGroupIndex());
                    }
                    // The total quantity is formatted together with the detail's quantity ratio by
                    // QtyFormatter.
                    holder.tvRight.setText(QtyFormatter.INSTANCE.format(item.getTotalQty(), item.getQtyRatio()));
                }

                @Override
                public int getItemLayoutId() {
                    return R.layout.view_item_pickanddivider;
                }
            });
            adapter.setData(pickCompleteEntity.getData());
        }
    }

    @Override
    public void initView(View root) {
        viewHelper.toolbar().setTitle(R.string.pick_divider).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
    }

    @Override
    public void onClick(View v) {
        // Any click except the right toolbar button closes the screen, so the left toolbar button
        // and confirmToNext do the same thing.
        if (v.getId() != R.id.toolbar_right) finish();
        else Navigator.navigateTo(this, MainActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy on every destroy, whether the screen closed through the
        // back key, a button or any other path.
        EventDispatcher.post(EventCodes.PICK_DIVIDER_CLOSED);
    }

}
