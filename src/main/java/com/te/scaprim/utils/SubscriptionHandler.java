package com.te.scaprim.utils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Collects the subscriptions of a screen so they can all be released together when it goes away.
 */
public class SubscriptionHandler {

    /**
     * Never null: unsubscribe() swaps in a fresh composite, so additions always go to a live one.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Releases every subscription added so far. A fresh holder takes the later ones, since an
     * unsubscribed composite would release new additions at once.
     */
    public void unsubscribe() {
        subscriptions.unsubscribe();
        subscriptions = new CompositeSubscription();
    }
}
