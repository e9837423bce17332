/*
 * Assigns the country-name text view from a row into SelectCountryAdapter's txtCountryName and
 * nulls it on unbind(); unbind() works once and throws afterwards.
 */
package com.pellavio.module.activity.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellavio.R;

public class SelectCountryAdapter_ViewBinding implements Unbinder {
  private SelectCountryAdapter target;

  @UiThread
  public SelectCountryAdapter_ViewBinding(SelectCountryAdapter target, View source) {
    this.target = target;

    // Throws if source lacks txt_country_name or that view is not a TextView.
    target.txtCountryName = Utils.findRequiredViewAsType(source, R.id.txt_country_name, "field 'txtCountryName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCountryAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCountryName = null;
  }
}
