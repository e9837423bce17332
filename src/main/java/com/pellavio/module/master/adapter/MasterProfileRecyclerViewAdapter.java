/*
 * Binds one MasterTalkModel to a row of the item_master_profile_list layout for a RecyclerView.
 * convert fills the time, the collapsible content text, the like icon, the image grid and the like
 * and share counts. It then registers the like, share and whole-row views as child-click targets,
 * so the adapter's child-click listener handles those taps. No state is kept between rows, and
 * each call rewrites every view it touches, which matters because row views are recycled.
 */
package com.pellavio.module.master.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellavio.R;
import com.pellavio.model.MasterTalkModel;
import com.pellavio.utils.DateUtils;
import com.pellavio.view.ExpandTextView;
import com.pellavio.view.ninegridlayout.NineGridLayout;
import com.pellavio.vod.utils.ScreenUtils;

import java.util.ArrayList;

public class MasterProfileRecyclerViewAdapter extends BaseQuickAdapter<MasterTalkModel, BaseViewHolder> {

    /**
     * Only the row layout id is given here; the data list is left to the base adapter.
     */
    public MasterProfileRecyclerViewAdapter() {
        super(R.layout.item_master_profile_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MasterTalkModel item) {
        // Integer division by 1000 drops the last three digits before formatting, e.g.
        // 1500000000123 becomes 1500000000, which is passed on as a string.
        String ymd = DateUtils.getYMDHMDate(String.valueOf(item.getCreateDate() / 1000));
        helper.setText(R.id.txt_time, ymd);

        final String text = item.getContent();
        // setGone's second argument is the visible flag, so false hides the view and true shows
        // it; a null content is not equal to "" and takes the else branch.
        if ("".equals(text)) {
            helper.setGone(R.id.txt_content, false);
        } else {
            helper.setGone(R.id.txt_content, true);
            // Text width is the screen width less a 32dp margin, e.g. a 1080px screen with dip2px
            // returning 96 gives 984.
            final int whidth = ScreenUtils.getWidth(mContext) - ScreenUtils.dip2px(mContext, 32);
            ((ExpandTextView) helper.getView(R.id.txt_content)).initWidth(whidth);
            ((ExpandTextView) helper.getView(R.id.txt_content)).setMaxLines(5);
            ((ExpandTextView) helper.getView(R.id.txt_content)).setCloseText(text);
            ((ExpandTextView) helper.getView(R.id.txt_content)).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Returning true consumes the long press so nothing else reacts to it.
                    return true;
                }
            });
        }

        //点赞
        if ("YES".equals(item.getPraised())) {
            ((ImageView) helper.getView(R.id.img_like)).setImageResource(R.drawable.ic_v_praise_end);
        } else {
            ((ImageView) helper.getView(R.id.img_like)).setImageResource(R.drawable.ic_v_praise);
        }

        ArrayList<String> list = new ArrayList<>();
        // Each comma-separated URL becomes one grid entry, e.g. "a,b" gives two; an empty
        // imageUrls gives one empty-string entry.
        String[] urls = item.getImageUrls().split(",");
        for (int i = 0; i < urls.length; i++) {
            list.add(urls[i]);
        }
        NineGridLayout mNineGridLayout = helper.getView(R.id.nine_grid_layout);
        mNineGridLayout.setIsShowAll(false);
        mNineGridLayout.setUrlList(list);
        // Appending "" turns the counts into text; an int passed directly would be read as a
        // string resource id.
        helper.setText(R.id.txt_like_num, item.getPraiseCount() + "");
        helper.setText(R.id.txt_share_num, item.getShareCount() + "");
        // These ids are reported to the adapter's child-click listener rather than handled here.
        helper.addOnClickListener(R.id.layout_like);
        helper.addOnClickListener(R.id.layout_share);

        helper.addOnClickListener(R.id.layout_master_profile_item);
    }
}
