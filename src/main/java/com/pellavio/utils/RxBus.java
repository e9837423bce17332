/*
 * Holds one serialized PublishSubject as the app-wide event stream.
 */
package com.pellavio.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线（微信支付结果 BaseResp、直播消息 MsgModel）。订阅者只收到订阅之后发出的、对应类型的事件。
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /**
     * toSerialized lets post be called from several threads at once without breaking the stream.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> register(Class<T> eventType) {
        // ofType keeps events that are instances of eventType, subclasses included.
        return bus.ofType(eventType);
    }
}
