package com.syvonix.lib.applet.utils

import com.syvonix.lib.applet.f.c.b0
import com.syvonix.lib.applet.f.c.v
import com.syvonix.lib.applet.f.d.c
import com.syvonix.lib.applet.f.d.d
import com.syvonix.lib.applet.f.d.h
import com.syvonix.lib.applet.f.d.n
import com.syvonix.lib.applet.f.d.t

/**
 * Forwards b() and a() to delegate and counts the bytes written through the wrapped sink.
 */
class ProgressRequestBody(
        private val delegate: b0,
        private val listener: RequestProgressListener
) : b0() {

    override fun b(): v? {
        return delegate.b()
    }

    override fun a(): Long {
        return delegate.a()
    }

    override fun a(sink: d) {
        // The cast requires the incoming sink to also be a t; any other sink throws
        // ClassCastException.
        val bufferedSink = n.a(wrapSink(sink as t))
        delegate.a(bufferedSink)
        bufferedSink.flush()
    }

    private fun wrapSink(delegateSink: t): t {
        return object : h(delegateSink) {
            private var totalBytes: Long = 0
            private var bytesWritten: Long = 0

            override fun b(source: c, byteCount: Long) {
                super.b(source, byteCount)
                // The total is read on the first write and read again on each write while it is 0.
                // done turns true once the counts match, e.g. after three 4096-byte writes when
                // the total is 12288.
                if (totalBytes == 0L) {
                    totalBytes = this@ProgressRequestBody.a()
                }
                bytesWritten += byteCount
                listener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes)
            }
        }
    }

}
