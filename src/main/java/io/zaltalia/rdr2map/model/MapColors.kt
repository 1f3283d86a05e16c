package io.zaltalia.rdr2map.model

/**
 * Fill and stroke colours of the polygons and circles drawn for locations, as colour strings.
 */
data class MapColors(val fill: String, val stroke: String) {

    companion object {
        /**
         * ARGB hex: "#40FFFFFF" is white with alpha 0x40 of 0xFF, about 25% opaque.
         */
        val defaultColors = MapColors("#40FFFFFF", "#FFFFFFFF")

        /**
         * Colours for single categories; the others use defaultColors.
         */
        val colorsByCategory: Map<Int, MapColors> = mapOf()
    }
}
