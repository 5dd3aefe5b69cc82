package com.syvonix.mop.plugins.maps.location.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One row of the POI picker, handed back in the picker's result intent: a place, or a header row
 * of the given type (with the city it names).
 */
@Parcelize
data class PoiItem(
    val city: String? = null,
    val type: Int = 0
) : Parcelable
