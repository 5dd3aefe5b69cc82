package com.syvonix.lib.applet.page.view

/** What the applet is using while the capsule shows its in-use icon. */
enum class UsingType {
    LOCATION,
    RECORD
}
