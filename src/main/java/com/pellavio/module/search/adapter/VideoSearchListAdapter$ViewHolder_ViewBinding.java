/*
 * Binds VideoSearchListAdapter.ViewHolder's four view fields to views found by id in a row view
 * and nulls them on unbind. target is cleared on the first unbind, so a second call throws
 * IllegalStateException.
 */
package com.pellavio.module.search.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellavio.R;

public class VideoSearchListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoSearchListAdapter.ViewHolder target;

  @UiThread
  public VideoSearchListAdapter$ViewHolder_ViewBinding(VideoSearchListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view has another type;
    // the message names the field.
    target.mImgVideo = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'mImgVideo'", ImageView.class);
    target.mLayoutVideo = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'mLayoutVideo'", CardView.class);
    target.mTxtVideoName = Utils.findRequiredViewAsType(source, R.id.txt_video_name, "field 'mTxtVideoName'", TextView.class);
    target.mTxtVideoPerformer = Utils.findRequiredViewAsType(source, R.id.txt_video_performer, "field 'mTxtVideoPerformer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoSearchListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgVideo = null;
    target.mLayoutVideo = null;
    target.mTxtVideoName = null;
    target.mTxtVideoPerformer = null;
  }
}
