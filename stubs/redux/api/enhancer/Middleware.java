// A small replacement of the redux-kotlin library (redux.api), which no registry here serves.
package redux.api.enhancer;

import redux.api.Dispatcher;
import redux.api.Store;

/**
 * Sees each action on its way to the reducer; next passes it on down the chain.
 */
public interface Middleware<S> {
    Object dispatch(Store<S> store, Dispatcher next, Object action);
}
