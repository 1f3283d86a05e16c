// A small replacement of the redux-kotlin library (createStore, applyMiddleware), which no
// registry here serves.
package redux

import redux.api.Dispatcher
import redux.api.Reducer
import redux.api.Store
import redux.api.enhancer.Middleware
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Builds a store holding initialState; the enhancer, if given, wraps it.
 */
fun <S> createStore(reducer: Reducer<S>, initialState: S, enhancer: Store.Enhancer<S>? = null): Store<S> {
    val store = BaseStore(reducer, initialState)
    return enhancer?.enhance(store) ?: store
}

/**
 * Sends every action through the middlewares, in the order given, before it reaches the reducer.
 */
fun <S> applyMiddleware(vararg middlewares: Middleware<S>): Store.Enhancer<S> = Store.Enhancer { store ->
    object : Store<S> by store {
        private val chain: Dispatcher = middlewares.foldRight(store as Dispatcher) { middleware, next ->
            Dispatcher { action -> middleware.dispatch(this, next, action) }
        }

        override fun dispatch(action: Any): Any = chain.dispatch(action)
    }
}

private class BaseStore<S>(private val reducer: Reducer<S>, private var currentState: S) : Store<S> {

    private val subscribers = CopyOnWriteArrayList<Store.Subscriber>()

    override fun getState(): S = currentState

    override fun dispatch(action: Any): Any {
        synchronized(this) {
            currentState = reducer.reduce(currentState, action)
        }
        subscribers.forEach { it.onStateChanged() }
        return action
    }

    override fun subscribe(subscriber: Store.Subscriber): Store.Subscription {
        subscribers.add(subscriber)
        return Store.Subscription { subscribers.remove(subscriber) }
    }
}
