/*
 * ButterKnife binding that finds, by id in the inflated view, the six views the list fragment uses
 * and assigns them to its fields; unbind sets them back to null. It extends no base binding, so
 * neither method calls a superclass.
 */
package com.pellavio.module.collect;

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

public class MusicCollectListFragment_ViewBinding implements Unbinder {
  private MusicCollectListFragment target;

  @UiThread
  public MusicCollectListFragment_ViewBinding(MusicCollectListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, naming the quoted field in the message.
    target.tvMusicSize = Utils.findRequiredViewAsType(source, R.id.tv_music_size, "field 'tvMusicSize'", TextView.class);
    target.layoutMusicSortBtn = Utils.findRequiredViewAsType(source, R.id.layout_music_sort_btn, "field 'layoutMusicSortBtn'", LinearLayout.class);
    target.listViewMusic = Utils.findRequiredViewAsType(source, R.id.recycler_view_music, "field 'listViewMusic'", ListView.class);
    target.swipeRefreshCategoryMusic = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_category_music, "field 'swipeRefreshCategoryMusic'", SwipeRefreshLayout.class);
    target.textNoMsg = Utils.findRequiredViewAsType(source, R.id.text_no_msg, "field 'textNoMsg'", TextView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.layout_no_data, "field 'noData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicCollectListFragment target = this.target;
    // A second unbind throws, so the fragment must call it only once for each bind.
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
