/*
 * Maps API names to the IApi handler that declares them, and stores an optional API whitelist per
 * appId. Registration adds every non-blank name from api.apis(), so a later handler takes over a
 * name from an earlier one. Unregistration removes names by key alone, whichever handler currently
 * owns them.
 */
package com.syvonix.lib.applet.sdk.impl

import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.sdk.api.IExtensionApiManager

class ExtensionApiManagerImpl : IExtensionApiManager {
    /**
     * LinkedHashMap keeps insertion order, which the remove-then-put below relies on.
     */
    private val apiMap: MutableMap<String, IApi> by lazy { LinkedHashMap<String, IApi>() }
    private val whiteListByAppId = HashMap<String, List<String>?>()

    override fun registerApi(api: IApi) {
        val apis = api.apis() ?: return
        if (apis.isNotEmpty()) {
            for (apiName in apis) {
                if (!apiName.isNullOrBlank()) {
                    if (apiMap.containsKey(apiName)) {
                        // Removing before putting moves a re-registered name to the end of
                        // iteration order, whereas a plain put would keep its old position.
                        apiMap.remove(apiName)
                    }
                    apiMap[apiName] = api
                }
            }
        }
    }

    override fun unregisterApi(api: IApi) {
        if (apiMap.isEmpty()) {
            return
        }
        val apis = api.apis() ?: return
        if (apis.isNotEmpty()) {
            for (apiName in apis) {
                // If handler B took over a name after A, unregistering A still drops that name.
                apiMap.remove(apiName)
            }
        }
    }

    override fun getRegisteredApis(): Map<String, IApi> {
        // The live map is returned, not a copy, so callers see later changes.
        return apiMap
    }

    override fun registerApis(apiList: List<IApi>) {
        if (apiList.isEmpty()) {
            return
        }
        for (api in apiList) {
            registerApi(api)
        }
    }

    override fun unregisterApis(apiList: List<IApi>) {
        if (apiMap.isEmpty()) {
            return
        }
        for (api in apiList) {
            unregisterApi(api)
        }
    }

    override fun setLocalAppletApiWhiteList(appId: String, apis: List<String>?) {
        // A null list is stored as a value, and the getter returns null both for that and for an
        // appId never set.
        whiteListByAppId[appId] = apis
    }

    override fun getLocalAppletApiWhiteList(appId: String): List<String>? {
        return whiteListByAppId[appId]
    }

}
