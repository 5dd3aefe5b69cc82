/*
 * Adapts a platform Handler to media3's HandlerWrapper. Each call forwards to the wrapped handler.
 * The obtainMessage variants wrap the platform message in a DefaultMessage that remembers this
 * wrapper as its target. A message passed to sendMessageAtFrontOfQueue must come from this class's
 * obtainMessage, because the wrapper unwraps it by casting.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.media3.common.util.HandlerWrapper;
import androidx.media3.common.util.UnstableApi;

/**
 * The {@link HandlerWrapper} that {@link DefaultClock} hands out: every call goes to the wrapped platform handler.
 */
@UnstableApi
public final class DefaultHandlerWrapper implements HandlerWrapper {
    private final Handler handler;

    public DefaultHandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Looper getLooper() {
        return handler.getLooper();
    }

    @Override
    public boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    /**
     * The platform message comes from the handler's own obtainMessage, so sendToTarget delivers it
     * to that handler; a new DefaultMessage wrapper is made on every call.
     */
    @Override
    public Message obtainMessage(int what) {
        return new DefaultMessage(handler.obtainMessage(what), this);
    }

    @Override
    public Message obtainMessage(int what, @Nullable Object obj) {
        return new DefaultMessage(handler.obtainMessage(what, obj), this);
    }

    @Override
    public Message obtainMessage(int what, int arg1, int arg2) {
        return new DefaultMessage(handler.obtainMessage(what, arg1, arg2), this);
    }

    @Override
    public Message obtainMessage(int what, int arg1, int arg2, @Nullable Object obj) {
        return new DefaultMessage(handler.obtainMessage(what, arg1, arg2, obj), this);
    }

    @Override
    public boolean sendMessageAtFrontOfQueue(Message message) {
        // Casting back to DefaultMessage reaches the platform message, so a Message built by any
        // other HandlerWrapper throws ClassCastException here.
        return handler.sendMessageAtFrontOfQueue(((DefaultMessage) message).message);
    }

    @Override
    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    /**
     * The delay is counted in milliseconds from now, whereas sendEmptyMessageAtTime takes an
     * absolute time on the SystemClock.uptimeMillis clock.
     */
    @Override
    public boolean sendEmptyMessageDelayed(int what, int delayMs) {
        return handler.sendEmptyMessageDelayed(what, delayMs);
    }

    @Override
    public boolean sendEmptyMessageAtTime(int what, long uptimeMs) {
        return handler.sendEmptyMessageAtTime(what, uptimeMs);
    }

    @Override
    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    @Override
    public void removeCallbacksAndMessages(@Nullable Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    @Override
    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMs) {
        return handler.postDelayed(runnable, delayMs);
    }

    @Override
    public boolean postAtFrontOfQueue(Runnable runnable) {
        return handler.postAtFrontOfQueue(runnable);
    }

    /**
     * Pairs a platform message with the wrapper that created it, so getTarget answers with the
     * HandlerWrapper rather than the platform handler.
     */
    private static final class DefaultMessage implements Message {
        private final android.os.Message message;

        private final HandlerWrapper target;

        DefaultMessage(android.os.Message message, HandlerWrapper target) {
            this.message = message;
            this.target = target;
        }

        @Override
        public void sendToTarget() {
            message.sendToTarget();
        }

        @Override
        public HandlerWrapper getTarget() {
            return target;
        }
    }
}
