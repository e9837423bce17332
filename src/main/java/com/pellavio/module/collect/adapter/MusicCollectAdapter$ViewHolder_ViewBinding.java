/*
 * Fills the music row holder's view fields by looking each one up by id in the inflated row, and
 * nulls them again on unbind. The constructor runs once per holder, and unbind may run only once,
 * because a second call finds the target already cleared and throws.
 */
package com.pellavio.module.collect.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellavio.R;

public class MusicCollectAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; it is set to null in unbind so that a repeated unbind
   * can be detected.
   */
  private MusicCollectAdapter.ViewHolder target;

  @UiThread
  public MusicCollectAdapter$ViewHolder_ViewBinding(MusicCollectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class. The quoted
    // field name is used only in that error message.
    target.visualizer = Utils.findRequiredViewAsType(source, R.id.visualizer, "field 'visualizer'", ImageView.class);
    target.tvMusicNumber = Utils.findRequiredViewAsType(source, R.id.tv_music_number, "field 'tvMusicNumber'", TextView.class);
    target.txtMusicName = Utils.findRequiredViewAsType(source, R.id.txt_music_name, "field 'txtMusicName'", TextView.class);
    target.txtMusicCollect = Utils.findRequiredViewAsType(source, R.id.txt_music_collect, "field 'txtMusicCollect'", TextView.class);
    target.imgMusicRem = Utils.findRequiredViewAsType(source, R.id.img_music_delete, "field 'imgMusicRem'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicCollectAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so a second unbind fails at the check
    // above.
    this.target = null;

    target.visualizer = null;
    target.tvMusicNumber = null;
    target.txtMusicName = null;
    target.txtMusicCollect = null;
    target.imgMusicRem = null;
  }
}
