/*
 * Holds a width and height that may each be missing, and lets another size patch it through
 * update. It can also travel through a Parcel, where writeValue keeps a null dimension null across
 * the round trip.
 */
package com.syvonix.lib.applet.page.components.coverview.model

import android.os.Parcel
import android.os.Parcelable

data class ContentSize(
    var width: Float?,
    var height: Float?
) : Parcelable {
    /**
     * Values are read back in write order, width first; the safe cast turns a null or non-Float
     * entry into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float
    )

    /**
     * Copies only the dimensions that are set: (100, 50) updated with (null, 80) becomes (100,
     * 80), so a null never clears a value.
     */
    fun update(contentSize: ContentSize) {
        contentSize.width?.let { width = it }
        contentSize.height?.let { height = it }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(width)
        parcel.writeValue(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentSize> {
        override fun createFromParcel(parcel: Parcel): ContentSize {
            return ContentSize(parcel)
        }

        override fun newArray(size: Int): Array<ContentSize?> {
            return arrayOfNulls(size)
        }
    }
}
