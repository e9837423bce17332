/*
 * Binds MusicHomeModel items into item_music_home_list rows, showing the kind name and an image.
 */
package com.pellavio.module.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellavio.R;
import com.pellavio.module.home.mvp.MusicHomeModel;
import com.pellavio.utils.Utils;
import com.pellavio.utils.imageLoad.ImageLoader;

public class MusicHomeAdapter extends BaseQuickAdapter<MusicHomeModel, BaseViewHolder> {

    public MusicHomeAdapter() {
        super(R.layout.item_music_home_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, MusicHomeModel item) {
        holder.setText(R.id.txt_music_name, item.getKindName());
        // A blank URL skips the loader and shows the bg_blank drawable, which also replaces any
        // image left over on a recycled row.
        if (Utils.notBlank(item.getImageUrl())) {
            ImageLoader.show(holder.getView(R.id.img_music), item.getImageUrl());
        } else {
            ((ImageView) holder.getView(R.id.img_music)).setImageResource(R.drawable.bg_blank);
        }
    }
}
