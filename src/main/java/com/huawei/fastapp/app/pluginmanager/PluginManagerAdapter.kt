/*
 * Supplies the plugin manager with settings from the host. It builds the server URL from the store
 * service address, reads HTTP timeouts from the white list's download configuration, and parses an
 * optional direct-download IP and host from a JSON string. Timeouts are worked out on the first
 * call and cached in a field, so this instance does not see later white-list changes. The
 * direct-download settings are read again on every call.
 */
package com.huawei.fastapp.app.pluginmanager

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.huawei.fastapp.GrsUrlManager
import com.huawei.fastapp.PluginAdapter
import com.huawei.fastapp.FastAppWhiteListProvider
import com.huawei.fastapp.utils.FastLogUtils

/**
 * 这个类主要是做PluginManager跟Host App的交互，实现获取服务器地址、HTTP超时时间的功能
 *
 */
class PluginManagerAdapter(val context: Context) : PluginAdapter {
    companion object {
        const val LOG_TAG = "PluginManagerProvider"
        const val CDN_READ_TIMEOUT_KEY: String = "cdnReadTimeout"
        const val CDN_CONNECT_TIMEOUT_KEY: String = "cdnConnectTimeout"
    }

    /**
     * Holds the (connect, read) pair after the first getTimeouts call, including when the
     * interface default was used.
     */
    private var timeouts: Pair<Int, Int>? = null

    // 实现PluginManager获取服务器地址的接口函数
    override fun getServerUrl(): String? {
        val baseUrl = GrsUrlManager.getStoreServiceUrl()
        return "$baseUrl/clientApi"
    }

    // 实现PluginManager获取HTTP连接超时时间的接口函数
    override fun getTimeouts(): Pair<Int, Int> {
        timeouts?.let {
            return it
        }

        val fastAppUtil = FastAppWhiteListProvider.getWhiteList()
        if (fastAppUtil == null) {
            // 获取不到白名单，使用默认值
            val defaultTimeouts = super.getTimeouts()
            timeouts = defaultTimeouts
            return defaultTimeouts
        }
        val downloadMap = fastAppUtil.downloadConfigMap
        val readTimeout = parseIntConfig(downloadMap, CDN_READ_TIMEOUT_KEY)
        val connectTimeout = parseIntConfig(downloadMap, CDN_CONNECT_TIMEOUT_KEY)
        // Configured values are used only when both parse to non-zero. For example, read "5000"
        // with connect missing gives 0 for connect, so the defaults are returned. The pair puts
        // the connect timeout first and the read timeout second.
        if (readTimeout != 0 && connectTimeout != 0) {
            timeouts = Pair(connectTimeout, readTimeout)
            return Pair(connectTimeout, readTimeout)
        }
        // 未配置CDN超时时间，使用默认的超时时间
        val defaultTimeouts = super.getTimeouts()
        timeouts = defaultTimeouts
        return defaultTimeouts
    }

    // 实现获取备用IP接口函数
    override fun getDirectDownloadConfig(): Pair<String, String>? {
        // Returns null if there is no white list, if the config string is empty, or if directIP or
        // directHost is missing or empty after parsing.
        val whiteList = FastAppWhiteListProvider.getWhiteList() ?: return null
        val downloadConfig = whiteList.customKeyDownloadConfig
        if (TextUtils.isEmpty(downloadConfig)) {
            FastLogUtils.iF(LOG_TAG, "get directDownloadConfig fail.")
            return null
        }

        // downloadMap don't expect It returns null
        val downloadMap = JSON.parseObject(downloadConfig)
        var directIP: String? = ""
        var host: String? = ""
        if (downloadMap != null) {
            directIP = downloadMap.getString("directIP")
            host = downloadMap.getString("directHost")
        }
        if (directIP.isNullOrEmpty() || host.isNullOrEmpty()) {
            return null
        }
        return Pair(directIP, host)
    }

    override fun getAppContext(): Context {
        return context
    }

    override fun getVersion(): String {
        return "15.0.1.303"
    }

    /**
     * Returns 0 for a missing key, an empty value or text that is not an integer, so 0 also means
     * "not configured". For example, "abc" gives 0 and "3000" gives 3000.
     */
    fun parseIntConfig(map: Map<String, String>, key: String): Int {
        var value = map[key] ?: return 0
        if (TextUtils.isEmpty(value)) {
            return 0
        }
        var i = 0
        try {
            i = Integer.parseInt(value)
        } catch (e: NumberFormatException) {
            // Do nothing
        }
        return i
    }
}
