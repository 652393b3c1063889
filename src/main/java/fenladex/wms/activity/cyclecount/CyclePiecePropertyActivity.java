/*
 * Shows one cycle-count piece's properties as a read-only list of title/value rows, with an
 * optional thumbnail that opens a full image viewer. initData reads the piece from DataStore, and
 * reads the active preference by index into the stored preference list. It then builds each row as
 * a three-element string array and hands the list to the adapter. initData uses the recyclerView
 * that initView assigns, so initView must have run first. The confirm and back buttons return to
 * the previous screen, and the toolbar's right button goes to MainActivity.
 */
package fenladex.wms.activity.cyclecount;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.activity.checkin.ImgViwerActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.BaseItemImgEntity;
import fenladex.wms.entity.cyclecount.CycleCountPrefEntity;
import fenladex.wms.entity.cyclecount.CyclePieceEntity;
import fenladex.wms.widget.holder.AttrHolder;
import fenladex.wms.utils.ImageLoader;

import unnamed.ImageEntry;
import unnamed.ViewUtils;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.UnitFormatter;
import unnamed.StringUtils;
import unnamed.Navigator;

public class CyclePiecePropertyActivity extends BaseActivity
{
    private RecyclerView recyclerView = null;
    /**
     * Each row is {title, value, image marker}. A non-null third element marks a row that may
     * carry the thumbnail.
     */
    private BaseAdapter<AttrHolder, String[]> adapter = null;

