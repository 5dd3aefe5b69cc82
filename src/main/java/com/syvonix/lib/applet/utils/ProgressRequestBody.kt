package com.syvonix.lib.applet.utils

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

/**
 * Forwards contentType() and contentLength() to delegate and counts the bytes written through the wrapped sink.
 */
class ProgressRequestBody(
        private val delegate: RequestBody,
        private val listener: RequestProgressListener
) : RequestBody() {

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    override fun contentLength(): Long {
        return delegate.contentLength()
    }

    override fun writeTo(sink: BufferedSink) {
        // The cast requires the incoming sink to also be a Sink; any other sink throws
        // ClassCastException.
        val bufferedSink = wrapSink(sink as Sink).buffer()
        delegate.writeTo(bufferedSink)
        bufferedSink.flush()
    }

    private fun wrapSink(delegateSink: Sink): Sink {
        return object : ForwardingSink(delegateSink) {
            private var totalBytes: Long = 0
            private var bytesWritten: Long = 0

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                // The total is read on the first write and read again on each write while it is 0.
                // done turns true once the counts match, e.g. after three 4096-byte writes when
                // the total is 12288.
                if (totalBytes == 0L) {
                    totalBytes = this@ProgressRequestBody.contentLength()
                }
                bytesWritten += byteCount
                listener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes)
            }
        }
    }

}
