/*
 * Binds the detail screen's views to the activity's annotated fields by id, and routes clicks on
 * the title bar's left layout to onViewClicked. Each lookup is required, so a missing id or a
 * wrong view type fails during binding instead of leaving a null field. unbind clears every field
 * and the click listener, and may run only once.
 */
package com.pellavio.module.master;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellavio.R;
import com.pellavio.view.ExpandTextView;
import com.pellavio.view.GridViewForScrollView;
import com.pellavio.view.ninegridlayout.NineGridTestLayout;

public class MasterItemInfoActivity_ViewBinding implements Unbinder {
  private MasterItemInfoActivity target;

  /**
   * Holds the back-button view so unbind can remove its click listener.
   */
  private View view2131296500;

  @UiThread
  public MasterItemInfoActivity_ViewBinding(MasterItemInfoActivity target) {
    // Searches from the window's decor view, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MasterItemInfoActivity_ViewBinding(final MasterItemInfoActivity target, View source) {
    this.target = target;

    // The string names the field, so an error message can point to the binding that failed.
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.txtMasterName = Utils.findRequiredViewAsType(source, R.id.txt_master_name, "field 'txtMasterName'", TextView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txtContent'", ExpandTextView.class);
    target.nineGridLayout = Utils.findRequiredViewAsType(source, R.id.nine_grid_layout, "field 'nineGridLayout'", NineGridTestLayout.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
    target.txtPv = Utils.findRequiredViewAsType(source, R.id.txt_pv, "field 'txtPv'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    target.txtShareNum = Utils.findRequiredViewAsType(source, R.id.txt_share_num, "field 'txtShareNum'", TextView.class);
    target.layoutShare = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layoutShare'", LinearLayout.class);
    target.imgLike = Utils.findRequiredViewAsType(source, R.id.img_like, "field 'imgLike'", ImageView.class);
    target.txtLikeNum = Utils.findRequiredViewAsType(source, R.id.txt_like_num, "field 'txtLikeNum'", TextView.class);
    target.layoutLike = Utils.findRequiredViewAsType(source, R.id.layout_like, "field 'layoutLike'", LinearLayout.class);
    target.gvImgList = Utils.findRequiredViewAsType(source, R.id.gv_img_list, "field 'gvImgList'", GridViewForScrollView.class);
    target.tvTxt = Utils.findRequiredViewAsType(source, R.id.tv_txt, "field 'tvTxt'", TextView.class);
    // Looked up as a plain View because only its click listener is needed, not a field.
    view2131296500 = Utils.findRequiredView(source, R.id.layout_title_left, "method 'onViewClicked'");
    // ButterKnife's debouncing listener ignores further clicks that arrive right after one it has
    // just handled, so a quick double tap triggers onViewClicked only once.
    view2131296500.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterItemInfoActivity target = this.target;
    // Guards against a second unbind, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleName = null;
    target.imgAvatar = null;
    target.txtMasterName = null;
    target.txtContent = null;
    target.nineGridLayout = null;
    target.layoutContent = null;
    target.txtPv = null;
    target.txtTime = null;
    target.txtShareNum = null;
    target.layoutShare = null;
    target.imgLike = null;
    target.txtLikeNum = null;
    target.layoutLike = null;
    target.gvImgList = null;
    target.tvTxt = null;

    // Clearing the listener drops its reference to the activity before the view field itself is
    // released.
    view2131296500.setOnClickListener(null);
    view2131296500 = null;
  }
}
