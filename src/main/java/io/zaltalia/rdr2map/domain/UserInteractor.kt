/*
 * Applies free-tier limits to found locations, tracked categories and notes by reading the current
 * user state from the shared store, and pro users pass every check. Each check dereferences the
 * user with !!, so it needs a loaded user.
 */
package io.zaltalia.rdr2map.domain

import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserSelectors

class UserInteractor {
    companion object {
        // Non-premium users: map 1 is limited by its own found locations, other maps by the total.
        fun canMarkMoreLocations(mapId: Int): Boolean {
            // The when yields true once the limit is hit, and .not() inverts it; for example, a
            // free user with 200 found on map 1 gets false.
            return when (mapId) {
                1 -> {
                    !StoreProvider.store.state.userState.user!!.isPro &&
                            (StoreProvider.store.state.userState.foundLocations[mapId]?.size ?: 0) >= 200
                }
                else -> {
                    !StoreProvider.store.state.userState.user!!.isPro &&
                            UserSelectors.getTotalFoundLocations(StoreProvider.store.state) >= 100
                }
            }.not()
        }

        /**
         * A free user already tracking two categories gets false.
         */
        fun canTrackMoreCategories(): Boolean {
            return StoreProvider.store.state.userState.user!!.isPro ||
                    StoreProvider.store.state.userState.trackedCategories.size < 2
        }

        /**
         * A free user with five notes gets false.
         */
        fun canAddMoreNotes(): Boolean {
            return StoreProvider.store.state.userState.user!!.isPro ||
                    StoreProvider.store.state.userState.notes.size < 5
        }
    }
}
