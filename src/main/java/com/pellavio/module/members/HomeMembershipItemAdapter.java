/*
 * Binds each category item to a video tile: slogan text, cover image and a VIP badge.
 */
package com.pellavio.module.members;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellavio.R;
import com.pellavio.model.CategoryModel;
import com.pellavio.utils.imageLoad.ImageLoader;

public class HomeMembershipItemAdapter extends BaseQuickAdapter<CategoryModel, BaseViewHolder> {
    public HomeMembershipItemAdapter() {
        super(R.layout.home_membership_item_voide);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryModel item) {
        helper.setText(R.id.txt_video_name, item.getVideoSlogan());
        // The badge is visible only when the watch limit is exactly "LIMIT_MEMBER"; a null limit
        // hides it.
        helper.setGone(R.id.img_vip, null != item.getWatchLimit() && item.getWatchLimit().equals("LIMIT_MEMBER"));
        ImageLoader.show(helper.getView(R.id.img_video), item.getImageUrl());
    }
}
