/*
 * Renders each comment row as one line of name, full-width colon and content, and colors the name
 * part differently for comments sent by the current user.
 */
package com.pellavio.module.video.live;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellavio.R;
import com.pellavio.model.CommentsModel;

public class LiveCommentRecyclerViewAdapter extends BaseQuickAdapter<CommentsModel, BaseViewHolder> {


    public LiveCommentRecyclerViewAdapter() {
        super(R.layout.item_live_comments_list);

    }

    @Override
    protected void convert(BaseViewHolder helper, CommentsModel item) {
        // The name and content are joined as they are, with no trimming or null check.
        SpannableString spannableString = new SpannableString(item.getUserName() + "：" + item.getContent());
        if (item.isSendBySelf()) {
            // The span ends at name length + 1 so it also covers the colon: for the name "Ann" it
            // colors the first four characters, "Ann：".
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent)), 0, item.getUserName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_purple_dark)), 0, item.getUserName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.txt_content, spannableString);
    }
}
