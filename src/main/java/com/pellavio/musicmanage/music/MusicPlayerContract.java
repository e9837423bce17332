/*
 * Pairs the music player's View callbacks with its Presenter. The view is told about service
 * binding, song and favorite changes, play mode and play state.
 */
package com.pellavio.musicmanage.music;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pellavio.model.MusicModel;
import com.pellavio.musicmanage.BasePresenter;
import com.pellavio.musicmanage.BaseView;
import com.pellavio.player.PlayMode;
import com.pellavio.player.PlaybackService;

public interface MusicPlayerContract {

    interface View extends BaseView<Presenter> {

        void handleError(Throwable error);

        /**
         * Marks the start of the period in which the view may use the service;
         * onPlaybackServiceUnbound ends it.
         */
        void onPlaybackServiceBound(PlaybackService service);

        void onPlaybackServiceUnbound();

        void onSongSetAsFavorite(@NonNull MusicModel song);

        /**
         * The song may be null, as the annotation allows, so implementations must handle that
         * case.
         */
        void onSongUpdated(@Nullable MusicModel song);

        void updatePlayMode(PlayMode playMode);

        void updatePlayToggle(boolean play);

        void updateFavoriteToggle(boolean favorite);
    }

    /**
     * Declares nothing beyond BasePresenter.
     */
    interface Presenter extends BasePresenter {
    }
}
