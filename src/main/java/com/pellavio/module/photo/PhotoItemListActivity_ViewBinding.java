/*
 * Fills the six view fields of PhotoItemListActivity by id and type from a view tree, and clears
 * them again on unbind. Each lookup is required, so a missing id or a view of another type throws
 * at construction rather than leaving a field null.
 */
package com.pellavio.module.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellavio.R;

public class PhotoItemListActivity_ViewBinding implements Unbinder {
    private PhotoItemListActivity target;

    @UiThread
    public PhotoItemListActivity_ViewBinding(PhotoItemListActivity target) {
        // The one-argument form searches the activity's whole window, starting from its decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhotoItemListActivity_ViewBinding(PhotoItemListActivity target, View source) {
        this.target = target;

        target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
        target.recyclerViewPhoto = Utils.findRequiredViewAsType(source, R.id.recycler_view_photo, "field 'recyclerViewPhoto'", RecyclerView.class);
        target.layoutTitleLeft = Utils.findRequiredViewAsType(source, R.id.layout_title_left, "field 'layoutTitleLeft'", RelativeLayout.class);
        target.swipeRefreshPhoto = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_photo, "field 'swipeRefreshPhoto'", SwipeRefreshLayout.class);
        target.textNoMsg = Utils.findRequiredViewAsType(source, R.id.text_no_msg, "field 'textNoMsg'", TextView.class);
        target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhotoItemListActivity target = this.target;
        // A second unbind throws, because the first one cleared target. The fields are then nulled
        // so the activity no longer holds its views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleName = null;
        target.recyclerViewPhoto = null;
        target.layoutTitleLeft = null;
        target.swipeRefreshPhoto = null;
        target.textNoMsg = null;
        target.noData = null;
    }
}
