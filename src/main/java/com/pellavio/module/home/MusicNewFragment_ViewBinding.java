/*
 * Finds the fragment's tab layout and pager in the given view and assigns them to its fields,
 * failing if either id is missing or has another type. unbind nulls both fields and then lets the
 * parent binding clear its own, and because the target is cleared first, a second unbind throws.
 */
package com.pellavio.module.home;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.pellavio.R;
import com.pellavio.base.MusicBaseFragment_ViewBinding;

public class MusicNewFragment_ViewBinding extends MusicBaseFragment_ViewBinding {
    private MusicNewFragment target;

    @UiThread
    public MusicNewFragment_ViewBinding(MusicNewFragment target, View source) {
        super(target, source);

        this.target = target;

        target.tabLayoutMusic = Utils.findRequiredViewAsType(source, R.id.tabLayoutMusic, "field 'tabLayoutMusic'", TabLayout.class);
        target.musicViewPager = Utils.findRequiredViewAsType(source, R.id.musicViewPager, "field 'musicViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MusicNewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayoutMusic = null;
        target.musicViewPager = null;

        super.unbind();
    }
}
