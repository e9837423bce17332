/*
 * Builds the rows of a comment list, each with the commenter's avatar, name and relative date, the
 * comment text and, below it, a nested list of that comment's replies drawn by
 * CommentsReplyAdapter. Taps on the comment row or on a reply go back to the hosting
 * MasterItemInfoActivity through clickComment, whose final flag is true for a comment and false
 * for a reply. The caller's list is stored as given, so getCount and getItem follow its current
 * contents.
 */
package com.pellavio.module.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.model.CommentsModel;
import com.pellavio.module.master.MasterItemInfoActivity;
import com.pellavio.utils.DateUtils;
import com.pellavio.utils.Utils;
import com.pellavio.utils.imageLoad.ImageLoader;
import com.pellavio.view.NoSlideListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MasterCommentsAdapter extends BaseAdapter {

    private Context context;
    private LinearLayout lin_more;
    private CommentsReplyAdapter replyAdapter;
    private List<CommentsModel> data;


    /**
     * The context must be a MasterItemInfoActivity, because both click handlers cast it to that
     * type; any other context fails with ClassCastException on the first tap.
     */
    public MasterCommentsAdapter(List<CommentsModel> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_master_comments, parent, false);
        }
        CommentsModel data = this.data.get(position);
        convertView.setTag(data);
        //头像
        ImageView userAvatar = convertView.findViewById(R.id.image_user_avatar);
        if (Utils.notBlank(data.getAvatar())) {
            ImageLoader.showCircle(userAvatar, data.getAvatar());
        } else {
            ImageLoader.show(userAvatar, R.drawable.ic_default_avatar);
        }

        RelativeLayout rl_comment_item = convertView.findViewById(R.id.rl_comment_item);
        // The listener reads the comment from the tag rather than from the local variable, so a
        // reused row reports the comment it was last bound to.
        rl_comment_item.setTag(data);
        rl_comment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A top-level comment passes an empty reply id, since it replies to nothing.
                CommentsModel data = (CommentsModel) view.getTag();
                ((MasterItemInfoActivity) context).clickComment(data.getUserId(), data.getContent(), data.getCommentId() + "","", data.getUserName(), true);
            }
        });
        //年月日时间
        TextView tv_message = convertView.findViewById(R.id.tv_message);
        Date date = Utils.getDate(data.getCreateDate() / 1000 + "");
        tv_message.setText(data.getUserName()+"                  "+DateUtils.fromToday(date));
        TextView tv_content = convertView.findViewById(R.id.tv_content);
        tv_content.setText(data.getContent());
        //回复
        NoSlideListView listView_reply = convertView.findViewById(R.id.list_view_replyList);
        lin_more = convertView.findViewById(R.id.lin_more);
        lin_more.setVisibility(View.GONE);
        if (data.getReplyList() != null && data.getReplyList().size() > 0) {
            listView_reply.setVisibility(View.VISIBLE);
            List<CommentsModel.ReplyModel> list = new ArrayList<>();
            replyAdapter = new CommentsReplyAdapter(context);
            for (int i = 0; i < data.getReplyList().size(); i++) {
                CommentsModel.ReplyModel replyModel = data.getReplyList().get(i);
                // Each reply is stamped with its parent comment's id, so a tap on it can pass the
                // comment id on its own; this changes the reply objects held in the model.
                replyModel.setCommentId(data.getCommentId());
                list.add(replyModel);
            }

            replyAdapter.addList(list);
            listView_reply.setAdapter(replyAdapter);
            listView_reply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // CommentsReplyAdapter set each row's tag to its ReplyModel.
                    CommentsModel.ReplyModel data = (CommentsModel.ReplyModel) view.getTag();
                    ((MasterItemInfoActivity) context).clickComment(data.getUserId() + "", data.getReplyContent(), data.getCommentId() + "", data.getReplyId() + "", data.getUserName(), false);
                }
            });
        } else {
            // With a null or empty reply list the nested list is hidden, so a reused row shows no
            // replies from an earlier comment.
            listView_reply.setVisibility(View.GONE);
        }
        return convertView;
    }


}
