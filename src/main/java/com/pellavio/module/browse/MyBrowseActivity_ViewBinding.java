/*
 * Connects the activity's tab bar and pager fields to the views with the matching ids and clears
 * them on unbind. The one-argument constructor searches the window's decor view, so it must run
 * after the content view is set. unbind clears the target first, so a second call throws
 * IllegalStateException.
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

public class MyBrowseActivity_ViewBinding implements Unbinder {
  private MyBrowseActivity target;

  @UiThread
  public MyBrowseActivity_ViewBinding(MyBrowseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyBrowseActivity_ViewBinding(MyBrowseActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_Layout, "field 'tabLayout'", TabLayout.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.collect_view_page, "field 'mViewPage'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBrowseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.mViewPage = null;
  }
}
