/*
 * Coordinates one permission-scope request for an applet, keyed by app id plus scope. The first
 * show() for a key goes to a custom handler, built by reflection from the class name in the
 * config, or opens AppletScopeDialog. Later requests for the same key only queue their callbacks
 * in a map on the companion object, which every helper shares. When the custom handler reports a
 * status, scopeResult stores it on the bean and may persist it. It then answers every queued
 * callback with isAllow and empties the queue. The dialog gets the same map and key.
 */
package com.syvonix.lib.applet.modules.applet_scope

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.storage.store.StoreManager
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletScopeRequestCallback
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeDialog
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.PrivacySetting
import com.syvonix.lib.applet.sdk.api.ICustomScopeRequestHandler
import com.syvonix.lib.applet.sdk.api.ScopeInfo

class AppletScopeDialogHelper(
    private val activity: FragmentActivity,
    private val finAppInfo: FinAppInfo,
    private val finAppConfig: FinAppConfig,
    private val appletScopeManager: AppletScopeManager,
    private val scopeBean: AppletScopeBean,
    var requestCallback: AppletScopeRequestCallback?
) {
    /**
     * Makes show() act once per helper instance, so a second call on the same object returns at
     * once.
     */
    private var showMethodInvoked = false
    /**
     * Two helpers for the same app and scope build the same key, so they share one callback queue.
     */
    private val requestScopeKey = "${finAppInfo.appId}_${scopeBean.scope}"
    /**
     * Built once per helper, on first use. It stays null when the class name is null or blank,
     * when the class does not implement the interface, or when anything thrown while loading or
     * constructing it is logged. The class needs a no-argument constructor.
     */
    private val scopeRequestHandler: ICustomScopeRequestHandler? by lazy {
        // Instantiate the configured custom handler class by reflection
        val className = finAppConfig.customScopeRequestHandlerClass
        var handler: ICustomScopeRequestHandler? = null
        if (className != null) {
            try {
                if (className.isNotBlank()) {
                    val handlerClass = Class.forName(className)
                    if (!ICustomScopeRequestHandler::class.java.isAssignableFrom(handlerClass)) {
                        FLog.d(
                            "createInstance",
                            "Class $className is not assignable to ${ICustomScopeRequestHandler::class.qualifiedName}"
                        )
                    } else {
                        handler = handlerClass.getDeclaredConstructor().newInstance() as ICustomScopeRequestHandler
                    }
                }
            } catch (e: Throwable) {
                FLog.d("newInstance", "Failed to create instance for class: $className", e)
            }
        }
        handler
    }

    companion object {
        /**
         * Shared by all helper instances. It maps a request key to its pending callbacks and is a
         * plain, unsynchronized map.
         */
        private val requestScopeMap by lazy {
            mutableMapOf<String, MutableList<AppletScopeRequestCallback?>>()
        }
    }

    private fun handlerCustomScopeRequest(
        handler: ICustomScopeRequestHandler?
    ): Boolean {
        // Returning false makes show() fall back to the built-in dialog.
        if (handler == null) return false
        val store = StoreManager.getInstance(activity.applicationContext as Application).privacySettingStore
        // The setting may be null, and then the custom document name and URL passed on are null
        // too.
        val setting = store.get(finAppInfo.appId) as PrivacySetting?
        val scopeDesc = scopeBean.getDesc(activity)
        val scopeDetailDesc = scopeBean.getDetailDesc(
            activity,
            setting,
            finAppConfig.authDescStrategy == 1,
            finAppInfo.appJson
        )
        val scopeInfo = ScopeInfo(
            scopeBean.scope,
            scopeDesc,
            scopeDetailDesc,
            setting?.customDocName,
            setting?.customDocUrl
        )
        // The handler's return value decides whether the dialog is skipped. Its completion lambda
        // sends the chosen status into scopeResult.
        return handler.onScopeRequest(activity, finAppInfo, scopeInfo) { status ->
            scopeResult(status, scopeInfo)
        }
    }

    private fun scopeResult(status: AppletScopeBean.Status, scopeInfo: ScopeInfo) {
        scopeBean.setStatus(status)
        // Persistence through the manager happens only when the handler asks for it. Otherwise
        // only the in-memory bean status changes.
        if (scopeRequestHandler?.autoWriteScopeAfterRequest(activity, finAppInfo, scopeInfo) == true) {
            appletScopeManager.updateAppletScope(scopeBean)
        }

        val callbackList =
            requestScopeMap[requestScopeKey]
        callbackList?.forEach { callback ->
            callback?.allow(scopeBean.isAllow)
        }
        // The emptied list stays in the map. The next show() for this key counts size 1 after
        // adding, so it starts a fresh request.
        callbackList?.clear()
    }

    fun getScopeString(): String = scopeBean.scope

    fun show() {
        if (showMethodInvoked) {
            return
        }
        showMethodInvoked = true
        val requestScopeList =
            requestScopeMap[requestScopeKey] ?: mutableListOf<AppletScopeRequestCallback?>().apply {
                requestScopeMap[requestScopeKey] = this
            }
        requestScopeList.add(requestCallback)
        // Example: helpers A and B share a key. A adds its callback (size 1) and goes on to
        // request. B adds its own (size 2), returns, and waits for A's result.
        if (requestScopeList.size > 1) {
            //有新的请求正在申请授权，直接添加回调即可
            return
        }
        if (handlerCustomScopeRequest(scopeRequestHandler)) {
            return
        }

        // The dialog gets the shared map and key instead of this helper's single callback.
        val dialog =
            AppletScopeDialog(
                activity,
                finAppInfo,
                finAppConfig,
                appletScopeManager,
                requestScopeMap,
                requestScopeKey,
                scopeBean
            )
        dialog.show()
    }

}
