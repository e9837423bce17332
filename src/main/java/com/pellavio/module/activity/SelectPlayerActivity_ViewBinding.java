/*
 * Wires the player-selection screen's views into fields of its activity and sends clicks on four
 * views to the activity's single onClick(View), then undoes both in unbind(). The constructor
 * looks up each required view under the source view, assigns the typed views onto the target, and
 * keeps its own references to the clickable views so their listeners can be removed later.
 * unbind() works once; a second call throws because target has already been cleared.
 */
package com.pellavio.module.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.misatia.cimenlib.scroll.BubbleScroller;

import com.pellavio.R;

public class SelectPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first thing in unbind(); a null value marks the bindings as
   * already cleared.
   */
  private SelectPlayerActivity target;

  /**
   * Kept so unbind() can detach the click listener from the filter row.
   */
  private View lnlFilterView;

  private View txtConfirmView;

  /**
   * Holds btn_back, which has a click handler but no field on the target, so unbind() can still
   * reach it to detach the listener.
   */
  private View unnamedView;

  private View btnAddView;

  @UiThread
  public SelectPlayerActivity_ViewBinding(SelectPlayerActivity target) {
    // Uses the decor view of the activity's window as the lookup root, so every id below must
    // exist somewhere in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectPlayerActivity_ViewBinding(final SelectPlayerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given type;
    // the quoted string names the field in that error.
    target.titleName = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleName'", TextView.class);
    // Looked up once and then used twice, as the field and as a click source, so the description
    // names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.lnl_filter, "field 'lnlFilter' and method 'onClick'");
    target.lnlFilter = Utils.castView(view, R.id.lnl_filter, "field 'lnlFilter'", LinearLayout.class);
    lnlFilterView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been released, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views share this one handler, so the activity must tell them apart by
        // the view's id.
        target.onClick(p0);
      }
    });
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.bubbleScroller = Utils.findRequiredViewAsType(source, R.id.bubble_scroller, "field 'bubbleScroller'", BubbleScroller.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.lnl_no_data, "field 'noData'", LinearLayout.class);
    target.txtPlayerCount = Utils.findRequiredViewAsType(source, R.id.txt_player_count, "field 'txtPlayerCount'", TextView.class);
    target.lnlMembers = Utils.findRequiredViewAsType(source, R.id.lnl_members, "field 'lnlMembers'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_confirm, "field 'txtConfirm' and method 'onClick'");
    target.txtConfirm = Utils.castView(view, R.id.txt_confirm, "field 'txtConfirm'", TextView.class);
    txtConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtSex = Utils.findRequiredViewAsType(source, R.id.txt_sex, "field 'txtSex'", TextView.class);
    target.imgSelect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'imgSelect'", ImageView.class);
    // btn_back gets a listener but no field on the target.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    unnamedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onClick'");
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPlayerActivity target = this.target;
    // Guards against a second unbind: that call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields drops the activity's references to the views once the layout is
    // no longer in use.
    target.titleName = null;
    target.lnlFilter = null;
    target.recycler = null;
    target.bubbleScroller = null;
    target.noData = null;
    target.txtPlayerCount = null;
    target.lnlMembers = null;
    target.txtConfirm = null;
    target.txtSex = null;
    target.imgSelect = null;

    // Each anonymous listener holds the target, so removing it breaks the view-to-activity
    // reference; the stored view reference is then released.
    lnlFilterView.setOnClickListener(null);
    lnlFilterView = null;
    txtConfirmView.setOnClickListener(null);
    txtConfirmView = null;
    unnamedView.setOnClickListener(null);
    unnamedView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
