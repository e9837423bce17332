/*
 * Assigns the tab fragment's tab layout and view pager from the inflated view, looking each up by
 * id and type, and fails with the quoted field name if a view is missing or has the wrong class.
 * unbind sets both fields back to null.
 */
package com.pellavio.module.browse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellavio.R;

public class VideoBrowseFragmentActivity_ViewBinding implements Unbinder {
  private VideoBrowseFragmentActivity target;

  @UiThread
  public VideoBrowseFragmentActivity_ViewBinding(VideoBrowseFragmentActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPagerCategory = Utils.findRequiredViewAsType(source, R.id.view_pager_category, "field 'mViewPagerCategory'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoBrowseFragmentActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPagerCategory = null;
  }
}
