/*
 * Builds one store per configured store entry, in config order, and answers questions across them:
 * the first store, a lookup by API server, and whether the store count fits the tightest license
 * limit.
 */
package com.syvonix.lib.applet.modules.store

import android.app.Application
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.modules.ext.orDefault
import kotlin.math.min

class StoreManager(application: Application, finAppConfig: FinAppConfig) {

    companion object {}

    private val stores: List<Store> = finAppConfig.finStoreConfigs.map { AppletStoreImpl(application, finAppConfig, it) }

    // Lowest store count allowed by any store's license; 9999 where a license sets none
    private val appStoreNumLimit by lazy {
        stores.fold(9999) { acc, store ->
            min(acc, store.getStoreState().getLicenseConfig()?.config?.appStoreNumLimit.orDefault(9999))
        }
    }

    /**
     * Throws if no store configs were supplied.
     */
    fun getFirstStore(): Store = stores[0]

    fun getStores(): List<Store> {
        return stores
    }

    fun isUnderLimit(): Boolean {
        // For example, three stores whose licenses allow 2 and none give a limit of 2, so this
        // returns false.
        return stores.size <= appStoreNumLimit
    }

    /**
     * The first store wins when several share an API server; null when none match.
     */
    fun findStoreByApiServer(apiServer: String): Store? = stores.firstOrNull() {
        it.getStoreConfig().apiServer == apiServer
    }

}
