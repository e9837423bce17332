/*
 * Static Glide helpers load a URL or resource into an ImageView, optionally with one drawable used
 * both as placeholder and error image, or cropped to a circle by CircleTransform. The transform
 * cuts the centred square out of the decoded bitmap and paints it through a BitmapShader into a
 * circle on a bitmap taken from Glide's pool when possible.
 */
package com.pellavio.utils.imageLoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 图片加载（Glide）：普通、圆形、带占位图。
 */
public class ImageLoader {

    public static void show(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void show(ImageView imageView, int resId) {
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }

    public static void showWithDefault(ImageView imageView, String url, int defaultRes) {
        // The same resource shows while loading and after a failure.
        Glide.with(imageView.getContext()).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    public static void showCircle(ImageView imageView, String url) {
        Context context = imageView.getContext();
        Glide.with(context).load(url).transform(new CircleTransform(context)).into(imageView);
    }

    /**
     * Crops the centre square of the image to a circle.
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The circle's diameter is the shorter side, so nothing is stretched.
            int size = Math.min(source.getWidth(), source.getHeight());
            // Offsets centre the square: a 200×100 image gives size 100 and a crop starting at x =
            // 50, y = 0.
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            // A pooled bitmap is reused when Glide has one of this size; otherwise a new one is
            // made.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // CLAMP only matters at the edges, since the square exactly fills the circle's bounds.
            paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            // Centre and radius are both half the side, so the circle touches all four edges.
            float r = size / 2f;
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so it must stay unique to this transformation.
            return "com.pellavio.CircleTransform";
        }
    }
}
