/*
 * Turns each record call into a report model Event, gives it the applet's identity fields and a
 * payload, and hands it with its Source to every registered listener. The listener set is guarded
 * by its own lock. dispatch copies the set under that lock and calls the listeners outside it, on
 * the caller's thread, in the order they were added. Most record methods use a dedicated event
 * class. Hide and launch are built as a plain Event whose type string is given here.
 */
package com.syvonix.lib.applet.report.event

import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.report.model.AppletCloseEvent
import com.syvonix.lib.applet.modules.report.model.AppletCloseEventPayload
import com.syvonix.lib.applet.modules.report.model.AppletCustomEvent
import com.syvonix.lib.applet.modules.report.model.AppletHideEventPayload
import com.syvonix.lib.applet.modules.report.model.AppletShowEvent
import com.syvonix.lib.applet.modules.report.model.AppletStartEvent
import com.syvonix.lib.applet.modules.report.model.AppletStartEventPayload
import com.syvonix.lib.applet.modules.report.model.Event
import com.syvonix.lib.applet.modules.report.model.EventPayload
import com.syvonix.lib.applet.modules.report.model.PageHideEvent
import com.syvonix.lib.applet.modules.report.model.PageHideEventPayload
import com.syvonix.lib.applet.modules.report.model.PageLoadEvent
import com.syvonix.lib.applet.modules.report.model.PageLoadEventPayload
import com.syvonix.lib.applet.modules.report.model.PageShowEvent
import com.syvonix.lib.applet.modules.report.model.PageShowEventPayload
import com.google.gson.JsonObject

/**
 * Builds the report model events (modules.report.model) from the record calls and hands each,
 * with where it was recorded, to the registered listeners (the reporters that store and upload it).
 */
open class EventRecorder {

    /** Where an event was recorded: DIRECT = in this process, not routed to the applet's process. */
    enum class Source {
        DIRECT
    }

    /**
     * Called synchronously on the thread that recorded the event, once per event for each
     * registered listener.
     */
    interface EventListener {
        fun onEvent(event: Event<*>, source: Source)
    }

    /**
     * A set, so adding an equal listener again registers it only once; mutableSetOf keeps
     * insertion order, which becomes the call order.
     */
    private val listeners = mutableSetOf<EventListener>()

    open fun <T : EventListener> addListener(listener: T) {
        synchronized(listeners) { listeners.add(listener) }
    }

    protected open fun dispatch(event: Event<*>, source: Source) {
        // A snapshot, so another thread adding a listener during the loop cannot disturb the
        // iteration; a listener added now gets only later events.
        val targets = synchronized(listeners) { listeners.toList() }
        // With no listeners, the event is logged and dropped; it is not kept for listeners added
        // later.
        if (targets.isEmpty()) {
            FLog.d(TAG, "no listener for ${event.event_type} of ${event.applet_id}")
        }
        // An exception from one listener skips the listeners after it and reaches the caller of
        // the record method.
        targets.forEach { it.onEvent(event, source) }
    }

    /** A custom event of the applet; data is the event's JSON object (its "eventName" included). */
    fun record(appId: String, version: String?, sequence: Int?, inGrayRelease: Boolean?, frameworkVersion: String?,
               groupId: String?, apiUrl: String, timestamp: Long, data: String, from: Int, source: Source) {
        // A null or empty data makes Gson return null, which becomes an empty object; text that is
        // not a JSON object, for example "[1]", throws, is logged, and also becomes an empty
        // object.
        val customData = try {
            gSon.fromJson(data, JsonObject::class.java) ?: JsonObject()
        } catch (e: Exception) {
            FLog.w(TAG, "record: data is no JSON object: ${e.message}")
            JsonObject()
        }
        // The payload stays empty; the parsed custom data travels as its own argument.
        dispatch(AppletCustomEvent(timestamp, appId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl,
                EventPayload(), from, customData), source)
    }

