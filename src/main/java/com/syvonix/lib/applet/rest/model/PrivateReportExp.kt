/*
 * Wraps a device UUID that is sent alongside report data in PrivateReportReq.
 */
package com.syvonix.lib.applet.rest.model

class PrivateReportExp(private val deviceUuid: String)
