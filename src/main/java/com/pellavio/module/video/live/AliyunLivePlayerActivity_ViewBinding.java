/*
 * Binds the activity's views to its fields and wires one click handler, and unbind undoes both.
 * The one-argument constructor searches the activity's window decor view. The two-argument one
 * looks up each id in the given source view, and Utils.findRequiredViewAsType throws if a view is
 * absent or has the wrong type. The play_text view is bound twice: once to the playText field and
 * once as the click source kept in view2131296870. unbind may run only once, because a second call
 * throws.
 */
package com.pellavio.module.video.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellavio.R;
import com.pellavio.vod.widget.AliyunVodPlayerView;

public class AliyunLivePlayerActivity_ViewBinding implements Unbinder {
  private AliyunLivePlayerActivity target;

  /**
   * Holds the click-bound view so unbind can clear its listener and then drop the reference.
   */
  private View view2131296870;

  @UiThread
  public AliyunLivePlayerActivity_ViewBinding(AliyunLivePlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AliyunLivePlayerActivity_ViewBinding(final AliyunLivePlayerActivity target, View source) {
    this.target = target;

    View view;
    target.mAliyunVodPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mAliyunVodPlayerView'", AliyunVodPlayerView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.playText = Utils.findRequiredViewAsType(source, R.id.play_text, "field 'playText'", TextView.class);
    target.layoutMemberLive = Utils.findRequiredViewAsType(source, R.id.layout_member_live, "field 'layoutMemberLive'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.play_text, "method 'onViewClicked'");
    view2131296870 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AliyunLivePlayerActivity target = this.target;
    // A null target means unbind has already run on this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAliyunVodPlayerView = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.playText = null;
    target.layoutMemberLive = null;

    view2131296870.setOnClickListener(null);
    view2131296870 = null;
  }
}
