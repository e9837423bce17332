/*
 * Runs as a bound Android service with no state of its own: every IPlayback call is forwarded to
 * Player.getInstance(), so playlist, position, speed and callbacks live in that singleton. Screens
 * bind to it and call getService() on the returned LocalBinder, or also start it so it keeps
 * running once they unbind. When the system destroys the service, the shared player is released.
 */
package com.pellavio.player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pellavio.model.MusicModel;
import com.pellavio.musicmanage.PlayList;

/**
 * Keeps the music playing while screens come and go. Every call goes to the Player singleton;
 * screens in this process reach the service through LocalBinder.
 */
public class PlaybackService extends Service implements IPlayback {

    /**
     * One binder per service instance, returned to every client that binds.
     */
    private final Binder mBinder = new LocalBinder();

    /**
     * Works only for clients in the same process, because it hands over the service object
     * directly.
     */
    public class LocalBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Frees the player before the service goes away, so playback stops when the service is
        // destroyed.
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Looked up on each call rather than kept in a field, so every method sees the current
     * singleton.
     */
    private Player player() {
        return Player.getInstance();
    }

    @Override
    public void setPlayList(PlayList list) {
        player().setPlayList(list);
    }

    @Override
    public boolean play() {
        return player().play();
    }

    @Override
    public boolean play(PlayList list) {
        return player().play(list);
    }

    @Override
    public boolean play(PlayList list, int startIndex) {
        return player().play(list, startIndex);
    }

    @Override
    public boolean play(MusicModel song) {
        return player().play(song);
    }

    @Override
    public boolean playLast() {
        return player().playLast();
    }

    @Override
    public boolean playNext(boolean isAll) {
        // isAll is passed through unchanged; its meaning is up to Player.
        return player().playNext(isAll);
    }

    @Override
    public boolean pause() {
        return player().pause();
    }

    @Override
    public boolean isPlaying() {
        return player().isPlaying();
    }

    @Override
    public int getProgress() {
        return player().getProgress();
    }

    @Nullable
    @Override
    public MusicModel getPlayingSong() {
        return player().getPlayingSong();
    }

    @Override
    public boolean seekTo(int progress) {
        return player().seekTo(progress);
    }

    @Override
    public void setPlayMode(PlayMode playMode) {
        player().setPlayMode(playMode);
    }

    @Override
    public void releasePlayer() {
        player().releasePlayer();
    }

    @Override
    public int getDuration() {
        return player().getDuration();
    }

    @Override
    public void setSpeed(float speed) {
        player().setSpeed(speed);
    }

    @Override
    public float getSpeed() {
        return player().getSpeed();
    }

    @Override
    public void registerCallback(Callback callback) {
        player().registerCallback(callback);
    }

    @Override
    public void unregisterCallback(Callback callback) {
        player().unregisterCallback(callback);
    }

    @Override
    public void removeCallbacks() {
        player().removeCallbacks();
    }
}
