/*
 * Fills the fragment's ListView, labels and layouts from its content view after the base binding
 * has run. On unbind it nulls those fields and then delegates to the base unbind. Each lookup
 * throws if a view is missing or has another type, and a second unbind throws
 * IllegalStateException.
 */
package com.pellavio.module.download;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pellavio.R;
import com.pellavio.base.MusicBaseFragment_ViewBinding;

public class MusicDownloadListFragment_ViewBinding extends MusicBaseFragment_ViewBinding {
  /**
   * Fragment whose fields this binding fills; it is nulled on unbind to detect a repeated call.
   */
  private MusicDownloadListFragment target;

  @UiThread
  public MusicDownloadListFragment_ViewBinding(MusicDownloadListFragment target, View source) {
    // The base binding runs first, so the parent class's fields are set before this subclass's.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class. The quoted
    // name appears only in that error.
    target.tvDownloadMusicSize = Utils.findRequiredViewAsType(source, R.id.tv_download_music_size, "field 'tvDownloadMusicSize'", TextView.class);
    target.layoutDownloadMusicBtn = Utils.findRequiredViewAsType(source, R.id.layout_download_music_btn, "field 'layoutDownloadMusicBtn'", LinearLayout.class);
    target.listViewMusic = Utils.findRequiredViewAsType(source, R.id.recycler_view_music_download, "field 'listViewMusic'", ListView.class);
    target.textNoMsg = Utils.findRequiredViewAsType(source, R.id.text_no_msg, "field 'textNoMsg'", TextView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", LinearLayout.class);
    target.lyMusicPlay = Utils.findRequiredViewAsType(source, R.id.ly_music_play, "field 'lyMusicPlay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MusicDownloadListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated unbind fails at the check instead
    // of nulling twice.
    this.target = null;

    target.tvDownloadMusicSize = null;
    target.layoutDownloadMusicBtn = null;
    target.listViewMusic = null;
    target.textNoMsg = null;
    target.noData = null;
    target.lyMusicPlay = null;

    // The base unbind runs last, after this subclass's fields are cleared.
    super.unbind();
  }
}
