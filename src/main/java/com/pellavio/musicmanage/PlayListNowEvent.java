package com.pellavio.musicmanage;

/**
 * Asks the play bar to play a list from the given index.
 */
public class PlayListNowEvent {
    public PlayList playList;
    public int playIndex;

    public PlayListNowEvent(PlayList playList, int playIndex) {
        this.playList = playList;
        this.playIndex = playIndex;
    }
}
