/*
 * Supplies a spinner with map configurations, showing the collapsed selection as an uppercase
 * heading and the dropdown rows as short titles. Entries whose enabled flag is false appear dimmed
 * with a WIP suffix in the dropdown and cannot be picked, since isEnabled rejects them.
 * getPositionForMap turns a map id back into a list index so the spinner can be preselected.
 */
package io.zaltalia.rdr2map.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import io.zaltalia.rdr2map.model.MapConfig
import io.zaltalia.rdr2map.utils.px
import io.zaltalia.temtemmap.R
import java.util.Locale

class MapSelectorAdapter(context: Context, private val mapConfigs: List<MapConfig>) :
  ArrayAdapter<MapConfig>(context, android.R.layout.simple_spinner_item, mapConfigs) {

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    val view = super.getView(position, convertView, parent) as TextView
    val mapConfig = getItem(position)!!

    // A title already containing " Map", such as "Valley Map", is only uppercased; any other title
    // is first wrapped by the string template.
    view.text = if (mapConfig.title.contains(" Map")) {
      mapConfig.title.uppercase(Locale.getDefault())
    } else {
      context.resources
        .getString(R.string.map_selector_map_template, mapConfig.title)
        .uppercase(Locale.getDefault())
    }

    view.textSize = 8.px.toFloat()
    view.letterSpacing = 0.05f

    return view
  }

  override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
    val view = super.getDropDownView(position, convertView, parent) as TextView
    val mapConfig = getItem(position)!!

    // Every " Map" is removed here, so "Valley Map" is listed as "Valley".
    val title = if (mapConfig.title.contains(" Map")) mapConfig.title.replace(" Map", "")
    else mapConfig.title

    // Maps explicitly disabled are shown as work in progress
    if (mapConfig.enabled == false) {
      view.text = "$title [WIP]"
      view.alpha = 0.4f
    } else {
      view.text = title
      view.alpha = 1.0f
    }

    return view
  }

  override fun isEnabled(position: Int): Boolean {
    val mapConfig = getItem(position)!!
    // Only an explicit false disables the row.
    return mapConfig.enabled != false
  }

  /**
   * Returns -1 when no configuration has that id.
   */
  fun getPositionForMap(mapId: Int) = mapConfigs.indexOfFirst { it.id == mapId }
}
