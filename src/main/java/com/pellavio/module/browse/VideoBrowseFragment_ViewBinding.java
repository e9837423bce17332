/*
 * Connects six views of the browse list fragment to its fields; ButterKnife.bind in onCreateView
 * creates this object, and the fragment keeps it as its Unbinder. Once unbind has run, the fields
 * are null and the fragment's network callbacks depend on getView() returning null so they do not
 * touch these fields.
 */
package com.pellavio.module.browse;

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

public class VideoBrowseFragment_ViewBinding implements Unbinder {
  private VideoBrowseFragment target;

  @UiThread
  public VideoBrowseFragment_ViewBinding(VideoBrowseFragment target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view is not of the given class, so the
    // layout must contain all six views.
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
    VideoBrowseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call fails at the check above instead
    // of clearing them twice.
    this.target = null;

    target.recyclerViewVideo = null;
    target.swipeRefreshCategory = null;
    target.textNoMsg = null;
    target.noData = null;
    target.tvVideoSize = null;
    target.layoutSortBtn = null;
  }
}
