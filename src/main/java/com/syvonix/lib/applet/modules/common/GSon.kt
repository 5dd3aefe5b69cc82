package com.syvonix.lib.applet.modules.common

/** The shared Gson instance (see gSon) for callers that name it as an object. */
object GSon {
    @JvmStatic
    fun toJson(src: Any?): String = gSon.toJson(src)

    @JvmStatic
    fun <T> fromJson(json: String?, classOfT: Class<T>): T = gSon.fromJson(json, classOfT)
}
