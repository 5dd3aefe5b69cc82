/*
 * Turns applet lifecycle, page, click, APM and custom calls into typed Event objects and routes
 * each one, by dispatch mode, either straight to recordEvent or through a host looked up by appId.
 * recordEvent adds the user token and network name to the event, converts it to a ReportEvent, and
 * hands it to the first registered EventCallback that accepts it. That callback first decides in
 * handleEvent whether to go on, then reports asynchronously. If the async report fails, the event
 * is inserted into a report store keyed by its apiUrl and every callback's reportEvent is called.
 * Callbacks must be added through addListener before events are recorded, otherwise events are
 * only logged and dropped.
 */
package com.syvonix.lib.applet.event

import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.data.store.StoreManager
import com.syvonix.lib.applet.db.entity.ReportEvent
import com.syvonix.lib.applet.modules.common.NetworkUtil
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.report.model.AccessExceptionEvent
import com.syvonix.lib.applet.modules.report.model.AccessExceptionEventPayload
import com.syvonix.lib.applet.modules.report.model.ApmMonitorEvent
import com.syvonix.lib.applet.modules.report.model.AppletCloseEvent
import com.syvonix.lib.applet.modules.report.model.AppletCloseEventPayload
import com.syvonix.lib.applet.modules.report.model.AppletCustomEvent
import com.syvonix.lib.applet.modules.report.model.AppletHideEvent
import com.syvonix.lib.applet.modules.report.model.AppletHideEventPayload
import com.syvonix.lib.applet.modules.report.model.AppletLaunchEvent
import com.syvonix.lib.applet.modules.report.model.AppletShareEvent
import com.syvonix.lib.applet.modules.report.model.AppletShowEvent
import com.syvonix.lib.applet.modules.report.model.AppletStartEvent
import com.syvonix.lib.applet.modules.report.model.AppletStartEventPayload
import com.syvonix.lib.applet.modules.report.model.AppletStartFailEvent
import com.syvonix.lib.applet.modules.report.model.AppletStartFailEventPayload
import com.syvonix.lib.applet.modules.report.model.ElementClickEvent
import com.syvonix.lib.applet.modules.report.model.Event
import com.syvonix.lib.applet.modules.report.model.EventPayload
import com.syvonix.lib.applet.modules.report.model.PageHideEvent
import com.syvonix.lib.applet.modules.report.model.PageHideEventPayload
import com.syvonix.lib.applet.modules.report.model.PageLoadEvent
import com.syvonix.lib.applet.modules.report.model.PageLoadEventPayload
import com.syvonix.lib.applet.modules.report.model.PageShowEvent
import com.syvonix.lib.applet.modules.report.model.PageShowEventPayload
import com.syvonix.lib.applet.modules.report.model.toReportEvent
import com.google.gson.JsonObject
import java.util.Locale

/**
 * Event recorder that keeps only listeners implementing EventCallback and sends every recorded
 * event through them; getEvents and saveEvents work on a per-appId event store reached through
 * StoreManager.
 */
class EventRecorder2 : EventRecorder() {
    /**
     * Contract used by recordEvent: acceptsEvent picks the one callback, handleEvent says whether
     * to continue, and reportEventAsync reports with a success flag. reportEvent is called on
     * every registered callback, but only after a failed async report.
     */
    interface EventCallback : IEventRecorder.EventListener {
        fun reportEvent(event: ReportEvent)
        fun reportEventAsync(event: ReportEvent, callback: (Boolean) -> Unit)
        fun handleEvent(event: ReportEvent, handleCallback: (Boolean) -> Unit)
        fun acceptsEvent(event: ReportEvent): Boolean
    }

    companion object {
        private const val TAG = "EventRecorder"
    }

    /**
     * mutableSetOf gives an insertion-ordered set, so adding the same listener twice keeps one
     * entry, and the earliest-added callback that accepts an event is the one chosen in
     * recordEvent.
     */
    private val callbacks by lazy { mutableSetOf<EventCallback>() }

    /**
     * Listeners that do not implement EventCallback are ignored without any log, so they never
     * receive events.
     */
    override fun <T : IEventRecorder.EventListener> addListener(listener: T) {
        if (listener is EventCallback) {
            callbacks.add(listener)
        }
    }

