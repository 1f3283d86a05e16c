/*
 * Holds the signed-in user for the whole process and keeps the stored auth token in step with it.
 * Login, register and fetchUser return cold RxJava Singles whose success handlers save the token
 * and user, so nothing changes until a caller subscribes. At startup, initialize decides whether a
 * stored token must first be turned into a user. isInitialized is set either by fetchUser's
 * success handler or directly when no fetch is needed.
 */
package io.zaltalia.rdr2map.backend

import android.annotation.SuppressLint
import io.zaltalia.rdr2map.AppConfig
import io.zaltalia.rdr2map.backend.api.Api
import io.zaltalia.rdr2map.backend.api.ApiProvider
import io.zaltalia.rdr2map.model.User
import io.zaltalia.rdr2map.utils.Preferences
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class UserManager private constructor(private val api: Api, private val preferences: Preferences) {
    var user: User? = null
    var isInitialized = false
        private set

    val isLoggedIn: Boolean
        get() = user != null

    fun hasAuthToken(): Boolean {
        return preferences.getAuthToken() != null
    }

    fun login(email: String, password: String): Single<User> {
        return api.login(email, password)
                .doOnSuccess {newUser ->
                    preferences.setAuthToken(newUser.authToken)
                    user = newUser
                }
    }

    fun register(username: String, email: String, password: String): Single<User> {
        return api.register(username, email, password, AppConfig.AppSettings.getInstance().platform)
                .doOnSuccess { newUser ->
                    preferences.setAuthToken(newUser.authToken)
                    user = newUser
                }
    }

    /**
     * Fetches the user when only an auth token is stored, otherwise marks the manager as initialized
     */
    fun initialize(): Completable {
        var result: Completable = Completable.complete();
        if (!isLoggedIn && hasAuthToken()) {
            // On this path isInitialized stays false until the returned Completable is subscribed
            // and fetchUser succeeds; a failed fetch leaves it false.
            result = fetchUser().toCompletable()
        } else {
            isInitialized = true
        }
        return result
    }

    fun fetchUser(): Single<User> {
        return api.getUser()
                .doOnSuccess { newUser ->
                    preferences.setAuthToken(newUser.authToken)
                    user = newUser
                    isInitialized = true
                }
    }

    /**
     * Clears the in-memory user but keeps the stored token, so a later initialize sees the token
     * and fetches the user again.
     */
    fun logoutWithoutDeinitializing() {
        user = null
        isInitialized = false
    }

    /**
     * Unlike logoutWithoutDeinitializing, this deletes the token and leaves isInitialized
     * unchanged.
     */
    fun logout() {
        user = null
        preferences.deleteAuthToken()
    }

    @SuppressLint("CheckResult")
    fun fetchUserInBackground() {
        // The fetch runs on the io scheduler with empty handlers, so its outcome shows only
        // through the user and isInitialized fields.
        fetchUser()
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { })
    }

    companion object {
        /**
         * The single instance is built when the companion is first accessed, using the Api and
         * Preferences available at that moment.
         */
        private val instance = UserManager(
                ApiProvider.getApi(),
                Preferences.instance
        )

        fun getInstance(): UserManager {
            return instance
        }
    }
}
