/*
 * Runs the photo pick, crop and upload flow for one host Activity. startUpload shows a two-item
 * dialog; the camera is launched with request code 1 and the gallery with 2. The host must forward
 * its onActivityResult here; a camera or gallery result is sent on to PhotoCutActivity with the
 * crop ratio under request code 2, and a finished crop has its key resolved to a path by the
 * "crop" FileStorage and is uploaded with PostFileExecuting. The first uploaded file's name goes
 * to the listener.
 */
package com.galdarix.oven.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.business.task.PostFileExecuting;
import com.galdarix.oven.domain.http.FileData;
import com.galdarix.oven.ui.PhotoCutActivity;

import java.io.File;

/**
 * 图片上传类
 *
 */
public class ImageUploadTool {
    Activity mActivity;
    FileStorage mFileStorage;
    OnUploadCompleteListener mCompleteListener;
    /**
     * Default 1:1 ratio; change it with setCropRatio before the crop screen is launched, as it is
     * read only then.
     */
    int mCropWidthRatio = 1;
    int mCropHeightRatio = 1;

    /**
     * Set by openCamera and read back when the camera result arrives; it is the file the camera
     * was asked to write.
     */
    String cameraPath;

    /**
     * @param activity
     */
    public ImageUploadTool(Activity activity) {

        this.mActivity = activity;
        this.mFileStorage = new FileStorage(activity, "crop");
    }

    /**
     * 开始上传图片
     */
    public void startUpload(OnUploadCompleteListener listener) {
        // Replaces any listener set before, including one from setOnUploadCompleteListener.
        this.mCompleteListener = listener;
        initMediaSelectDialog();
    }

    /**
     * 设置上传完成监听
     */
    public void setOnUploadCompleteListener(OnUploadCompleteListener listener) {
        this.mCompleteListener = listener;
    }

    /**
     * 图片剪切宽高比
     * @param widthRatio
     * @param heightRatio
     */
    public void setCropRatio(int widthRatio , int heightRatio) {
        mCropWidthRatio = widthRatio;
        mCropHeightRatio = heightRatio;
    }

    /**
     * Request code 2 is shared by the gallery pick and the crop screen; they are told apart by
     * resultCode, RESULT_OK for the gallery and 3 for a finished crop. Any other pair, such as a
     * cancel, is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {// 用户选择拍照
            Intent itIntent = new Intent(mActivity, PhotoCutActivity.class);
            // Both paths send type 1; the camera path passes the file path, the gallery path
            // passes the picked URI string.
            itIntent.putExtra("type", 1);
            itIntent.putExtra("camera_path", cameraPath);
            itIntent.putExtra("width_ratio", mCropWidthRatio);
            itIntent.putExtra("height_ratio", mCropHeightRatio);
            mActivity.startActivityForResult(itIntent, 2);

        } else if (requestCode == 2 && resultCode == 3) {// 图片剪切成功后
            // Reads the extra under the key "corp_key", defaulting to "". data must be non-null
            // here, as this branch has no try.
            String crop_key = data.getExtras().getString("corp_key", "");

            postFile(mFileStorage.findFilePath(crop_key));

        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {// 从系统图库选择

            try {
                // The picked image's URI as text; null or empty shows an error toast instead of
                // cropping.
                String selectedImage = data.getDataString();
                if (selectedImage != null && !selectedImage.isEmpty()) {
                    Intent itIntent = new Intent(mActivity, PhotoCutActivity.class);
                    itIntent.putExtra("type", 1);
                    itIntent.putExtra("select_img", selectedImage);
                    itIntent.putExtra("width_ratio", mCropWidthRatio);
                    itIntent.putExtra("height_ratio", mCropHeightRatio);
                    mActivity.startActivityForResult(itIntent, 2);
                } else {
                    Toast.makeText(mActivity, "选择照片出错 ", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                Toast.makeText(mActivity, "选择照片出错 ", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void postFile(String filePath) {
// 上传文件接口
        final ProgressDialog progressDialog = new ProgressDialog(mActivity);

        // The same dialog is handed to the task and dismissed in the callback.
        PostFileExecuting postFileExecuting = new PostFileExecuting(mActivity,
                new PostExecuting<FileData[]>() {

                    @Override
                    public void executing(FileData[] result) {
                        // A null result skips the toast and the listener, but the dialog is still
                        // dismissed.
                        if (result != null) {

                            MyUtil.setToast(mActivity, "上传成功！");
                            // Only the first element is used, so the array must have at least one
                            // entry.
                            String url = result[0].name;
                            if (mCompleteListener != null) {
                                mCompleteListener.onComplete(url);
                            }
                        }

                        progressDialog.dismiss();
                    }

                }, progressDialog);

        postFileExecuting.execute(filePath);
    }

    /**
     * 初始化媒体选择框
     */
    private void initMediaSelectDialog() {
        new AlertDialog.Builder(mActivity)
                .setItems(new String[]{"拍照", "从相册选择"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                // Item indices follow the order of the labels: 0 takes a photo, 1
                                // picks from the album.
                                if (item == 0) {
                                    // 拍照
                                    openCamera(1);
                                } else if (item == 1) {
                                    // 从相册选择
                                    openImagePicker(2);
                                }
                            }
                        }).show();

    }

    /**
     * 打开摄像头
     */
    private void openCamera(int requestCode) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Name comes from KeyGenerator.getKeyFromDateTime, placed in the "crop" storage folder.
        cameraPath = mFileStorage.getStorageFolder() + File.separator
                + KeyGenerator.getKeyFromDateTime() + ".jpg";
        File file = new File(cameraPath);

        Uri uri = Uri.fromFile(file);

        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开图库
     */
    private void openImagePicker(int requestCode) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images of any subtype.
        photoPickerIntent.setType("image/*");
        mActivity.startActivityForResult(photoPickerIntent, requestCode);
    }

    /**
     * 图片上传成功接口
     *
     */
    public interface OnUploadCompleteListener {
        /**
         * Receives the name field of the first FileData returned by the upload.
         */
        void onComplete(String url_key);
    }
}
