/*
 * Connects MembersVideoActivity's annotated fields to views found by id under a root view, wires
 * the back button to onViewClicked, and undoes both in unbind. Each required lookup throws if the
 * id is missing or the view has the wrong type, and the message names the field.
 */
package com.pellavio.module.members;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellavio.R;

public class MembersVideoActivity_ViewBinding implements Unbinder {
  private MembersVideoActivity target;

  private View imgLeftBtnView;

  @UiThread
  public MembersVideoActivity_ViewBinding(MembersVideoActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MembersVideoActivity_ViewBinding(final MembersVideoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_left_btn_members, "field 'imgLeftBtnMembers' and method 'onViewClicked'");
    target.imgLeftBtnMembers = Utils.castView(view, R.id.img_left_btn_members, "field 'imgLeftBtnMembers'", ImageView.class);
    imgLeftBtnView = view;
    // The debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tabMembersLayout = Utils.findRequiredViewAsType(source, R.id.tab_members_layout, "field 'tabMembersLayout'", TabLayout.class);
    target.membersViewPage = Utils.findRequiredViewAsType(source, R.id.members_view_page, "field 'membersViewPage'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembersVideoActivity target = this.target;
    // A second unbind throws, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLeftBtnMembers = null;
    target.tabMembersLayout = null;
    target.membersViewPage = null;

    // The button view is kept so that its listener can be removed here.
    imgLeftBtnView.setOnClickListener(null);
    imgLeftBtnView = null;
  }
}
