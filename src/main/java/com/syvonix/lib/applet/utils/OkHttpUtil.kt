/*
 * Builds and caches two x instances per OkHttpUtil, each created on first request under the object
 * lock and reused afterwards. Both get the same 100-second a, c and d values, a(false), an
 * HttpInterceptor, the common settings and a HostInterceptor for the host. They differ only in
 * logging setup, where headersClient asks for a_3.HEADERS. enqueue and newCall2 always go through
 * client(), and toMap flattens a JSONObject into string pairs.
 */
package com.syvonix.lib.applet.utils

import com.syvonix.lib.applet.f.c.a0
import com.syvonix.lib.applet.f.c.e
import com.syvonix.lib.applet.f.c.f
import com.syvonix.lib.applet.f.c.x
import com.syvonix.lib.applet.f.c.j0.a_2.a_3
import com.syvonix.lib.applet.interceptor.HostInterceptor
import com.syvonix.lib.applet.interceptor.HttpInterceptor
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.HttpClientConfigs
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.TimeUnit

internal class OkHttpUtil(private val host: Host) {

    private var client: x? = null

    @Volatile
    private var headersClient: x? = null

    @Synchronized
    fun client(): x {
        if (client == null) {
            FLog.d("OkHttpUtil", "build client")
            val builder = x.b()
                .a(100, TimeUnit.SECONDS)
                .c(100, TimeUnit.SECONDS)
                .d(100, TimeUnit.SECONDS)
            builder.a(false)
            builder.a(HttpInterceptor())
            // Debug mode is read once, at first build, so later config changes do not reach the
            // cached client.
            FinAppEnv.finAppConfig.isDebugMode().let { HttpClientConfigs.setupLogging(builder, it) }
            HttpClientConfigs.applyCommonSettings(builder)
            builder.a(HostInterceptor(host))
            client = builder.a()
        }
        return client!!
    }

    @Synchronized
    fun headersClient(): x {
        if (headersClient == null) {
            val builder = x.b()
                .a(100, TimeUnit.SECONDS)
                .c(100, TimeUnit.SECONDS)
                .d(100, TimeUnit.SECONDS)
            builder.a(false)
            builder.a(HttpInterceptor())
            HttpClientConfigs.setupLogging(builder, FinAppEnv.finAppConfig.isDebugMode(), a_3.HEADERS)
            HttpClientConfigs.applyCommonSettings(builder)
            builder.a(HostInterceptor(host))
            headersClient = builder.a()
        }
        return headersClient!!
    }

    fun enqueue(request: a0, callback: f) {
        // Builds the call from the cached client(), so the first call also pays for building it.
        client().a(request).a(callback)
    }

    fun newCall2(request: a0): e {
        return client().a(request)
    }

    companion object {

        /**
         * A null input gives an empty map, and optString turns non-string values into text, so
         * {"n":1} maps n to "1".
         */
        fun toMap(json: JSONObject?): Map<String, String> {
            val map: MutableMap<String, String> = HashMap()
            if (json == null) {
                return map
            }
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = json.optString(key)
                map[key] = value
            }
            return map
        }
    }
}
