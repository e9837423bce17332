/*
 * Fills each row of a reply list with one reply: the replier's avatar as a circle, or a default
 * avatar when the URL is blank, a line with the name and a relative date, and the reply text. When
 * the reply is aimed at another user, the text gets a reply prefix and that user's name in colour,
 * rendered as HTML. Rows are inflated once and then reused through convertView.
 */
package com.pellavio.module.master.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.base.BaseListViewAdapter;
import com.pellavio.model.CommentsModel;
import com.pellavio.utils.DateUtils;
import com.pellavio.utils.Utils;
import com.pellavio.utils.imageLoad.ImageLoader;

import java.util.Date;

public class CommentsReplyAdapter extends BaseListViewAdapter<CommentsModel.ReplyModel> {

	private Context context;

	public CommentsReplyAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_master_comments_reply, parent, false);
		}
		CommentsModel.ReplyModel data = getItem(position);
		// The row's tag is the reply itself, and the item click listener set in
		// MasterCommentsAdapter reads it back from the tapped view.
		convertView.setTag(data);
		//头像
        ImageView userAvatar = convertView.findViewById(R.id.image_user_avatar);
        if(Utils.notBlank(data.getAvatar())){
            ImageLoader.showCircle(userAvatar, data.getAvatar());
        }else{
            ImageLoader.show(userAvatar, R.drawable.ic_default_avatar);
        }
        //年月日时间
        TextView tv_message = convertView.findViewById(R.id.tv_message);
        Date date = Utils.getDate(data.getCreateDate() / 1000 + "");
		tv_message.setText(data.getUserName()+"                  "+DateUtils.fromToday(date));

		TextView tv_content = convertView.findViewById(R.id.tv_content);
		if(Utils.notBlank(data.getReplyUserName())){
			// The target name goes inside the font tag as "@name: ", so only it is coloured, and
			// the reply content follows outside the tag.
			tv_content.setText(Html.fromHtml(String.format("回复<font color=#ba96cc>%s</font>%s", "@" + data.getReplyUserName() + ": ", data.getReplyContent())));
		}else {
			tv_content.setText(data.getReplyContent());
		}
		return convertView;
	}
}
