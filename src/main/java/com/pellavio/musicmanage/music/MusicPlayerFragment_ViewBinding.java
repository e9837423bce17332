/*
 * Binds MusicPlayerFragment's views from a source view into the fragment's fields, routes clicks
 * to its handler methods, and undoes both in unbind. The constructor looks up each id and fails
 * with the quoted field description if a view is missing or has the wrong type. Each clickable
 * view gets a DebouncingOnClickListener and is also kept in a field here, so unbind can detach its
 * listener. unbind may run once; a second call throws IllegalStateException.
 */
package com.pellavio.musicmanage.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellavio.R;
import com.pellavio.musicmanage.ShadowImageView;
import com.pellavio.view.CustomCircleProgressBar;

public class MusicPlayerFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, and that null is how a repeated unbind is detected.
   */
  private MusicPlayerFragment target;
  /**
   * The clickable views are held here apart from the fragment's fields. unbind clears those fields
   * first and still needs these views to remove the listeners.
   */
  private View viewImgMusicDownload;
  private View viewImgMusicShare;
  private View viewIvBack;
  private View viewTvMusicSlowDown;
  private View viewTvMusicReset;
  private View viewTvMusicToSpeedUp;
  private View viewImgMusicLike;
  private View viewButtonPlayToggle;
  private View viewButtonPlayModeToggle;
  private View viewButtonPlayLast;
  private View viewButtonPlayNext;

  @UiThread
  public MusicPlayerFragment_ViewBinding(final MusicPlayerFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: found, cast into the fragment field, kept here, then given
    // its listener.
    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type. The quoted
    // text names the field in that error.
    target.layoutPlayControls = Utils.findRequiredViewAsType(source, R.id.layout_play_controls, "field 'layoutPlayControls'", LinearLayout.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.speedSeekBar = Utils.findRequiredViewAsType(source, R.id.speed_seek_bar, "field 'speedSeekBar'", CustomCircleProgressBar.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    // The three speed controls all go to onClickView, which must tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_music_to_speed_up, "field 'tvMusicToSpeedUp' and method 'onClickView'");
    target.tvMusicToSpeedUp = Utils.castView(view, R.id.tv_music_to_speed_up, "field 'tvMusicToSpeedUp'", TextView.class);
    viewTvMusicToSpeedUp = view;
    // DebouncingOnClickListener passes on a click only when no other click has just gone through,
    // so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_slow_down, "field 'tvMusicSlowDown' and method 'onClickView'");
    target.tvMusicSlowDown = Utils.castView(view, R.id.tv_music_slow_down, "field 'tvMusicSlowDown'", TextView.class);
    viewTvMusicSlowDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_reset, "field 'tvMusicReset' and method 'onClickView'");
    target.tvMusicReset = Utils.castView(view, R.id.tv_music_reset, "field 'tvMusicReset'", TextView.class);
    viewTvMusicReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The album view must be a ShadowImageView, or binding fails here.
    target.imageViewAlbum = Utils.findRequiredViewAsType(source, R.id.image_view_album, "field 'imageViewAlbum'", ShadowImageView.class);
    // Each playback control below maps to its own handler rather than to onClickView.
    view = Utils.findRequiredView(source, R.id.button_play_mode_toggle, "field 'buttonPlayModeToggle' and method 'onPlayModeToggleAction'");
    target.buttonPlayModeToggle = Utils.castView(view, R.id.button_play_mode_toggle, "field 'buttonPlayModeToggle'", ImageView.class);
    viewButtonPlayModeToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayModeToggleAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_play_last, "field 'buttonPlayLast' and method 'onPlayLastAction'");
    // Last and next are typed as AppCompatImageView, unlike the ImageView toggles, so the layout
    // must use a matching class.
    target.buttonPlayLast = Utils.castView(view, R.id.button_play_last, "field 'buttonPlayLast'", AppCompatImageView.class);
    viewButtonPlayLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayLastAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_play_toggle, "field 'buttonPlayToggle' and method 'onPlayToggleAction'");
    target.buttonPlayToggle = Utils.castView(view, R.id.button_play_toggle, "field 'buttonPlayToggle'", ImageView.class);
    viewButtonPlayToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayToggleAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_play_next, "field 'buttonPlayNext' and method 'onPlayNextAction'");
    target.buttonPlayNext = Utils.castView(view, R.id.button_play_next, "field 'buttonPlayNext'", AppCompatImageView.class);
    viewButtonPlayNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayNextAction(p0);
      }
    });
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.text_view_name, "field 'textViewName'", TextView.class);
    target.seekBarProgress = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBarProgress'", SeekBar.class);
    target.textViewProgress = Utils.findRequiredViewAsType(source, R.id.text_view_progress, "field 'textViewProgress'", TextView.class);
    target.textViewDuration = Utils.findRequiredViewAsType(source, R.id.text_view_duration, "field 'textViewDuration'", TextView.class);
    // Share and download also land in onClickView.
    view = Utils.findRequiredView(source, R.id.img_music_share, "field 'imgMusicShare' and method 'onClickView'");
    target.imgMusicShare = Utils.castView(view, R.id.img_music_share, "field 'imgMusicShare'", ImageView.class);
    viewImgMusicShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_music_download, "field 'imgMusicDownload' and method 'onClickView'");
    target.imgMusicDownload = Utils.castView(view, R.id.img_music_download, "field 'imgMusicDownload'", ImageView.class);
    viewImgMusicDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The like icon goes to the favorite handler instead of onClickView.
    view = Utils.findRequiredView(source, R.id.img_music_like, "field 'imgMusicLike' and method 'onFavoriteToggleAction'");
    target.imgMusicLike = Utils.castView(view, R.id.img_music_like, "field 'imgMusicLike'", ImageView.class);
    viewImgMusicLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavoriteToggleAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClickView'");
    // The back control is a LinearLayout, so a tap anywhere in that layout counts.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", LinearLayout.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicPlayerFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later unbind call is refused.
    this.target = null;

    // Nulling the fragment's fields lets the old views be collected once the hierarchy is gone.
    // The fragment must not use these fields after unbind.
    target.layoutPlayControls = null;
    target.layoutProgress = null;
    target.tvTitle = null;
    target.speedSeekBar = null;
    target.tvSpeed = null;
    target.tvMusicToSpeedUp = null;
    target.tvMusicSlowDown = null;
    target.tvMusicReset = null;
    target.imageViewAlbum = null;
    target.buttonPlayModeToggle = null;
    target.buttonPlayLast = null;
    target.buttonPlayToggle = null;
    target.buttonPlayNext = null;
    target.textViewName = null;
    target.seekBarProgress = null;
    target.textViewProgress = null;
    target.textViewDuration = null;
    target.imgMusicShare = null;
    target.imgMusicDownload = null;
    target.imgMusicLike = null;
    target.ivBack = null;

    // Listeners are removed through the views saved here, since the fragment's fields are already
    // null. Each removal also drops the listener's link back to the fragment.
    viewImgMusicDownload.setOnClickListener(null);
    viewImgMusicDownload = null;
    viewImgMusicShare.setOnClickListener(null);
    viewImgMusicShare = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvMusicSlowDown.setOnClickListener(null);
    viewTvMusicSlowDown = null;
    viewTvMusicReset.setOnClickListener(null);
    viewTvMusicReset = null;
    viewTvMusicToSpeedUp.setOnClickListener(null);
    viewTvMusicToSpeedUp = null;
    viewImgMusicLike.setOnClickListener(null);
    viewImgMusicLike = null;
    viewButtonPlayToggle.setOnClickListener(null);
    viewButtonPlayToggle = null;
    viewButtonPlayModeToggle.setOnClickListener(null);
    viewButtonPlayModeToggle = null;
    viewButtonPlayLast.setOnClickListener(null);
    viewButtonPlayLast = null;
    viewButtonPlayNext.setOnClickListener(null);
    viewButtonPlayNext = null;
  }
}
