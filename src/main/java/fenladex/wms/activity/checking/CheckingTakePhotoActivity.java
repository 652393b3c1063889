/*
 * Takes one photo for a checking step, uploads it to object storage and then records the stored id
 * against the current checking container on the server. The camera writes into a file named by
 * createPhotoFileName, and photoPath holds that name. It is saved in onSaveInstanceState and
 * restored in onCreate, so a rebuilt page keeps its pending photo. onActivityResult either
 * previews the file or deletes it. The confirm button runs uploadPhoto, which chains three steps:
 * fetch the storage config, upload the file, then post updateContainerPidIds. Only when all three
 * succeed does it post an event and finish.
 */
package fenladex.wms.activity.checking;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.databinding.TakePhotoBinding;
import fenladex.wms.entity.OssInfoEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.UserEntity;
import fenladex.wms.utils.ImageLoader;
import fenladex.wms.utils.oss.OSS;
import fenladex.wms.utils.oss.Uploader;
import fenladex.wms.widget.ProgressDialog;

import unnamed.FileUtils;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.HttpClient;
import androidx.annotation.NonNull;
import unnamed.UploadListener;
import unnamed.EventDispatcher;
import unnamed.SessionManager;

/**
 * 盘点拍照页
 */
public class CheckingTakePhotoActivity extends BaseBindingActivity<TakePhotoBinding> {

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to pick out
     * camera results.
     */
    private static final int PHOTO_REQUEST = 1;
    /**
     * Joins operation number, user name and timestamp with double dashes; the three values are
     * filled in by createPhotoFileName.
     */
    private static final String FILENAME_FORMAT = "%s--%s--%s.jpg";
    /**
     * Timestamp pattern with one-second resolution, so two photos taken in the same second get the
     * same name.
     */
    private static final String PHOTONAME_FORMAT = "yyyyMMdd-HH:mm:ss";
    /**
     * Bundle key used to carry photoPath across activity recreation.
     */
    private static final String KEY_PHOTO_PATH = "photoPath";

