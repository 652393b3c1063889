/*
 * initData reads the image list and start index from DataStore and closes the screen when there
 * are no images. Each tap advances the index modulo the count, and showImage updates the counter
 * and loads the image by its id.
 */
package fenladex.wms.activity.checkin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import fenladex.wms.R;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.utils.ImageLoader;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.ImageEntry;

/**
 * Full-screen viewer of an item's images (IMAGE_LIST), starting at IMAGE_INDEX; a tap shows the next.
 */
public class ImgViwerActivity extends BaseActivity {

    private List<ImageEntry> images;
    private int index;
    private ImageView imageView;
    private TextView indexView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_img_viwer;
    }

    @Override
    protected void initView(View parent) {
        initToolbar((BaseToolBar) findViewById(R.id.toolbar), R.string.item_image);
        imageView = findViewById(R.id.image);
        indexView = findViewById(R.id.image_index);
        imageView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        images = DataStore.getInstance().get(CacheKeys.IMAGE_LIST);
        index = DataStore.getInstance().getInt(CacheKeys.IMAGE_INDEX);
        // finish comes before showImage, so an empty list is never indexed.
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        showImage();
    }

    @Override
    public void onClick(View v) {
        // With 3 images, index 2 becomes (2 + 1) % 3 = 0, back to the first.
        index = (index + 1) % images.size();
        showImage();
    }

    private void showImage() {
        // The counter is 1-based, for example "1/3" at index 0.
        indexView.setText((index + 1) + "/" + images.size());
        ImageLoader.INSTANCE.load(images.get(index).getImageId(), imageView);
    }
}
