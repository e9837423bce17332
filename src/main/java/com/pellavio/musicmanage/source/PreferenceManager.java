/*
 * Reads and writes the player's play mode in the app's default shared preferences, stored under
 * one key as the PlayMode constant's name.
 */
package com.pellavio.musicmanage.source;

import android.content.Context;

import com.pellavio.player.PlayMode;

/**
 * The music settings kept between runs.
 */
public class PreferenceManager {

    private static final String KEY_PLAY_MODE = "last_play_mode";

    public static PlayMode lastPlayMode(Context context) {
        String mode = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_PLAY_MODE, null);
        // With nothing saved yet, PlayMode.getDefault() is used; a saved string is turned back
        // with valueOf, so it must match a constant name exactly.
        return mode == null ? PlayMode.getDefault() : PlayMode.valueOf(mode);
    }

    public static void setPlayMode(Context context, PlayMode playMode) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_PLAY_MODE, playMode.name()).apply();
    }
}
