/*
 * Keeps the codec class that TBMethodInvoker instantiates on every call; registryCodec must run
 * before any invocation, and the last registration wins.
 */
package com.huawei.hmf.orb.tbis;

/**
 * Makes instances of the registered codec class.
 */
public final class TextCodecFactory {
    /**
     * volatile, so a class registered on one thread is seen by callers on other threads.
     */
    private static volatile Class<? extends TextCodec> codecClass;

    private TextCodecFactory() {
    }

    public static void registryCodec(Class<? extends TextCodec> type) {
        codecClass = type;
    }

    public static TextCodec create() {
        Class<? extends TextCodec> type = codecClass;
        if (type == null) {
            throw new IllegalStateException("No TextCodec registered");
        }
        try {
            // Needs an accessible no-argument constructor; each call returns a new instance.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can not create " + type.getName(), e);
        }
    }
}
