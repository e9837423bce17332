/*
 * Routes clicks on button_play_toggle and button_play_next to the fragment's onPlayToggleAction
 * and onPlayNextAction through ButterKnife's debouncing listener. unbind undoes this: it drops the
 * target and clears both listeners and view references, and may run only once.
 */
package com.pellavio.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellavio.R;

/**
 * Binds the mini play bar's two buttons; subclass bindings call this first.
 */
public class MusicBaseFragment_ViewBinding implements Unbinder {
  private MusicBaseFragment target;

  private View viewButtonPlayToggle;

  private View viewButtonPlayNext;

  @UiThread
  public MusicBaseFragment_ViewBinding(final MusicBaseFragment target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing from source; the string names the method that
    // needs the view, for that error message.
    viewButtonPlayToggle = Utils.findRequiredView(source, R.id.button_play_toggle, "method 'onPlayToggleAction'");
    viewButtonPlayToggle.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayToggleAction(p0);
      }
    });
    viewButtonPlayNext = Utils.findRequiredView(source, R.id.button_play_next, "method 'onPlayNextAction'");
    viewButtonPlayNext.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayNextAction(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag, so a second unbind throws. Clearing the listeners stops
    // the views from keeping the fragment reachable through them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewButtonPlayToggle.setOnClickListener(null);
    viewButtonPlayToggle = null;
    viewButtonPlayNext.setOnClickListener(null);
    viewButtonPlayNext = null;
  }
}
