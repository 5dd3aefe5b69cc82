/*
 * Two media kinds as enum constants: IMAGE and VIDEO.
 */
package com.syvonix.lib.applet.utils

enum class MediaType2 {
    IMAGE, VIDEO
}
