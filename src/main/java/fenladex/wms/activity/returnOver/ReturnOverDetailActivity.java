/*
 * Steps through the items of the ReturnOverEntity saved by ReturnOverActivity, one at a time,
 * showing code, name and unit and asking for a count and a target location. The field index
 * selects the current item; previous and next wrap around, and each confirm removes the current
 * item from the in-memory list and finishes the screen once the list is empty. Recommended
 * locations fill a two-column table: on the first display they come from the entity itself if it
 * has any, otherwise they are fetched from the getLoc endpoint for the current item.
 */
package fenladex.wms.activity.returnOver;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.returnOver.RecommendedLocEntity;
import fenladex.wms.entity.returnOver.ReturnOverEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.CountInputView;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.holder.StockItemDetailHolder;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.ResultCallback;

public class ReturnOverDetailActivity extends BaseActivity {

    private CountInputView countInput = null;
    private EditText locInput = null;
    private BaseAdapter<StockItemDetailHolder, String[]> recommendAdapter = null;
    private ReturnOverEntity entity = null;
    /**
     * Position in entity.getData().getItem(); showCurrentItem brings it back into range with a
     * modulo before every use.
     */
    private int index = 0;

    @Override
    public void focusInput() {
        // Focus goes to the count first and moves to the location once a count is entered.
        if (countInput.isInputEmpty()) {
            focusInput(countInput);
        } else {
            focusInput(locInput);
        }
    }

    @Override
    public void initData() {
        // A missing entry leaves entity null, and showCurrentItem then finishes the screen.
        entity = (ReturnOverEntity) DataStore.getInstance().get(CacheKeys.RETURN_OVER);
        // Passing true lets the locations already carried by the entity be used for the first item
        // instead of a request.
        showCurrentItem(true);
    }

