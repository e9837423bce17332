/*
 * Connects VideoCommentActivity's annotated fields to views in its layout and routes clicks on the
 * compose button and the close button to onViewClicked. The constructor must run after
 * setContentView, because each lookup throws if its view is missing. unbind then clears the fields
 * and both listeners.
 */
package com.pellavio.module.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellavio.R;

public class VideoCommentActivity_ViewBinding implements Unbinder {
  private VideoCommentActivity target;

  private View buttonView;

  private View viewShutdown;

  @UiThread
  public VideoCommentActivity_ViewBinding(VideoCommentActivity target) {
    // This form searches the window's decor view, so the whole content hierarchy is the source.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoCommentActivity_ViewBinding(final VideoCommentActivity target, View source) {
    this.target = target;

    View view;
    target.listViewCompetition = Utils.findRequiredViewAsType(source, R.id.list_view_competition, "field 'listViewCompetition'", ListView.class);
    target.svWindow = Utils.findRequiredViewAsType(source, R.id.sv_window, "field 'svWindow'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", LinearLayout.class);
    buttonView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_comment_mu = Utils.findRequiredViewAsType(source, R.id.tv_comment_mu, "field 'tv_comment_mu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_shutdown_btn, "method 'onViewClicked'");
    viewShutdown = view;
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
    VideoCommentActivity target = this.target;
    // A second unbind throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewCompetition = null;
    target.svWindow = null;
    target.button = null;
    target.tv_comment_mu = null;

    // The listeners are removed so these views no longer reference the activity.
    buttonView.setOnClickListener(null);
    buttonView = null;
    viewShutdown.setOnClickListener(null);
    viewShutdown = null;
  }
}
