/*
 * Binds the title text view and the back-button layout of the gallery screen to the activity's
 * fields, and clears them again on unbind.
 */
package com.pellavio.module.master;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellavio.R;

public class ImageViewPageActivity_ViewBinding implements Unbinder {
  private ImageViewPageActivity target;

  @UiThread
  public ImageViewPageActivity_ViewBinding(ImageViewPageActivity target) {
    // Uses the window's decor view as the root to search, so the views must already exist from
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageViewPageActivity_ViewBinding(ImageViewPageActivity target, View source) {
    this.target = target;

    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    target.layoutTitleLeft = Utils.findRequiredViewAsType(source, R.id.layout_title_left, "field 'layoutTitleLeft'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageViewPageActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_name = null;
    target.layoutTitleLeft = null;
  }
}
