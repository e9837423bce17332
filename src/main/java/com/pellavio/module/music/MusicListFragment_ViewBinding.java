/*
 * Connects the view fields of a MusicListFragment to the views in a given layout root, and clears
 * them again. The constructor looks up each of the six ids and casts each view to its field's
 * type, and unbind sets those same six fields back to null and drops the reference to the
 * fragment.
 */
package com.pellavio.module.music;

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

public class MusicListFragment_ViewBinding implements Unbinder {
    private MusicListFragment target;

    @UiThread
    public MusicListFragment_ViewBinding(MusicListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if an id is missing or holds a view of another type; the
        // quoted string names the field in that error.
        target.tvMusicSize = Utils.findRequiredViewAsType(source, R.id.tv_music_size, "field 'tvMusicSize'", TextView.class);
        target.layoutMusicSortBtn = Utils.findRequiredViewAsType(source, R.id.layout_music_sort_btn, "field 'layoutMusicSortBtn'", LinearLayout.class);
        target.listViewMusic = Utils.findRequiredViewAsType(source, R.id.recycler_view_music, "field 'listViewMusic'", ListView.class);
        target.swipeRefreshCategoryMusic = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_category_music, "field 'swipeRefreshCategoryMusic'", SwipeRefreshLayout.class);
        target.textNoMsg = Utils.findRequiredViewAsType(source, R.id.text_noMsg, "field 'textNoMsg'", TextView.class);
        target.noData = Utils.findRequiredViewAsType(source, R.id.layout_no_data, "field 'noData'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicListFragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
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
