/*
 * Measures how long registered quick-app components stay visible and reports each exposure to the
 * component as a seereport event. register keeps an ExposureAttr per component ref and hooks the
 * host view's attach and detach. Show signals (view attach, scroll, the timer) run
 * checkComponentExposure, which marks the attr exposing, stamps a begin time and keeps the highest
 * visible percentage. Hide signals (view detach, window detach, clearAll) run onComponentHidden,
 * which computes the duration, fires the event and resets the attr. A window attach schedules one
 * delayed ExposureTimerTask on a shared executor, and that task posts a check of all components
 * back to the main thread.
 */
package com.huawei.fastapp;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExposureManager3 implements ViewTreeObserver.OnWindowAttachListener, ExposureCallback2, VisibilityHintListener {
    public static final String TAG = "vy0";

    public static final String DATA_KEY = "data";
    public static final int MAX_CACHE_SIZE = 100;
    public static final int CACHE_INITIAL_CAPACITY = 6;

    /**
     * 最后一次执行的时间
     */
    public long  lastRunTime = 0;
    /**
     * Set on a window attach and copied into each newly exposing attr, so durations are counted
     * from that attach and not from the moment a single component became visible; it stays 0 until
     * the first attach.
     */
    public long  exposureBeginTime = 0;
    /**
     * 用于timer取消定时返回的Future
     */
    public ScheduledFuture timerFuture;

    /**
     * 是否执行了onWindowAttachListener
     */
    public boolean windowAttached = false;

    public boolean windowDetached = false;

    /**
     * cancelTimerTask holds this lock while it reads, cancels and clears timerFuture.
     */
    public final Object lock = new Object();

    /**
     * Keyed by component ref. The weak values let a component that has been dropped fall out of
     * getRegisteredComponents without an unregister call.
     */
    public final ConcurrentHashMap<String, WeakReference<QAComponent>> componentRefs  =
            new ConcurrentHashMap<String, WeakReference<QAComponent>>(CACHE_INITIAL_CAPACITY);
    /**
     * Exposure state for each registered component, under the same ref key. The show and hide
     * paths ignore a component that has no entry here.
     */
    public final ConcurrentHashMap<String, ExposureAttr> attrMap = new ConcurrentHashMap<String, ExposureAttr>(CACHE_INITIAL_CAPACITY);

    /**
     * Keeps each component's attach listener by ref so unregisterAttachListener can remove that
     * same instance from the view.
     */
    public final ConcurrentHashMap<String, WeakReference<View.OnAttachStateChangeListener>> attachListenerMap  =
            new ConcurrentHashMap<String, WeakReference<View.OnAttachStateChangeListener>>(CACHE_INITIAL_CAPACITY);



    /**
     * Every scroll rechecks all live components, so an exposure's maximum visible ratio can grow
     * while the user scrolls.
     */
    @Override
    public void onScroll() {
        checkAllComponents();
    }

    /**
     * A component without a host view gets no listener, so only the timer and scroll checks can
     * see it.
     */
    public final void registerAttachListener(final QAComponent component) {
        View view = component.getHostView();
        if (view == null) {
            return;
        }
        View.OnAttachStateChangeListener listener = new AttachStateListener(this, component);
        attachListenerMap.put(component.getRef(), new WeakReference<View.OnAttachStateChangeListener>(listener));
        view.addOnAttachStateChangeListener(listener);
    }

    public final void unregisterAttachListener(QAComponent component) {
        View view = component.getHostView();
        if (view == null) {
            return;
        }

        // Only a weak reference is stored; if the listener has already been collected, nothing is
        // removed from the view.
        WeakReference<View.OnAttachStateChangeListener> ref = attachListenerMap.get(component.getRef());
        View.OnAttachStateChangeListener onAttachStateChangeListener = null;
        if (null != ref) {
            onAttachStateChangeListener = ref.get();
        }
        if (null != onAttachStateChangeListener) {
            view.removeOnAttachStateChangeListener(onAttachStateChangeListener);
        }
    }

    public void checkAllComponents() {
        for (QAComponent component : getRegisteredComponents()) {
            checkComponentExposure(component);
        }
    }

    /**
     * Only moves a component toward exposing: a ratio of 0 changes nothing, and ending an exposure
     * is left to onComponentHidden. Example: checks at 30, 80 and 50 percent leave maxRatio at 80
     * and keep the first begin time.
     */
    public void checkComponentExposure(@NonNull QAComponent component) {
        ExposureAttr exposureAttr = getAttr(component);
        if (exposureAttr == null) {
            new StringBuilder().append("onHostViewShowStateChanged exposureAttr of component ").append(component).append("is null");
            return;
        }
        int visibleRatio = getVisibleRatio(component.getHostView());
        if (visibleRatio > 0) {
            exposureAttr.setExposing(true);
            if (exposureAttr.getBeginTime() <= 0) {
                exposureAttr.setBeginTime(getExposureBeginTime());
            }
            if (visibleRatio > exposureAttr.getMaxRatio()) {
                exposureAttr.setMaxRatio(visibleRatio);
            }
        }
    }

    /**
     * Cancels only while less than DELAY_MS (995 ms) has passed since the window attach, the
     * window in which the one-shot task may not yet have run. After that the future is left as it
     * is.
     */
    public final void cancelTimerTask() {
        if (System.currentTimeMillis() - getExposureBeginTime() < ExposureTimerTask.DELAY_MS) {
            synchronized (lock) {
                if (null != timerFuture) {
                    // false lets a run that is already in progress finish.
                    timerFuture.cancel(false);
                    timerFuture = null;
                }
            }
        }
    }

    /**
     * Returns the attr to its unexposed state. A begin time of 0 makes the next positive check
     * stamp a new one, so the next exposure starts fresh.
     */
    public void resetAttr(@NonNull ExposureAttr exposureAttr) {
        exposureAttr.setExposing(false);
        exposureAttr.setMaxRatio(-1);
        exposureAttr.setDuration(0);
        exposureAttr.setBeginTime(0);

    }

    /**
     * Gives the visible share of the view as a whole percentage from 0 to 100, rounded down.
     * Example: a 200×100 view with a local visible rect of 200×30 gives 6000*100/20000 = 30.
     */
    public static int getVisibleRatio(@NonNull View child) {
        if (child.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int totalWidth = child.getWidth();
        int totalHeight = child.getHeight();
        if (totalWidth == 0 || totalHeight == 0) {
            return 0;
        }
        Rect r = new Rect();
        if (!child.isShown() || !child.getLocalVisibleRect(r) || isRectInvisible(r)) {
            return 0;
        }

        int area = totalWidth * totalHeight;
        int visibleArea = (r.right - r.left) * (r.bottom - r.top);

        // Any visible area at least as large as the full area counts as 100.
        if (visibleArea >= area) {
            return 100;
        }

        return (visibleArea * 100) / area;
    }

    /**
     * Counts the rect as invisible when it lies wholly at or above the top edge, wholly at or left
     * of the left edge, or when all four of its edges are positive. A fully visible view's local
     * rect starts at (0,0) and passes.
     */
    public static boolean isRectInvisible(Rect rect) {
        if (rect.bottom <= 0 && rect.top <= 0) {
            return true;
        }
        if (rect.left <= 0 && rect.right <= 0) {
            return true;
        }
        return !(rect.left <= 0 || rect.right <= 0 || rect.bottom <= 0 || rect.top <= 0);
    }

    /**
     * Any positive ratio counts as enough; no minimum share applies.
     */
    public static boolean isVisibleEnough(@NonNull View view) {
        boolean invisible = getVisibleRatio(view) <= 0;
        if (invisible) {
            Log.d(TAG, "not enough visible");
        }
        return !invisible;
    }

    /**
     * A ref whose component has been collected counts as not registered, so register can add a new
     * entry for it.
     */
    public final boolean isRegistered(@NonNull QAComponent component) {
        WeakReference<QAComponent> weakReference = componentRefs.get(component.getRef());
        return null != weakReference && weakReference.get() != null;
    }

    /**
     * Returns a new list of the live components, so callers such as clearAll can remove map
     * entries while they loop over it.
     */
    @NonNull
    public final List<QAComponent> getRegisteredComponents() {
        List<QAComponent> tempList = new ArrayList<QAComponent>();

        if (null == componentRefs || componentRefs.size() == 0) {
            return tempList;
        }

        for (Map.Entry<String, WeakReference<QAComponent>> entry : componentRefs.entrySet()) {
            WeakReference<QAComponent> componentWRef = entry.getValue();
            if (null == componentWRef) {
                continue;
            }
            QAComponent qaComponent = componentWRef.get();
            if (null == qaComponent) {
                continue;
            }
            tempList.add(qaComponent);
        }
        return tempList;
    }

    public final ExposureAttr getAttr(@NonNull QAComponent component) {
        return attrMap.get(component.getRef());
    }

    public long getExposureBeginTime() {
        return exposureBeginTime;
    }

    /**
     * Only the first attach since the last detach starts a session. It stamps the begin time that
     * all components share and schedules one ExposureTimerTask for DELAY_MS later. windowDetached
     * is cleared in every case.
     */
    @Override
    public void onWindowAttached() {
        windowDetached = false;
        if (windowAttached) {
            return;
        }
        setExposureBeginTime(System.currentTimeMillis());
        timerFuture = new ExposureTimerTask(this).scheduleDefault();
        windowAttached = true;
    }

    /**
     * Clears windowAttached so the next attach starts a new session, cancels the timer if it has
     * not fired, and sends a hide for every live component; only the exposing ones fire an event.
     */
    @Override
    public void onWindowDetached() {
        windowAttached = false;
        if (windowDetached) {
            return;
        }
        cancelTimerTask();
        List<QAComponent> components = getRegisteredComponents();
        for (QAComponent component : components) {
            onShowStateChanged("onWindowDetached", component, false);
        }

    }

    /**
     * Sends a final hide for each exposing component, then drops it from componentRefs, clears all
     * attrs and cancels a timer that has not fired.
     */
    public void clearAll() {
        List<QAComponent> list = getRegisteredComponents();
        for (QAComponent component : list) {
            ExposureAttr attr = getAttr(component);
            if (null != attr && attr.isExposing()) {
                onShowStateChanged("onActivityDestroyed", component, false);
            }
            componentRefs.remove(component.getRef());
        }

        // The hides above must run before this clear, because onComponentHidden returns early for
        // a component with no attr.
        if (!attrMap.isEmpty()) {
            attrMap.clear();
        }

        cancelTimerTask();
    }

    public final void onComponentShown(@NonNull QAComponent component) {
        checkComponentExposure(component);
    }

    /**
     * Ends an exposure only if one is in progress, so repeated hides, such as a view detach
     * followed by a window detach, fire at most one event.
     */
    public final void onComponentHidden(@NonNull QAComponent component) {
        ExposureAttr exposureAttr = getAttr(component);

        if (exposureAttr == null) {
            new StringBuilder().append("onHostViewShowStateChanged exposureAttr of component ").append(component).append("is null");
            return;
        }
        if (!exposureAttr.isExposing()) {
            return;
        }

        // Example: a begin time of 10000 and a current time of 12500 give a duration of 2500 ms.
        long duration = System.currentTimeMillis() - exposureAttr.getBeginTime();
        exposureAttr.setDuration(duration);
        Log.i(TAG, "generate one exposure item，component" + component + " + duration:" + exposureAttr.getDuration() + "ms");

        exposureAttr.setExposing(false);
        // The event is built from this attr while it still holds the duration and max ratio;
        // resetAttr clears them on the next line.
        fireExposureEvent(component, exposureAttr);
        resetAttr(exposureAttr);

    }

    /**
     * Shared entry point for attach, detach, window and destroy signals. type only labels the
     * signal and does not change the handling.
     */
    public void onShowStateChanged(String type, @NonNull QAComponent component, boolean show) {

        new StringBuilder().append("onHostViewShowStateChanged >> trigger event : ").append(type).append(">> component is ").append(component)
                .append(",isShow：").append(show);

        if (show) {
            onComponentShown(component);
        } else {
            onComponentHidden(component);
        }
    }

    /**
     * Maps a visibility hint onto window attach and detach, so a hidden page ends exposures and a
     * visible one starts a new timing session.
     */
    public void dispatchVisibleHint(final boolean visibleHint) {
        if (visibleHint) {
            ExposureManager3.this.onWindowAttached();
        } else {
            ExposureManager3.this.onWindowDetached();
        }
    }

    /**
     * The event payload is a data list holding one ExposureItem built from the attr.
     */
    public static void fireExposureEvent(QAComponent component, ExposureAttr exposureAttr) {
        List<ExposureItem> exposureItems = new ArrayList<ExposureItem>();
        ExposureItem exposureItem = new ExposureItem(exposureAttr);
        exposureItems.add(exposureItem);
        JSONObject json = new JSONObject(1);
        json.put(DATA_KEY, exposureItems);
        component.fireEvent("seereport", json);
    }

    /**
     * A host view is required, since both the visibility math and the attach hook use it.
     */
    public void register(final QAComponent component) {
        if (null == component || null == component.getHostView()) {
            return;
        }

        if (isRegistered(component)) {
            new StringBuilder().append("found registered component").append(component.toString()).append("only update monitor attr");
            ExposureAttr attr = getAttr(component);
            if (attr == null) {
                return;
            }
            // Registering a ref that is already live only resets its attr, which drops an exposure
            // in progress without firing an event.
            resetAttr(attr);
            return;
        }

        ExposureAttr exposureAttr = new ExposureAttr();
        attrMap.put(component.getRef(), exposureAttr);
        componentRefs.put(component.getRef(), new WeakReference<QAComponent>(component));
        registerAttachListener(component);

    }

    /**
     * The attr is removed in every case, so later show or hide signals for this ref are ignored.
     */
    public void unregister(final QAComponent component) {
        if (null == component) {
            return;
        }

        // The view listener is removed only if the component was still in componentRefs.
        WeakReference<QAComponent> weakReference = componentRefs.remove(component.getRef());
        if (null != weakReference) {
            unregisterAttachListener(component);
        }
        attrMap.remove(component.getRef());
    }

    public void setExposureBeginTime(long exposureBeginTime) {
        this.exposureBeginTime = exposureBeginTime;
    }

    /**
     * Each scheduled run rechecks all components of one manager, at most once per DELAY_MS, by
     * posting checkAllComponents to the main thread, where the views are read.
     */
    public static class ExposureTimerTask extends TimerTask {
        public static final String TASK_TAG = "AbsExposureTimerTask";
        public static final int DELAY_MS = 995;
        public static final int CORE_POOL_SIZE = 1;
        public static final long KEEP_ALIVE_SECONDS = 10;
        /**
         * Shared by all tasks of all managers and created lazily with double-checked locking,
         * which relies on this field being volatile.
         */
        public static volatile ScheduledExecutorService sExecutor;
        public static final Object LOCK = new Object();
        public final ExposureManager3 exposureManager;

        public ExposureTimerTask(@NonNull ExposureManager3 broker) {
            exposureManager = broker;
        }

        public static ScheduledExecutorService getExecutor() {
            if (sExecutor == null) {
                synchronized (LOCK) {
                    if (sExecutor == null) {
                        // One core thread that may time out after 10 idle seconds, so no thread
                        // stays alive when no timing is pending.
                        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE,
                                new ExposureThreadFactory());
                        executor.setKeepAliveTime(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
                        executor.allowCoreThreadTimeOut(true);
                        sExecutor = executor;
                    }
                }
            }
            return sExecutor;
        }

        /**
         * Throttles runs per manager. Example: lastRunTime 5000 and now 5900 give 5900-5000-995 =
         * -95, so the run is skipped; with lastRunTime 0 the first run always passes.
         */
        public boolean isTimeToExpose() {
            return System.currentTimeMillis() - ExposureManager3.getLastRunTime(exposureManager) - DELAY_MS >= 0;
        }

        public ScheduledFuture scheduleDefault() {
            return getExecutor().schedule(this, DELAY_MS, TimeUnit.MILLISECONDS);
        }

        public ScheduledFuture scheduleDelayed(long delayMillis) {
            return getExecutor().schedule(this, delayMillis, TimeUnit.MILLISECONDS);
        }

        public ScheduledFuture scheduleNow() {
            return getExecutor().schedule(this, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public void run() {
            if (!isTimeToExpose()) {
                return;
            }
            // The time is stamped on the executor thread before the post, so a second task within
            // DELAY_MS is skipped even if the first check has not run yet.
            ExposureManager3.setLastRunTime(exposureManager, System.currentTimeMillis());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    exposureManager.checkAllComponents();
                }
            });
        }

        public static class ExposureThreadFactory implements ThreadFactory {
            /**
             * Numbers thread names from 0 upward, separately for each factory.
             */
            public final AtomicInteger threadCounter = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "Exposure thread #" + threadCounter.getAndIncrement());
            }
        }
    }

    public static long getLastRunTime(ExposureManager3 exposureManager3)
    {
        return exposureManager3.lastRunTime;
    }

    public static long setLastRunTime(ExposureManager3 exposureManager3, long time)
    {
        exposureManager3.lastRunTime = time;
        return time;
    }
}
