/*
 * Lets the user crop a photo to a given aspect ratio and hands the crop back by storage key. The
 * source comes either from a gallery content URI, resolved to a file path through MediaStore, or
 * from a camera file path given in the extras, and is decoded to fit the screen size. The back
 * button retakes the photo with the camera into the "crop" storage folder. Confirming runs
 * MakePhoto, which clips, stores the bitmap under tempKey, and returns that key to the caller with
 * result code 3.
 */
package com.galdarix.oven.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galdarix.oven.utils.FileStorage;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.utils.KeyGenerator;
import com.galdarix.oven.widget.ClipImageLayout;
import com.galdarix.uhome.oven.R;

import java.io.File;

public class PhotoCutActivity  extends Activity{

    private ImageView backImageView;
    private ImageView sure;
    private ClipImageLayout mClipImageLayout;
    String selectImageUri ;
    String cameraImagePath ;
    public String filePath;

    private FileStorage fileStorage;

    String tempKey;

    int width ;
    int height ;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cookphotocut);
        // getExtras() is dereferenced directly, so callers must always pass extras. Missing ratios
        // default to 1:1.
        selectImageUri = getIntent().getExtras().getString("select_img","");
        cameraImagePath = getIntent().getExtras().getString("camera_path","");
        int  widthRatio = getIntent().getExtras().getInt("width_ratio",1);
        int heightRatio = getIntent().getExtras().getInt("height_ratio",1);
        // Stored for MakePhoto, which passes it to clip.
        type = getIntent().getIntExtra("type",0);
        backImageView = (ImageView) findViewById(R.id.back);
        sure = (ImageView) findViewById(R.id.sure);
        Bitmap bitmap = null;
        //获取屏幕参数
        DisplayMetrics metric = new DisplayMetrics();
        // The screen size becomes the decode target for every bitmap loaded here and in
        // onActivityResult.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;     // 屏幕宽度（像素）
        height = metric.heightPixels;   // 屏幕高度（像素）

        fileStorage = new FileStorage(this,"crop");
        // This key names both the camera capture file and the saved crop. openCamera() replaces it
        // on each retake, and a screen recreated while the camera is open gets it back.
        tempKey = savedInstanceState != null ? savedInstanceState.getString("temp_key") : KeyGenerator.getKeyFromDateTime()+".jpg";

        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        mClipImageLayout.setRatio(widthRatio,heightRatio);
        // Equal ratios, for example the 1:1 default, switch the layout to type 1.
        if (widthRatio==heightRatio){
            mClipImageLayout.setType(1);
        }
        try {
            // A gallery URI takes priority over a camera path when both are given.
            if (selectImageUri !=null && !selectImageUri.isEmpty() ){
                String[] filePathColumn = { MediaStore.Images.Media.DATA};

                // Any failure here, such as a null cursor or an empty row, drops to the catch,
                // which shows the load-failed toast and leaves the view without a bitmap.
                Cursor cursor = getContentResolver().query(Uri.parse(selectImageUri), filePathColumn, null, null, null);
                cursor.moveToFirst();

            //获取索引
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String filePath = cursor.getString(columnIndex);
            cursor.close();

            bitmap = ImageUtils.decodeFile(filePath, width, height);

            }else if (cameraImagePath !=null && !cameraImagePath.isEmpty() ){
                bitmap = ImageUtils.decodeFile(cameraImagePath,width,height);

            }
        }catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(this,"加载照片失败！",Toast.LENGTH_SHORT).show();
        }
        if (bitmap!=null)
            mClipImageLayout.mZoomImageView.setImageBitmap(bitmap);

        backImageView.setOnClickListener(listener);
        sure.setOnClickListener(listener);

    }
    MakePhoto makePhoto=null;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case  R.id.back:
                    // Uses request code 1, the only code onActivityResult acts on.
                    openCamera(1);
                    break;

                case R.id.sure:
                    makePhoto= new MakePhoto();
                    makePhoto.execute();
                    break;
            }

        }
    };

    /**
     * A fresh key per call gives each capture its own file. EXTRA_OUTPUT tells the camera to write
     * the full-size photo to that file.
     */
    public void openCamera(int requestCode){
        Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
        tempKey = KeyGenerator.getKeyFromDateTime()+".jpg";
        File tempFile = new File(fileStorage.getStorageFolder()+File.separator+tempKey);
        Uri imageUri = Uri.fromFile(tempFile);
        i.putExtra("orientation", 0);
        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(i, requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("temp_key", tempKey);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture leaves the current image as it is. On success the new file is found
        // again through tempKey, which onSaveInstanceState keeps if the screen was recreated.
        if(requestCode == 1 && resultCode == RESULT_OK){
            Bitmap bitmap = ImageUtils.decodeFile(fileStorage.findFilePath(tempKey), width,  height);
            if (bitmap!=null){
                mClipImageLayout.mZoomImageView.setImageBitmap(bitmap);
            }else {
                Toast.makeText(this,"拍照失败！",Toast.LENGTH_SHORT).show();

            }
        }

    }

    class MakePhoto extends AsyncTask<Void,Void,Boolean> {

        @Override
        protected Boolean doInBackground(Void... args) {
            // Clipping and the file write run in doInBackground; the returned Boolean picks the
            // toast and whether a result is set.
            Bitmap tmp = mClipImageLayout.clip(type);
            if (tmp != null) {
                fileStorage.put(tempKey,ImageUtils.bitmapToStream(tmp));
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean){
                Toast.makeText(getApplicationContext(), "保存成功！", 1000).show();
                Intent intent = new Intent();
                intent.putExtra("corp_key",tempKey);
                // The caller finds the crop through the "corp_key" extra. On failure no result is
                // set, so the caller receives RESULT_CANCELED.
                setResult(3,intent);
                PhotoCutActivity.this.finish();
            }else {
                Toast.makeText(getApplicationContext(), "保存失败！", 1000).show();
                PhotoCutActivity.this.finish();
            }
        }
    }
}
