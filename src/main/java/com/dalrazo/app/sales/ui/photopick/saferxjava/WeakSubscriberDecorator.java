package com.dalrazo.app.sales.ui.photopick.saferxjava;

import java.lang.ref.WeakReference;

import rx.Subscriber;

/**
 * Guards against forgetting to unsubscribe when the Activity or Fragment finishes.
 * <p>
 * This class simply decorates another Subscriber (using a WeakReference)
 * so if the SubscriberDecorator is not referenced from anywhere else it can be garbage collected which in turn leads to the decorated
 * Subscriber also being weakly referenced (and garbage collected).
 */
public class WeakSubscriberDecorator<T> extends Subscriber<T> {
    /**
     * Only a weak reference is held, so once nothing else strongly holds the wrapped subscriber it
     * can be garbage collected.
     */
    private final WeakReference<Subscriber<T>> subscriberRef;

    public WeakSubscriberDecorator(Subscriber<T> decorated) {
        this.subscriberRef = new WeakReference<>(decorated);
    }

    @Override
    public void onCompleted() {
        // A null result means the wrapped subscriber was collected, and the event is dropped
        // without error.
        Subscriber<T> subscriber = subscriberRef.get();

        if (subscriber != null) {
            subscriber.onCompleted();
        }
    }

    @Override
    public void onError(Throwable e) {
        Subscriber<T> subscriber = subscriberRef.get();

        if (subscriber != null) {
            subscriber.onError(e);
        }
    }

    @Override
    public void onNext(T t) {
        Subscriber<T> subscriber = subscriberRef.get();

        if (subscriber != null) {
            subscriber.onNext(t);
        }
    }
}
