/*
 * Presenter lifecycle hooks: implementers set up in subscribe and tear down in unsubscribe.
 */
package com.pellavio.musicmanage;

public interface BasePresenter {
    void subscribe();

    void unsubscribe();
}
