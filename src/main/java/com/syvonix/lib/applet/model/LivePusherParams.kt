/*
 * Holds the settings for a live-push session in one data class, where the var fields can be
 * changed after construction and the val fields cannot, plus two checks on the picture-in-picture
 * mode list.
 */
package com.syvonix.lib.applet.model

/**
 * Only aspect ("9:16") and devicePosition ("front") have defaults; every other argument must be
 * passed, and equals and copy cover all constructor properties.
 */
data class LivePusherParams(
        var url: String?,
        var mode: String,
        var autopush: Boolean?,
        var muted: Boolean?,
        var enableCamera: Boolean?,
        var autoFocus: Boolean?,
        val orientation: String,
        val beauty: Int,
        val whiteness: Int,
        var aspect: String = "9:16",
        val minBitrate: Int,
        val maxBitrate: Int,
        val audioQuality: String,
        val waitingImage: String,
        val waitingImageHash: String,
        val zoom: Boolean,
        var devicePosition: String = "front",
        val backgroundMute: Boolean,
        val mirror: Boolean,
        val remoteMirror: Boolean,
        val localMirror: Boolean,
        val audioReverbType: Int,
        var enableMic: Boolean?,
        val enableAgc: Boolean,
        val enableAns: Boolean,
        val audioVolumeType: String,
        val videoWidth: Int,
        val videoHeight: Int,
        val beautyStyle: String,
        val filter: String,
        var pictureInPictureMode: List<String>?,
        val hide: Boolean?,
        var oem: String?
) {
    /**
     * True only when the list is non-null and holds exactly "pop"; a null list gives false, so
     * listOf("push", "pop") gives true.
     */
    fun isPopMode(): Boolean {
        return pictureInPictureMode?.contains("pop") ?: false
    }

    /**
     * Same rule for "push"; both checks can be true at once.
     */
    fun isPushMode(): Boolean {
        return pictureInPictureMode?.contains("push") ?: false
    }

}
