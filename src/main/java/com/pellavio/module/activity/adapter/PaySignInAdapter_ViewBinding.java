/*
 * Looks up the five text views of a pay-list row (title, dates, fee, service charge and total),
 * assigns them onto PaySignInAdapter's fields, and nulls them in unbind(). Each lookup throws if
 * the id is absent or the view is not a TextView, naming the field in the message.
 */
package com.pellavio.module.activity.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellavio.R;

public class PaySignInAdapter_ViewBinding implements Unbinder {
  private PaySignInAdapter target;

  @UiThread
  public PaySignInAdapter_ViewBinding(PaySignInAdapter target, View source) {
    this.target = target;

    target.txtActivityTitle = Utils.findRequiredViewAsType(source, R.id.txt_activity_title, "field 'txtActivityTitle'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'txtDate'", TextView.class);
    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txt_amount, "field 'txtAmount'", TextView.class);
    target.txtPoundage = Utils.findRequiredViewAsType(source, R.id.txt_poundage, "field 'txtPoundage'", TextView.class);
    target.txtTotalAmount = Utils.findRequiredViewAsType(source, R.id.txt_total_amount, "field 'txtTotalAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaySignInAdapter target = this.target;
    // Only the first unbind() proceeds; a second finds target null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtActivityTitle = null;
    target.txtDate = null;
    target.txtAmount = null;
    target.txtPoundage = null;
    target.txtTotalAmount = null;
  }
}