    /**
     * Builds the launch event with a bare EventPayload; because that payload is an EventPayload,
     * addCommonData later fills in its network name.
     */
    override fun recordAppletLaunch(
        appId: String,
        appVersion: String?,
        versionCode: Int?,
        isDebug: Boolean?,
        sdkVersion: String?,
        sessionId: String?,
        scene: String,
        timestamp: Long,
        eventType: Int,
        dispatchMode: IEventRecorder.DispatchMode
    ) {
        val event = AppletLaunchEvent(
            timestamp,
            appId,
            appVersion,
            versionCode,
            isDebug,
            sdkVersion,
            sessionId,
            scene,
            payload = EventPayload(),
            eventType = eventType
        )
        dispatchEvent(appId, event, dispatchMode)
    }

    /**
     * Same shape as the launch event: no event-specific payload fields, only the common fields and
     * the dispatch mode.
     */
    override fun recordAppletShare(
        appId: String,
        appVersion: String?,
        versionCode: Int?,
        isDebug: Boolean?,
        sdkVersion: String?,
        sessionId: String?,
        scene: String,
        timestamp: Long,
        eventType: Int,
        dispatchMode: IEventRecorder.DispatchMode
    ) {
        val event = AppletShareEvent(
            timestamp,
            appId,
            appVersion,
            versionCode,
            isDebug,
            sdkVersion,
            sessionId,
            scene,
            payload = EventPayload(),
            eventType = eventType
        )
        dispatchEvent(appId, event, dispatchMode)
    }

    /**
     * Unlike the other recorders, the payload here is a raw JsonObject parsed from the caller's
     * string, not an EventPayload, so the network-name step in addCommonData does not apply to it.
     */
    override fun recordApmMonitor(
        appId: String,
        appVersion: String?,
        versionCode: Int?,
        isDebug: Boolean?,
        sdkVersion: String?,
        sessionId: String?,
        scene: String,
        monitorName: String,
        monitorType: String,
        timestamp: Long,
        payloadJson: String,
        eventType: Int,
        dispatchMode: IEventRecorder.DispatchMode
    ) {
        // Malformed JSON makes Gson throw a JsonSyntaxException here, before any try block, so the
        // exception reaches the caller and nothing is dispatched.
        val payload = gSon.fromJson(payloadJson, JsonObject::class.java)
        val event = ApmMonitorEvent(
            name = monitorName,
            monitorType = monitorType,
            timestamp = timestamp,
            appId = appId,
            appVersion = appVersion,
            versionCode = versionCode,
            isDebug = isDebug,
            sdkVersion = sdkVersion,
            sessionId = sessionId,
            scene = scene,
            payload = payload,
            eventType = eventType
        )
        dispatchEvent(appId, event, dispatchMode)
    }

    /**
     * Custom data travels in ext while the payload stays a bare EventPayload, so the network name
     * can still be added to it.
     */
    override fun recordAppletCustom(
        appId: String,
        appVersion: String?,
        versionCode: Int?,
        isDebug: Boolean?,
        sdkVersion: String?,
        sessionId: String?,
        scene: String,
        timestamp: Long,
        customData: String,
        eventType: Int,
        dispatchMode: IEventRecorder.DispatchMode
    ) {
        val payload = EventPayload()
        // Parsed outside any try block, so invalid customData throws to the caller before the
        // event is built.
        val ext = gSon.fromJson(customData, JsonObject::class.java)
        val event = AppletCustomEvent(
            appId = appId,
            appVersion = appVersion,
            versionCode = versionCode,
            isDebug = isDebug,
            sdkVersion = sdkVersion,
            sessionId = sessionId,
            scene = scene,
            payload = payload,
            timestamp = timestamp,
            eventType = eventType,
            ext = ext
        )
        dispatchEvent(appId, event, dispatchMode)
    }

    /**
     * Mutates the event in place and must run before toReportEvent so that the converted report
     * carries these fields.
     */
    private fun addCommonData(event: Event<*>) {
        FinAppClient.apply {
            // userId is set only when a config exists and its userId is non-empty; the stored
            // value is the token produced from it, not the raw id.
            finAppConfig?.userId?.let {
                if (it.isNotEmpty()) {
                    event.userId = appletApiManager.generateTokenWithOriginText(it)
                }
            }
            // Only payloads that are EventPayload instances get net_name; the JsonObject payload
            // from recordApmMonitor is skipped.
            event.payload.let { payload ->
                if (payload is EventPayload) {
                    val context = application
                    if (context != null) {
                        // The network type is lowercased with the default locale; when
                        // getNetworkType returns null, net_name is left unchanged.
                        NetworkUtil.getNetworkType(context)?.lowercase(Locale.getDefault())?.let { name ->
                            payload.net_name = name
                        }
                    } else {
                        FLog.w(TAG, "addCommonDataToEvent, context is null")
                    }
                }
            }
        }
    }

