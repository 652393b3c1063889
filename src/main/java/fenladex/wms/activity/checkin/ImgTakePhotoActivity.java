/*
 * Saves camera thumbnails as JPEG files in the app's files directory and shows how many are taken
 * out of how many are allowed. Confirm uploads all of them through an uploader from OSS and then
 * posts the resulting values to the server as image ids. Control runs onClick, the camera,
 * onActivityResult, upload, onFinish, saveImages, and ends with the PHOTO_HINT event and finish.
 * One progress dialog covers upload and save, and each ending path dismisses it.
 */
package fenladex.wms.activity.checkin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.utils.oss.OSS;
import fenladex.wms.utils.oss.Uploader;
import fenladex.wms.widget.ProgressDialog;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.ResultCallback;
import unnamed.UploadListener;

/**
 * Takes up to IMAGE_COUNT photos of the item (ITEM_CODE of COMPANY_CODE), uploads them to the image
 * store and records them on the item; the opener reloads the item's images on PHOTO_HINT.
 */
public class ImgTakePhotoActivity extends BaseActivity {

    private static final int REQUEST_PHOTO = 1;

    /**
     * The saved files, in the order they were taken; they stay after a failed upload, so a retry
     * sends them again.
     */
    private final List<File> photos = new ArrayList<>();
    private int count;
    private TextView countView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_img_take_photo;
    }

    @Override
    protected void initView(View parent) {
        initToolbar((BaseToolBar) findViewById(R.id.toolbar), R.string.take_photo);
        countView = findViewById(R.id.photo_count);
        findViewById(R.id.take_photo).setOnClickListener(this);
        findViewById(R.id.confirmToNext).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The allowed number comes from DataStore; at 0 the camera never opens, because size >=
        // count holds at once.
        count = DataStore.getInstance().getInt(CacheKeys.IMAGE_COUNT);
        showCount();
    }

    private void showCount() {
        // Shown as taken/allowed, for example "2/3".
        countView.setText(photos.size() + "/" + count);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.take_photo) {
            // With 3 allowed and 3 taken, the camera is not opened.
            if (photos.size() >= count) {
                showToast(R.string.photo_enough);
                return;
            }
            // No output URI is given, so the camera returns a small bitmap in the "data" extra,
            // which onActivityResult reads.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
        } else if (v.getId() == R.id.confirmToNext) {
            if (photos.isEmpty()) {
                showToast(R.string.please_take_photo);
                return;
            }
            upload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or any other result is ignored, and the photo list stays as it was.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        if (bitmap == null) {
            return;
        }
        // Each photo gets its own name built from the current time.
        File file = new File(getFilesDir(), "item_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The file is listed and counted only if writing it did not throw.
            photos.add(file);
            showCount();
        } catch (Exception e) {
            showError(R.string.data_error);
        }
    }

    private void upload() {
        final ProgressDialog dialog = showProgressDialog();
        OSS.INSTANCE.requestUploader(getRequestTag(), new OSS.Listener() {
            @Override
            public void onReady(Uploader uploader) {
                uploader.upload(photos, new UploadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(List<? extends File> unDone, Map<String, String> done) {
                        // If any file is left unuploaded, nothing is saved to the server and the
                        // user must confirm again.
                        if (!unDone.isEmpty()) {
                            dialog.dismiss();
                            showError(R.string.pic_upload_failed_retry);
                            return;
                        }
                        // The values of done are sent as the image ids; its keys are not used.
                        saveImages(new ArrayList<>(done.values()), dialog);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                dialog.dismiss();
                showError(msg);
            }
        });
    }

    private void saveImages(List<String> imageIds, final ProgressDialog dialog) {
        HttpClient.post().url("wms/rf/checkIn/saveItemImageInfo")
                .param("itemCode", DataStore.getInstance().get(CacheKeys.ITEM_CODE))
                .param("companyCode", DataStore.getInstance().get(CacheKeys.COMPANY_CODE))
                .param("imageIds", imageIds)
                .tag(getRequestTag())
                .execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        dialog.dismiss();
                        showError(msg);
                    }

                    @Override
                    public void onSuccess(ResultEntity result, String raw) {
                        dialog.dismiss();
                        if (result == null) {
                            showError(raw);
                        } else if (result.isError()) {
                            showError(result.getMsg());
                        } else {
                            // The event is posted before finish, so the opener reloads the item's
                            // images.
                            EventDispatcher.post(EventCodes.PHOTO_HINT);
                            finish();
                        }
                    }
                });
    }
}
