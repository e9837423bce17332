/*
 * Binds VideoPlayActivity's fields to its layout and routes clicks on the left and right title
 * areas to onClick through debouncing listeners. The constructor fills every annotated field and
 * keeps separate references to the two clickable views. unbind nulls the fields, removes those two
 * listeners and may run only once.
 */
package com.pellavio.module.master;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellavio.R;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind; a second unbind sees that and throws.
   */
  private VideoPlayActivity target;

  private View layoutTitleLeftView;

  private View layoutTitleRightView;

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    // Searches from the window's decor view, the root used when an activity binds itself.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    View view;
    target.txtLeftTv = Utils.findRequiredViewAsType(source, R.id.txt_left_tv, "field 'txtLeftTv'", TextView.class);
    target.imgLeftBtn = Utils.findRequiredViewAsType(source, R.id.img_left_btn, "field 'imgLeftBtn'", ImageView.class);
    // The view is also stored in layoutTitleLeftView so unbind can detach its listener after the
    // activity's field has been nulled.
    view = Utils.findRequiredView(source, R.id.layout_title_left, "field 'layoutTitleLeft' and method 'onClick'");
    target.layoutTitleLeft = Utils.castView(view, R.id.layout_title_left, "field 'layoutTitleLeft'", RelativeLayout.class);
    layoutTitleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.txtRightTv = Utils.findRequiredViewAsType(source, R.id.txt_right_tv, "field 'txtRightTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_title_right, "field 'layoutTitleRight' and method 'onClick'");
    target.layoutTitleRight = Utils.castView(view, R.id.layout_title_right, "field 'layoutTitleRight'", RelativeLayout.class);
    layoutTitleRightView = view;
    // Debounced like the back area, so a quick double tap opens the delete confirmation only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", RelativeLayout.class);
    // If fs_video_show is missing or is not a VideoView, this throws and names the field, and it
    // does so before onCreate reaches intiView.
    target.fsVideoShow = Utils.findRequiredViewAsType(source, R.id.fs_video_show, "field 'fsVideoShow'", VideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLeftTv = null;
    target.imgLeftBtn = null;
    target.layoutTitleLeft = null;
    target.titleName = null;
    target.txtRightTv = null;
    target.layoutTitleRight = null;
    target.layoutTitle = null;
    target.fsVideoShow = null;

    layoutTitleLeftView.setOnClickListener(null);
    layoutTitleLeftView = null;
    // Clearing the listener removes its captured reference to the activity.
    layoutTitleRightView.setOnClickListener(null);
    layoutTitleRightView = null;
  }
}
