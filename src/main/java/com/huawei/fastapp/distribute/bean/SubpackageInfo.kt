/*
 * Describes one subpackage: its name, owning package, URL, hash, size and page list. Instances
 * come from parseFromJson or from a Parcel. Parceling writes name, packageName, url, hash and size
 * in that order, and both readers use the same order. pages is never parceled, so it is null after
 * a round trip.
 */
package com.huawei.fastapp.distribute.bean

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.huawei.fastapp.utils.FastLogUtils
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class SubpackageInfo() : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SubpackageInfo> {
            // Delegates to the Parcel constructor.
            override fun createFromParcel(source: Parcel): SubpackageInfo = SubpackageInfo(source)
            override fun newArray(size: Int): Array<SubpackageInfo?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun parseFromJson(packageName: String?, opt: JSONObject?): SubpackageInfo? {
            // A null object gives null without logging, unlike a parse failure.
            if (opt == null) {
                return null
            }
            // Any exception thrown by the getters is logged and becomes null, so a half-filled
            // object is never returned.
            return try {
                SubpackageInfo().apply {
                    name = opt.getString("name")
                    hash = opt.getString("hash")
                    size = opt.getLong("size")
                    // The package name comes from the caller, not the JSON; the this qualifier is
                    // needed because the parameter shadows the property inside apply.
                    this.packageName = packageName
                    url = opt.getString("url")
                    pages = opt.getJSONArray("pages")
                }
            } catch (e: Exception) {
                FastLogUtils.eF("SubpackageInfo", "parse subpackage info exception:$e")
                null
            }
        }
    }

    /**
     * The read order must match writeToParcel exactly, or values land in the wrong fields.
     */
    constructor(input: Parcel) : this() {
        name = input.readString()
        packageName = input.readString()
        url = input.readString()
        hash = input.readString()
        size = input.readLong()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Refills an existing instance in the same order as the Parcel constructor; pages is left
     * unchanged.
     */
    fun readFromParcel(source: Parcel) {
        name = source.readString()
        packageName = source.readString()
        url = source.readString()
        hash = source.readString()
        size = source.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(packageName)
        dest.writeString(url)
        dest.writeString(hash)
        dest.writeLong(size)
    }

    var name: String? = null
    var packageName: String? = null
    var url: String? = null
    var hash: String? = null
    var size: Long = 0
    var pages: JSONArray? = null
}
