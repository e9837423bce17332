/*
 * Connects ReportCommentActivity's annotated fields and its onViewClicked handler to the views of
 * its inflated layout. The constructor looks up each view by id and assigns it to the activity's
 * field. For the seven clickable views (the back area, the five report radio buttons and the
 * submit button) it also keeps its own reference and attaches a debouncing listener that forwards
 * to onViewClicked. unbind reverses this: it nulls the activity's fields, detaches and drops those
 * seven listeners, and may be called only once.
 */
package com.pellavio.module.master;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellavio.R;

public class ReportCommentActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind, and that null is how a second unbind is detected.
   */
  private ReportCommentActivity target;

  /**
   * This and the next six references are kept apart from the activity's fields so unbind can still
   * remove the listeners after those fields are nulled.
   */
  private View layoutTitleLeftView;

  private View rbReport1View;

  private View rbReport2View;

  private View rbReport3View;

  private View rbReport4View;

  private View rbReport5View;

  private View txtSubmitReportView;

  @UiThread
  public ReportCommentActivity_ViewBinding(ReportCommentActivity target) {
    // Uses the window's decor view as the search root, so every layout id resolves across the
    // whole activity window; this is the form used when an activity is bound directly.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportCommentActivity_ViewBinding(final ReportCommentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, quoting the field description, if the id is absent from the
    // layout or the view has a different class, so a layout change fails at bind time instead of
    // leaving a null field.
    target.txtLeftTv = Utils.findRequiredViewAsType(source, R.id.txt_left_tv, "field 'txtLeftTv'", TextView.class);
    target.imgLeftBtn = Utils.findRequiredViewAsType(source, R.id.img_left_btn, "field 'imgLeftBtn'", ImageView.class);
    // For clickable views the lookup and the cast are split so the same untyped View can receive
    // the listener and be stored for unbind.
    view = Utils.findRequiredView(source, R.id.layout_title_left, "field 'layoutTitleLeft' and method 'onViewClicked'");
    target.layoutTitleLeft = Utils.castView(view, R.id.layout_title_left, "field 'layoutTitleLeft'", RelativeLayout.class);
    layoutTitleLeftView = view;
    // DebouncingOnClickListener drops further clicks that arrive before its posted re-enable runs,
    // so a rapid double tap reaches onViewClicked once; this matters most for submit, where a
    // second call would post a second report.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.txtRightTv = Utils.findRequiredViewAsType(source, R.id.txt_right_tv, "field 'txtRightTv'", TextView.class);
    target.layoutTitleRight = Utils.findRequiredViewAsType(source, R.id.layout_title_right, "field 'layoutTitleRight'", RelativeLayout.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rb_report1, "field 'rbReport1' and method 'onViewClicked'");
    target.rbReport1 = Utils.castView(view, R.id.rb_report1, "field 'rbReport1'", RadioButton.class);
    rbReport1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_report2, "field 'rbReport2' and method 'onViewClicked'");
    target.rbReport2 = Utils.castView(view, R.id.rb_report2, "field 'rbReport2'", RadioButton.class);
    rbReport2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_report3, "field 'rbReport3' and method 'onViewClicked'");
    target.rbReport3 = Utils.castView(view, R.id.rb_report3, "field 'rbReport3'", RadioButton.class);
    rbReport3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_report4, "field 'rbReport4' and method 'onViewClicked'");
    target.rbReport4 = Utils.castView(view, R.id.rb_report4, "field 'rbReport4'", RadioButton.class);
    rbReport4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_report5, "field 'rbReport5' and method 'onViewClicked'");
    target.rbReport5 = Utils.castView(view, R.id.rb_report5, "field 'rbReport5'", RadioButton.class);
    rbReport5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.contentTxt = Utils.findRequiredViewAsType(source, R.id.content_txt, "field 'contentTxt'", EditText.class);
    target.txtNu = Utils.findRequiredViewAsType(source, R.id.txt_nu, "field 'txtNu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_submit_report, "field 'txtSubmitReport' and method 'onViewClicked'");
    target.txtSubmitReport = Utils.castView(view, R.id.txt_submit_report, "field 'txtSubmitReport'", TextView.class);
    txtSubmitReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportCommentActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining steps so the guard above trips on any later call.
    this.target = null;

    target.txtLeftTv = null;
    target.imgLeftBtn = null;
    target.layoutTitleLeft = null;
    target.titleName = null;
    target.txtRightTv = null;
    target.layoutTitleRight = null;
    target.layoutTitle = null;
    target.rbReport1 = null;
    target.rbReport2 = null;
    target.rbReport3 = null;
    target.rbReport4 = null;
    target.rbReport5 = null;
    target.contentTxt = null;
    target.txtNu = null;
    target.txtSubmitReport = null;

    // The anonymous listeners capture target, so clearing them removes the views' reference back
    // to the activity.
    layoutTitleLeftView.setOnClickListener(null);
    layoutTitleLeftView = null;
    rbReport1View.setOnClickListener(null);
    rbReport1View = null;
    rbReport2View.setOnClickListener(null);
    rbReport2View = null;
    rbReport3View.setOnClickListener(null);
    rbReport3View = null;
    rbReport4View.setOnClickListener(null);
    rbReport4View = null;
    rbReport5View.setOnClickListener(null);
    rbReport5View = null;
    txtSubmitReportView.setOnClickListener(null);
    txtSubmitReportView = null;
  }
}
