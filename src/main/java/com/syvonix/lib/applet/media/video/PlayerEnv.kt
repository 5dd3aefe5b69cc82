/*
 * Parcelable holding a single image path, so it can be passed through a Parcel; the path is
 * written as one string and read back in the same order, and equality, hashing and toString all
 * use that path.
 */
package com.syvonix.lib.applet.media.video

import android.os.Parcel
import android.os.Parcelable

class PlayerEnv(
        private val imagePath: String
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<PlayerEnv> {

        override fun createFromParcel(parcel: Parcel): PlayerEnv {
            return PlayerEnv(parcel)
        }

        override fun newArray(size: Int): Array<PlayerEnv?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * A null string read from the parcel becomes an empty path.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: ""
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imagePath)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerEnv) return false

        if (imagePath != other.imagePath) return false

        return true
    }

    override fun hashCode(): Int {
        return imagePath.hashCode()
    }

    override fun toString(): String {
        return "PlayerEnv(imagePath=$imagePath)"
    }

}
