/*
 * Binds each CategoryModel row of item_category_list: the slogan goes into the name text, the
 * performer text is hidden, and ImageLoader fills the image from the model's URL. BaseQuickAdapter
 * calls convert once for each bound row.
 */
package com.pellavio.module.category.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellavio.R;
import com.pellavio.model.CategoryModel;
import com.pellavio.utils.imageLoad.ImageLoader;

public class CategoryRecyclerViewAdapter extends BaseQuickAdapter<CategoryModel, BaseViewHolder> {


    public CategoryRecyclerViewAdapter() {
        super(R.layout.item_category_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryModel item) {
        helper.setText(R.id.txt_video_name,item.getVideoSlogan());
        helper.setGone(R.id.txt_video_performer,false);
        ImageLoader.show(helper.getView(R.id.img_video),item.getImageUrl());
    }




}
