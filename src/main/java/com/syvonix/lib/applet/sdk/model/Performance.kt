/*
 * Models one applet performance entry as a mutable parcelable record: an entry type and name plus
 * nullable timing, page, package and resource fields. An entry can be built empty, from a type and
 * name, or from the full argument list, which chains through the two-argument constructor to the
 * empty primary one. The custom tag field is excluded from parcelling and marked transient.
 * isInnerEntry sorts an entry by comparing its type and name with the EntryType and EntryName
 * string constants.
 */
package com.syvonix.lib.applet.sdk.model

import android.os.Parcelable

import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
class Performance() : Parcelable {

    var entryType: String? = null
    var name: String? = null

    //自定义属性
    @IgnoredOnParcel
    @Transient
    var tag: String? = null
    /**
     * All timing, page and package fields start as null, so an unset value stays distinct from
     * zero.
     */
    var startTime: Long? = null
    var duration: Long? = null
    var lazyLoadTime: Long? = null
    var path: String? = null
    var referrerPath: String? = null
    var pageId: Int? = null
    var referrerPageId: Int? = null

    //PerformanceNavigationTiming
    var navigationStart: Long? = null
    var navigationType: String? = null

    //PerformanceResourceTiming
    var moduleName: String? = null
    var packageName: String? = null
    var packageSize: Long? = null
    var initDataSendTime: Long? = null
    var initDataRecvTime: Long? = null
    var uri: String? = null
    var initiatorType: String? = null
    var transferSize: Double? = null
    var domainLookupStart: Long? = null
    var domainLookupEnd: Long? = null

    /**
     * Sets only type and name. A call passing just these two arguments resolves here, because
     * Kotlin prefers the overload that needs no default values.
     */
    constructor(entryType: String, name: String) : this() {
        this.entryType = entryType
        this.name = name
    }

    constructor(
        entryType: String,
        name: String,
        tag: String? = null,
        startTime: Long? = null,
        duration: Long? = null,
        lazyLoadTime: Long? = null,
        path: String? = null,
        referrerPath: String? = null,
        pageId: Int? = null,
        referrerPageId: Int? = null,
        navigationStart: Long? = null,
        navigationType: String? = null,
        moduleName: String? = null,
        packageName: String? = null,
        packageSize: Long? = null,
        initDataSendTime: Long? = null,
        initDataRecvTime: Long? = null,
        uri: String? = null,
        initiatorType: String? = null,
        transferSize: Double? = null,
        domainLookupStart: Long? = null,
        domainLookupEnd: Long? = null
    ) : this(entryType, name) {
        // Runs after the delegated constructor has set entryType and name. Every argument,
        // including a null default, overwrites its field.
        this.tag = tag
        this.startTime = startTime
        this.duration = duration
        this.lazyLoadTime = lazyLoadTime
        this.path = path
        this.referrerPath = referrerPath
        this.pageId = pageId
        this.referrerPageId = referrerPageId
        this.navigationStart = navigationStart
        this.navigationType = navigationType

        this.moduleName = moduleName
        this.packageName = packageName
        this.packageSize = packageSize
        this.initDataSendTime = initDataSendTime
        this.initDataRecvTime = initDataRecvTime
        this.uri = uri
        this.initiatorType = initiatorType
        this.transferSize = transferSize
        this.domainLookupStart = domainLookupStart
        this.domainLookupEnd = domainLookupEnd
    }


    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * True when entryType is INNER, or when name matches none of the nine names listed, so a null
     * or unlisted name counts as inner. Example: navigation with route gives false; navigation
     * with unzipApp gives true; inner with route gives true.
     */
    fun isInnerEntry(): Boolean {
        return entryType == EntryType.INNER ||
                (name != EntryName.ROUTE &&
                        name != EntryName.APP_LAUNCH &&
                        name != EntryName.FIRST_RENDER &&
                        name != EntryName.FIRST_PAINT &&
                        name != EntryName.FIRST_CONTENTFUL_PAINT &&
                        name != EntryName.LARGEST_CONTENTFUL_PAINT &&
                        name != EntryName.EVALUATE_SCRIPT &&
                        name != EntryName.DOWNLOAD_PACKAGE &&
                        name != EntryName.RESOURCE_TIMING)
    }

    /**
     * Known entryType values; isInnerEntry checks only INNER.
     */
    object EntryType {
        const val NAVIGATION = "navigation"
        const val INNER = "inner"
        const val LOAD_PACKAGE = "loadPackage"
    }

    /**
     * Known name values. Nine of them mark an entry as non-inner in isInnerEntry, while appInfo,
     * frameworkInfo, processLaunch, unzipApp, unzipFramework and downloadFramework count as inner.
     */
    object EntryName {
        const val APP_INFO = "appInfo"
        const val ROUTE = "route"
        const val FRAMEWORK_INFO = "frameworkInfo"
        const val APP_LAUNCH = "appLaunch"
        const val FIRST_RENDER = "firstRender"
        const val FIRST_PAINT = "firstPaint"
        const val FIRST_CONTENTFUL_PAINT = "firstContentfulPaint"
        const val LARGEST_CONTENTFUL_PAINT = "largestContentfulPaint"
        const val PROCESS_LAUNCH = "processLaunch"
        const val UNZIP_APP = "unzipApp"
        const val UNZIP_FRAMEWORK = "unzipFramework"
        const val EVALUATE_SCRIPT = "evaluateScript"
        const val DOWNLOAD_FRAMEWORK = "downloadFramework"
        const val DOWNLOAD_PACKAGE = "downloadPackage"
        const val RESOURCE_TIMING = "resourceTiming"
    }

}
