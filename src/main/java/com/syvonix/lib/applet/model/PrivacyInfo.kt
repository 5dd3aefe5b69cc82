/*
 * Mutable privacy record: an update time, a default name and content, and a custom name and URL.
 */
package com.syvonix.lib.applet.model

class PrivacyInfo {

    /** 更新时间 */
    var updateTime: Long = 0

    /** 官方名称 */
    var defaultPrivacyName: String = ""

    /** 官方内容 */
    var defaultPrivacyContent: String = ""

    /** 开发者名称 */
    var customPrivacyName: String = ""

    /** 开发者地址 */
    var customPrivacyUrl: String = ""
}
