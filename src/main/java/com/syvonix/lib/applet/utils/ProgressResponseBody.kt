/*
 * Wraps another d0 so that reading it reports progress and hands received bytes to a ByteConsumer.
 * d() and e() are forwarded to responseBody, while q() wraps responseBody.q() once and caches it.
 * Each c() call on the wrapper delegates to super.c first, treating -1 as end of stream; if
 * callback is set, event-stream bodies (per HttpUtils.isEventStream) are split at "\r\n" or "\n\n"
 * through an internal buffer, and other bodies yield one chunk per read. The running byte total
 * then goes to progressListener.
 */
package com.syvonix.lib.applet.utils

import com.syvonix.lib.applet.f.c.d0
import com.syvonix.lib.applet.f.c.v
import com.syvonix.lib.applet.f.d.c
import com.syvonix.lib.applet.f.d.e
import com.syvonix.lib.applet.f.d.f
import com.syvonix.lib.applet.f.d.i
import com.syvonix.lib.applet.f.d.n
import com.syvonix.lib.applet.f.d.u

class ProgressResponseBody(
        private val responseBody: d0,
        private val progressListener: ResponseProgressListener?,
        private val callback: ByteConsumer?
) : d0() {

    /**
     * Filled on the first q() call and returned afterwards, so every read shares one wrapper and
     * its counters.
     */
    private var cachedSource: e? = null


    override fun d(): Long {
        return responseBody.d()
    }

    override fun e(): v? {
        return responseBody.e()
    }

    override fun q(): e {
        if (cachedSource == null) {
            val source = responseBody.q()
            cachedSource = n.a(wrapSource(source, HttpUtils.isEventStream(e())))
        }
        return cachedSource!!
    }

    private fun wrapSource(delegateSource: u, isEventStream: Boolean): u {
        return object : i(delegateSource) {

            private var totalRead: Long = 0
            private val crlf = f.c("\r\n")
            private val lfLf = f.c("\n\n")
            private val buffer = c()

            override fun c(sink: c, byteCount: Long): Long {
                val bytesRead = super.c(sink, byteCount)
                val eof = bytesRead == -1L
                // Read again on every call; the value goes unchanged to both onChunk and
                // onProgress.
                val contentLength = responseBody.d()

                // 处理 text/event-stream 响应
                // 数据块之间可能不以 `\r\n` 或 `\n\n` 为边界，这里以固定长度换行，并通知回调
                if (callback != null) {
                    if (isEventStream) {
                        if (!eof) {
                            buffer.b(sink, bytesRead)
                            while (true) {
                                // A result of -1 means that delimiter was not found; crlf is tried
                                // before lfLf, and index + 2 below matches the two characters each
                                // delimiter has.
                                var index = buffer.b(crlf)
                                if (index == -1L) {
                                    index = buffer.b(lfLf)
                                }
                                if (index == -1L) {
                                    break
                                }
                                val dest = c()
                                buffer.c(dest, index + 2)
                                callback.onChunk(dest.k(), contentLength, false)
                            }
                            // A buffer that reaches 1024 * 1024 = 1,048,576 bytes is sent whole,
                            // so text with no line breaks still reaches the callback.
                            if (buffer.v() >= 1024 * 1024) {
                                callback.onChunk(buffer.k(), contentLength, false)
                                buffer.e()
                            }
                        } else {
                            // At end of stream any leftover bytes go out with done=false before
                            // the null chunk with done=true.
                            if (buffer.v() > 0) {
                                callback.onChunk(buffer.k(), contentLength, false)
                                buffer.e()
                                callback.onChunk(null, contentLength, true)
                            } else {
                                callback.onChunk(null, contentLength, true)
                            }
                        }
                    } else if (eof) {
                        callback.onChunk(null, contentLength, true)
                    } else {
                        // A body that is not an event stream gets one chunk per read, taken from the
                        // end of sink, where this read's bytes sit.
                        val dest = c()
                        sink.a(dest, sink.v() - bytesRead, bytesRead)
                        val bytes = dest.k()
                        callback.onChunk(bytes, contentLength, false)
                    }
                }

                // The -1 end marker is not added, so the final onProgress repeats the last total,
                // now with done=true.
                if (!eof) {
                    totalRead += bytesRead
                }
                progressListener?.onProgress(totalRead, contentLength, eof)
                return bytesRead
            }

        }
    }

}
