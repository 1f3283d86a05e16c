/*
 * Gives every subclassed activity a shared CompositeDisposable for its Rx subscriptions, and wraps
 * the base context with ViewPump so view inflation goes through ViewPump's interceptors.
 */
package io.zaltalia.rdr2map.ui.base

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity : AppCompatActivity() {
	@Suppress("MemberVisibilityCanPrivate")
	val subscription = CompositeDisposable()

	override fun attachBaseContext(newBase: Context) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
	}
}
