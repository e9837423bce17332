/*
 * Event object carrying the song to play in its public song field.
 */
package com.pellavio.musicmanage;

import com.pellavio.model.MusicModel;

public class PlaySongEvent {
    public MusicModel song;

    public PlaySongEvent(MusicModel song) {
        this.song = song;
    }


}
