/*
 * Runs per-thread animation frame callbacks. addCallback registers a callback, with an optional
 * start delay, and asks the frame scheduler for a frame when the list was empty. Each frame
 * reaches FrameDispatcher.runFrame, which records the frame time, runs every due callback through
 * dispatchFrame, and requests another frame while any entries remain. Removal only nulls a slot so
 * the list can be changed during dispatch; cleanupCallbacks compacts it after the pass. The
 * scheduler defaults to Choreographer, and ThrottledFrameScheduler posts frames on a Handler about
 * every 10 ms instead.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

import androidx.annotation.RequiresApi;

import androidx.collection.SimpleArrayMap;
import java.util.ArrayList;

public class AnimationHandler {

    /**
     * static frame interval
     */
    public static final long FRAME_INTERVAL_MS = 10;

    /**
     * Holds one handler per thread, so the callback list, delays and frame time are never shared
     * between threads.
     */
    public static final ThreadLocal<AnimationHandler> INSTANCE_HOLDER = new ThreadLocal<>();

    /**
     * Maps a callback to the uptime at which it may first run; callbacks without an entry run on
     * every frame.
     */
    public final SimpleArrayMap<AnimationFrameCallback, Long> callbackDelays = new SimpleArrayMap<>();

    /**
     * May hold null slots left by removeCallback until cleanupCallbacks runs.
     */
    public final ArrayList<AnimationFrameCallback> callbacks = new ArrayList<>();

    public final FrameDispatcher frameDispatcher = new FrameDispatcher();

    /**
     * Uptime in ms of the latest runFrame, or 0 before the first frame.
     */
    public long lastFrameTime = 0;

    public FrameScheduler frameScheduler;

    /**
     * Set when removeCallback nulls a slot, so cleanupCallbacks only scans the list when needed.
     */
    public boolean needsCleanup = false;

    /**
     * static method to get last frame time
     */
    public static long getLastFrameTime() {
        // Returns 0 without creating a handler when this thread has none.
        if (INSTANCE_HOLDER.get() == null) {
            return 0;
        }
        AnimationHandler animationHandler = INSTANCE_HOLDER.get();
        return animationHandler.lastFrameTime;
    }

    /**
     * Public factory to get local instance
     */
    public static AnimationHandler getInstance() {
        // Creates the handler lazily on first use from each thread.
        if (INSTANCE_HOLDER.get() == null) {
            INSTANCE_HOLDER.set(new AnimationHandler());
        }
        return INSTANCE_HOLDER.get();
    }

    /**
     * Method to add a callback
     */
    public void addCallback(AnimationFrameCallback callback, long delay) {
        // Null slots count toward the size, so a frame is requested only when the list is truly
        // empty; otherwise the running frame loop already re-requests.
        if (callbacks.size() == 0) {
            getFrameScheduler().requestFrame();
        }
        // Adding a callback twice keeps one entry, so it runs once per frame.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }

        // Example: delay 50 at uptime 1000 stores 1050. A delay of 0 or less leaves any earlier
        // stored start time in place.
        if (delay > 0) {
            callbackDelays.put(callback, SystemClock.uptimeMillis() + delay);
        }
    }

    /**
     * Method to process callbacks from external clients
     */
    public void dispatchFrame(long frameTime) {
        long currentTime = SystemClock.uptimeMillis();
        // The size is re-read on each pass, so callbacks added during a frame also run in that
        // pass. Removed ones are null and skipped.
        for (int i = 0; i < callbacks.size(); ++i) {
            final AnimationFrameCallback callback = callbacks.get(i);
            if (callback == null) {
                continue;
            }
            if (isCallbackDue(callback, currentTime)) {
                callback.doAnimationFrame(frameTime);
            }
        }
        cleanupCallbacks();
    }

    /**
     * Remove specific callback
     */
    public void removeCallback(AnimationFrameCallback callback) {
        callbackDelays.remove(callback);
        // Nulls the slot instead of removing it, so indices stay valid for a dispatch loop that
        // may be running.
        int idx = callbacks.indexOf(callback);
        if (idx >= 0) {
            callbacks.set(idx, null);
            needsCleanup = true;
        }
    }

    public FrameScheduler getFrameScheduler() {
        if (frameScheduler == null) {
            // Choreographer.getInstance needs a Looper on the calling thread.
            frameScheduler = new ChoreographerFrameScheduler(frameDispatcher);
        }
        return frameScheduler;
    }

    /**
     * A replacement scheduler must be built with this handler's frameDispatcher, or its frames
     * never reach dispatchFrame.
     */
    public void setFrameScheduler(FrameScheduler scheduler) {
        this.frameScheduler = scheduler;
    }

    public final boolean isCallbackDue(AnimationFrameCallback callback, long currentTime) {
        // Example with a stored 1050: at 1040 it returns false; at 1051 it drops the entry and
        // returns true. At exactly 1050 it still returns false because the comparison is strict.
        Long startTime = callbackDelays.get(callback);
        if (startTime == null) {
            return true;
        }
        if (startTime < currentTime) {
            callbackDelays.remove(callback);
            return true;
        }
        return false;
    }

    /**
     * inner callback to do the frame animation.
     */
    public interface AnimationFrameCallback {

        boolean doAnimationFrame(long frameTime);
    }

    public class FrameDispatcher {

        public void runFrame() {
            lastFrameTime = SystemClock.uptimeMillis();
            dispatchFrame(lastFrameTime);
            // Keeps the loop alive only while callbacks remain; this size still includes null
            // slots from removals made during dispatch, until cleanupCallbacks compacts the list.
            if (callbacks.size() > 0) {
                getFrameScheduler().requestFrame();
            }
        }
    }

    public final void cleanupCallbacks() {
        if (needsCleanup) {
            // Walks backward so removing an element does not shift entries that are still to be
            // checked.
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.get(i) == null) {
                    callbacks.remove(i);
                }
            }
            needsCleanup = false;
        }
    }

    /**
     * A scheduler for requesting the delivery of a frame callback at some point in the future.
     */
    public abstract static class FrameScheduler {
        public final FrameDispatcher dispatcher;

        public FrameScheduler(FrameDispatcher frameDispatcher) {
            dispatcher = frameDispatcher;
        }

        /**
         * Request the delivery of a frame.
         */
        public abstract void requestFrame();
    }

    @RequiresApi(16)
    public static class ChoreographerFrameScheduler extends FrameScheduler {
        /**
         * Bound to the Looper of the thread that builds this scheduler.
         */
        public final Choreographer choreographer = Choreographer.getInstance();
        public final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                dispatcher.runFrame();
            }
        };

        public ChoreographerFrameScheduler(FrameDispatcher frameDispatcher) {
            super(frameDispatcher);
        }

        @Override
        public void requestFrame() {
            choreographer.postFrameCallback(frameCallback);
        }
    }

    public static class ThrottledFrameScheduler extends FrameScheduler {
        /**
         * Starts at -1, so the first request computes a negative delay and is posted at once.
         */
        public long lastTime = -1;
        public final Handler handler;
        public final Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {
                lastTime = SystemClock.uptimeMillis();
                dispatcher.runFrame();
            }
        };

        public ThrottledFrameScheduler(FrameDispatcher frameDispatcher) {
            super(frameDispatcher);
            // Posts frames to the creating thread's Looper.
            handler = new Handler(Looper.myLooper());
        }

        @Override
        public void requestFrame() {
            // Example: last frame at 1000 and a request at 1004 give a delay of 6 ms; a request at
            // 1015 gives a delay of 0.
            long delay = 10 - (SystemClock.uptimeMillis() - lastTime);
            handler.postDelayed(frameRunnable, Math.max(delay, 0));
        }
    }
}
