/*
 * Binds AddVideoActivity's title, video preview, text input and counter views into its fields, and
 * attaches debounced click listeners that forward to onViewClicked. The constructor must run after
 * the layout is set, because every lookup is required and throws on a missing id. Unbind reverses
 * this exactly once, clearing six fields and three listeners.
 */
package com.pellavio.module.master;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellavio.R;

/**
 * Binds AddVideoActivity's views. layoutVideo, iv_back and txt_right_tv all call
 * onViewClicked, which has to tell them apart by id.
 */
public class AddVideoActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value afterwards is what makes a second unbind throw.
     */
    private AddVideoActivity target;

    /**
     * Kept so unbind can remove the listeners, including the one on iv_back, which has no activity
     * field.
     */
    private View layoutVideoView;
    private View ivBackView;
    private View txtRightTvView;

    @UiThread
    public AddVideoActivity_ViewBinding(AddVideoActivity target) {
        // Looks views up under the decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddVideoActivity_ViewBinding(final AddVideoActivity target, View source) {
        this.target = target;

        View view;
        target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
        // txt_right_tv is bound here as a field and found again further down only to attach its
        // listener; both lookups return the same view.
        target.txtRightTv = Utils.findRequiredViewAsType(source, R.id.txt_right_tv, "field 'txtRightTv'", TextView.class);
        target.imgVideo = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'imgVideo'", ImageView.class);
        // layout_video is both a field and a click target, so it is fetched once and cast to
        // FrameLayout, which throws if the layout declares another type.
        view = Utils.findRequiredView(source, R.id.layout_video, "field 'layoutVideo' and method 'onViewClicked'");
        target.layoutVideo = Utils.castView(view, R.id.layout_video, "field 'layoutVideo'", FrameLayout.class);
        layoutVideoView = view;
        // The debouncing listener lets a fast double tap reach onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.textShow = Utils.findRequiredViewAsType(source, R.id.text_show, "field 'textShow'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_right_tv, "method 'onViewClicked'");
        txtRightTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddVideoActivity target = this.target;
        // Throws on a second unbind, since target is nulled on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleName = null;
        target.txtRightTv = null;
        target.imgVideo = null;
        target.layoutVideo = null;
        target.etContent = null;
        target.textShow = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so these
        // views no longer keep it reachable.
        layoutVideoView.setOnClickListener(null);
        layoutVideoView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        txtRightTvView.setOnClickListener(null);
        txtRightTvView = null;
    }
}
