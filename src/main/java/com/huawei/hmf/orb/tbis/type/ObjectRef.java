package com.huawei.hmf.orb.tbis.type;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Lets an object that has no text form cross a call: boxed() gives a key that the callee's
 * parameter reader turns back into the object, until release().
 */
public final class ObjectRef {
    private static final String PREFIX = "@objectref:";
    private static final Map<String, Object> REFS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final String key;

    public ObjectRef(Object object) {
        key = PREFIX + NEXT_ID.incrementAndGet();
        if (object != null) {
            REFS.put(key, object);
        }
    }

    public String boxed() {
        return key;
    }

    public void release() {
        REFS.remove(key);
    }

    /** The object boxed under the text, or null when the text is no live reference. */
    public static Object unbox(String text) {
        return text != null && text.startsWith(PREFIX) ? REFS.get(text) : null;
    }
}
