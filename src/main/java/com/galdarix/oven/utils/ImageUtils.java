/*
 * Loads images into ImageViews from the "cache" FileStorage, downloading them first when missing,
 * and decodes files into bitmaps turned upright from their EXIF orientation tag, optionally scaled
 * to a target size. EXIF value 6 rotates by 90 degrees, 8 by 270 and 3 by 180; a missing tag is
 * treated as 1 and the bitmap is left unrotated. Scaling uses scaleBitmap for a uniform fit, or
 * scaleAndRotateBitmap when rotation is needed. The rest converts bitmaps to and from bytes and
 * streams and looks up drawable ids by name.
 */
package com.galdarix.oven.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.galdarix.oven.business.task.DownloadingFileTask;
import com.galdarix.oven.business.task.PostExecuting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 获取Bitmap
 *
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * 头像文件过期时间
     */
    public static final long AVATAR_EXPIRED_TIME = 60 * 60 * 1000;

    /**
     * 通过图片uri获取图片
     *
     * @param imageView
     * @param imageUri
     */
    public static void loadImageByUri(final ImageView imageView, final String imageUri) {
        try {
            final Context context = imageView.getContext();

            final FileStorage storage = new FileStorage(context, "cache");
            // The cache key is the text after the last "/", so "a/b/c.jpg" gives "c.jpg".
            File file = storage.get(imageUri.split("/")[imageUri.split("/").length - 1]);

            if (file == null || !file.exists()) {
                // 如果没找到
                DownloadingFileTask task = new DownloadingFileTask(context, new PostExecuting<String>() {
                    @Override
                    @SuppressLint("NewApi")
                    public void executing(String result) {
                        if (result == null || result.isEmpty()) {
                            return;
                        }

                        // 保存文件成功，显示
                        Bitmap bitmap = storage.getBitmap(result);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }

                    }
                });

                // Returns at once; the view is filled later, and only if the download gave a
                // non-empty result and a decodable bitmap.
                task.execute(imageUri);
            } else {

                // Found in the cache: decoded here on the calling thread, with the same
                // last-segment key.
                Bitmap bitmap = storage.getBitmap(imageUri.split("/")[imageUri.split("/").length - 1]);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.v(TAG, "getbitmap bmp fail---");
        }
    }

    public static void asyncLoadImage(ImageView imageView, String imageUri) {
        new ImageTask(imageView, imageUri).execute();
    }

    /**
     * Runs the cache lookup and any download in doInBackground off the UI thread, then sets the
     * bitmap in onPostExecute on the UI thread.
     */
    static class ImageTask extends AsyncTask<Void, Void, Bitmap> {

        ImageView imageView;

        String imageUri;

        public ImageTask(ImageView imageView, String imageUri) {
            this.imageView = imageView;
            this.imageUri = imageUri;
        }

        @Override
        protected Bitmap doInBackground(Void... arg0) {
            Context context = imageView.getContext();

            // 取出本地图片，没有时下载文件
            String key = DownloadingFileTask.downloadToCache(context, imageUri);
            // downloadToCache returns the cache key, or null when nothing could be cached; null
            // leads to a null bitmap.
            Bitmap bitmap = key == null ? null : new FileStorage(context, "cache").getBitmap(key);

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap leaves the view's current image in place.
            if (this.imageView != null && result != null) {
                this.imageView.setImageBitmap(result);
            }

        }
    }

    public static InputStream bitmapToStream(Bitmap bitmap) {
        InputStream input = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 100, so the stream holds a re-encoded image, not the original bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bitmapByte = baos.toByteArray();

            input = new ByteArrayInputStream(bitmapByte);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null if compression threw, for example on a null bitmap.
        return input;
    }

    /**
     * 从本地获取图片
     *
     * @param path
     * @return
     */
    public static Bitmap decodeFile(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);

            Matrix mtx = new Matrix();

            ExifInterface exif = new ExifInterface(path);
            // setAttribute changes only this in-memory object; the file is not rewritten.
            if (exif.getAttribute(ExifInterface.TAG_ORIENTATION) == null) exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
            Log.d("EXIF value", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
            // Standard EXIF values: 6 means the image must turn 90 degrees clockwise, 8 means 270
            // and 3 means 180.
            if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")) {
                mtx.postRotate(90);
                // filter true smooths the pixels while rotating; the new bitmap replaces the
                // decoded one.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx,
                        true);
            } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")) {
                mtx.postRotate(270);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx,
                        true);
            } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")) {
                mtx.postRotate(180);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx,
                        true);
            }
        } catch (Exception ex) {
            // An unreadable file makes decodeFile return null, and createBitmap then throws on it,
            // so every failure ends here with null.
            ex.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /***
     * 根据路径获取图片 并压缩
     *
     * @param imagePath     图片路径
     * @param newWidth      缩放宽度
     * @param newHeight     缩放高度
     * @return Bitmap
     */
    public static Bitmap decodeFile(String imagePath, int newWidth, int newHeight) {
        Bitmap bitmap = null;
        try {
            Bitmap realImage = BitmapFactory.decodeFile(imagePath);
            ExifInterface exif = new ExifInterface(imagePath);
            if (exif.getAttribute(ExifInterface.TAG_ORIENTATION) == null) exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
            Log.d("EXIF value", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
            if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")) {
                // Width and height are swapped because scaling happens before the turn. For a
                // 4000x3000 image with 300x400 requested: scales 400/4000 and 300/3000 give
                // 400x300, and rotating 90 gives 300x400.
                bitmap = scaleAndRotateBitmap(realImage, 90, newHeight, newWidth);
            } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")) {
                bitmap = scaleAndRotateBitmap(realImage, 270, newHeight, newWidth);
            } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")) {
                // A half turn keeps the axes, so the size is passed unswapped.
                bitmap = scaleAndRotateBitmap(realImage, 180, newWidth, newHeight);
            } else {
                // Any other tag value, including 1, only scales, keeping the aspect ratio.
                bitmap = scaleBitmap(realImage, newWidth, newHeight);
            }

        } catch (Exception ex) {
            // On failure bitmap stays null and null is returned.
            ex.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Same orientation branches as decodeFile with a size, but starting from a bitmap in memory; a
     * null bitmap returns null before any work.
     */
    public static Bitmap createBitmap(Bitmap realImage, int newWidth, int newHeight) {
        Bitmap bitmap = null;
        if (realImage == null) {
            return null;
        }

        try {
            // A bitmap in memory keeps no EXIF: from API 24 the tag is read from the bitmap's own
            // stream, which has none, so it counts as 1 and the image is only scaled.
            ExifInterface exif = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new ExifInterface(bitmapToStream(realImage)) : new ExifInterface("");
            if (exif.getAttribute(ExifInterface.TAG_ORIENTATION) == null) exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
            Log.d("EXIF value", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
            if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")) {
                bitmap = scaleAndRotateBitmap(realImage, 90, newHeight, newWidth);
            } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")) {
                bitmap = scaleAndRotateBitmap(realImage, 270, newHeight, newWidth);
            } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")) {
                bitmap = scaleAndRotateBitmap(realImage, 180, newWidth, newHeight);
            } else {
                bitmap = scaleBitmap(realImage, newWidth, newHeight);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /***
     * 按比例缩放图片
     *
     * @param bitmap     要压缩的图片
     * @param labelWidth 压缩后图片宽度
     * @param labelHeight 压缩后图片高度
     * @return Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float labelWidth, float labelHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scaleWidth = labelWidth / bitmap.getWidth();
        float scaleHeight = labelHeight / bitmap.getHeight();
        float pivotX = 0;
        float pivotY = 0;
        Matrix mtx = new Matrix();
        // Uniform scale from the longer side: 800x600 into 400x400 uses 400/800 = 0.5, giving
        // 400x300. A square image uses the height ratio. The other side can exceed its target:
        // 800x600 into 400x200 still gives 400x300.
        if (w > h) {
            mtx.setScale(scaleWidth, scaleWidth, pivotX, pivotY);
        } else {
            mtx.setScale(scaleHeight, scaleHeight, pivotX, pivotY);
        }

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }


    /***
     * 缩放并旋转图片
     *
     * @param bitmap     压缩图片
     * @param degree     旋转的角度
     * @param newWidth  压缩后图片宽度
     * @param newHeight 压缩后图片高度
     * @return Bitmap
     */
    public static Bitmap scaleAndRotateBitmap(Bitmap bitmap, int degree, int newWidth, int newHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scaleWidth = (float) newWidth / bitmap.getWidth();
        float scaleHeight = (float) newHeight / bitmap.getHeight();
        float pivotX = 0;
        float pivotY = 0;
        Matrix mtx = new Matrix();

        // Width and height are scaled separately, so the aspect ratio can change; the rotation is
        // applied after scaling.
        mtx.setScale(scaleWidth, scaleHeight, pivotX, pivotY);
        mtx.postRotate(degree);
        // createBitmap sizes the result to the bounds of the turned image, so a 90 or 270 degree
        // turn swaps the scaled width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    /**
     * 将bitmap转换为字节流
     *
     * @param bm
     * @return
     */
    public static byte[] BitmapBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument does not change the pixels kept.
        bm.compress(Bitmap.CompressFormat.PNG, 10, baos);// 10表示质量
        return baos.toByteArray();
    }

    /**
     * 将字节流转换为bitmap
     *
     * @param b
     * @return
     */
    public static Bitmap BytesBitmap(byte[] b) {
        // An empty array gives null; the array itself must not be null.
        return b.length != 0 ? BitmapFactory.decodeByteArray(b, 0, b.length) : null;
    }

    public static int getIdentifierByName(Context context, String imageName) {
        int resourceId = -1;
        if (imageName == null || imageName.isEmpty()) {
            return resourceId;
        }
        try {
            // Looks up the fixed package "com.galdarix.uhome.oven", not the context's own package. A
            // name that is not found gives 0. -1 is returned only for a null or empty name, or if
            // the lookup throws.
            resourceId = context.getResources().getIdentifier(imageName, "drawable", "com.galdarix.uhome.oven");
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return resourceId;
    }
}
