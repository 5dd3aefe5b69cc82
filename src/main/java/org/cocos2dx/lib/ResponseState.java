/*
 * Holds per-request download bookkeeping: byte counters, offset, buffer and two handlers. reset
 * clears the counters and the buffer but keeps both handlers.
 */
package org.cocos2dx.lib;

import com.cocos.loopj.android.http.ak;
import com.cocos.loopj.android.http.f;

final class ResponseState {
    long totalLength;
    long byteCount;
    byte buffer[];
    long lastOffset;

    ak asyncHandler = null;
    f requestHandler = null;

    ResponseState() {
        reset();
    }

    final void reset() {
        byteCount = 0;
        lastOffset = 0;
        totalLength = 0;
        buffer = null;
    }
}
