/*
 * ListView adapter for video search results: each row shows a cover image, the video's slogan as
 * its name and the dancer, and a tap on the card opens AliyunPlayerSkinActivity for that video
 * with play type "video". Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.pellavio.module.search.adapter;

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
import com.pellavio.model.VideoSearchModel;
import com.pellavio.module.video.AliyunPlayerSkinActivity;
import com.pellavio.utils.imageLoad.ImageLoader;

/**
 * 查询视频列表
 */


public class VideoSearchListAdapter extends BaseListViewAdapter<VideoSearchModel> {

    public VideoSearchListAdapter(Context pContext) {
        super(pContext);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder mViewHolder;
        // A row is inflated and bound only when no view is offered for reuse; the holder stored in
        // the tag lets later reuse skip the view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_list, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        VideoSearchModel videoSearchModel = mList.get(position);

        ImageLoader.show(mViewHolder.mImgVideo, videoSearchModel.getImageUrl());
        // 视频名称
        mViewHolder.mTxtVideoName.setText(videoSearchModel.getVideoSlogan());
        //舞蹈艺人
        mViewHolder.mTxtVideoPerformer.setText(videoSearchModel.getDancer());
        // The model goes on the card's tag and the click handler reads it back, so a reused row
        // opens the video it shows now, not the one it first showed.
        mViewHolder.mLayoutVideo.setTag(videoSearchModel);
        mViewHolder.mLayoutVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoSearchModel videoInfo = (VideoSearchModel) v.getTag();
                Intent intent = new Intent(mContext, AliyunPlayerSkinActivity.class);
                // Only the video id and the fixed play type "video" go to the player.
                intent.putExtra("videoId", videoInfo.getVideoId());
                intent.putExtra("playType", "video");
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's views; ButterKnife.bind fills the fields in the constructor.
     */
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
