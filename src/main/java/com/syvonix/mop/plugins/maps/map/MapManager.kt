package com.syvonix.mop.plugins.maps.map

/** The map components of one applet's pages, by their mapId, for the map context's calls to find. */
class MapManager {

    private val maps = LinkedHashMap<String, MapApi>()

    /** A map inserted again under the same id replaces the earlier one, which is released. */
    fun addMap(map: MapApi) {
        maps.put(map.mapId, map)?.takeIf { it !== map }?.release()
    }

    fun getMap(mapId: String): MapApi? = maps[mapId]

    fun removeMap(mapId: String): MapApi? = maps.remove(mapId)?.also { it.release() }
}