    /**
     * Returns null with a warning when there is no application context, which turns every store
     * call chained with ?. into a no-op.
     */
    private fun getStoreManager(): StoreManager? = FinAppClient.application?.let {
        StoreManager.getInstance(it)
    } ?: let {
        FLog.w(TAG, "getStoreManager failed, context is null")
        null
    }

    /**
     * Intentionally empty body: placeholder calls build no event and dispatch nothing.
     */
    override fun recordPlaceholder(
        appId: String,
        appVersion: String?,
        versionCode: Int?,
        isDebug: Boolean?,
        sdkVersion: String?,
        sessionId: String?,
        scene: String,
        pagePath: String,
        timestamp: Long,
        eventType: Int,
        dispatchMode: IEventRecorder.DispatchMode
    ) {
    }

    override fun recordAppletStart(
        appId: String,
        appVersion: String?,
        versionCode: Int?,
        isDebug: Boolean?,
        sdkVersion: String?,
        sessionId: String?,
        scene: String,
        startTime: Long,
        pagePath: String,
        timestamp: Long,
        query: String,
        referrer: String,
        eventType: Int,
        dispatchMode: IEventRecorder.DispatchMode
    ) {
        // Constructor order is pagePath, startTime, query, referrer; payload constructors differ
        // in order, so check each one when changing fields.
        val payload = AppletStartEventPayload(pagePath, startTime, query, referrer)
        val event = AppletStartEvent(
            timestamp,
            appId,
            appVersion,
            versionCode,
            isDebug,
            sdkVersion,
            sessionId,
            scene,
            payload = payload,
            eventType = eventType
        )
        dispatchEvent(appId, event, dispatchMode)
    }

    override fun recordAppletStartFail(
        appId: String,
        appVersion: String?,
        versionCode: Int?,
        isDebug: Boolean?,
        sdkVersion: String?,
        sessionId: String?,
        scene: String,
        failReason: String,
        timestamp: Long,
        eventType: Int,
        dispatchMode: IEventRecorder.DispatchMode
    ) {
        // The fail reason is the only payload field for a start failure.
        val payload = AppletStartFailEventPayload(failReason)
        val event = AppletStartFailEvent(
            timestamp,
            appId,
            appVersion,
            versionCode,
            isDebug,
            sdkVersion,
            sessionId,
            scene,
            payload = payload,
            eventType = eventType
        )
        dispatchEvent(appId, event, dispatchMode)
    }

    override fun recordAppletClose(
        appId: String,
        appVersion: String?,
        versionCode: Int?,
        isDebug: Boolean?,
        sdkVersion: String?,
        sessionId: String?,
        scene: String,
        timestamp: Long,
        duration: Long,
        startTime: Long,
        pagePath: String,
        eventType: Int,
        dispatchMode: IEventRecorder.DispatchMode
    ) {
        // Order here is startTime, duration, pagePath, while AppletHideEventPayload takes pagePath
        // first, so arguments are not interchangeable between these payload types.
        val payload = AppletCloseEventPayload(startTime, duration, pagePath)
        val event = AppletCloseEvent(
            timestamp,
            appId,
            appVersion,
            versionCode,
            isDebug,
            sdkVersion,
            sessionId,
            scene,
            payload = payload,
            eventType = eventType
        )
        dispatchEvent(appId, event, dispatchMode)
    }

    override fun recordPageShow(
        appId: String,
        appVersion: String?,
        versionCode: Int?,
        isDebug: Boolean?,
        sdkVersion: String?,
        sessionId: String?,
        scene: String,
        pagePath: String,
        query: String,
        timestamp: Long,
        eventType: Int,
        dispatchMode: IEventRecorder.DispatchMode
    ) {
        // Page show carries only path and query; the time spent on the page is recorded by
        // recordPageHide.
        val payload = PageShowEventPayload(pagePath, query)
        val event = PageShowEvent(
            timestamp,
            appId,
            appVersion,
            versionCode,
            isDebug,
            sdkVersion,
            sessionId,
            scene,
            payload = payload,
            eventType = eventType
        )
        dispatchEvent(appId, event, dispatchMode)
    }

