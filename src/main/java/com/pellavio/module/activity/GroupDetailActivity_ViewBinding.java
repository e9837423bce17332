/*
 * Wires GroupDetailActivity's annotated view fields to views found in a root view, and routes
 * clicks on four views to its onClick. After construction every field is set. unbind clears those
 * fields and the click listeners, and it may run only once.
 */
package com.pellavio.module.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellavio.R;
import com.pellavio.view.MyListView;

public class GroupDetailActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a second unbind sees the null and throws.
   */
  private GroupDetailActivity target;

  /**
   * The four clickable views are kept only so that unbind can detach their listeners.
   */
  private View view7f0900e4;

  private View view7f090103;

  private View view7f090108;

  private View view7f090196;

  @UiThread
  public GroupDetailActivity_ViewBinding(GroupDetailActivity target) {
    // With no root view given, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the id is missing or the view has
    // another type.
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.txtGroupType = Utils.findRequiredViewAsType(source, R.id.txt_group_type, "field 'txtGroupType'", TextView.class);
    target.txtAge = Utils.findRequiredViewAsType(source, R.id.txt_age, "field 'txtAge'", TextView.class);
    target.txtDanceType = Utils.findRequiredViewAsType(source, R.id.txt_dance_type, "field 'txtDanceType'", TextView.class);
    target.txtEntryFeeType = Utils.findRequiredViewAsType(source, R.id.txt_entry_fee_type, "field 'txtEntryFeeType'", TextView.class);
    target.txtFee = Utils.findRequiredViewAsType(source, R.id.txt_fee, "field 'txtFee'", TextView.class);
    target.txtSignInType = Utils.findRequiredViewAsType(source, R.id.txt_sign_in_type, "field 'txtSignInType'", TextView.class);
    target.txtDanceForm = Utils.findRequiredViewAsType(source, R.id.txt_dance_form, "field 'txtDanceForm'", TextView.class);
    target.txtCompetitionSystem = Utils.findRequiredViewAsType(source, R.id.txt_competition_system, "field 'txtCompetitionSystem'", TextView.class);
    target.txtSex = Utils.findRequiredViewAsType(source, R.id.txt_sex, "field 'txtSex'", TextView.class);
    target.txtMusic = Utils.findRequiredViewAsType(source, R.id.txt_music, "field 'txtMusic'", TextView.class);
    target.txtPrizeDesc = Utils.findRequiredViewAsType(source, R.id.txt_prize_desc, "field 'txtPrizeDesc'", TextView.class);
    target.txtGroupName = Utils.findRequiredViewAsType(source, R.id.txt_group_name, "field 'txtGroupName'", TextView.class);
    // edtWorksGroupType is bound as a TextView, matching the field's declared type rather than
    // EditText.
    target.edtWorksGroupType = Utils.findRequiredViewAsType(source, R.id.edt_works_group_type, "field 'edtWorksGroupType'", TextView.class);
    target.edtWorksName = Utils.findRequiredViewAsType(source, R.id.edt_works_name, "field 'edtWorksName'", EditText.class);
    target.edtWorksDirector = Utils.findRequiredViewAsType(source, R.id.edt_works_director, "field 'edtWorksDirector'", EditText.class);
    target.edtWorksMusicTime = Utils.findRequiredViewAsType(source, R.id.edt_works_music_time, "field 'edtWorksMusicTime'", EditText.class);
    target.edtWorksDemand = Utils.findRequiredViewAsType(source, R.id.edt_works_demand, "field 'edtWorksDemand'", EditText.class);
    target.txtFee2 = Utils.findRequiredViewAsType(source, R.id.txt_fee2, "field 'txtFee2'", TextView.class);
    target.lvPlayer = Utils.findRequiredViewAsType(source, R.id.lv_player, "field 'lvPlayer'", MyListView.class);
    // All four listeners call the same onClick, which branches on the view id. The debouncing
    // listener drops a click that arrives while an earlier one is still pending.
    view = Utils.findRequiredView(source, R.id.view_dialog_tips, "method 'onClick'");
    view7f0900e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_player, "method 'onClick'");
    view7f090103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_comfirm, "method 'onClick'");
    view7f090108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnl_works_group_type, "method 'onClick'");
    view7f090196 = view;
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
    GroupDetailActivity target = this.target;
    // Guards against clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding.
    target.titleName = null;
    target.txtGroupType = null;
    target.txtAge = null;
    target.txtDanceType = null;
    target.txtEntryFeeType = null;
    target.txtFee = null;
    target.txtSignInType = null;
    target.txtDanceForm = null;
    target.txtCompetitionSystem = null;
    target.txtSex = null;
    target.txtMusic = null;
    target.txtPrizeDesc = null;
    target.txtGroupName = null;
    target.edtWorksGroupType = null;
    target.edtWorksName = null;
    target.edtWorksDirector = null;
    target.edtWorksMusicTime = null;
    target.edtWorksDemand = null;
    target.txtFee2 = null;
    target.lvPlayer = null;

    // Removing the listeners drops their references to target before the saved views are released.
    view7f0900e4.setOnClickListener(null);
    view7f0900e4 = null;
    view7f090103.setOnClickListener(null);
    view7f090103 = null;
    view7f090108.setOnClickListener(null);
    view7f090108 = null;
    view7f090196.setOnClickListener(null);
    view7f090196 = null;
  }
}
