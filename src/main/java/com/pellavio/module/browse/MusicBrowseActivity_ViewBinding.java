/*
 * ButterKnife binding for MusicBrowseActivity: the constructor runs the base binding, then looks
 * up the tab layout and pager by id and assigns them to the fragment's fields; unbind nulls them
 * and then chains to the base unbind.
 */
package com.pellavio.module.browse;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.pellavio.R;
import com.pellavio.base.MusicBaseFragment_ViewBinding;

public class MusicBrowseActivity_ViewBinding extends MusicBaseFragment_ViewBinding {
  private MusicBrowseActivity target;

  @UiThread
  public MusicBrowseActivity_ViewBinding(MusicBrowseActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails with an exception when the id is missing from source.
    target.tabLayoutMusic = Utils.findRequiredViewAsType(source, R.id.tab_layout_music_collect, "field 'tabLayoutMusic'", TabLayout.class);
    target.musicViewPager = Utils.findRequiredViewAsType(source, R.id.music_collect_view_pager, "field 'musicViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MusicBrowseActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayoutMusic = null;
    target.musicViewPager = null;

    super.unbind();
  }
}
