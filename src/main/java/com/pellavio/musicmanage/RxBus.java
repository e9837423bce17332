package com.pellavio.musicmanage;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus for the music screens. Posts may come from any thread; subscribers see events posted
 * after they subscribe.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }

    /**
     * End of a chain whose work is done in doOnNext.
     */
    public static Consumer<Object> defaultSubscriber() {
        return new Consumer<Object>() {
            @Override
            public void accept(Object event) {
            }
        };
    }
}
