/*
 * Stamps JavaScript objects with numbers from one process-wide counter and compares those stamps.
 * assignRevision writes the next counter value under a reserved key, getRevision reads it back,
 * and isAtLeast compares the stamps of two objects.
 */
package com.huawei.flexiblelayout.script.vm;

import androidx.annotation.NonNull;

import com.koushikdutta.quack.JavaScriptObject;

import java.util.concurrent.atomic.AtomicLong;

class VMRevisionHelper {
    static final String REVISION_KEY = "__VM_REVISION__";

    static final AtomicLong REVISION_COUNTER = new AtomicLong(0L);

    public static long getRevision(@NonNull JavaScriptObject quackObject) {
        Object revNumber = quackObject.get(REVISION_KEY);
        if (revNumber instanceof Number) {
            return ((Number) revNumber).longValue();
        }

        if (revNumber instanceof String) {
            try {
                return Long.parseLong((String) revNumber);
            } catch (NumberFormatException ignored) {
                // not a number, treated as revision 0
            }
        }

        // A missing key or an unparseable value counts as 0, so isAtLeast treats an unstamped
        // object as older than any stamped one.
        return 0L;
    }

    public static void assignRevision(@NonNull JavaScriptObject quackObject) {
        long revNumber = REVISION_COUNTER.incrementAndGet();
        // Values up to Integer.MAX_VALUE are stored as numbers; a larger one such as 2147483648 is
        // stored as the string "2147483648", which getRevision parses back.
        if (revNumber <= (long) Integer.MAX_VALUE) {
            quackObject.set(REVISION_KEY, revNumber);
        } else {
            quackObject.set(REVISION_KEY, String.valueOf(revNumber));
        }
    }

    public static boolean isAtLeast(@NonNull JavaScriptObject left, @NonNull JavaScriptObject right) {
        long leftRev = getRevision(left);
        long rightRev = getRevision(right);
        return leftRev >= rightRev;
    }
}
