package io.zaltalia.rdr2map.domain

import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserSelectors

class UserInteractor {
    companion object {
        // Non-premium users: map 1 is limited by its own found locations, other maps by the total.
        fun canMarkMoreLocations(mapId: Int): Boolean {
            return when (mapId) {
                1 -> {
                    !StoreProvider.store.state.session.user!!.isPremium &&
                            (StoreProvider.store.state.session.foundLocations[mapId]?.size ?: 0) >= 200
                }
                else -> {
                    !StoreProvider.store.state.session.user!!.isPremium &&
                            UserSelectors.getTotalFoundLocations(StoreProvider.store.state) >= 100
                }
            }.not()
        }

        fun canTrackMoreCategories(): Boolean {
            // Non-premium users may track at most 2 categories; premium users have no limit.
            return StoreProvider.store.state.session.user!!.isPremium ||
                    StoreProvider.store.state.session.trackedCategories.size < 2
        }

        fun canAddMoreNotes(): Boolean {
            // The cap of 5 counts marked locations, not notes directly.
            return StoreProvider.store.state.session.user!!.isPremium ||
                    StoreProvider.store.state.session.markedLocations.size < 5
        }
    }
}
