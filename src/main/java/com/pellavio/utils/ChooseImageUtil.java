package com.pellavio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片处理。
 */
public class ChooseImageUtil {

    /**
     * 按 JPEG 质量逐步压缩，直到不超过 100KB（质量最低 10）。
     */
    public static Bitmap compressImage(Bitmap image) {
        // Re-encodes a bitmap as JPEG at falling quality until the bytes reach the size limit,
        // then decodes those bytes into a new Bitmap.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 100, 90, and so on down to 10; after at most nine re-encodes the loop stops
        // at 10 even if the image is still over 100 KB.
        while (out.size() > 100 * 1024 && quality > 10) {
            // Cleared first so each pass measures only the newest encoding.
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }
}
