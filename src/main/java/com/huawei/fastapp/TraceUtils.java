package com.huawei.fastapp;

/**
 * Stack text of the current thread, as the assembly-tracking wrappers attach it to an error.
 */
public final class TraceUtils {
    private TraceUtils() {
    }

    /**
     * The frames of the calling thread, one a line, without the frames of this class and of Thread itself.
     *
     * @return the trace text
     */
    public static String createStacktrace() {
        StringBuilder sb = new StringBuilder("Assembly trace:");
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            String className = element.getClassName();
            if (className.equals(Thread.class.getName()) || className.equals(TraceUtils.class.getName())) {
                continue;
            }
            sb.append("\n at ").append(element);
        }
        return sb.append("\nOriginal exception:").toString();
    }
}
