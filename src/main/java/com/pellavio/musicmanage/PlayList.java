package com.pellavio.musicmanage;

import com.pellavio.model.MusicModel;
import com.pellavio.player.PlayMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The songs handed to the player, the index of the one playing and the play mode that picks the
 * next one.
 */
public class PlayList {

    private String name;
    private int numOfSongs;
    private List<MusicModel> songs = new ArrayList<>();
    private int playingIndex = -1;
    private PlayMode playMode = PlayMode.getDefault();
    private boolean favorite;
    private final Random random = new Random();

    public PlayList() {
    }

    public PlayList(MusicModel song) {
        songs.add(song);
        numOfSongs = 1;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumOfSongs() {
        return numOfSongs;
    }

    public void setNumOfSongs(int numOfSongs) {
        this.numOfSongs = numOfSongs;
    }

    public List<MusicModel> getSongs() {
        return songs;
    }

    public void setSongs(List<MusicModel> songs) {
        this.songs = songs == null ? new ArrayList<MusicModel>() : songs;
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode == null ? PlayMode.getDefault() : playMode;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Makes sure a song is chosen: false for an empty list, else an index outside the list starts
     * from the first song (a random one in SHUFFLE).
     */
    public boolean prepare() {
        if (songs.isEmpty()) {
            return false;
        }
        if (playingIndex < 0 || playingIndex >= songs.size()) {
            playingIndex = playMode == PlayMode.SHUFFLE ? random.nextInt(songs.size()) : 0;
        }
        return true;
    }

    public MusicModel getCurrentSong() {
        if (playingIndex >= 0 && playingIndex < songs.size()) {
            return songs.get(playingIndex);
        }
        return null;
    }

    public boolean hasLast() {
        return !songs.isEmpty();
    }

    /**
     * Steps back, from the first song to the last one; SHUFFLE picks a random song.
     */
    public MusicModel last() {
        if (playMode == PlayMode.SHUFFLE) {
            playingIndex = random.nextInt(songs.size());
        } else {
            playingIndex = playingIndex <= 0 ? songs.size() - 1 : playingIndex - 1;
        }
        return getCurrentSong();
    }

    /**
     * Every mode goes on after the end of a song (LOOP wraps, SHUFFLE picks, SINGLE repeats), so
     * a next song exists whenever the list holds one, whether or not the song has completed.
     */
    public boolean hasNext(boolean fromComplete) {
        return !songs.isEmpty();
    }

    /**
     * Steps forward, from the last song to the first; SHUFFLE picks a random song. SINGLE stays
     * on the song unless isAll asks to go through the whole list.
     */
    public MusicModel next(boolean isAll) {
        if (playMode == PlayMode.SHUFFLE) {
            playingIndex = random.nextInt(songs.size());
        } else if (playMode != PlayMode.SINGLE || isAll || playingIndex < 0) {
            playingIndex = (playingIndex + 1) % songs.size();
        }
        return getCurrentSong();
    }

    public void addSong(MusicModel song, int index) {
        songs.add(index, song);
        if (index <= playingIndex) {
            playingIndex++;
        }
        numOfSongs = songs.size();
    }

    public boolean removeSong(MusicModel song) {
        int index = songs.indexOf(song);
        if (index < 0) {
            return false;
        }
        songs.remove(index);
        if (index < playingIndex) {
            playingIndex--;
        }
        numOfSongs = songs.size();
        return true;
    }
}
