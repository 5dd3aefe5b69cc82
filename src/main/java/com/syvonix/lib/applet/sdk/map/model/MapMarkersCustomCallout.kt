/*
 * Parcelable bundle that pairs a map id with the custom callouts for its markers.
 */
package com.syvonix.lib.applet.sdk.map.model

import android.os.Parcel
import android.os.Parcelable

data class MapMarkersCustomCallout(
    val mapId: String,
    val customCallout: List<CustomCalloutCoverParams>?
) : Parcelable {

    /**
     * Reads mapId and then the list, mirroring writeToParcel. The !! holds because mapId is
     * non-null, so a non-null string is always written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.createTypedArrayList(CustomCalloutCoverParams)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mapId)
        // A null list round-trips as null, not as an empty list.
        parcel.writeTypedList(customCallout)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MapMarkersCustomCallout> {
        override fun createFromParcel(parcel: Parcel): MapMarkersCustomCallout {
            return MapMarkersCustomCallout(parcel)
        }

        override fun newArray(size: Int): Array<MapMarkersCustomCallout?> {
            return arrayOfNulls(size)
        }
    }
}
