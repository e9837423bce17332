/*
 * Declares the playlist and song operations a music data source exposes, mostly as RxJava
 * Observables that emit the inserted, updated, created or deleted items.
 */
package com.pellavio.musicmanage.source;

import com.pellavio.model.MusicModel;
import com.pellavio.musicmanage.PlayList;

import io.reactivex.Observable;

import java.util.List;

interface AppContract {

	Observable<List<MusicModel>> insert(List<MusicModel> musics);

	Observable<List<PlayList>> playLists();

	Observable<PlayList> update(PlayList playlist);

	Observable<PlayList> create(PlayList playList);

	Observable<PlayList> delete(PlayList playList);

	/**
	 * Unlike its siblings, returns a plain list synchronously instead of an Observable.
	 */
	List<PlayList> cachedPlayLists();

	Observable<MusicModel> setSongAsFavorite(MusicModel music, boolean isFavorite);

	Observable<MusicModel> update(MusicModel music);
}
