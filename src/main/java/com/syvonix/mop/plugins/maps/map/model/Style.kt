/*
 * Holds a rectangle's width, height, left and top as floats and makes it Parcelable so it can be
 * passed in a Bundle or Intent; the parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.syvonix.mop.plugins.maps.map.model

import android.os.Parcel
import android.os.Parcelable

data class Style(
    val width: Float,
    val height: Float,
    val left: Float,
    val top: Float
) : Parcelable {
    /**
     * Reads the four floats back in the order writeToParcel wrote them: width, height, left, top.
     */
    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(width)
        parcel.writeFloat(height)
        parcel.writeFloat(left)
        parcel.writeFloat(top)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Style> {
        override fun createFromParcel(parcel: Parcel): Style {
            return Style(parcel)
        }

        override fun newArray(size: Int): Array<Style?> {
            return arrayOfNulls(size)
        }
    }
}
