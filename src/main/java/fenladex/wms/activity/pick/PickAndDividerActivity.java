/*
 * Shows the per-group quantities of a just-completed pick, read from the PICK_COMPLETE entry in
 * DataStore, as a two-column list. The PICK_PREF entry decides what the left column shows, while
 * the right column shows the formatted total quantity. Back, the toolbar's left button and any
 * other click close the screen, except the toolbar's right button, which goes to MainActivity.
 * Closing always posts PICK_DIVIDER_CLOSED so that a listener can react once the screen is gone.
 */
package fenladex.wms.activity.pick;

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

import unnamed.QtyFormatter;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.StringUtils;
import unnamed.EventDispatcher;
import unnamed.Navigator;
import unnamed.EventCodes;

public class PickAndDividerActivity extends BaseActivity {

	@Override
	public void initData() {
		// The preference is kept in a field because bindItem reads it again for every row.
		pickPref = DataStore.getInstance().get(CacheKeys.PICK_PREF);
		PickCompleteEntity completeEntity = DataStore.getInstance().get(CacheKeys.PICK_COMPLETE);
		// 和确认是否为null 有一个条件成立就结束
		if (completeEntity == null || completeEntity.getData() == null || completeEntity.getData().size() == 0) {
			showToast(R.string.data_error);
			return;
		}
		RecyclerView recyclerView = viewHelper.getRecyclerView();
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new RecyclerViewDivider(this, "#B3B3B3"));
		adapter = new BaseBindingAdapter<PickCompleteEntity.PickCompleteDetail, ViewItemPickanddividerBinding>(this) {

			@Override
			public void bindItem(PickCompleteEntity.PickCompleteDetail data, ViewItemPickanddividerBinding binding, int position) {
				// For the GROUP pick method each row is labelled by its picking-cart position; for
				// any other method it is labelled by its group index.
				if (StringUtils.isEqual("GROUP", pickPref.getPickMethod())) {
					binding.tvLeft.setText(data.getPickingCartPos());
				} else {
					binding.tvLeft.setText(data.getGroupIndex());
				}
				// The total quantity is formatted together with the row's quantity ratio, so each
				// row is formatted by its own ratio.
				binding.tvRight.setText(QtyFormatter.INSTANCE.format(data.getTotalQty(), data.getQtyRatio()));
			}


			@Override
			public int getItemLayoutId() {
				return R.layout.view_item_pickanddivider;
			}
		};
		recyclerView.setAdapter(adapter);
		adapter.setData(completeEntity.getData());

	}


	private BaseBindingAdapter<PickCompleteEntity.PickCompleteDetail, ViewItemPickanddividerBinding> adapter = null;
	private PickprefEntity pickPref = null;

	@Override
	public void initView(View view) {
		viewHelper.toolbar().setTitle(R.string.pick_divider).setLeftClickListener(this).setRightClickListener(this);
		viewHelper.setClickListener(this, R.id.confirmToNext);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed here and just finishes, so it never reaches the default back
		// handling in the base class.
		if (isBackKey(event)) {
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toolbar_right:
				Navigator.navigateTo(this, MainActivity.class);
				break;
			// The default branch also covers the toolbar's left button and confirmToNext, which
			// initView registers, so each of them closes the screen.
			default:
				finish();
				break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_pick_divider;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This is posted after super.onDestroy, on every destroy path, including back, finish and
		// navigation away.
		EventDispatcher.post(EventCodes.PICK_DIVIDER_CLOSED);
	}
}
