/*
 * Builds each row of the gallery list: a cover image, the image and browse counts, and the gallery
 * title. It reuses convertView when the list offers one. The row's PhotoModel is stored as the
 * view's tag, and PhotoListFragment's click handler reads that tag to open the gallery.
 */
package com.pellavio.module.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.base.BaseListViewAdapter;
import com.pellavio.model.PhotoModel;
import com.pellavio.utils.imageLoad.ImageLoader;

public class PhotoListAdapter extends BaseListViewAdapter<PhotoModel> {

    public PhotoListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = mInflater.inflate(R.layout.item_photo_listview, parent, false);
        }
        PhotoModel photoModel = getItem(position);

        // Set on every bind, not only on inflate, because a reused view would otherwise carry an
        // earlier row's model.
        v.setTag(photoModel);

        /*图片标签*/
        ImageView imgPhotoTag = v.findViewById(R.id.img_photo_tag);
        ImageLoader.show(imgPhotoTag, photoModel.getImageUrl());


        /*图片数量*/
        TextView tvPhotoNumber = v.findViewById(R.id.tv_photo_number);
        tvPhotoNumber.setText("图片数量：" + photoModel.getImageCount());

        /*浏览量*/
        TextView tvBrowseNumber = v.findViewById(R.id.tv_browse_number);
        tvBrowseNumber.setText("浏览量：" + photoModel.getBrowseCount());

        /*图片名称*/
        TextView tvPhotoItemName = v.findViewById(R.id.tv_photo_item_name);
        tvPhotoItemName.setText(photoModel.getGalleryTitle());

        return v;

    }
}
