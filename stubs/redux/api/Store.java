// A small replacement of the redux-kotlin library (redux.api), which no registry here serves.
package redux.api;

/**
 * Holds the state, reduces each dispatched action into a new one and tells its subscribers.
 */
public interface Store<S> extends Dispatcher {

    S getState();

    Subscription subscribe(Subscriber subscriber);

    interface Subscriber {
        void onStateChanged();
    }

    interface Subscription {
        void unsubscribe();
    }

    /**
     * Wraps a store, as applyMiddleware does.
     */
    interface Enhancer<S> {
        Store<S> enhance(Store<S> store);
    }
}
