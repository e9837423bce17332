/*
 * Bottom popup from view_pop_music_sort that passes four sort rows and the cancel view to
 * BottomPopWindow, then marks the row matching sortType as selected.
 */
package com.pellavio.view;

import android.app.Activity;
import android.view.View;

import com.pellavio.R;

/**
 * Sort orders of an audio list: PLAY, CHAR, ASC, DESC; the current one is marked.
 */
public class WindowMusicSort extends BottomPopWindow {

    public WindowMusicSort(Activity context, String sortType, View.OnClickListener listener) {
        super(context, R.layout.view_pop_music_sort, listener, R.id.layout_sort_play, R.id.layout_sort_char,
                R.id.layout_sort_asc, R.id.layout_sort_desc, R.id.view_pop_cancel);
        // The match is exact and case-sensitive, so a null or unknown sortType leaves every row
        // unselected.
        findViewById(R.id.layout_sort_play).setSelected("PLAY".equals(sortType));
        findViewById(R.id.layout_sort_char).setSelected("CHAR".equals(sortType));
        findViewById(R.id.layout_sort_asc).setSelected("ASC".equals(sortType));
        findViewById(R.id.layout_sort_desc).setSelected("DESC".equals(sortType));
    }
}
