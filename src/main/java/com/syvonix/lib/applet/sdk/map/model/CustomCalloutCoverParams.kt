/*
 * Parcelable tree of callout cover data. Each node holds an optional marker id, optional
 * CoverParams and optional child nodes, which are written and read recursively through this
 * class's own CREATOR.
 */
package com.syvonix.lib.applet.sdk.map.model

import android.os.Parcel
import android.os.Parcelable
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams

data class CustomCalloutCoverParams(
    var markerId: Long? = null,
    val data: CoverParams? = null,
    val child: List<CustomCalloutCoverParams>? = null
) : Parcelable {

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing either side alone
     * breaks decoding. readValue lets a null markerId survive the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readParcelable(CoverParams::class.java.classLoader),
        parcel.createTypedArrayList(CustomCalloutCoverParams)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(markerId)
        parcel.writeParcelable(data, flags)
        // A null child list is written as a -1 length, which createTypedArrayList reads back as
        // null rather than an empty list.
        parcel.writeTypedList(child)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomCalloutCoverParams> {
        override fun createFromParcel(parcel: Parcel): CustomCalloutCoverParams {
            return CustomCalloutCoverParams(parcel)
        }

        override fun newArray(size: Int): Array<CustomCalloutCoverParams?> {
            return arrayOfNulls(size)
        }
    }
}
