/*
 * Connects MyMemberActivity to its layout: it looks up the title, list, scroller and the two
 * container layouts by ID and assigns them to the activity's fields. It also routes the back and
 * add buttons to the activity's onClick through DebouncingOnClickListener. unbind reverses this,
 * clearing the fields and the click listeners.
 */
package com.pellavio.module.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.misatia.cimenlib.scroll.BubbleScroller;

import com.pellavio.R;

public class MyMemberActivity_ViewBinding implements Unbinder {
  private MyMemberActivity target;

  private View viewBack;

  private View viewAdd;

  @UiThread
  public MyMemberActivity_ViewBinding(MyMemberActivity target) {
    // This form searches the activity's whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMemberActivity_ViewBinding(final MyMemberActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field name if the ID is absent from the layout
    // or its view has a different type.
    target.titleName = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleName'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.bubbleScroller = Utils.findRequiredViewAsType(source, R.id.bubble_scroller, "field 'bubbleScroller'", BubbleScroller.class);
    target.lnlMembers = Utils.findRequiredViewAsType(source, R.id.lnl_members, "field 'lnlMembers'", LinearLayout.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.lnl_no_data, "field 'noData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onClick'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMemberActivity target = this.target;
    // The target is cleared first, so a second unbind call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleName = null;
    target.recycler = null;
    target.bubbleScroller = null;
    target.lnlMembers = null;
    target.noData = null;

    // Removing the listeners drops the inner classes' references to the target.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}
