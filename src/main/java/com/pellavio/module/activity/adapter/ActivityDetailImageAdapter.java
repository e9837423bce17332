/*
 * Lists image URLs, one inflated row per URL, and loads each URL into its row's image view with a
 * blank drawable as placeholder.
 */
package com.pellavio.module.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pellavio.R;
import com.pellavio.base.BaseListViewAdapter;
import com.pellavio.utils.imageLoad.ImageLoader;

import java.util.List;

/**
 * 活动详情的图片列表，每行一张图片。
 */
public class ActivityDetailImageAdapter extends BaseListViewAdapter<String> {

    public ActivityDetailImageAdapter(Context mContext, List<String> imageUrls) {
        super(mContext);
        // setList copies the URLs, so later edits to the caller's list do not reach the adapter,
        // and null gives an empty list.
        setList(imageUrls);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and the image is set on every call, so a reused
        // row is pointed at its new URL.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_activity_detail_image, parent, false);
        }
        ImageLoader.showWithDefault(convertView.findViewById(R.id.img_activity_image), getItem(position), R.drawable.bg_blank);
        return convertView;
    }
}
