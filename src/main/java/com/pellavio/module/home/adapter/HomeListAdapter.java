/*
 * Fills a list view with home videos, where each row shows an image, a slogan and the dancer, and
 * tapping its card opens the player screen for that video. Rows are recycled through convertView,
 * with the holder kept in the row's tag, so the view lookups run only once for each inflated row.
 */
package com.pellavio.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellavio.R;
import com.pellavio.base.BaseListViewAdapter;
import com.pellavio.model.HomeListModel;
import com.pellavio.module.video.AliyunPlayerSkinActivity;
import com.pellavio.utils.imageLoad.ImageLoader;

public class HomeListAdapter extends BaseListViewAdapter<HomeListModel.VideosBean> {

    public HomeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Only a new row is inflated and bound; a recycled row brings back its holder from the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_list, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final HomeListModel.VideosBean videosBean = mList.get(position);

        ImageLoader.show(mViewHolder.mImgVideo, videosBean.getImageUrl());
        mViewHolder.mTxtVideoName.setText(videosBean.getVideoSlogan());
        mViewHolder.mTxtVideoPerformer.setText(videosBean.getDancer());

        // The item is stored on the card, and the listener reads it back from the clicked view, so
        // a recycled row opens the video it shows now. A new listener replaces the old one on
        // every call.
        mViewHolder.mLayoutVideo.setTag(videosBean);
        mViewHolder.mLayoutVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeListModel.VideosBean obj = (HomeListModel.VideosBean) view.getTag();
                Intent intent = new Intent(mContext, AliyunPlayerSkinActivity.class);
                // The player gets the video's id and the fixed play type "video".
                intent.putExtra("videoId", obj.getVideoId());
                intent.putExtra("playType", "video");
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.img_video)
        ImageView mImgVideo;
        @BindView(R.id.layout_video)
        CardView mLayoutVideo;
        @BindView(R.id.txt_video_name)
        TextView mTxtVideoName;
        @BindView(R.id.txt_video_performer)
        TextView mTxtVideoPerformer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
