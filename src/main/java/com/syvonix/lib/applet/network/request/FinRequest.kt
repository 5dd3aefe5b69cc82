package com.syvonix.lib.applet.network.request

import com.syvonix.lib.applet.f.c.a0
import com.syvonix.lib.applet.interfaces.FinCallback

class FinRequest<T>(
    val key: String,
    val request: a0,
    val callback: FinCallback<T>?
) {
    override fun toString(): String {
        return "FinRequest(key='$key', request=$request, callback=$callback)"
    }
}
