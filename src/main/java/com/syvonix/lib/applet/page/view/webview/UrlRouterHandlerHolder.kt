/*
 * Resolves the host's configured router handler class by reflection on first use and keeps the
 * instance in a process-wide field. Each URL change is then passed to that instance along with the
 * host's activity, applet info and formatted router info.
 */
package com.syvonix.lib.applet.page.view.webview

import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.formatRouterInfo
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.api.AppletWebViewURLRouterHandler
import kotlin.text.isBlank

/**
 * Creates the URL router handler configured for the host once and forwards router changes to it.
 */
object UrlRouterHandlerHolder {

    private var cachedRouterHandler: AppletWebViewURLRouterHandler? = null

    private fun loadRouterHandler(host: Host?): AppletWebViewURLRouterHandler? {
        // The lookup runs again whenever the cache is still null. A missing, blank, unassignable
        // or failing class is therefore retried on every dispatch instead of being remembered.
        if (cachedRouterHandler == null) {
            if (host == null) return null

            val className = host.finAppConfig.appletWebViewURLRouterHandlerClass

            if (className != null) {
                var handler: AppletWebViewURLRouterHandler? = null
                try {
                    if (!className.isBlank()) {
                        val handlerClass = Class.forName(className)
                        // Checking assignability before instantiating keeps the cast below from
                        // throwing; a mismatch is only logged and leaves the handler null.
                        if (!AppletWebViewURLRouterHandler::class.java.isAssignableFrom(handlerClass)) {
                            FLog.d(
                                "createInstance",
                                "Class $className is not assignable to " +
                                        AppletWebViewURLRouterHandler::class.qualifiedName
                            )
                        } else {
                            // Needs an accessible no-argument constructor; otherwise reflection
                            // throws and the catch below logs it.
                            handler = handlerClass.getDeclaredConstructor().newInstance() as AppletWebViewURLRouterHandler
                        }
                    }
                } catch (e: Throwable) {
                    // Catching Throwable also covers ClassNotFoundException and class
                    // initialisation errors, so dispatch never fails because of a bad
                    // configuration.
                    FLog.d("newInstance", "Failed to create instance for class: $className", e)
                }
                cachedRouterHandler = handler
            }
        }
        return cachedRouterHandler
    }

    fun dispatchRouterChange(host: Host?, url: String, isLoadOrRedirect: Boolean) {
        loadRouterHandler(host)?.apply {
            // A cached handler can exist while host is null here, and in that case the event is
            // silently dropped.
            if (host != null) {
                // A missing router context or routerInfo yields an empty string as the last
                // argument.
                onWebViewURLRouterChangeEvent(
                    host.getActivity(),
                    host.finAppInfo,
                    url,
                    isLoadOrRedirect,
                    host.getRouterContext()?.routerInfo?.let { it.formatRouterInfo() } ?: ""
                )
            }
        }
    }

}