    @Override
    public void initView(View root) {
        viewHelper.toolbar().setTitle(R.string.retutn_over).setLeftClickListener(this).setRightClickListener(this);
        viewHelper.setClickListener(this, R.id.transfer, R.id.previous, R.id.next);
        countInput = (CountInputView) viewHelper.findView(R.id.count);
        locInput = viewHelper.findEditText(R.id.toloc);
        countInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (isEnterKey(keyCode, event)) {
                    // Enter in the count field only moves focus; the count is checked later in
                    // confirmTransfer.
                    SoundPlayer.INSTANCE.playSuccess();
                    ReturnOverDetailActivity.this.focusInput(ReturnOverDetailActivity.this.locInput);
                    return true;
                }
                return false;
            }
        });
        locInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {

                if (isEnterKey(keyCode, keyEvent)) {
                    // Enter in the location field counts as a scan, so confirmTransfer plays
                    // sounds.
                    confirmTransfer(true);
                    return true;
                }
                return false;
            }
        });
        RecyclerView recomendView = viewHelper.getRecyclerView();

        recomendView.setLayoutManager(new LinearLayoutManager(this));
        recomendView.setAdapter(recommendAdapter = new BaseAdapter<StockItemDetailHolder, String[]>(ReturnOverDetailActivity.this) {
            @Override
            public int getItemLayoutId() {
                return R.layout.view_recommloc;
            }

            @Override
            public StockItemDetailHolder createHolder(View view) {
                return new StockItemDetailHolder(view);
            }

            @Override
            public void onBind(StockItemDetailHolder holder, String[] strings) {
                // Each row comes from showRecommendedLocs and has at least two slots, so index 1
                // always exists; null cells are shown as empty text.
                holder.setFirstText(strings[0]==null?"":strings[0]);
                holder.setSecondText(strings[1]==null?"":strings[1]);
            }
        });
    }

    /**
     * The count is checked first, then the location, and focus goes to whichever field is empty
     * first.
     */
    private void confirmTransfer(boolean scanned) {
        if (countInput.isInputEmpty()) {
            if(scanned){
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.count_cant_be_null);
            focusInput(countInput);
        } else if (TextUtils.isEmpty(locInput.getText().toString().trim())) {
            if(scanned){
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.location_code_cant_be_null);
            focusInput(locInput);
        } else {
            showToast(R.string.action_success);
            if(scanned){
                SoundPlayer.INSTANCE.playSuccess();
            }
            // After removal, index points at the item that followed the removed one, if any.
            entity.getData().getItem().remove(index);
            if (entity.getData().getItem().size() == 0) {
                finish();
            } else {
                // Wraps when the last item was removed, e.g. 3 items at index 2: after removal the
                // size is 2 and 2 % 2 = 0 shows the first item; removing index 0 of 3 keeps index
                // 0, now the old second item.
                index = index % entity.getData().getItem().size();
                // false forces a fresh location request for the item now shown.
                showCurrentItem(false);
            }
        }
    }

    private void loadRecommendedLoc() {
        final ProgressDialog progress = showProgressDialog();
        // The current item object is sent as the request body.
        HttpClient.get().url("wms/rf/returnOver/getLoc")
                .body(entity.getData().getItem().get(index))
                .execute(new ResultCallback<RecommendedLocEntity>() {
                    @Override
                    public void onFailure(String orignal) {
                        progress.dismiss();
                        showError(orignal);
                    }

                    @Override
                    public void onSuccess(RecommendedLocEntity entity, String original) {
                        progress.dismiss();
                        // An empty or unparsable answer clears the table so the previous item's
                        // locations are not left on screen.
                        if (entity == null
                                || entity.getData() == null || entity.getData().getRecommendedLoc() == null || entity.getData().getRecommendedLoc().size() == 0) {
                            recommendAdapter.clear();
                        } else {
                            showRecommendedLocs(entity.getData().getRecommendedLoc());
                        }
                    }
                });
    }

    private void showCurrentItem(boolean needLoad) {
        // Any missing level or an empty list means there is nothing to show, so the screen closes.
        if (entity == null || entity.getData() == null || entity.getData().getItem() == null || entity.getData().getItem().size() == 0) {
            finish();
        } else {
            // Also wraps forward moves, e.g. nextItem on the last of 3 items sets index 3, and 3 %
            // 3 = 0 returns to the first.
            index = index % entity.getData().getItem().size();
            viewHelper.setText(R.id.goods, ((ReturnOverEntity.Data.Item) entity.getData().getItem().get(index)).getItemCode());
            viewHelper.setText(R.id.name, ((ReturnOverEntity.Data.Item) entity.getData().getItem().get(index)).getItemName());
            viewHelper.setText(R.id.item_units, ((ReturnOverEntity.Data.Item) entity.getData().getItem().get(index)).getUnitDesc());
            countInput.setMaxCount(1000);
            countInput.setText("");
            locInput.setText("");
            // The entity's own list is used only when needLoad is true, i.e. on the first display;
            // every later item fetches its own locations.
            if (needLoad && entity.getData() != null && entity.getData().getRecommendedLoc() != null && entity.getData().getRecommendedLoc().size() != 0) {
                showRecommendedLocs(entity.getData().getRecommendedLoc());
            } else {
                loadRecommendedLoc();
            }
            // The position counter appears only with more than one item, e.g. the second of three
            // reads "2 / 3".
            if (entity.getData().getItem().size() > 1) {
                viewHelper.show(R.id.index, R.id.selectIndex);
                viewHelper.setText(R.id.index, String.format("%s / %s",
                        String.valueOf(index + 1), String.valueOf(entity.getData().getItem().size())));
            } else {
                viewHelper.hide(R.id.index, R.id.selectIndex);
            }
        }
    }

    /**
     * Builds a header row from the keys of the first map, then one row per map holding its values,
     * each in that map's entry iteration order, so headers line up with values only if every map
     * iterates its keys the same way; both callers pass a non-empty list, so get(0) has an
     * element.
     */
    private void showRecommendedLocs(List<Map<String, String>> data) {
        List<String[]> list = new ArrayList<>();
        // first row holds the column names taken from the keys of the first map
        Map<String, String> comlumns = data.get(0);
        // Rows get at least two slots because onBind always reads slots 0 and 1; for a one-entry
        // map the second slot stays null and shows blank.
        String[] titles = new String[comlumns.size() >= 2 ? comlumns.size() : 2];
        int i = 0;
        for (Map.Entry<String, String> item : comlumns.entrySet()) {
            titles[i] = item.getKey();
            i++;
        }
        list.add(titles);
        for (Map<String, String> map : data) {
            String[] item = new String[map.size() >= 2 ? map.size() : 2];
            int j = 0;
            for (Map.Entry<String, String> mapItem : map.entrySet()) {
                item[j] = mapItem.getValue();
                j++;
            }
            list.add(item);
        }
        recommendAdapter.setData(list);
    }

    private void nextItem() {
        index++;
        showCurrentItem(false);
    }

    private void previousItem() {
        // Going back from index 0 wraps to the last item, e.g. size 4 gives index 3.
        index--;
        if (index < 0) {
            index = entity.getData().getItem().size() - 1;
        }
        showCurrentItem(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                nextItem();
                break;
            case R.id.previous:
                previousItem();
                break;
            case R.id.transfer:
                confirmTransfer(false);
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
            case R.id.toolbar_left:
                super.goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancelorder_itemlist;
    }
}
