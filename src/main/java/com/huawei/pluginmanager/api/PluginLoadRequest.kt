/*
 * Describes one plugin load request built with the nested Builder. Each setter returns the builder
 * so calls can be chained, and build() passes the builder to the private constructor, which copies
 * its values into the request's own mutable properties. The client and pluginHttpInfo properties
 * are not taken from the builder and start as null.
 */
package com.huawei.pluginmanager.api

import com.huawei.fastapp.DefaultResponseProcessor
import com.huawei.fastapp.PluginHttpInfo
import com.huawei.fastapp.ResponseProcessor
import okhttp3.OkHttpClient

class PluginLoadRequest private constructor(builder: Builder) {
    var client: OkHttpClient? = null
    var pluginHttpInfo: PluginHttpInfo? = null
    var architecture: String? = builder.architecture
    var version: Int = builder.version
    /**
     * build() throws NullPointerException if name() was never called, because the builder's name
     * starts as null.
     */
    var name: String = builder.name!!
    var pluginLoadStrategy: Int = builder.pluginLoadStrategy
    var responseProcessor: ResponseProcessor? = builder.responseProcessor
    var eventCallback: IOnPluginLoadListener? = builder.eventCallback
    override fun toString(): String {
        return "PluginLoadRequest(name='$name', pluginLoadStrategy=$pluginLoadStrategy, responseProcessor=$responseProcessor, architecture=$architecture, version=$version)"
    }

    class Builder {

        @Retention(AnnotationRetention.SOURCE)
        annotation class StrategyMode

        var architecture: String? = ""
        /**
         * Stays -1 unless version() is called.
         */
        var version: Int = -1
        var name: String? = null
        /**
         * Default strategy value 2 is used unless loadStrategy() overrides it.
         */
        var pluginLoadStrategy: Int = 2
        var responseProcessor: ResponseProcessor = DefaultResponseProcessor()
        var clientVersion: String? = null
        var eventCallback: IOnPluginLoadListener? = null

        fun architecture(architecture: String) = apply {
            this.architecture = architecture
        }

        fun installInterceptor(responseProcessor: ResponseProcessor) = apply {
            this.responseProcessor = responseProcessor
        }

        fun callback(eventCallback: IOnPluginLoadListener) = apply {
            this.eventCallback = eventCallback
        }

        fun version(version: Int) = apply {
            this.version = version
        }

        fun loadStrategy(@StrategyMode loadStrategy: Int) = apply {
            this.pluginLoadStrategy = loadStrategy
        }

        fun name(packageName: String?) = apply {
            // Null and empty names are rejected here, so a bad name fails at this call and not
            // later at build().
            if (packageName == null || packageName.isEmpty()) {
                throw IllegalArgumentException("plugin name cannot be empty.")
            }
            this.name = packageName
        }

        fun build() = PluginLoadRequest(this)

    }
}
