/*
 * Converts bitmaps to and from Base64 text using Android's Base64 with its DEFAULT flags on both
 * sides, so strings made by encodeToBase64 decode back through decodeBase64.
 */
package com.galdarix.oven.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * BASE64图片帮助类
 */

public class Base64ImageHelper {
    /**
     * Compresses at quality 100 in memory, then Base64-encodes; isPNG picks PNG, otherwise JPEG.
     */
    public static String encodeToBase64(Bitmap image,boolean isPNG)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if(isPNG)
        {
            image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }else {
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);

        return imageEncoded;
    }

    /***
     *把BASE 64字符串转成 图片
     * @param input BASE 64字符串
     * @return Bitmap
     */
    public static Bitmap decodeBase64(String input)
    {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        // Input must be valid Base64; bytes that are not a decodable image yield null.
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }
}
