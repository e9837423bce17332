/*
 * Sets the four view fields of PhotoListFragment from the layout inflated in onCreateView and
 * nulls them on unbind. Unlike the activity's binding it has only the two-argument form, since a
 * fragment has no window to search. PhotoListFragment keeps this object as its Unbinder until
 * onDestroyView.
 */
package com.pellavio.module.photo;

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

public class PhotoListFragment_ViewBinding implements Unbinder {
    private PhotoListFragment target;

    @UiThread
    public PhotoListFragment_ViewBinding(PhotoListFragment target, View source) {
        this.target = target;

        target.textNoMsg = Utils.findRequiredViewAsType(source, R.id.text_no_msg, "field 'textNoMsg'", TextView.class);
        target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", LinearLayout.class);
        target.recyclerViewPhoto = Utils.findRequiredViewAsType(source, R.id.recycler_view_photo, "field 'recyclerViewPhoto'", ListView.class);
        target.swipeRefreshPhoto = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_photo, "field 'swipeRefreshPhoto'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhotoListFragment target = this.target;
        // A second unbind throws because target is already null. Each onCreateView makes a fresh
        // binding, so one unbind per destroyed view is expected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textNoMsg = null;
        target.noData = null;
        target.recyclerViewPhoto = null;
        target.swipeRefreshPhoto = null;
    }
}
