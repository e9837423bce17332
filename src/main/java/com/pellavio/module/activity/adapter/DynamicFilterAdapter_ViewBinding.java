/*
 * Assigns the label and check-mark views of a filter row into DynamicFilterAdapter's fields and
 * nulls them in unbind(). Because the adapter rebinds on every getView call, the fields end up
 * pointing at the most recently filled row.
 */
package com.pellavio.module.activity.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellavio.R;

public class DynamicFilterAdapter_ViewBinding implements Unbinder {
  private DynamicFilterAdapter target;

  @UiThread
  public DynamicFilterAdapter_ViewBinding(DynamicFilterAdapter target, View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.ckItem = Utils.findRequiredViewAsType(source, R.id.ck_item, "field 'ckItem'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicFilterAdapter target = this.target;
    // Once cleared, a further unbind() throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.ckItem = null;
  }
}
