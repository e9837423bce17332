/*
 * Plugs Glide into the banner library by loading each banner item's path into its ImageView.
 */
package com.pellavio.utils.imageLoad;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the banner's images with Glide.
 */
public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path goes to Glide's load as it is, whatever type the banner supplies.
        Glide.with(context).load(path).into(imageView);
    }
}