    override fun recordPageHide(
        appId: String,
        appVersion: String?,
        versionCode: Int?,
        isDebug: Boolean?,
        sdkVersion: String?,
        sessionId: String?,
        scene: String,
        pagePath: String,
        query: String,
        timestamp: Long,
        duration: Long,
        eventType: Int,
        dispatchMode: IEventRecorder.DispatchMode
    ) {
        // Payload order is pagePath, duration, query, matching PageLoadEventPayload below but not
        // PageShowEventPayload.
        val payload = PageHideEventPayload(pagePath, duration, query)
        val event = PageHideEvent(
            timestamp,
            appId,
            appVersion,
            versionCode,
            isDebug,
            sdkVersion,
            sessionId,
            scene,
            payload = payload,
            eventType = eventType
        )
        dispatchEvent(appId, event, dispatchMode)
    }

    override fun recordPageLoad(
        appId: String,
        appVersion: String?,
        versionCode: Int?,
        isDebug: Boolean?,
        sdkVersion: String?,
        sessionId: String?,
        scene: String,
        pagePath: String,
        query: String,
        timestamp: Long,
        duration: Long,
        eventType: Int,
        dispatchMode: IEventRecorder.DispatchMode
    ) {
        // The duration passed here is the page load duration; the argument layout is the same as
        // for a page hide.
        val payload = PageLoadEventPayload(pagePath, duration, query)
        val event = PageLoadEvent(
            timestamp,
            appId,
            appVersion,
            versionCode,
            isDebug,
            sdkVersion,
            sessionId,
            scene,
            payload = payload,
            eventType = eventType
        )
        dispatchEvent(appId, event, dispatchMode)
    }

    override fun recordAccessException(
        appId: String,
        appVersion: String?,
        versionCode: Int?,
        isDebug: Boolean?,
        sdkVersion: String?,
        sessionId: String?,
        scene: String,
        errorCode: String,
        errorMessage: String,
        timestamp: Long,
        eventType: Int,
        dispatchMode: IEventRecorder.DispatchMode
    ) {
        // Error code and message are stored as given, both as strings.
        val payload = AccessExceptionEventPayload(errorCode, errorMessage)
        val event = AccessExceptionEvent(
            timestamp,
            appId,
            appVersion,
            versionCode,
            isDebug,
            sdkVersion,
            sessionId,
            scene,
            payload = payload,
            eventType = eventType
        )
        dispatchEvent(appId, event, dispatchMode)
    }

    override fun recordAppletHide(
        appId: String,
        appVersion: String?,
        versionCode: Int?,
        isDebug: Boolean?,
        sdkVersion: String?,
        sessionId: String?,
        scene: String,
        timestamp: Long,
        duration: Long,
        pagePath: String,
        eventType: Int,
        dispatchMode: IEventRecorder.DispatchMode
    ) {
        // Hide payload takes pagePath first and then duration, with no query.
        val payload = AppletHideEventPayload(pagePath, duration)
        val event = AppletHideEvent(
            timestamp,
            appId,
            appVersion,
            versionCode,
            isDebug,
            sdkVersion,
            sessionId,
            scene,
            payload = payload,
            eventType = eventType
        )
        dispatchEvent(appId, event, dispatchMode)
    }

    override fun recordAppletShow(
        appId: String,
        appVersion: String?,
        versionCode: Int?,
        isDebug: Boolean?,
        sdkVersion: String?,
        sessionId: String?,
        scene: String,
        timestamp: Long,
        eventType: Int,
        dispatchMode: IEventRecorder.DispatchMode
    ) {
        // Show and element-click events carry no fields of their own beyond a bare EventPayload.
        val event = AppletShowEvent(
            timestamp,
            appId,
            appVersion,
            versionCode,
            isDebug,
            sdkVersion,
            sessionId,
            scene,
            payload = EventPayload(),
            eventType = eventType
        )
        dispatchEvent(appId, event, dispatchMode)
    }

