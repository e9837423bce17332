/*
 * Connects the fragment's six view fields to the views with matching ids in its inflated layout,
 * and clears them again on unbind. Each lookup through findRequiredViewAsType throws if the id is
 * missing or the view has the wrong type, and the quoted field name appears in that error.
 */
package com.pellavio.module.browse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellavio.R;

public class MusicBrowseListFragment_ViewBinding implements Unbinder {
  private MusicBrowseListFragment target;

  @UiThread
  public MusicBrowseListFragment_ViewBinding(MusicBrowseListFragment target, View source) {
    this.target = target;

    target.tvMusicSize = Utils.findRequiredViewAsType(source, R.id.tv_music_size, "field 'tvMusicSize'", TextView.class);
    target.layoutMusicSortBtn = Utils.findRequiredViewAsType(source, R.id.layout_music_sort_btn, "field 'layoutMusicSortBtn'", LinearLayout.class);
    target.listViewMusic = Utils.findRequiredViewAsType(source, R.id.recycler_view_music, "field 'listViewMusic'", ListView.class);
    target.swipeRefreshCategoryMusic = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_category_music, "field 'swipeRefreshCategoryMusic'", SwipeRefreshLayout.class);
    target.textNoMsg = Utils.findRequiredViewAsType(source, R.id.text_no_msg, "field 'textNoMsg'", TextView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicBrowseListFragment target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMusicSize = null;
    target.layoutMusicSortBtn = null;
    target.listViewMusic = null;
    target.swipeRefreshCategoryMusic = null;
    target.textNoMsg = null;
    target.noData = null;
  }
}
