/*
 * Pairs a keyed OkHttp Request with an optional typed callback; toString prints all three fields.
 */
package com.syvonix.lib.applet.network.request

import okhttp3.Request
import com.syvonix.lib.applet.interfaces.FinCallback

class FinRequest<T>(
    val key: String,
    val request: Request,
    val callback: FinCallback<T>?
) {
    override fun toString(): String {
        return "FinRequest(key='$key', request=$request, callback=$callback)"
    }
}
