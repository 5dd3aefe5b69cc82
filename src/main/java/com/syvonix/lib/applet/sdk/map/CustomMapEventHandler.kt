package com.syvonix.lib.applet.sdk.map

/**
 * The host's handler of a custom map's events, registered through CustomMapEventHelper.setEventHandler.
 */
interface CustomMapEventHandler
