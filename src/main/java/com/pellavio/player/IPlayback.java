package com.pellavio.player;

import android.support.annotation.Nullable;

import com.pellavio.model.MusicModel;
import com.pellavio.musicmanage.PlayList;

/**
 * Playback interface.
 */
public interface IPlayback {
    /**
     * 设置播放列表
     * Set the playing playList.
     *
     * @param list The playing playList will be set to.
     */
    void setPlayList(PlayList list);

    /**
     * Start the playing. If the player was paused before, it should continue the playing,
     * otherwise, it should start a new play.
     *
     * @return True if success.
     */
    boolean play();

    /**
     * Start playing with the list.
     *
     * @param list The playing list.
     * @return True if success.
     */
    boolean play(PlayList list);

    /**
     * Start playing with the specify playList and the position.
     *
     * @param list      The playing playList.
     * @param startIndex The index of the song to be played in the list.
     * @return True if success.
     */
    boolean play(PlayList list, int startIndex);

    /**
     * Start playing the given song as the only song of the play list.
     * @param song The song to be played.
     * @return True if success.
     */
    boolean play(MusicModel song);
    /**
     * Start playing the last song.
     *
     * @return True if success.
     */
    boolean playLast();

    /**
     * Start playing the next song.
     *
     *
     * @return True if success.
     */
    boolean playNext(boolean isAll);

    /**
     * Pause the playing, if the player is playing.
     *
     * @return True if success.
     */

    boolean pause();

    /**
     * Test the player is playing or not
     *
     * @return True if is playing.
     */
    boolean isPlaying();


    /**
     * @return The current song's current position.
     */
    int getProgress();


    /**
     * @return The current song of the play list, or null if there is none.
     */
    @Nullable
    MusicModel getPlayingSong();

    /**
     * Seek the begin position of Player, if needs.
     *
     * @param progress The position need to seek.
     * @return True if seek success.
     */
    boolean seekTo(int progress);

    /**
     * Set the play mode, {@link PlayMode}.
     *
     * @param playMode The playMode will be set to.
     */
    void setPlayMode(PlayMode playMode);

    /**
     * 注意播放器重新使用要重新创建
     */
    void releasePlayer();

    /**
     * Length of the loaded media in milliseconds, the same unit that getProgress() and seekTo()
     * use.
     */
    int getDuration();

    /**
     * Rate multiplier where 1.0 is normal speed. It is kept and applied again to each later song.
     */
    void  setSpeed(float speed);

    /**
     * Returns the stored value rather than asking the media player.
     */
    float  getSpeed();

    /**
     * Callbacks are called synchronously on the thread that changes the state. Registering the
     * same callback twice means it is notified twice.
     */
    void registerCallback(IPlayback.Callback callback);

    /**
     * Removes a single registration.
     */
    void unregisterCallback(IPlayback.Callback callback);

    void removeCallbacks();


    /**
     * Callback for client to know the state of playing.
     */
    interface Callback {


        /**
         * On playback start or pause.
         */
        void onPlayStatusChanged(boolean isPlaying);

        /**
         * On song changed.
         *
         * @param song The information of the song just be played.
         */
        void onSwitchLast(@Nullable MusicModel song);

        /**
         * On song changed.
         *
         * @param song The information of the song just be played.
         */
        void onSwitchNext(@Nullable MusicModel song);


        /**
         * On playback complete.
         */
        void onComplete(@Nullable MusicModel song);

    }
}
