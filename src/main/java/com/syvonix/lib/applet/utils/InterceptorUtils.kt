/*
 * Adds, through a(), an object whose a(chain) proceeds with the chain and rebuilds the response
 * around a ProgressResponseBody wrapping rawResponse.a(), unless that value is null or
 * rawResponse.r() is true.
 */
package com.syvonix.lib.applet.utils

import com.syvonix.lib.applet.f.c.c0
import com.syvonix.lib.applet.f.c.u
import com.syvonix.lib.applet.f.c.x

fun x.b.addInterceptor(
    progressListener: ResponseProgressListener? = null,
    byteConsumer: ByteConsumer? = null
): x.b = apply {
    a(object : u {
        override fun a(chain: u.a_2): c0 {
            val rawResponse = chain.a(chain.a())
            return rawResponse.a()?.takeUnless { rawResponse.r() }?.let {
                rawResponse.u().a(ProgressResponseBody(it, progressListener, byteConsumer))
                    .a()
            } ?: rawResponse
        }
    })
}
