package com.pellavio.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that hands its scrolling to the CoordinatorLayout around it, so the AppBarLayout above
 * collapses and expands with the list.
 */
public class NestedListView extends ListView {

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setNestedScrollingEnabled(this, true);
    }
}
