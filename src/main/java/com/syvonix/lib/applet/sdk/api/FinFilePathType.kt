package com.syvonix.lib.applet.sdk.api

/** The kinds of applet file path (finfile://tmp_..., finfile://store_..., finfile://usr/...). */
enum class FinFilePathType {
    TEMP,
    STORE,
    USR
}
