/*
 * Edits a playlist's song list for the playlist-details view. The constructor hands itself to the
 * view, and unsubscribe detaches the view and clears pending RxJava subscriptions.
 */
package com.pellavio.musicmanage;

import com.pellavio.model.MusicModel;

import io.reactivex.disposables.CompositeDisposable;

public class PlayListDetailsPresenter   implements PlayListDetailsContract.Presenter{

    private PlayListDetailsContract.View mView;
    private CompositeDisposable mSubscriptions;


    public PlayListDetailsPresenter(PlayListDetailsContract.View view) {
        mView = view;
        mSubscriptions = new CompositeDisposable();
        mView.setPresenter(this);
    }
    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        mView = null;
        mSubscriptions.clear();
    }

    @Override
    public void addSongToPlayList(MusicModel song, PlayList playlist) {

        if (playlist.isFavorite()){
        }
        // Index 0 puts the added song at the head of the playlist.
        playlist.addSong(song,0);
    }

    @Override
    public void delete(MusicModel song, PlayList playList) {

        playList.removeSong(song);
    }
}
