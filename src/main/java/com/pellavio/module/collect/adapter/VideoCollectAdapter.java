/*
 * Binds each VideoSearchModel to an item_video_collect_list row: slogan and dancer text, an image
 * loaded from its URL, and a "more" button. The button carries the item as its tag and reports
 * taps through BaseQuickAdapter's child-click listener.
 */
package com.pellavio.module.collect.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellavio.R;
import com.pellavio.model.VideoSearchModel;
import com.pellavio.utils.imageLoad.ImageLoader;

public class VideoCollectAdapter extends BaseQuickAdapter<VideoSearchModel, BaseViewHolder> {

    public VideoCollectAdapter() {
        super(R.layout.item_video_collect_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoSearchModel item) {
        helper.setText(R.id.txt_video_collect_name, item.getVideoSlogan());
        helper.setText(R.id.txt_video_collect_performer, item.getDancer());
        ImageLoader.show(helper.getView(R.id.img_video), item.getImageUrl());

        // The tag is reset on every bind because holders are reused, so a click handler reading it
        // gets the current item.
        helper.getView(R.id.img_collect_more).setTag(item);
        helper.addOnClickListener(R.id.img_collect_more);
    }
}
