package com.te.scaprim.business.managers;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base of the managers: every stream they return works on a new thread and delivers its results
 * on the main thread.
 */
public abstract class BaseManager {

    protected <T> Observable<T> subscribeAndObserve(Observable<T> observable) {
        return observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
