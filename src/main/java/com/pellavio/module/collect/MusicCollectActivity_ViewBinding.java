/*
 * ButterKnife binding that looks up the tab layout and the pager by id in the given view and
 * assigns them to the fragment's fields, then sets them back to null on unbind. It extends the
 * base fragment's binding, so the constructor and unbind also call the base class for its own
 * fields.
 */
package com.pellavio.module.collect;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.pellavio.R;
import com.pellavio.base.MusicBaseFragment_ViewBinding;

public class MusicCollectActivity_ViewBinding extends MusicBaseFragment_ViewBinding {
  private MusicCollectActivity target;

  @UiThread
  public MusicCollectActivity_ViewBinding(MusicCollectActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tabLayoutMusic = Utils.findRequiredViewAsType(source, R.id.tab_layout_music_collect, "field 'tabLayoutMusic'", TabLayout.class);
    target.musicViewPager = Utils.findRequiredViewAsType(source, R.id.music_collect_view_pager, "field 'musicViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MusicCollectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayoutMusic = null;
    target.musicViewPager = null;

    super.unbind();
  }
}
