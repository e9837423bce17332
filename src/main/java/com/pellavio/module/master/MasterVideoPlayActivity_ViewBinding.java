/*
 * Attaches a debounced click listener to the master_video_play view that forwards to
 * MasterVideoPlayActivity.onViewClicked, and removes it on unbind. No activity fields are set
 * here. The lookup throws if the id is missing, so the content view must exist before this runs.
 */
package com.pellavio.module.master;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellavio.R;

public class MasterVideoPlayActivity_ViewBinding implements Unbinder {
    private MasterVideoPlayActivity target;

    /**
     * Kept only so unbind can detach the listener.
     */
    private View masterVideoPlayView;

    @UiThread
    public MasterVideoPlayActivity_ViewBinding(MasterVideoPlayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MasterVideoPlayActivity_ViewBinding(final MasterVideoPlayActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.master_video_play, "method 'onViewClicked'");
        masterVideoPlayView = view;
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
        MasterVideoPlayActivity target = this.target;
        // Throws on a second unbind, since target is nulled on the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;


        // The listener captures the activity, so clearing it stops the view from keeping the
        // activity reachable.
        masterVideoPlayView.setOnClickListener(null);
        masterVideoPlayView = null;
    }
}
