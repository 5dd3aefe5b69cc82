/*
 * Defines a device-information contract with two implementations. Default returns empty strings
 * for every identifier lookup and reads the four descriptive properties from android.os.Build.
 * Delegating forwards every member to a wrapped instance. Because Delegating is open and its
 * overrides stay open, a singleton can subclass it, choose the backing implementation at
 * construction and still replace single members.
 */
package com.baidu.swan.device.info.ioc

import android.content.Context
import android.os.Build

/**
 * Interface for getting device information
 */
interface ISwanDeviceInfo {
    /**
     * Identifier getters take a Context and return a non-null String, so an unavailable value must
     * be signalled by an empty string rather than null.
     */
    fun getAndroidId(context: Context): String
    fun getBssid(context: Context): String
    fun getDeviceId(context: Context): String
    fun getIccid(context: Context): String
    fun getImei(context: Context): String
    fun getImsi(context: Context): String
    fun getMacAddress(context: Context): String
    fun getMeid(context: Context): String
    fun getOAID(context: Context): String
    fun getSimOperator(context: Context): String
    /**
     * These four need no Context; in Default each access reads the current Build field rather than
     * a stored copy.
     */
    val brand: String
    val manufacturer: String
    val model: String
    val versionRelease: String

    /**
     * Default implementation.
     */
    object Default : ISwanDeviceInfo {

        /**
         * Returns an empty string without using the context, so callers must treat empty as
         * "unknown", not as a real identifier.
         */
        override fun getAndroidId(context: Context) = ""

        override fun getBssid(context: Context) = ""

        override fun getDeviceId(context: Context) = ""

        override fun getIccid(context: Context) = ""

        override fun getImei(context: Context) = ""

        override fun getImsi(context: Context) = ""

        override fun getMacAddress(context: Context) = ""

        override fun getMeid(context: Context) = ""

        override fun getOAID(context: Context) = ""

        override fun getSimOperator(context: Context) = ""

        override val brand: String
            get() = Build.BRAND

        override val manufacturer: String
            get() = Build.MANUFACTURER

        override val model: String
            get() = Build.MODEL

        override val versionRelease: String
            get() = Build.VERSION.RELEASE
    }

    /**
     * Delegating implementation.
     */
    open class Delegating(val delegation: ISwanDeviceInfo) : ISwanDeviceInfo {

        /**
         * Arguments pass straight through, so results, including empty strings, are exactly those
         * of the wrapped implementation.
         */
        override fun getAndroidId(context: Context) = delegation.getAndroidId(context)

        override fun getBssid(context: Context) = delegation.getBssid(context)

        override fun getDeviceId(context: Context) = delegation.getDeviceId(context)

        override fun getIccid(context: Context) = delegation.getIccid(context)

        override fun getImei(context: Context) = delegation.getImei(context)

        override fun getImsi(context: Context) = delegation.getImsi(context)

        override fun getMacAddress(context: Context) = delegation.getMacAddress(context)

        override fun getMeid(context: Context) = delegation.getMeid(context)

        override fun getOAID(context: Context) = delegation.getOAID(context)

        override fun getSimOperator(context: Context) = delegation.getSimOperator(context)

        /**
         * The property types are inferred from the delegate's declared String types.
         */
        override val brand
            get() = delegation.brand

        override val manufacturer
            get() = delegation.manufacturer

        override val model
            get() = delegation.model

        override val versionRelease
            get() = delegation.versionRelease
    }
}