    fun recordAppletStart(appId: String, version: String?, sequence: Int?, inGrayRelease: Boolean?, frameworkVersion: String?,
                          groupId: String?, apiUrl: String, launchDuration: Long, desc: String, timestamp: Long,
                          startType: String, pagePath: String, from: Int, source: Source) {
        // The payload takes desc and launchDuration first, then startType and pagePath, which is
        // not the order of this method's parameters.
        dispatch(AppletStartEvent(timestamp, appId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl,
                AppletStartEventPayload(desc, launchDuration, startType, pagePath), from), source)
    }

    fun recordAppletShow(appId: String, version: String?, sequence: Int?, inGrayRelease: Boolean?, frameworkVersion: String?,
                         groupId: String?, apiUrl: String, timestamp: Long, from: Int, source: Source) {
        dispatch(AppletShowEvent(timestamp, appId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl,
                EventPayload(), from), source)
    }

    fun recordAppletHide(appId: String, version: String?, sequence: Int?, inGrayRelease: Boolean?, frameworkVersion: String?,
                         groupId: String?, apiUrl: String, timestamp: Long, duration: Long, pagePath: String, from: Int,
                         source: Source) {
        // Built as a plain Event with type "applet_hide" and a fixed description string; the
        // payload takes pagePath before duration.
        dispatch(Event("applet_hide", "小程序切入后台", timestamp, appId, version, sequence, inGrayRelease, frameworkVersion,
                groupId, apiUrl, AppletHideEventPayload(pagePath, duration), from), source)
    }

    fun recordLaunch(appId: String, version: String?, sequence: Int?, inGrayRelease: Boolean?, frameworkVersion: String?,
                     groupId: String?, apiUrl: String, timestamp: Long, from: Int, source: Source) {
        // Same pattern as applet_hide, with an empty payload.
        dispatch(Event("applet_launch", "小程序启动调用", timestamp, appId, version, sequence, inGrayRelease, frameworkVersion,
                groupId, apiUrl, EventPayload(), from), source)
    }

    fun recordAppletClose(appId: String, version: String?, sequence: Int?, inGrayRelease: Boolean?, frameworkVersion: String?,
                          groupId: String?, apiUrl: String, timestamp: Long, openTime: Long, closeTime: Long,
                          pagePath: String, from: Int, source: Source) {
        // The payload takes closeTime before openTime, the reverse of this method's parameters.
        dispatch(AppletCloseEvent(timestamp, appId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl,
                AppletCloseEventPayload(closeTime, openTime, pagePath), from), source)
    }

    fun recordPageShow(appId: String, version: String?, sequence: Int?, inGrayRelease: Boolean?, frameworkVersion: String?,
                       groupId: String?, apiUrl: String, pageId: String, pagePath: String, timestamp: Long, from: Int,
                       source: Source) {
        dispatch(PageShowEvent(timestamp, appId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl,
                PageShowEventPayload(pageId, pagePath), from), source)
    }

    fun recordPageLoad(appId: String, version: String?, sequence: Int?, inGrayRelease: Boolean?, frameworkVersion: String?,
                       groupId: String?, apiUrl: String, pageId: String, pagePath: String, timestamp: Long,
                       loadDuration: Long, from: Int, source: Source) {
        // The payload order is pageId, loadDuration, pagePath.
        dispatch(PageLoadEvent(timestamp, appId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl,
                PageLoadEventPayload(pageId, loadDuration, pagePath), from), source)
    }

    /** The page-hide event (page_hide: how long the page was shown). */
    fun recordPage(appId: String, version: String?, sequence: Int?, inGrayRelease: Boolean?, frameworkVersion: String?,
                   groupId: String?, apiUrl: String, pageId: String, pagePath: String, timestamp: Long,
                   showDuration: Long, from: Int, source: Source) {
        // The payload order is pageId, showDuration, pagePath.
        dispatch(PageHideEvent(timestamp, appId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl,
                PageHideEventPayload(pageId, showDuration, pagePath), from), source)
    }

    companion object {
        private const val TAG = "EventRecorder"
    }
}
