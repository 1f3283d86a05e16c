/*
 * Actions that UserModule.reduce matches on to change the user, each map's found locations, the
 * tracked categories and the notes.
 */
package io.zaltalia.rdr2map.data.store

import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.model.User

sealed class UserAction {
    class SetUser(val user: User?) : UserAction()
    class MarkLocationFound(val locationId: Int, val found: Boolean) : UserAction()
    /**
     * Removes these location ids from every map's found set, not only the selected map.
     */
    class UnmarkLocationsFound(val locations: List<Location>) : UserAction()
    class AddTrackedCategory(val categoryId: Int) : UserAction()
    class RemoveTrackedCategory(val categoryId: Int) : UserAction()

    class AddNote(val note: Note) : UserAction()
    class EditNote(val note: Note) : UserAction()
    class DeleteNote(val note: Note) : UserAction()
}
