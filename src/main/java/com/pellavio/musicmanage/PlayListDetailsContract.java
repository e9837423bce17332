/*
 * Pairs the playlist-details view and presenter: the view is handed its presenter and reports
 * loading, errors and deleted songs, while the presenter adds and removes playlist songs.
 */
package com.pellavio.musicmanage;

import com.pellavio.model.MusicModel;

public interface PlayListDetailsContract {
    interface View extends BaseView<PlayListDetailsContract.Presenter> {
        void showLoading();
        void handleError(Throwable t);
        void onSongDeleted(MusicModel song);
        void hideLoading();

    }
    interface Presenter extends BasePresenter {
        void addSongToPlayList(MusicModel song, PlayList playlist);
        void delete(MusicModel song, PlayList playList);

    }
}
