/*
 * Fills the six bound view fields of VideoCollectFragment from its inflated layout and nulls them
 * again in unbind, which the fragment calls from onDestroyView. Each lookup is by resource id with
 * a type check, so a missing or mistyped view fails at bind time with the field name in the
 * message rather than later with a null or cast error.
 */
package com.pellavio.module.collect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellavio.R;

public class VideoCollectFragment_ViewBinding implements Unbinder {
  private VideoCollectFragment target;

  @UiThread
  public VideoCollectFragment_ViewBinding(VideoCollectFragment target, View source) {
    this.target = target;

    target.recyclerViewVideo = Utils.findRequiredViewAsType(source, R.id.recycler_view_video, "field 'recyclerViewVideo'", RecyclerView.class);
    target.swipeRefreshCategory = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_category, "field 'swipeRefreshCategory'", SwipeRefreshLayout.class);
    target.textNoMsg = Utils.findRequiredViewAsType(source, R.id.text_no_msg, "field 'textNoMsg'", TextView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", LinearLayout.class);
    target.tvVideoSize = Utils.findRequiredViewAsType(source, R.id.tv_video_size, "field 'tvVideoSize'", TextView.class);
    target.layoutSortBtn = Utils.findRequiredViewAsType(source, R.id.layout_sort_btn, "field 'layoutSortBtn'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCollectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any later unbind fail with
    // IllegalStateException instead of running a second time.
    this.target = null;

    target.recyclerViewVideo = null;
    target.swipeRefreshCategory = null;
    target.textNoMsg = null;
    target.noData = null;
    target.tvVideoSize = null;
    target.layoutSortBtn = null;
  }
}