    override fun recordElementClick(
        appId: String,
        appVersion: String?,
        versionCode: Int?,
        isDebug: Boolean?,
        sdkVersion: String?,
        sessionId: String?,
        scene: String,
        timestamp: Long,
        eventType: Int,
        dispatchMode: IEventRecorder.DispatchMode
    ) {
        // No element details are passed in, so the click event holds only the common fields.
        val event = ElementClickEvent(
            timestamp,
            appId,
            appVersion,
            versionCode,
            isDebug,
            sdkVersion,
            sessionId,
            scene,
            payload = EventPayload(),
            eventType = eventType
        )
        dispatchEvent(appId, event, dispatchMode)
    }

    /**
     * DIRECT records synchronously on the calling thread; APPLET_RUNNING_DEFAULT_OR_DIRECT goes
     * through the host when one exists for appId and otherwise falls back to direct recording;
     * DEFAULT always posts through getHost. Any other mode drops the event.
     */
    private fun dispatchEvent(appId: String, event: Event<*>, dispatchMode: IEventRecorder.DispatchMode) {
        if (dispatchMode == IEventRecorder.DispatchMode.DIRECT) {
            recordEvent(event)
        } else if (dispatchMode == IEventRecorder.DispatchMode.APPLET_RUNNING_DEFAULT_OR_DIRECT) {
            val host = getHost(appId)
            if (host == null) {
                recordEvent(event)
            } else {
                // The lambda's second parameter shadows the outer event, so what gets recorded is
                // the event the host passes back, which may not be the original object.
                host.postEvent(event) { _, event ->
                    recordEvent(event)
                }
            }
        } else if (dispatchMode == IEventRecorder.DispatchMode.DEFAULT) {
            getHost(appId).postEvent(event) { _, event ->
                recordEvent(event)
            }
        }
    }

    /**
     * Every step runs inside one try block, so errors in enrichment, conversion or the synchronous
     * callback calls are logged rather than thrown. Work done later inside the async callbacks may
     * run outside this block.
     */
    fun recordEvent(event: Event<*>) {
        try {
            addCommonData(event)
            FLog.d(TAG, "recordEvent $event")
            // With no callbacks the event is dropped after logging; it is not stored for later.
            if (callbacks.isEmpty()) {
                FLog.d(TAG, "recordEvent callbacks is empty")
                return
            }
            val reportEvent =
                toReportEvent(event)
            // Only the first callback that accepts the event handles it.
            val callback = callbacks.find { it.acceptsEvent(reportEvent) }
            // If no callback accepts the event, nothing is reported or stored.
            if (callback != null) {
                // A false result from handleEvent ends processing: the event is neither reported
                // nor stored.
                callback.handleEvent(reportEvent) {
                    if (it) {
                        // Only a failed async report leads to recordReportEvent; on success
                        // nothing else happens.
                        callback.reportEventAsync(reportEvent) {
                            if (!it) {
                                recordReportEvent(reportEvent)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FLog.w(TAG, "recordEvent error", e)
        }
    }

    /**
     * The two try blocks are separate, so a failed store insert still lets the callbacks receive
     * the event, and the reverse.
     */
    private fun recordReportEvent(event: ReportEvent) {
        FLog.d(TAG, "recordReportEvent : $event")
        try {
            // The report store is chosen by the event's apiUrl, not by appId; with no StoreManager
            // or store the insert is skipped.
            getStoreManager()?.getReportStore(event.apiUrl)?.let {
                it.insert(event)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Every callback is called here, not only the one that accepted the event; an
            // exception in one stops the callbacks after it in the set.
            callbacks.forEach {
                it.reportEvent(event)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FLog.w(TAG, "recordReportEvent error", e)
        }
    }

    /**
     * Returns null when there is no StoreManager or store, or when any step throws. For example,
     * with 10 stored events and count 3 it returns the first 3 in getAll order; count 0 gives an
     * empty list, and a negative count makes take throw, which is caught and yields null.
     */
    override fun getEvents(appId: String, count: Int): List<ReportEvent>? {
        return try {
            getStoreManager()?.getEventStore(appId)?.getAll()?.take(count)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Writes the list to the appId's event store; with no store the call does nothing, and errors
     * are only printed, so the caller cannot tell whether the events were saved.
     */
    override fun saveEvents(appId: String, events: List<ReportEvent>) {
        try {
            getStoreManager()?.getEventStore(appId)?.saveEvents(events)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
