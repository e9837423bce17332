/*
 * Binds the activity-name text view from a row's view tree into ActivityNameAdapter's
 * txtActivityName field and clears it again on unbind(); a second unbind() throws
 * IllegalStateException.
 */
package com.pellavio.module.activity.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellavio.R;

public class ActivityNameAdapter_ViewBinding implements Unbinder {
  private ActivityNameAdapter target;

  @UiThread
  public ActivityNameAdapter_ViewBinding(ActivityNameAdapter target, View source) {
    this.target = target;

    // Throws if txt_activity_name is missing from source or is not a TextView.
    target.txtActivityName = Utils.findRequiredViewAsType(source, R.id.txt_activity_name, "field 'txtActivityName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityNameAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtActivityName = null;
  }
}
