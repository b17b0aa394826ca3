/*
 * Process-wide event bus with one lazily created instance holding one subject. post pushes
 * non-null events into the subject. register filters the stream by class and delivers each event
 * on the main thread. A subject of this kind replays nothing, so events posted before a subscriber
 * registers never reach it.
 */
package com.framwork.rxbus;

import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus on RxJava: {@link #post} hands an event to every subscriber registered for its type.
 * Subscribers are called on the main thread.
 */
public class RxBus {

    private static final String TAG = "RxBus";

    private static volatile RxBus sInstance;

    /**
     * Serialized, so post may be called from several threads at once without breaking the
     * subject's ordering contract.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus getDefault() {
        // Double-checked locking: because sInstance is volatile, the unlocked first read sees
        // either null or a fully built instance.
        if (sInstance == null) {
            synchronized (RxBus.class) {
                if (sInstance == null) {
                    sInstance = new RxBus();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sends an event to the subscribers of its type.
     */
    public void post(Object event) {
        if (event != null) {
            mBus.onNext(event);
        }
    }

    /**
     * Subscribes to the events of a type (and its subtypes). Dispose of the result to unsubscribe.
     */
    public <T> Disposable register(Class<? extends T> eventType, Consumer<T> onNext) {
        return mBus.ofType(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, throwable -> Log.e(TAG, "event handler failed", throwable));
    }
}
