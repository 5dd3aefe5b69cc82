/*
 * Holds the parameters of one RPK download request, built either through the nested Builder or
 * rebuilt from a Parcel so it can be passed between processes. writeToParcel, the Parcel
 * constructor and readFromParcel all use the same field order, so a change to one must be made to
 * all three. rpkStatus is a bit set; needsDownload, isRetryable and isFlagged each test it by bit.
 * areSubpackagesValid checks every subpackage URL through DownloadUtils.isDownloadable.
 */
package com.huawei.fastapp.distribute.bean

import android.os.Parcel
import android.os.Parcelable
import com.huawei.fastapp.DownloadUtils

class RpkDownloadRequest : Parcelable {
    var requestId: String? = null
    var url: String? = null
    var packageName: String? = null
    var pageUri: String? = null
    var hash: String? = null
    var versionCode: String? = null
    var certificate: String? = null
    var callerProcess: String? = null
    var authorization: String? = null
    var size: Long = 0
    var isUpdate = false
    var isBackground = false
    var isCheck = true
    /**
     * Bit set tested with masks 0x1, 0x8, 0x10 and 0x20 by the methods below; other bits are not
     * read in this class.
     */
    var rpkStatus = 0
    var subpackages: List<SubpackageInfo>? = null

    // Not written to or read from a Parcel
    var createTime: Long = 0
    var startTime: Long = 0
    var endTime: Long = 0

    /**
     * privacyUrl and isGame are also left out of the parcel format and are not set by the Builder,
     * so an instance from CREATOR or build() keeps null and false for them.
     */
    var privacyUrl: String? = null

    // 是否是游戏
    var isGame = false

    constructor() {}
    /**
     * Copies all fifteen Builder fields; privacyUrl, isGame and the three time fields keep their
     * defaults. The subpackages list is assigned by reference, so the built request and the
     * Builder share the same list object.
     */
    private constructor(builder: Builder) {
        requestId = builder.requestId
        url = builder.url
        subpackages = builder.subpackages
        certificate = builder.certificate
        packageName = builder.packageName
        callerProcess = builder.callerProcess
        authorization = builder.authorization
        size = builder.size
        isBackground = builder.isBackground
        isCheck = builder.isCheck
        rpkStatus = builder.rpkStatus
        isUpdate = builder.isUpdate
        pageUri = builder.pageUri
        hash = builder.hash
        versionCode = builder.versionCode
    }

