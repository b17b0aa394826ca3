/*
 * Rx helper that builds a countdown timer ticking on the computation scheduler.
 */
package com.framwork.utils.helper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {

    /**
     * Counts down once a second on the main thread: emits seconds, seconds - 1, ..., 0, then completes.
     */
    public static Observable<Integer> countdown(int seconds) {
        // Negative input is clamped to 0, which emits only 0. For 3, ticks 0 to 3 map to 3, 2, 1,
        // 0, and the first value comes at once.
        int time = Math.max(seconds, 0);
        return Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.computation())
                .take(time + 1)
                .map(tick -> time - tick.intValue())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
