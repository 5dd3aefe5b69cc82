/*
 * Holds nullable live player settings, all mutable except hide, and reports whether the
 * picture-in-picture mode list contains "pop" or "push".
 */
package com.syvonix.lib.applet.model

data class LivePlayerParams(
    var src: String?,
    var mode: String?,
    var autoplay: Boolean?,
    var muted: Boolean?,
    var orientation: String?,
    var rotate: Int?,
    var objectFit: String?,
    var backgroundMute: Boolean?,
    var minCache: Double?,
    var maxCache: Double?,
    var soundMode: String?,
    var autoPauseIfNavigate: Boolean?,
    var autoPauseIfOpenNative: Boolean?,
    var pictureInPictureMode: List<String>?,
    val hide: Boolean?,
    var oem: String?
) {
    fun isPopMode(): Boolean {
        // A null list gives false, and this check and isPushMode can both be true when the list
        // holds both values.
        return pictureInPictureMode?.contains("pop") == true
    }
    fun isPushMode(): Boolean {
        return pictureInPictureMode?.contains("push") == true
    }
}
