package io.zaltalia.rdr2map.utils

import android.app.ProgressDialog
import android.content.Context
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs the work on the io scheduler and delivers the result on the main thread.
 */
fun <T> Single<T>.applySchedulers(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Same threading as the Single version above.
 */
fun Completable.applySchedulers(): Completable =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Shows a progress dialog from subscription until success, error or disposal. The dialog is shown
 * on the main thread whichever thread subscribes.
 */
fun <T> Single<T>.withLoadingSpinner(context: Context, message: String = "Loading..."): Single<T> {
    // Made once when this is called, not per subscription, so every subscription shows and
    // dismisses this same dialog.
    val dialog = loadingDialog(context, message)
    return doOnSubscribe { AndroidSchedulers.mainThread().scheduleDirect { dialog.show() } }
        .doFinally { dialog.dismiss() }
}

fun Completable.withLoadingSpinner(context: Context, message: String = "Loading..."): Completable {
    val dialog = loadingDialog(context, message)
    // Same behaviour as the Single version above.
    return doOnSubscribe { AndroidSchedulers.mainThread().scheduleDirect { dialog.show() } }
        .doFinally { dialog.dismiss() }
}

private fun loadingDialog(context: Context, message: String) = ProgressDialog(context).apply {
    setMessage(message)
    isIndeterminate = true
    // Not cancelable, so the dialog stays until the stream ends or is disposed.
    setCancelable(false)
}
