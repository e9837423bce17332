/*
 * Binds the four views of one home list row to its ViewHolder: the constructor finds each required
 * view by id in the row and casts it to the field's type, and unbind sets those fields back to
 * null. The target reference is dropped first, so a second unbind throws instead of clearing
 * twice.
 */
package com.pellavio.module.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellavio.R;

public class HomeListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HomeListAdapter.ViewHolder target;

    @UiThread
    public HomeListAdapter$ViewHolder_ViewBinding(HomeListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with the field name in the message if the id is absent or its view has
        // another type.
        target.mImgVideo = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'mImgVideo'", ImageView.class);
        target.mLayoutVideo = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'mLayoutVideo'", CardView.class);
        target.mTxtVideoName = Utils.findRequiredViewAsType(source, R.id.txt_video_name, "field 'mTxtVideoName'", TextView.class);
        target.mTxtVideoPerformer = Utils.findRequiredViewAsType(source, R.id.txt_video_performer, "field 'mTxtVideoPerformer'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgVideo = null;
        target.mLayoutVideo = null;
        target.mTxtVideoName = null;
        target.mTxtVideoPerformer = null;
    }
}
