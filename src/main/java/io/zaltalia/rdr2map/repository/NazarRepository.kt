/*
 * Loads the Nazar cycle filters from the API and remembers whether the last loaded result was
 * flagged valid for today. It also supplies the current moment in UTC and formats it as a day and
 * month name through one shared SimpleDateFormat. A single instance is shared through getInstance.
 */
package io.zaltalia.rdr2map.repository

import android.annotation.SuppressLint
import io.zaltalia.rdr2map.backend.api.Api
import io.zaltalia.rdr2map.backend.api.ApiProvider
import io.zaltalia.rdr2map.model.TagFilters
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class NazarRepository constructor(val api: Api) {

    /**
     * Starts false, is set only by a successful getNazarCycles and is reset by clearSavedData.
     */
    private var locationsValidForToday = false

    val currentNazarDate: Date
        get() = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time

    fun getNazarCycles(): Single<TagFilters> {
        return api.getNazarCycles()
                .doOnSuccess { tagFilters -> locationsValidForToday = tagFilters.validForToday }
    }

    fun areLocationsSetForToday(): Boolean {
        return locationsValidForToday
    }

    /**
     * Forgets that the loaded cycles are valid for today, so they count as unknown until loaded again.
     */
    fun clearSavedData() {
        locationsValidForToday = false
    }

    fun getFormattedNazarDate(): String {
        return Companion.dateFormat.format(currentNazarDate)
    }

    companion object {
        private val instance = NazarRepository(ApiProvider.getApi())

        @SuppressLint("SimpleDateFormat")
        private val dateFormat = SimpleDateFormat("d MMMM").apply { timeZone = TimeZone.getTimeZone("UTC") }

        fun getInstance(): NazarRepository {
            return instance
        }
    }

}
