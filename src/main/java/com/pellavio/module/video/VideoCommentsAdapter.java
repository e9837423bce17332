/*
 * Builds one row per server comment, showing the avatar, the author name with a relative time, the
 * text and a nested list of its replies. When there are more than three replies, a toggle bar
 * switches the nested list between the first three and all of them. Taps on a comment row or a
 * reply row are forwarded to VideoCommentActivity.clickComment. Comments pass an empty reply id
 * with isComment true, and replies pass their own ids with false, so the context given here must
 * be that activity.
 */
package com.pellavio.module.video;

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
import com.pellavio.module.master.adapter.CommentsReplyAdapter;
import com.pellavio.utils.DateUtils;
import com.pellavio.utils.Utils;
import com.pellavio.utils.imageLoad.ImageLoader;
import com.pellavio.view.NoSlideListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoCommentsAdapter extends BaseAdapter {

    /**
     * The caller's list is used by reference, and the adapter reads it directly.
     */
    private List<CommentsModel> data;
    private Context context;
    /**
     * This field and the three below hold the views of whichever row was bound last; the click
     * handlers use per-row locals or view tags instead.
     */
    private CommentsReplyAdapter replyAdapter;
    private LinearLayout lin_more;
    private TextView tv_unfold;
    private ImageView img_unfold;

    public VideoCommentsAdapter(List<CommentsModel> dataList, Context mContext) {
        data = dataList;
        context = mContext;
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_master_comments, viewGroup, false);
        }
        CommentsModel item = data.get(i);
        convertView.setTag(item);

        ImageView imageUserAvatar = convertView.findViewById(R.id.image_user_avatar);
        // An empty avatar string shows the default drawable; any other value is loaded as a
        // circular image.
        if (item.getAvatar().isEmpty()) {
            ImageLoader.show(imageUserAvatar, R.drawable.ic_default_avatar);
        } else {
            ImageLoader.showCircle(imageUserAvatar, item.getAvatar());
        }

        RelativeLayout rl_comment_item = convertView.findViewById(R.id.rl_comment_item);
        // The row's model is stored as a tag and read back from the clicked view, so a recycled
        // row acts on the item it currently shows.
        rl_comment_item.setTag(item);
        rl_comment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentsModel commentsModel = (CommentsModel) v.getTag();
                ((VideoCommentActivity) context).clickComment(commentsModel.getUserId(), commentsModel.getContent(), commentsModel.getCommentId() + "", "", commentsModel.getUserName(),true);
            }
        });


        TextView txt_user_name = convertView.findViewById(R.id.txt_user_name);
        // createDate is divided by 1000 and passed as a string to Utils.getDate. The result is
        // shown after the name, separated by fixed spaces, as DateUtils.fromToday text.
        Date cmtDate = Utils.getDate(item.getCreateDate() / 1000 + "");
        txt_user_name.setText(item.getUserName() + "                  " + DateUtils.fromToday(cmtDate));

        TextView txt_content = convertView.findViewById(R.id.tv_content);
        txt_content.setText(item.getContent());

        final NoSlideListView listView = convertView.findViewById(R.id.list_view_replyList);

        lin_more = convertView.findViewById(R.id.lin_more);
        lin_more.setTag(item);
        tv_unfold = convertView.findViewById(R.id.tv_unfold);
        img_unfold = convertView.findViewById(R.id.img_unfold);

        if(item.getReplyList()!=null && item.getReplyList().size()>0){
            listView.setVisibility(View.VISIBLE);
            // Each reply is stamped with its parent comment's id so that reply taps can pass
            // commentId on to clickComment.
            List<CommentsModel.ReplyModel> replyModelLists=new ArrayList<CommentsModel.ReplyModel>();
            for (int j = 0; j < item.getReplyList().size(); j++) {
                CommentsModel.ReplyModel replyModel= item.getReplyList().get(j);
                replyModel.setCommentId(item.getCommentId());
                replyModelLists.add(replyModel);
            }

            // Example: with 5 replies the first 3 are shown along with the toggle bar, while 3 or
            // fewer replies are all shown and the bar is hidden.
            if(replyModelLists.size()>3){
                replyAdapter=new CommentsReplyAdapter(context);
                replyAdapter.addList(replyModelLists.subList(0,3));
                lin_more.setVisibility(View.VISIBLE);
                tv_unfold.setText("展开更多评论");
                img_unfold.setImageResource(R.drawable.icon_unfold_no);
            }else{
                replyAdapter=new CommentsReplyAdapter(context);
                replyAdapter.addList(replyModelLists);
                lin_more.setVisibility(View.GONE);
            }
            listView.setAdapter(replyAdapter);
            // keep this row's adapter; the field is replaced by later rows
            final CommentsReplyAdapter rowReplyAdapter = replyAdapter;

            // The toggle state is read from the label text, so the strings compared here must
            // match the ones set when the row is bound.
            lin_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentsModel item = (CommentsModel)v.getTag();
                    List<CommentsModel.ReplyModel> replyModelList = new ArrayList<CommentsModel.ReplyModel>();
                    TextView tv_unfold = v.findViewById(R.id.tv_unfold);
                    ImageView img_unfold= v.findViewById(R.id.img_unfold);
                    if(tv_unfold.getText().toString().equals("展开更多评论")){
                        tv_unfold.setText("收起");
                        img_unfold.setImageResource(R.drawable.icon_unfold);

                        // Expanding rebuilds the full reply list from the model, so the row grows
                        // to show every reply, e.g. all 5.
                        for (int j=0;j<item.getReplyList().size();j++){
                            CommentsModel.ReplyModel replyModel= item.getReplyList().get(j);
                            replyModel.setCommentId(item.getCommentId());
                            replyModelList.add(replyModel);
                        }
                        rowReplyAdapter.getList().clear();
                        rowReplyAdapter.addList(replyModelList);
                        // The same adapter is attached again so the list redraws with its new
                        // contents.
                        listView.setAdapter(rowReplyAdapter);
                    }else{
                        for (int j=0;j< item.getReplyList().size();j++){
                            CommentsModel.ReplyModel replyModel= item.getReplyList().get(j);
                            replyModel.setCommentId(item.getCommentId());
                            replyModelList.add(replyModel);
                        }
                        rowReplyAdapter.getList().clear();
                        // Collapsing keeps the first three. The bar is only visible when there are
                        // more than three replies, so subList(0,3) stays in range.
                        rowReplyAdapter.addList(replyModelList.subList(0,3));
                        listView.setAdapter(rowReplyAdapter);

                        tv_unfold.setText("展开更多评论");
                        img_unfold.setImageResource(R.drawable.icon_unfold_no);
                    }
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The reply model comes from the clicked row's tag, and its ids are turned
                    // into strings with + "" before being passed along.
                    CommentsModel.ReplyModel replyModel = (CommentsModel.ReplyModel) view.getTag();
                    ((VideoCommentActivity) context).clickComment(replyModel.getUserId() + "", replyModel.getReplyContent(), replyModel.getCommentId()+"", replyModel.getReplyId() +"", replyModel.getUserName(),false);
                }
            });
        }else{
            // Rows without replies hide both the nested list and the toggle bar, which matters
            // when a recycled view showed them before.
            listView.setVisibility(View.GONE);
            lin_more.setVisibility(View.GONE);
        }

        return convertView;
    }

}
