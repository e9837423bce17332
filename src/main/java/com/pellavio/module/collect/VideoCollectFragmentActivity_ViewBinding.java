/*
 * Fills VideoCollectFragmentActivity's tab strip and pager fields by resource id from the inflated
 * view and clears them in unbind. findRequiredViewAsType throws when a view is missing or has the
 * wrong type, and the message names the field. unbind nulls target on its first call, so a second
 * call throws IllegalStateException.
 */
package com.pellavio.module.collect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellavio.R;

public class VideoCollectFragmentActivity_ViewBinding implements Unbinder {
  private VideoCollectFragmentActivity target;

  @UiThread
  public VideoCollectFragmentActivity_ViewBinding(VideoCollectFragmentActivity target,
      View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPagerCategory = Utils.findRequiredViewAsType(source, R.id.view_pager_category, "field 'mViewPagerCategory'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCollectFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPagerCategory = null;
  }
}