    /**
     * Null means no photo is pending; uploadPhoto refuses to run until it names a file that
     * exists.
     */
    private String photoPath; // 拍照保存的图片文件名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, so if that call reaches initView, the non-null path
        // stops the camera from being launched a second time.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when null, so a restored page without a photo opens the camera again.
        outState.putString(KEY_PHOTO_PATH, photoPath);
    }

    @Override
    public void initView(View parent) {
        // Both toolbar buttons and the two page buttons are routed to onClick below.
        binding.toolbar.setLeftClickListener(this).setRightClickListener(this).setTitle(R.string.take_photo);
        binding.confirmToNext.setOnClickListener(this);
        binding.reTakePhoto.setOnClickListener(this);

        // The camera opens as soon as the page is shown, so a photo is requested straight away,
        // unless a photo path was restored after the page was rebuilt.
        if (photoPath == null) {
            launchCamera();
        }
    }

    public boolean hasToolbar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_checking_take_photo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PHOTO_REQUEST == requestCode) { // 照相
            if (resultCode == RESULT_OK) { // 有结果
                // RESULT_OK alone is not trusted; the preview is only loaded when the output file
                // really exists.
                File file = FileUtils.getFile(photoPath);
                if (file.exists()) {
                    ImageLoader.INSTANCE.load(file, binding.photoView);
                } else {
                    showToast(R.string.cant_find_pic);
                    // Clearing photoPath keeps uploadPhoto from sending a missing file.
                    FileUtils.getFile(photoPath).delete();
                    photoPath = null;
                }

            } else { // 未拍照就返回
                // On cancel, the file reserved for this shot is removed and the old preview is
                // cleared, so the page does not show a photo that will not be uploaded.
                FileUtils.getFile(photoPath).delete();
                photoPath = null; // 置空标识
                binding.photoView.setImageDrawable(null);
            }

        } else {
            // Any other request code also discards the pending photo and clears the preview before
            // handing the result to the base class.
            FileUtils.getFile(photoPath).delete();
            photoPath = null;
            binding.photoView.setImageDrawable(null);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Confirms before leaving; "yes" only finishes this page, unlike the toolbar right button.
        fenladex.wms.widget.AlertDialog dialog = new fenladex.wms.widget.AlertDialog(this);
        dialog.setTitle(R.string.back_or_takePhoto);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringUtils.getString(R.string.no), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringUtils.getString(R.string.yes), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmToNext:
                uploadPhoto();
                break;

            case R.id.reTakePhoto:
                launchCamera();
                break;

            case R.id.toolbar_left:
                onBackPressed();
                break;

            case R.id.toolbar_right:
                // Same confirmation as back, but "yes" opens MainActivity instead of just
                // finishing this page.
                fenladex.wms.widget.AlertDialog dialog = new fenladex.wms.widget.AlertDialog(this);
                dialog.setTitle(R.string.back_or_takePhoto);
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringUtils.getString(R.string.no), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringUtils.getString(R.string.yes), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CheckingTakePhotoActivity.this.openActivity(MainActivity.class);
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * 上传拍照
     */
    private void uploadPhoto() {
        // Requires a non-empty path and an existing file before any network call is made.
        if (TextUtils.isEmpty(photoPath) || !FileUtils.getFile(photoPath).exists()) {
            showToast(R.string.please_take_photo);
            return;
        }
        // First step: load the image server settings that are needed to build an uploader.
        HttpClient.get().url("wms/config_value/INTERFACE/IMAGE_SERVER_CONFIG").tag(getRequestTag()).execute(new ResultCallback<OssInfoEntity>() {
            @Override
            public void onFailure(String s) {
                showError(s);
            }

            @Override
            public void onSuccess(OssInfoEntity entity, String json) {
                if (entity == null) {
                    showError(json);

                } else {
                    // A null uploader or one still busy with an earlier upload ends the flow with
                    // a data error toast.
                    Uploader uploader = OSS.INSTANCE.createUploader(entity);
                    if (uploader != null && !uploader.isBusy()) {
                        final ProgressDialog progressDialog = showProgressDialog();
                        // Kept final so onFinish can read the file's name and look up its stored
                        // id in doneList.
                        final List<File> files = new ArrayList<>();
                        files.add(FileUtils.getFile(photoPath));
                        uploader.upload(files, new UploadListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFinish(@NonNull List<? extends File> unDoneList, @NonNull Map<String, String> doneList) {
                                // The same dialog is dismissed and then shown again, so it stays
                                // visible while the second request runs.
                                progressDialog.dismiss();
                                // An empty unDoneList means the single file was uploaded; its
                                // value in doneList, keyed by the file name, is sent as pidIds.
                                if (unDoneList.size() == 0) {
                                    progressDialog.show();
                                    // The container id and the finish event code are both read
                                    // from DataStore, where the caller must have stored them
                                    // before opening this page.
                                    HttpClient.post().url("wms/rf/checking/updateContainerPidIds")
                                            .param("containerId", DataStore.getInstance().getInt(CacheKeys.CHECKING_CONTAINER_ID))
                                            .param("pidIds", doneList.get(files.get(0).getName()))
                                            .execute(new ResultCallback<ResultEntity>() {
                                        @Override
                                        public void onFailure(String s) {
                                            progressDialog.dismiss();
                                            showError(s);
                                        }

                                        @Override
                                        public void onSuccess(ResultEntity entity, String json) {
                                            progressDialog.dismiss();
                                            // A null entity, an error flag and success each have
                                            // their own branch; only success posts the event and
                                            // closes the page.
                                            if (entity == null) {
                                                showError(json);
                                            } else if (entity.isError()) {
                                                showError(entity.getMsg());
                                            } else {
                                                showSuccess(R.string.action_success);
                                                // The event code is read from the data store, so the
                                                // page that opened this one decides what gets
                                                // refreshed.
                                                EventDispatcher.post(DataStore.getInstance().getInt(CacheKeys.CHECKING_FINISH_EVENT));
                                                // The page closes only after the server has accepted
                                                // the ids; every failure above leaves it open with
                                                // the photo still in place.
                                                finish();
                                            }
                                        }
                                    });
                                } else {
                                    // On a partial upload the user may retry, and that restarts
                                    // uploadPhoto from the beginning, including fetching the
                                    // config again.
                                    new AlertDialog.Builder(CheckingTakePhotoActivity.this).setMessage(StringUtils
                                             .getString(R.string.pic_upload_failed_retry))
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            uploadPhoto();
                                        }
                                    }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                            }
                        });
                    } else {
                        showToast(R.string.data_error);
                    }
                }
            }
        });
    }

    /**
     * 产生拍照图片名
     * @return 图片名
     */
    private String createPhotoFileName() {
        // A missing operation number becomes the literal text "null" in the file name instead of
        // failing.
        String operationNumber = DataStore.getInstance().get(CacheKeys.OPERATION_NUMBER);
        if (operationNumber == null) {
            operationNumber = "null";
        }
        DataStore dataStore = DataStore.getInstance();
        UserEntity user = SessionManager.Companion.getInstance().getCurrentUser();
        // Each missing level of the user and its session is replaced with a default, so the format
        // always gets a user name, with "unknown-user" as the fallback.
        if (user == null) {
            user = new UserEntity();
        }
        if (user.getSession() == null) {
            user.setSession(new UserEntity.Session());
        }
        if (user.getSession().getUser() == null) {
            user.getSession().setUser("unknown-user");
        }

        // For example, operation number OP1 and user u1 give "OP1--u1--" followed by the timestamp
        // in PHOTONAME_FORMAT and ".jpg".
        return String.format(FILENAME_FORMAT, operationNumber, user.getSession().getUser(),
                new SimpleDateFormat(PHOTONAME_FORMAT).format(new Date()));
    }

    /**
     * 拉取照相
     */
    private void launchCamera() {
        // Each launch reserves a new name, so a retaken photo goes to a different file from the
        // earlier one.
        photoPath = createPhotoFileName();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File outFile = FileUtils.getFile(photoPath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "fenladex.wms.fileprovider", outFile);
        } else {
            uri = Uri.fromFile(outFile);
        }
        // EXTRA_OUTPUT makes the camera write the full image into outFile, which onActivityResult
        // then checks through photoPath.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, PHOTO_REQUEST);
    }

}
