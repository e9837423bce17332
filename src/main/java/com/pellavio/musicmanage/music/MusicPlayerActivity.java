/*
 * Hosts the music player screen by placing one MusicPlayerFragment in the content area.
 */
package com.pellavio.musicmanage.music;

import android.os.Bundle;

import com.pellavio.base.BaseActivity;

/**
 * 音乐播放页，承载MusicPlayerFragment
 */
public class MusicPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // it, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MusicPlayerFragment())
                    .commit();
        }
    }
}