    @Override
    public void initData()
    {
        final CyclePieceEntity displayItem = DataStore.getInstance().get(CacheKeys.CYCLE_PIECE);

        int configIndex = DataStore.getInstance().getInt(CacheKeys.CYCLE_PREF_INDEX);
        final ArrayList<CycleCountPrefEntity> configList = DataStore.getInstance().get(CacheKeys.CYCLE_PREF_LIST);
        // configIndex must be a valid position in the stored list, or get throws.
        final CycleCountPrefEntity config = configList.get(configIndex);

        adapter = new BaseAdapter<AttrHolder, String[]>(this) {
            @Override
            public void onBind(AttrHolder holder, String[] data)
            {
                holder.setTitle(data[0]);
                holder.setValue(data[1]);

                // The image is shown only when the row's marker is non-null and the preference's
                // showItemImage is 1. In the rows built below, only the item-name row uses ""
                // instead of null, so the thumbnail appears beside the item name.
                if (data[2] != null && config.getShowItemImage() == 1) {
                    // The item view's tag caches the inflated ImageView. A recycled holder that
                    // already inflated its stub just shows the image again, because a ViewStub can
                    // be inflated only once.
                    Object viewHolder = holder.getItemView().getTag();
                    if (viewHolder != null) {
                        ((ImageView) viewHolder).setVisibility(View.VISIBLE);
                    } else {
                        ViewStub viewStub = (ViewStub) holder.getItemView().findViewById(R.id.viewStub);
                        viewStub.setLayoutResource(R.layout.view_image);
                        viewStub.inflate();
                        ImageView imageView = (ImageView) holder.getItemView().findViewById(R.id.imageView);
                        // The thumbnail is loaded only at inflation. Every row describes the same
                        // piece, so a recycled cached view still shows the right image.
                        ImageLoader.INSTANCE.load(displayItem.getMainImg().getThumbImageId(), imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                // The viewer list is rebuilt on each tap. Images with asMain == 1
                                // are flagged as main, and the third constructor flag is always
                                // false here.
                                List<ImageEntry> imageList = new ArrayList<>();
                                for (BaseItemImgEntity.Image image : displayItem.getItemImageList()) {
                                    imageList.add(new ImageEntry(image.getImageId(), image.getAsMain() == 1, false));
                                }
                                DataStore.getInstance().put(CacheKeys.IMAGE_LIST, imageList);
                                // The viewer opens at the piece's main image rather than at the
                                // first one.
                                DataStore.getInstance().putInt(CacheKeys.IMAGE_INDEX, displayItem.getMainIndex());
                                CyclePiecePropertyActivity.this.openActivity(ImgViwerActivity.class);
                            }
                        });
                        holder.getItemView().setTag(imageView);
                    }
                } else {
                    // On a row without an image, a recycled view that once inflated the image
                    // hides it. If the stub was never inflated, the tag is null and there is
                    // nothing to undo.
                    Object viewHolder = holder.getItemView().getTag();
                    if (viewHolder == null) return;
                    if (viewHolder instanceof ImageView) {
                        ((ImageView) viewHolder).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public AttrHolder createHolder(View view)
            {
                return new AttrHolder(view);
            }

            @Override
            public int getItemLayoutId()
            {
                return R.layout.view_custom_display_item;
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Item code, name, company and system quantity are always listed. The other rows are added
        // only when non-empty, always in the order batch, lot, status, the three dates, then
        // attributes 1 to 8.
        List<String[]> dataSet = new ArrayList<>();
        dataSet.add(new String[]{StringUtils.getString(R.string.itemCode), displayItem.getItemCode(), null});
        dataSet.add(new String[]{StringUtils.getString(R.string.itemName), displayItem.getItemName(), ""});
        dataSet.add(new String[]{StringUtils.getString(R.string.companyCode), displayItem.getCompanyCode(), null});
        // The system quantity is rendered through the piece's unit list rather than as a raw
        // number.
        dataSet.add(new String[]{StringUtils.getString(R.string.sysQty), UnitFormatter.instance.formatUnits(displayItem.getSysQty(), displayItem.getUnitList()), null});
        if (!TextUtils.isEmpty(displayItem.getBatch())) dataSet.add(new String[]{StringUtils.getString(R.string.batch), displayItem.getBatch(), null});
        if (!TextUtils.isEmpty(displayItem.getLot())) dataSet.add(new String[]{StringUtils.getString(R.string.lot), displayItem.getLot(), null});
        if (!TextUtils.isEmpty(displayItem.getInventorySts())) dataSet.add(new String[]{StringUtils.getString(R.string.inventorySts), displayItem.getInventorySts(), null});
        if (!TextUtils.isEmpty(displayItem.getAgingDate())) dataSet.add(new String[]{StringUtils.getString(R.string.agingdate), displayItem.getAgingDate(), null});
        if (!TextUtils.isEmpty(displayItem.getExpirationDate())) dataSet.add(new String[]{StringUtils.getString(R.string.expirationdate), displayItem.getExpirationDate(), null});
        if (!TextUtils.isEmpty(displayItem.getManufactureDate())) dataSet.add(new String[]{StringUtils.getString(R.string.manufacturedate), displayItem.getManufactureDate(), null});
        if (!TextUtils.isEmpty(displayItem.getAttribute1())) dataSet.add(new String[]{StringUtils.getString(R.string.attribute1), displayItem.getAttribute1(), null});
        if (!TextUtils.isEmpty(displayItem.getAttribute2())) dataSet.add(new String[]{StringUtils.getString(R.string.attribute2), displayItem.getAttribute2(), null});
        if (!TextUtils.isEmpty(displayItem.getAttribute3())) dataSet.add(new String[]{StringUtils.getString(R.string.attribute3), displayItem.getAttribute3(), null});
        if (!TextUtils.isEmpty(displayItem.getAttribute4())) dataSet.add(new String[]{StringUtils.getString(R.string.attribute4), displayItem.getAttribute4(), null});
        if (!TextUtils.isEmpty(displayItem.getAttribute5())) dataSet.add(new String[]{StringUtils.getString(R.string.attribute5), displayItem.getAttribute5(), null});
        if (!TextUtils.isEmpty(displayItem.getAttribute6())) dataSet.add(new String[]{StringUtils.getString(R.string.attribute6), displayItem.getAttribute6(), null});
        if (!TextUtils.isEmpty(displayItem.getAttribute7())) dataSet.add(new String[]{StringUtils.getString(R.string.attribute7), displayItem.getAttribute7(), null});
        if (!TextUtils.isEmpty(displayItem.getAttribute8())) dataSet.add(new String[]{StringUtils.getString(R.string.attribute8), displayItem.getAttribute8(), null});

        adapter.setData(dataSet);
    }

    @Override
    public void initView(View rootView)
    {
        viewHelper.toolbar().setTitle(R.string.detail).setRightClickListener(this).setLeftClickListener(this);
        viewHelper.setClickListener(this, R.id.confirmToNext);
        recyclerView = viewHelper.getRecyclerView();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.confirmToNext:
            // Confirm and the left toolbar button both just go back, and nothing is saved from
            // this screen.
            case R.id.toolbar_left:
                super.goBack();
                break;
            case R.id.toolbar_right:
                Navigator.navigateTo(this, MainActivity.class);
                break;
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_cycle_property;
    }
}
