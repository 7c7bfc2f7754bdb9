// Stand-in for the ad SDK's event bus (part of the SDK not shipped in this tree).
package com.zenvitec.lib.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() { return INSTANCE; }

    public void post(Object event) { bus.onNext(event); }

    public <T> Observable<T> register(Class<T> eventType) { return bus.ofType(eventType); }
}
