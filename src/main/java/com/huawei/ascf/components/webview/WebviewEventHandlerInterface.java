/*
 * Declares an empty interface in the webview package with no methods.
 */
package com.huawei.ascf.components.webview;

public interface WebviewEventHandlerInterface {

}
