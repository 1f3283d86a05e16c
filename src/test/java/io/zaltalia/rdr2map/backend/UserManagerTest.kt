/*
 * Checks UserManager's session handling against the served backend. A token kept in the
 * preferences restores the user after the in-memory state is dropped, until logout removes it. A
 * token the server rejects leaves the manager uninitialized with an HTTP 401 error.
 */
package io.zaltalia.rdr2map.backend

import io.zaltalia.rdr2map.TestBackend
import io.zaltalia.rdr2map.utils.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class UserManagerTest {

    private val manager = UserManager.getInstance()

    @Test
    fun storedTokenRestoresTheSessionUntilLogout() {
        TestBackend.start()
        manager.logout()
        val user = manager.register("token", "token@example.org", "secret").blockingGet()

        // The next start: no user in memory, the token in the preferences.
        manager.logoutWithoutDeinitializing()
        assertFalse(manager.isInitialized)
        // initialize loads the user with the stored token and marks the manager initialized.
        manager.initialize().blockingAwait()
        assertEquals(user.id, manager.user!!.id)
        assertTrue(manager.isInitialized)

        manager.logoutWithoutDeinitializing()
        // TestBackend's trampoline schedulers make this background fetch finish before the next
        // line.
        manager.fetchUserInBackground()
        assertEquals(user.id, manager.user!!.id)

        manager.logout()
        assertFalse(manager.hasAuthToken())
        // Without a token, initialize completes with no user and still counts as initialized.
        manager.initialize().blockingAwait()
        assertNull(manager.user)
        assertTrue(manager.isInitialized)
    }

    @Test
    fun rejectedTokenLeavesTheManagerUninitialized() {
        TestBackend.start()
        manager.logoutWithoutDeinitializing()
        Preferences.instance.setAuthToken("revoked")

        manager.fetchUserInBackground()
        assertNull(manager.user)
        // blockingGet on the Completable returns its error instead of throwing it.
        val error = manager.initialize().blockingGet()
        assertEquals(401, (error as HttpException).code())
        assertFalse(manager.isInitialized)
        // Logout removes the planted token so later tests start without it.
        manager.logout()
    }
}
