package com.syvonix.lib.applet.sdk.model

/** The kind of a media item shown in the media viewer. */
enum class FinMediaType {
    IMAGE,
    VIDEO
}
