/*
 * Caches the file names in the markers and pins asset folders, so icon checks become set lookups
 * instead of asset reads. init must run before any lookup, because both sets are lateinit and
 * reading them earlier throws.
 */
package io.zaltalia.rdr2map.utils

import io.zaltalia.rdr2map.App
import io.zaltalia.rdr2map.model.Category
import io.zaltalia.rdr2map.model.Note
import java.io.IOException

class AssetsManager {

    companion object {
        lateinit var instance: AssetsManager
        private lateinit var ICONS: HashSet<String>
        private lateinit var NOTE_ICONS: HashSet<String>

        fun hasIcon(category: Category) = ICONS.contains(category.markerIconName)
        fun hasIcon(name: String) = ICONS.contains(name)

        /**
         * Falls back to the default note icon path when the note's icon name is not among the pin
         * assets.
         */
        fun getNoteIcon(note: Note) =
            if (NOTE_ICONS.contains(note.markerIconName))
                note.markerIconPath
            else
                Note.ICON_DEFAULT_PATH // return default value

        fun init() {
            with(App.get().assets) {
                ICONS = try {
                    HashSet(list("markers")!!.asList())
                } catch (e: IOException) {
                    HashSet()
                }
                NOTE_ICONS = try {
                    HashSet(list("pins")!!.asList())
                } catch (e: IOException) {
                    HashSet()
                }
            }
        }
    }
}
