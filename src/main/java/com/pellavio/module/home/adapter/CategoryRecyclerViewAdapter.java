/*
 * Fills each category row from a CategoryModel, using the item_category_list layout for every row.
 */
package com.pellavio.module.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellavio.R;
import com.pellavio.model.CategoryModel;
import com.pellavio.utils.imageLoad.ImageLoader;

/**
 * 单个列表样式
 */
public class CategoryRecyclerViewAdapter extends BaseQuickAdapter<CategoryModel, BaseViewHolder> {
    public CategoryRecyclerViewAdapter() {
        super(R.layout.item_category_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryModel item) {
        // setGone shows a view when its flag is true and hides it otherwise. The performer line is
        // therefore always hidden, and the VIP badge appears only when watchLimit equals
        // LIMIT_MEMBER; a null watchLimit hides it.
        helper.setText(R.id.txt_video_name, item.getVideoSlogan())
                .setGone(R.id.txt_video_performer, false)
                .setGone(R.id.img_vip, item.getWatchLimit() != null && item.getWatchLimit().equals("LIMIT_MEMBER"));
        ImageLoader.show(helper.getView(R.id.img_video), item.getImageUrl());
    }
}
