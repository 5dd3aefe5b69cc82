/*
 * Carries one animation request (duration, easing name, optional final style, target view id) and
 * flattens it to a Parcel so it can pass between Android components. The Parcel constructor reads
 * fields in the order writeToParcel writes them, and CREATOR rebuilds instances from that parcel.
 */
package com.syvonix.lib.applet.page.components.coverview.model

import android.os.Parcel
import android.os.Parcelable

data class AnimateParams(
        val duration: Long,
        val easing: String,
        val finalStyle: FinalStyle?,
        val viewId: String
) : Parcelable {
    /**
     * The read order must match writeToParcel; the !! calls throw if easing or viewId arrives as
     * null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readParcelable(FinalStyle::class.java.classLoader),
            parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(duration)
        parcel.writeString(easing)
        // A null finalStyle is recorded as null, and readParcelable gives null back on the way in.
        parcel.writeParcelable(finalStyle, flags)
        parcel.writeString(viewId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnimateParams> {
        override fun createFromParcel(parcel: Parcel): AnimateParams {
            return AnimateParams(parcel)
        }

        override fun newArray(size: Int): Array<AnimateParams?> {
            return arrayOfNulls(size)
        }
    }
}