    /**
     * certificate and authorization are not included in this text, while the unparceled privacyUrl
     * and isGame are.
     */
    override fun toString(): String {
        return "RpkDownloadRequest(requestId=" + requestId +
                ", url=" + url +
                ", packageName=" + packageName +
                ", pageUri=" + pageUri +
                ", hash=" + hash +
                ", versionCode=" + versionCode +
                ", callerProcess=" + callerProcess +
                ", size=" + size +
                ", isUpdate=" + isUpdate +
                ", isBackground=" + isBackground +
                ", isCheck=" + isCheck +
                ", rpkStatus=" + rpkStatus +
                ", subpackages=" + subpackages +
                ", privacyUrl=" + privacyUrl +
                ", isGame=" + isGame +
                ")"
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each boolean is one byte where
     * any nonzero value means true. A null list written by writeTypedList comes back as null from
     * createTypedArrayList.
     */
    private constructor(`in`: Parcel) {
        requestId = `in`.readString()
        url = `in`.readString()
        packageName = `in`.readString()
        pageUri = `in`.readString()
        hash = `in`.readString()
        versionCode = `in`.readString()
        certificate = `in`.readString()
        callerProcess = `in`.readString()
        authorization = `in`.readString()
        size = `in`.readLong()
        isUpdate = `in`.readByte().toInt() != 0
        isBackground = `in`.readByte().toInt() != 0
        isCheck = `in`.readByte().toInt() != 0
        rpkStatus = `in`.readInt()
        subpackages = `in`.createTypedArrayList(SubpackageInfo.CREATOR)
    }

    /**
     * 是否需要下载
     */
    fun needsDownload(): Boolean {
        // True when bit 0x1, bit 0x8 or bit 0x10 is set. For example 0x18 gives true through the
        // retry bit, 0x20 alone gives false, and 0 gives false.
        return if (rpkStatus and 1 != 0) {
            true
        } else if (isRetryable()) {
            true
        } else rpkStatus and 0x10 != 0
    }

    /**
     * 是否是重试
     *
     * @return true 是重试
     */
    fun isRetryable(): Boolean {
        // Only bit 0x8 matters; 0x9 and 0x8 both return true.
        return rpkStatus and 8 != 0
    }

    /**
     * 是否是前台下载
     *
     * @return true 前台
     */
    fun isForeground(): Boolean {
        // Foreground only when the request is neither an update nor a background one; isUpdate
        // true with isBackground false still gives false.
        return !isUpdate && !isBackground
    }

    fun isFlagged(): Boolean {
        // Bit 0x20 is separate from the bits needsDownload checks, so a request with only this bit
        // set does not count as needing a download.
        return rpkStatus and 0x20 != 0
    }

    /**
     * 下载地址是否合法
     *
     * @return true 合法
     */
    fun areSubpackagesValid(): Boolean {
        val tempSubPackages = subpackages
        // A null or empty list counts as invalid. The top-level url field is not checked here.
        if (tempSubPackages == null || tempSubPackages.isEmpty()) return false
        for (i in tempSubPackages.indices) {
            // Stops at the first subpackage whose url fails, so one bad entry makes the whole
            // request invalid.
            if (!DownloadUtils.isDownloadable(tempSubPackages[i].url)) {
                return false
            }
        }
        return true
    }

    /**
     * Each with* method sets one field and returns this so calls can be chained. build() reads the
     * fields at that moment, so later with* calls do not change a request that was already built.
     */
    class Builder {
        var requestId: String? = null
        var url: String? = null
        var packageName: String? = null
        var pageUri: String? = null
        var hash: String? = null
        var certificate: String? = null
        var callerProcess: String? = null
        var authorization: String? = null
        var size: Long = 0
        var isUpdate = false
        var isBackground = false
        /**
         * Defaults to true, matching the outer class, so a request checks unless withCheck(false)
         * is called.
         */
        var isCheck = true
        var rpkStatus = 0
        var subpackages: List<SubpackageInfo>? = null
        var versionCode: String? = null
        fun withRequestId(pRequestId: String?): Builder {
            requestId = pRequestId
            return this
        }

        fun withUrl(pUrl: String?): Builder {
            url = pUrl
            return this
        }

        fun withPageUri(pPageUri: String?): Builder {
            pageUri = pPageUri
            return this
        }

        fun withPackageName(pPackageName: String?): Builder {
            packageName = pPackageName
            return this
        }

        fun withSubpackages(pSubpackages: List<SubpackageInfo>?): Builder {
            subpackages = pSubpackages
            return this
        }

        fun withRpkStatus(pRpkStatus: Int): Builder {
            rpkStatus = pRpkStatus
            return this
        }

        fun withUpdate(pUpdate: Boolean): Builder {
            isUpdate = pUpdate
            return this
        }

        fun withCheck(pCheck: Boolean): Builder {
            isCheck = pCheck
            return this
        }

        fun withVersionCode(pVersionCode: String?): Builder {
            versionCode = pVersionCode
            return this
        }

        /**
         * The default argument means withSize() with no argument resets size to 0.
         */
        fun withSize(pSize: Long = 0): Builder {
            size = pSize
            return this
        }

        fun withAuthorization(s: String?): Builder {
            authorization = s
            return this
        }

        fun withBackground(pBackground: Boolean): Builder {
            isBackground = pBackground
            return this
        }

        fun withCallerProcess(callerProcess: String?): Builder {
            this.callerProcess = callerProcess
            return this
        }

        fun withCertificate(certificate: String?): Builder {
            this.certificate = certificate
            return this
        }

        fun withHash(pHash: String?): Builder {
            hash = pHash
            return this
        }

        fun build(): RpkDownloadRequest {
            return RpkDownloadRequest(this)
        }
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * flags is ignored. The write order here defines the parcel format that both readers depend
     * on.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(requestId)
        dest.writeString(url)
        dest.writeString(packageName)
        dest.writeString(pageUri)
        dest.writeString(hash)
        dest.writeString(versionCode)
        dest.writeString(certificate)
        dest.writeString(callerProcess)
        dest.writeString(authorization)
        dest.writeLong(size)
        dest.writeByte(if (isUpdate) 1.toByte() else 0.toByte())
        dest.writeByte(if (isBackground) 1.toByte() else 0.toByte())
        dest.writeByte(if (isCheck) 1.toByte() else 0.toByte())
        dest.writeInt(rpkStatus)
        dest.writeTypedList(subpackages)
    }

    /**
     * Overwrites this instance in place using the same order as the Parcel constructor. Fields
     * outside the parcel format keep their current values instead of being reset.
     */
    fun readFromParcel(source: Parcel) {
        requestId = source.readString()
        url = source.readString()
        packageName = source.readString()
        pageUri = source.readString()
        hash = source.readString()
        versionCode = source.readString()
        certificate = source.readString()
        callerProcess = source.readString()
        authorization = source.readString()
        size = source.readLong()
        isUpdate = source.readByte().toInt() != 0
        isBackground = source.readByte().toInt() != 0
        isCheck = source.readByte().toInt() != 0
        rpkStatus = source.readInt()
        subpackages = source.createTypedArrayList(SubpackageInfo.CREATOR)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RpkDownloadRequest> = object : Parcelable.Creator<RpkDownloadRequest> {
            override fun createFromParcel(source: Parcel): RpkDownloadRequest {
                return RpkDownloadRequest(source)
            }

            override fun newArray(size: Int): Array<RpkDownloadRequest?> {
                // Returns an array filled with nulls of the requested size, as Parcelable.Creator
                // requires.
                return arrayOfNulls<RpkDownloadRequest?>(size)
            }
        }
    }
}
