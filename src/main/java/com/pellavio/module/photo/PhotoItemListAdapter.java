/*
 * Feeds the staggered image grid. Each cell is half the screen width less 8dp wide, and its height
 * comes from the image's width-to-height ratio once that ratio is known. When a list is set,
 * images whose ratio is still zero are loaded through Glide only to measure them; each ratio is
 * stored on its model and the grid is redrawn, so cells take their proper height as images arrive.
 * A tap opens ImageViewPageActivity with the full URL list and the tapped position.
 */
package com.pellavio.module.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pellavio.R;
import com.pellavio.model.PhotoModel;
import com.pellavio.module.master.ImageViewPageActivity;
import com.pellavio.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoItemListAdapter extends RecyclerView.Adapter<PhotoItemListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The same list object the activity appends to; this adapter only reads it.
     */
    private List<PhotoModel> photoBeans;

    /**
     * Rebuilt in model order on every setPhotoBeans, so a grid position indexes the same image in
     * the viewer.
     */
    List<String> urlList = new ArrayList<>();

    public PhotoItemListAdapter(Context context) {
        this.mContext = context;
    }

    public void setPhotoBeans(List<PhotoModel> photoBeans) {
        this.photoBeans = photoBeans;
        setImageScale();
    }

    private void setImageScale() {
        urlList.clear();
        for (final PhotoModel photoBean : photoBeans) {
            urlList.add(photoBean.getImageUrl());
            // Zero means the ratio is unknown. A model that already has a ratio keeps it across
            // later setPhotoBeans calls and is not measured again.
            if (photoBean.getScale() == 0) {
                Glide.with(mContext).load(photoBean.getImageUrl())
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // The cast makes this a float division. Example: a 600x900 image
                                // gives 0.667, where integer division would give 0 and the cell
                                // would never get a height.
                                float scale = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
                                photoBean.setScale(scale);
                                PhotoItemListAdapter.this.notifyDataSetChanged();
                            }
                        });
            } else {
                notifyDataSetChanged();
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final PhotoModel photoBean = photoBeans.get(position);
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();

        // Example: a 1080px-wide screen at density 3 gives 1080/2 - 24 = 516px. With a scale of
        // 0.667, the height becomes (int)(516/0.667) = 773.
        int width = Utils.getScreenWidth((Activity) mContext) / 2 - Utils.dp2px(mContext, 8);
        layoutParams.width = width;
        // With no ratio yet, the height is left as the layout or a recycled cell set it.
        if (photoBean.getScale() != 0) {
            layoutParams.height = (int) (layoutParams.width / photoBean.getScale());
        }

        // The background colour shows until Glide fills the view.
        holder.imageView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_purple_dark));

        Glide.with(mContext)
                .load(photoBeans.get(position).getImageUrl())
                .into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageViewPageActivity.class);
                // position is fixed when the cell is bound. The viewer gets every URL so it can
                // page on from the tapped one.
                intent.putExtra("images", (Serializable) urlList);
                intent.putExtra("position", position);
                mContext.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until setPhotoBeans is first called.
        return photoBeans == null ? 0 : photoBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_item);
            // A blank placeholder for a new holder until its first image loads.
            imageView.setImageResource(R.drawable.bg_blank);
        }
    }
}
