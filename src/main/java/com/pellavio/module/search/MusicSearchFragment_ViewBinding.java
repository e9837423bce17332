/*
 * Binds MusicSearchFragment's six view fields to views found by id under the given root view,
 * after the base fragment binding has bound its own views through super. unbind nulls these fields
 * and then calls the base unbind. target is cleared at the start of unbind, so a second call
 * throws IllegalStateException.
 */
package com.pellavio.module.search;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pellavio.R;
import com.pellavio.base.MusicBaseFragment_ViewBinding;

public class MusicSearchFragment_ViewBinding extends MusicBaseFragment_ViewBinding {
  private MusicSearchFragment target;

  @UiThread
  public MusicSearchFragment_ViewBinding(MusicSearchFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type, with a message
    // naming the field.
    target.tvMusicSize = Utils.findRequiredViewAsType(source, R.id.tv_music_size, "field 'tvMusicSize'", TextView.class);
    target.layoutMusicSortBtn = Utils.findRequiredViewAsType(source, R.id.layout_music_sort_btn, "field 'layoutMusicSortBtn'", LinearLayout.class);
    target.listViewMusic = Utils.findRequiredViewAsType(source, R.id.recycler_view_music, "field 'listViewMusic'", ListView.class);
    target.swipeRefreshCategoryMusic = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_category_music, "field 'swipeRefreshCategoryMusic'", SwipeRefreshLayout.class);
    target.textNoMsg = Utils.findRequiredViewAsType(source, R.id.text_no_msg, "field 'textNoMsg'", TextView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MusicSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMusicSize = null;
    target.layoutMusicSortBtn = null;
    target.listViewMusic = null;
    target.swipeRefreshCategoryMusic = null;
    target.textNoMsg = null;
    target.noData = null;

    // The fields of this class are cleared before the base class's, the reverse of the order in
    // the constructor.
    super.unbind();
  }
}
