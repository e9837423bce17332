package com.pellavio.view;

import android.app.Activity;
import android.view.View;

import com.pellavio.R;

/**
 * Sort orders of a video list, ASC and DESC, with the current one marked; with isDelete it also
 * offers to delete the item the popup was opened for (layout_v_delete).
 */
public class WindowSort extends BottomPopWindow {

    public WindowSort(Activity context, String sortType, boolean isDelete, View.OnClickListener listener) {
        super(context, R.layout.view_pop_sort, listener, R.id.layout_sort_asc, R.id.layout_sort_desc,
                R.id.layout_v_delete, R.id.view_pop_cancel);
        findViewById(R.id.layout_sort_asc).setSelected("ASC".equals(sortType));
        findViewById(R.id.layout_sort_desc).setSelected("DESC".equals(sortType));
        findViewById(R.id.layout_v_delete).setVisibility(isDelete ? View.VISIBLE : View.GONE);
    }
}
