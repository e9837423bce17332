/*
 * Shows chosen media as thumbnails in a RecyclerView, one image per MediaDataBean path. Paths that
 * point at an app mipmap resource are loaded as that resource string, and other paths are loaded
 * as local files. The adapter keeps the caller's list itself, so changes made to it show up once
 * the caller notifies the adapter.
 */
package com.pellavio.module.master.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.laojiang.imagepickers.data.MediaDataBean;
import com.pellavio.R;
import com.pellavio.module.master.interfaces.CallBackCloseLisenter;
import com.pellavio.module.master.interfaces.CallBackItemLisenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostArticleImgAdapter extends RecyclerView.Adapter<PostArticleImgAdapter.MyViewHolder> {

    public static final int TYPE_ADD = 1;
    static final int TYPE_PHOTO = 2;
    /**
     * MAX is static, so each new adapter overwrites it with its numberImg for every instance.
     */
    public static int MAX = 9;
    private LayoutInflater mLayoutInflater;
    private List<MediaDataBean> photoPaths = new ArrayList<>();
    private Context mContext;
    private CallBackItemLisenter callBackItemLisenter;
    private CallBackCloseLisenter callBackLisenter;


    public PostArticleImgAdapter(int numberImg, Context context, List<MediaDataBean> photoPaths) {
        MAX = numberImg;
        this.photoPaths = photoPaths;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_post_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Uri uri = Uri.fromFile(new File(photoPaths.get(position).getMediaPath()));
        // Items at index 9 and above keep their row, but their image is hidden.
        if (position >= 9) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
        }


        // Resource paths load with full disk caching; file paths go through the file Uri, are
        // center-cropped, and show a tenth-size thumbnail while the full image loads.
        if (photoPaths.get(position).getMediaPath().contains("android.resource://com.pellavio/mipmap")) {
            Glide.with(mContext).load(photoPaths.get(position).getMediaPath()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
        } else {
            Glide.with(mContext).load(uri).centerCrop().thumbnail(0.1f).into(holder.imageView);
        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return photoPaths == null ? 0 : photoPaths.size();
    }






    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sdv);
        }
    }


}
