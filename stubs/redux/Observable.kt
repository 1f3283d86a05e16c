// A small replacement of the redux-kotlin library's Rx extension, which no registry here serves.
package redux

import io.reactivex.Observable
import redux.api.Store

/**
 * Emits the store's state after each dispatch, until disposed. Callers that need the current
 * state first prepend it with startWith.
 */
fun <S : Any> Store<S>.asObservable(): Observable<S> = Observable.create { emitter ->
    val subscription = subscribe(Store.Subscriber { emitter.onNext(state) })
    emitter.setCancellable { subscription.unsubscribe() }
}
