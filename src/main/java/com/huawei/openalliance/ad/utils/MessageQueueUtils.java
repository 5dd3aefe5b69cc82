/*
 * Static front for one shared message queue named pps-msg-queue, started once when the class
 * loads. Every post runs on that queue, and a tag given at post time lets remove cancel work by
 * that tag.
 */
package com.huawei.openalliance.ad.utils;

public abstract class MessageQueueUtils {
    private static final MessageQueue queue = new MessageQueue("pps-msg-queue");

    static {
        queue.start();
    }

    public static void post(Runnable runnable) {
        queue.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        queue.post(runnable ,null , delay);
    }

    public static void post(Runnable runnable, String tag) {
        queue.post(runnable, tag, 0);
    }

    public static void post(Runnable runnable, String tag, long delay) {
        queue.post(runnable, tag, delay);
    }

    public static void remove(String tag) {
        queue.remove(tag);
    }
}
