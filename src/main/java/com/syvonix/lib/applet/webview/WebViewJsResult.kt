/*
 * Adds no members to JsResult and serves as its webview-side type.
 */
package com.syvonix.lib.applet.webview

interface WebViewJsResult : JsResult
