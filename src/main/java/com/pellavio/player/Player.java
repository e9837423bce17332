/*
 * Drives one shared MediaPlayer through a PlayList. It loads the list's current song, resumes
 * after a pause, moves between songs, and replays or advances when a song finishes. Callers take
 * the single instance from getInstance, give it a list with setPlayList or a play overload, and
 * listen through registered callbacks that hear of status changes, song switches and completions.
 * The isPaused flag decides whether play() resumes or reloads, and the stored speed is applied
 * again each time a song is loaded. After releasePlayer the next getInstance builds a new player.
 */
package com.pellavio.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.pellavio.model.MusicModel;
import com.pellavio.musicmanage.PlayList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局播放器类
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class Player implements IPlayback,
        MediaPlayer.OnCompletionListener{

    private static final String TAG = "Player";
    /**
     * 播放器
     */
    private MediaPlayer mPlayer;
    /**
     * 播放列表
     */
    private PlayList mPlayList;
    /**
     * Kept in registration order with duplicates allowed: a callback registered twice is notified
     * twice, and unregisterCallback removes only one occurrence.
     */
    private List<Callback> mCallbacks = new ArrayList<>(2);
    /**
     * Last speed stored by changePlayerSpeed, applied again after each song load and returned by
     * getSpeed; starts at normal speed 1.0.
     */
    private float speed=1.0f;
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * player; releasePlayer sets it back to null.
     */
    private static volatile Player sInstance;
    private boolean isPaused;


    public static Player getInstance() {

        if (sInstance == null) {
            synchronized (Player.class) {
                if (sInstance == null) {
                    sInstance = new Player();
                }
            }
        }
        return sInstance;
    }


    private Player() {
        mPlayer = new MediaPlayer();
        // Completion events come back to onCompletion, which replays the song or advances
        // according to the play mode.
        mPlayer.setOnCompletionListener(this);
        mPlayList = new PlayList();
    }



    @Override
    public void setPlayList(PlayList list) {

        if (list == null) {
            list = new PlayList();
        }
        mPlayList = list;
    }


    @Override
    public boolean play() {

        boolean isPlaySuccess = true;
        // isPaused is set only by pause() and cleared by this resume and by the overloads that pick
        // a song; a paused player resumes instead of reloading.
        if (isPaused) {
            //继续播放
            isPaused = false;
            mPlayer.start();
            notifyPlayStatusChanged(true);
        } else {
            // The list's prepare() decides whether there is a song to load; when it reports false
            // the player is left untouched and play() returns false.
            if (mPlayList.prepare()) {
                MusicModel song = mPlayList.getCurrentSong();
                try {
                    mPlayer.reset();
                    //设置播放资源
                    mPlayer.setDataSource(song.getAudioPath());
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Before prepare the speed is set to 0.5; once the song has started,
                        // setSpeed below replaces it with the stored speed.
                        mPlayer.setPlaybackParams(mPlayer.getPlaybackParams().setSpeed(0.5f));
                    }
                    mPlayer.prepare();
                    mPlayer.start();

                    //设置歌曲总时长
                    song.setDuration(mPlayer.getDuration());
                    // The duration is recorded on the song after prepare because seekTo compares
                    // targets against it.
                    setSpeed(speed);
                    notifyPlayStatusChanged(true);
                } catch (IOException e) {
                    Log.e(TAG, "play: ", e);
                    notifyPlayStatusChanged(false);
                    isPlaySuccess = false;
                }
            } else {
                isPlaySuccess = false;
            }
        }

        return isPlaySuccess;
    }


    /**
     * Sets the speed on API 23 and newer and always stores it; on older APIs only the stored value
     * changes. If setting the parameters throws, the exception is swallowed and the stored speed
     * keeps its old value.
     */
    public void changePlayerSpeed(float speed) {
        try {
            if (mPlayer != null) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.setPlaybackParams(mPlayer.getPlaybackParams().setSpeed(speed));
                    } else {
                        // When the player is not playing, pause() follows the speed change so the
                        // call does not leave a stopped song running.
                        mPlayer.setPlaybackParams(mPlayer.getPlaybackParams().setSpeed(speed));
                        mPlayer.pause();
                    }
                }
                this.speed = speed;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean play(PlayList list) {
        boolean isPlaySuccess = false;
        if (list != null) {
            isPaused = false;
            setPlayList(list);
            isPlaySuccess = play();
        }
        return isPlaySuccess;
    }

    @Override
    public boolean play(PlayList list, int startIndex) {
        boolean isPlaySuccess = false;
        // startIndex must lie in 0 to getNumOfSongs()-1; for a list of 5 songs an index of 5 or -1
        // returns false without touching the current list or the player.
        if (list != null && startIndex >= 0 && startIndex < list.getNumOfSongs()) {
            isPaused = false;
            list.setPlayingIndex(startIndex);
            setPlayList(list);
            isPlaySuccess = play();
        }
        return isPlaySuccess;
    }

    @Override
    public boolean play(MusicModel song) {
        boolean isPlaySuccess=false;
        if (song != null) {
            isPaused = false;
            mPlayList.getSongs().clear();
            mPlayList.getSongs().add(song);
            isPlaySuccess=play();
        }
        return isPlaySuccess;
    }

    @Override
    public boolean playLast() {
        boolean isPlaySuccess = false;
        isPaused = false;
        boolean hasLast = mPlayList.hasLast();

        if (hasLast) {
            // last() moves the list back and returns the new song, which play() then loads; the
            // result is true whenever a previous song existed, even if play() could not load it.
            MusicModel song = mPlayList.last();
            play();
            notifyPlayLast(song);
            isPlaySuccess = true;
        }
        return isPlaySuccess;
    }

    @Override
    public boolean playNext(boolean isAll) {
        boolean isPlaySuccess = false;
        isPaused = false;
        // Availability is checked with hasNext(false) here, while onCompletion uses hasNext(true);
        // next(isAll) then picks the song that play() loads and listeners receive.
        boolean hasNext = mPlayList.hasNext(false);

        if (hasNext) {
            MusicModel song = mPlayList.next(isAll);
            play();
            notifyPlayNext(song);
            isPlaySuccess = true;
        }
        return isPlaySuccess;
    }

    @Override
    public boolean pause() {
        boolean isPausedSuccess = true;
        // Only a playing player can be paused; a call while already paused or idle returns false
        // and leaves isPaused unchanged.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            isPaused = true;
            notifyPlayStatusChanged(false);
        } else {
            isPausedSuccess = false;
        }

        return isPausedSuccess;
    }

    @Override
    public boolean isPlaying() {

        return mPlayer.isPlaying();
    }

    @Override
    public int getProgress() {

        return mPlayer.getCurrentPosition();
    }

    @Nullable
    @Override
    public MusicModel getPlayingSong() {

        return mPlayList.getCurrentSong();
    }

    @Override
    public boolean seekTo(int progress) {

        boolean isSeekSuccess = false;
        if (!mPlayList.getSongs().isEmpty()) {
            MusicModel song = mPlayList.getCurrentSong();
            if (song != null) {
                // A target at or past the recorded duration counts as the end of the song: with a
                // duration of 180000, seekTo(180000) runs onCompletion instead of seeking.
                if (song.getDuration() <= progress) {
                    //播放下一曲
                    onCompletion(mPlayer);
                } else {
                    //直接拖动到progress位置
                    mPlayer.seekTo(progress);
                }
                isSeekSuccess = true;
            }
        }
        return isSeekSuccess;
    }

    @Override
    public void setPlayMode(PlayMode playMode) {
        mPlayList.setPlayMode(playMode);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        MusicModel newSong = null;
        // SINGLE reloads the same song from the start; the other modes advance only if
        // hasNext(true) allows it, and otherwise nothing new plays.
        if (mPlayList.getPlayMode() == PlayMode.SINGLE) {
            newSong = mPlayList.getCurrentSong();
            play();
        } else {
            boolean hasNext = mPlayList.hasNext(true);
            if (hasNext) {
                newSong = mPlayList.next(false);
                play();
            }

        }
        // Listeners are told of every completion, with null when no song was started.
        notifyComplete(newSong);
    }

    @Override
    public void releasePlayer() {
        // The list and the MediaPlayer become null, so this instance must not be used again;
        // clearing sInstance makes the next getInstance build a fresh player.
        mPlayList = null;
        //释放MediaPlayer
        mPlayer.reset();
        mPlayer.release();
        mPlayer = null;
        sInstance = null;
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public void setSpeed(float speed) {
        changePlayerSpeed(speed);
    }


    @Override
    public float getSpeed() {

        return speed;
    }


    @Override
    public void registerCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void unregisterCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void removeCallbacks() {
        mCallbacks.clear();
    }


    private void notifyPlayStatusChanged(boolean isPlaying) {
        for (Callback callback : mCallbacks) {
            callback.onPlayStatusChanged(isPlaying);
        }
    }
    private void notifyPlayLast(MusicModel song) {
        for (Callback callback : mCallbacks) {
            callback.onSwitchLast(song);
        }
    }
    private void notifyPlayNext(MusicModel song) {
        for (Callback callback : mCallbacks) {
            callback.onSwitchNext(song);
        }
    }
    private void notifyComplete(MusicModel song) {
        for (Callback callback : mCallbacks) {
            callback.onComplete(song);
        }
    }
}
