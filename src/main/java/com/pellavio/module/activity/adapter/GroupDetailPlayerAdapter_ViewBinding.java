/*
 * Fills the txtIndex and txtName fields of a GroupDetailPlayerAdapter from views found under a
 * given root, and clears them on unbind. Construct this before those fields are read, and call
 * unbind only once.
 */
package com.pellavio.module.activity.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellavio.R;

public class GroupDetailPlayerAdapter_ViewBinding implements Unbinder {
  private GroupDetailPlayerAdapter target;

  @UiThread
  public GroupDetailPlayerAdapter_ViewBinding(GroupDetailPlayerAdapter target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or of another view type, so the layout
    // must contain both views.
    target.txtIndex = Utils.findRequiredViewAsType(source, R.id.txt_index, "field 'txtIndex'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupDetailPlayerAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtIndex = null;
    target.txtName = null;
  }
}
