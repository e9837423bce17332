/*
 * Pages through a list of image URLs. It creates a full-size, fitted ImageView for each page when
 * the pager asks and removes it when the page leaves, and the view itself serves as the page key.
 */
package com.pellavio.module.master.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellavio.utils.imageLoad.ImageLoader;

import java.util.List;

/**
 * One full-screen image per page, loaded from its URL.
 */
public class ImageViewAdapter extends PagerAdapter {

    private Context context;
    private List<String> images;

    public ImageViewAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the very ImageView it added as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.show(image, images.get(position));
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}
