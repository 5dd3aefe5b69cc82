/*
 * Decides which items of a RecyclerView count as exposed and starts or ends their exposure through
 * the ExposureManager2 base. Scroll, adapter-data, item-attach and view-attach listeners, plus
 * lifecycle calls, all lead to postExposure. postExposure throttles requests and schedules
 * exposureRunnable, which runs doExposureCalculate over the visible positions of a
 * LinearLayoutManager. bind must be called before any of this works, and unbind removes every
 * listener again. The paused flag, set by onStop and cleared by onResume, stops posting and
 * calculation in between.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractRecyclerExposure extends ExposureManager2 {

    public static final String TAG = "gj6";

    /**
     * Adapter changes, configuration changes, resume and visibility hints wait this many
     * milliseconds before calculating. Attach and scroll events use postDelay instead.
     */
    public static final int ADAPTER_DELAY_MS = 300;

    public static final int DEFAULT_POST_DELAY_MS = 100;

    public static final int MIN_INTERVAL_MS = 100;

    /**
     * Delay in milliseconds used by postExposureNow and by the deferred check after an item
     * attaches. It is changed through setPostDelay.
     */
    public volatile long postDelay = DEFAULT_POST_DELAY_MS;

    public RecyclerView recyclerView;

    public String eventType;

    /**
     * Time of the last accepted postExposure call. Starting at -1 lets the first call always pass
     * the 100 ms throttle.
     */
    public long lastExposureTime = -1;

    public ViewInterceptor calculator;

    /**
     * When true, completely visible items are also measured with isItemVisible instead of being
     * started directly.
     */
    public boolean forceCalculate;

    public ResultListener2 errorListener;

    /**
     * Adapter given to bind, kept so that unregisterAdapterObserver detaches from exactly that
     * adapter.
     */
    private RecyclerView.Adapter boundAdapter;

    public volatile boolean paused = false;

    public AtomicInteger pendingCounter = new AtomicInteger();

    /**
     * Gates the whole pass: doExposureCalculate does nothing unless the RecyclerView itself has a
     * visible ratio of at least 50.
     */
    public boolean isVisiblePercentEnough(View parent) {
        return ExposureManager3.getVisibleRatio(parent) >= 50;
    }

    /**
     * Attaching or detaching the RecyclerView itself triggers a recalculation after postDelay.
     */
    public View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            postExposureNow("onViewAttachedToWindow");
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            onViewDetached(view);
        }
    };

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Recalculates once scrolling settles, so a fling ends with a full pass over the
            // resting positions.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                postExposureNow("mOnScrollListener");
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // While moving, a pass is requested only when more than getMinDuration has elapsed
            // since the last accepted post.
            onScrolledExposure();
        }
    };

    /**
     * Every kind of data change posts the same request with ADAPTER_DELAY_MS. The 100 ms throttle
     * merges bursts of changes into one pass.
     */
    public RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            postExposure("mAdapterDataObserver", ADAPTER_DELAY_MS);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            postExposure("mAdapterDataObserver", ADAPTER_DELAY_MS);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            postExposure("mAdapterDataObserver", ADAPTER_DELAY_MS);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            postExposure("mAdapterDataObserver", ADAPTER_DELAY_MS);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            postExposure("mAdapterDataObserver", ADAPTER_DELAY_MS);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            postExposure("mAdapterDataObserver", ADAPTER_DELAY_MS);
        }
    };

    public RecyclerView.OnChildAttachStateChangeListener childAttachListener =
        new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull final View itemView) {
            // The visibility check is deferred by postDelay on the item view's own queue and is
            // then handled by onChildAttached.
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onChildAttached(itemView);
                }
            }, postDelay);
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            if (recyclerView == null) {
                FastLogUtils.eF(TAG, "recyclerView is null");
                return;
            }
            String id;
            // A detached child is resolved by adapter position. If resolveName throws
            // IndexOutOfBoundsException, the event is dropped without calling onDataReceived.
            int position = recyclerView.getChildAdapterPosition(view);
            try {
                id = exposureCallback.resolveName(position);
            } catch (IndexOutOfBoundsException index) {
                FastLogUtils.d(TAG, index.getMessage());
                return;
            }
            onDataReceived(id, "onChildViewDetachedFromWindow");
        }
    };

    public abstract boolean isItemVisible(View v);

    /**
     * Starts exposure for a single newly attached item if isItemVisible accepts it. The visibility
     * test comes before the null check, so an invisible item returns even when unbound.
     */
    public final void onChildAttached(View itemView) {
        if (!isItemVisible(itemView)) {
            // skip invisible bean
            return;
        }
        if (recyclerView == null) {
            FastLogUtils.wF(TAG, "onChildViewAttached recyclerView is null");
            return;
        }
        String id;
        JSONObject exposureItem;
        // Name and params are looked up by the raw adapter position. Only the slot id passed to
        // startExposure goes through slotIdCorrection.
        int slotId = recyclerView.getChildAdapterPosition(itemView);
        try {
            id = exposureCallback.resolveName(slotId);
            exposureItem = originInfo == null ? null : originInfo.getParams(slotId);
        } catch (IndexOutOfBoundsException index) {
            FastLogUtils.d(TAG, index.getMessage());
            return;
        }
        if (slotIdCorrection != null) {
            slotId = slotIdCorrection.convert(slotId);
        }
        // A correction that returns a negative value excludes that item from exposure.
        if (slotId < 0) {
            return;
        }
        startExposure(id, slotId, exposureItem, "onChildViewAttachedToWindow");
    }

    public synchronized void setPostDelay(long postDelay) {
        this.postDelay = postDelay;
    }

    /**
     * Calls the base onConfigurationChanged directly, skipping this class's override, so the
     * request is posted only once. It also raises the changed flag.
     */
    public void handleConfigChange() {
        super.onConfigurationChanged();
        onFlagChanged(true);
        pendingCounter.getAndSet(0);
        postExposure("onConfigurationChanged", ADAPTER_DELAY_MS);
    }

    public void onViewDetached(View view) {
        postExposureNow("onViewDetachedFromWindow");
    }

    public synchronized void postExposureNow(String content) {
        postExposure(content, postDelay);
    }

    public void reportError(int code, String message) {
        if (errorListener != null) {
            errorListener.onEvent(code, message);
        }
    }

    /**
     * Drops the request while paused or within 100 ms of the last accepted one. For example, with
     * the last post at t=1000, a call at 1050 is dropped and a call at 1100 passes, since 100 is
     * not below 100. Dropped calls are not queued, so they rely on the already scheduled pass.
     */
    public synchronized void postExposure(String content, long delay) {
        FastLogUtils.d(getTag(), "postExposure:" + content);
        if (paused) {
            FastLogUtils.d(getTag(), "post on paused exposureManager.");
            return;
        }
        if (System.currentTimeMillis() - lastExposureTime < MIN_INTERVAL_MS) {
            FastLogUtils.d(getTag(), "postExposure too frequency to call:" + content);
            return;
        }
        // The timestamp is taken when the request is posted, not when it runs, so the throttle
        // counts from scheduling.
        lastExposureTime = System.currentTimeMillis();
        ThreadUtils.postDelayed(exposureRunnable, delay);
    }

    /**
     * Uses a strict greater-than. With a min duration of 500, a scroll event exactly 500 ms after
     * the last post does not trigger.
     */
    public synchronized void onScrolledExposure() {
        if (System.currentTimeMillis() - lastExposureTime > getMinDuration()) {
            postExposureNow("postIntervalExposure--" + getMinDuration());
        }
    }

    public void registerAdapterObserver(@NonNull RecyclerView.Adapter adapter) {
        try {
            // Exceptions from registration are logged and swallowed, so bind still goes on to add
            // its other listeners.
            adapter.registerAdapterDataObserver(adapterDataObserver);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            FastLogUtils.d(getTag(), "registerAdapterObserver exception");
        }
    }

    public void addViewAttachListener() {
        if (recyclerView != null) {
            recyclerView.addOnAttachStateChangeListener(attachStateListener);
        }
    }

    public void removeViewAttachListener() {
        if (recyclerView != null) {
            recyclerView.removeOnAttachStateChangeListener(attachStateListener);
        }
    }

    public void removeChildAttachListener() {
        if (recyclerView != null) {
            recyclerView.removeOnChildAttachStateChangeListener(childAttachListener);
        }
    }

    public Runnable exposureRunnable = new Runnable() {
        @Override
        public void run() {
            doExposureCalculate();
        }
    };

    public void setCalculator(ViewInterceptor calculator) {
        this.calculator = calculator;
    }

    /**
     * Switching from a non-empty type to a different value, null included, ends all exposures and
     * flags the change before the new type is stored. Setting it when no type was set, or setting
     * the same type, changes nothing else.
     */
    public void setEventType(String eventType) {
        if (!TextUtils.isEmpty(this.eventType)) {
            if (this.eventType != null && this.eventType.equals(eventType)) {
                return;
            }
            FastLogUtils.d(getTag(),
                "on event type changed: ,oldEventType:" + this.eventType + ",newEventType:" + eventType);
            endAllExposures("changeEventTypeIfNeed");
            onFlagChanged(true);
        }
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setForceCalculate(boolean forceCalculate) {
        this.forceCalculate = forceCalculate;
    }

    public void setErrorListener(ResultListener2 listener) {
        errorListener = listener;
    }

    /**
     * It unregisters from the adapter that was passed to bind.
     */
    public void unregisterAdapterObserver() {
        // boundAdapter is cleared before unregistering, so a second call finds null and does
        // nothing.
        RecyclerView.Adapter adapter = boundAdapter;
        boundAdapter = null;
        if (adapter != null) {
            try {
                adapter.unregisterAdapterDataObserver(adapterDataObserver);
            } catch (IllegalArgumentException | IllegalStateException exception) {
                FastLogUtils.d(getTag(), "exception");
            }
        }
    }

    @Override
    public void onEventReceived(String id, int slotId, String function) {
        if (paused) {
            FastLogUtils.d(getTag(), "onEventReceived on pause.");
            return;
        }
        if (TextUtils.isEmpty(id)) {
            FastLogUtils.d(getTag(), "itemInfo empty ,name == null");
            return;
        }
        // an id whose exposure has already started is not started again
        if (exposureMap.containsKey(id)) {
            FastLogUtils.d(getTag(), "exposureStart itemInfo aleady present..." + id);
            return;
        }
        super.onEventReceived(id, slotId, function);
    }

    @Override
    public void onConfigurationChanged() {
        super.onConfigurationChanged();
        pendingCounter.getAndSet(0);
        postExposure("onConfigurationChanged", ADAPTER_DELAY_MS);
    }

    @Override
    public void onResume() {
        super.onResume();
        pendingCounter.getAndSet(0);
        paused = false;
        // Clearing the exposed beans and the exposure map lets items still on screen pass the
        // duplicate check in onEventReceived and be exposed again after resume.
        clearExposedBeans();
        exposureMap.clear();
        postExposure("onResume", ADAPTER_DELAY_MS);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Blocks posting and calculation. A pass already scheduled still runs but returns at its
        // own paused check.
        paused = true;
    }

    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
        super.onUserVisibleHint(isVisibleToUser);
        pendingCounter.getAndSet(0);
        // Only becoming visible schedules a pass. Becoming hidden just resets the counter.
        if (isVisibleToUser) {
            postExposure("onUserVisibleHint", ADAPTER_DELAY_MS);
        }
    }

    public void addChildAttachListener() {
        if (recyclerView != null) {
            recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
        }
    }

    public void addScrollListener() {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Wires one RecyclerView and adapter to this manager. A null view or adapter is rejected with
     * a log entry only.
     */
    public void bind(RecyclerView recyclerView, RecyclerView.Adapter adapter,
        @NonNull NameResolver exposureCallback) {
        if (recyclerView == null || adapter == null) {
            FastLogUtils.d(getTag(), "param illegal.");
            return;
        }
        // An already bound manager ignores new bindings, so unbind must come first to switch
        // views.
        if (this.recyclerView != null) {
            return;
        }
        this.recyclerView = recyclerView;
        registerAdapterObserver(adapter);
        boundAdapter = adapter;
        addChildAttachListener();
        this.exposureCallback = exposureCallback;
        addScrollListener();
        addViewAttachListener();
    }

    /**
     * Exposure state is cleared even when nothing is bound. A pass still scheduled afterwards
     * returns early because recyclerView is null.
     */
    public void unbind() {
        exposureMap.clear();
        clearExposedBeans();
        if (recyclerView != null) {
            removeScrollListener();
            removeChildAttachListener();
            removeViewAttachListener();
            unregisterAdapterObserver();
            recyclerView = null;
        }
    }

    public void removeScrollListener() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    /**
     * Runs the guards in order: user visibility, binding, pause, then the RecyclerView's own
     * visible ratio. After that it walks every position from the first to the last visible one.
     */
    public void doExposureCalculate() {
        if (visibleHintChecker != null && !visibleHintChecker.isUserVisible()) {
            FastLogUtils.d(getTag(), "user is invisible current.");
            return;
        }
        if (recyclerView == null || exposureCallback == null) {
            FastLogUtils.d(getTag(), "recyclerview or expourseCallback is null");
            return;
        }
        if (paused) {
            FastLogUtils.d(getTag(), "doExposureCalculate on paused");
            return;
        }
        if (!isVisiblePercentEnough(recyclerView)) {
            return;
        }
        long time = System.currentTimeMillis();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager and is therefore accepted. Other layout
        // managers skip the pass.
        if (!(manager instanceof LinearLayoutManager)) {
            FastLogUtils.d(getTag(), "not support layout");
            return;
        }
        int startPosition;
        int endPosition;
        int startCompletelyPosition;
        int endCompletelyPosition;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
        try {
            startPosition = linearLayoutManager.findFirstVisibleItemPosition();
            endPosition = linearLayoutManager.findLastVisibleItemPosition();
            startCompletelyPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            endCompletelyPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        } catch (NullPointerException | IllegalStateException exception) {
            FastLogUtils.d(getTag(), "find complete exception");
            reportError(2, "CODE_FIND_POSITION_THROW");
            return;
        }
        FastLogUtils.d(getTag(),
            "doExposureCalculate-->start:" +
                ",startPosition:" +
                startPosition +
                ",endPosition:" +
                endPosition +
                ",startCompletelyPosition:" +
                startCompletelyPosition +
                ",endCompletelyPosition:" +
                endCompletelyPosition + ",totalTime:" + (System.currentTimeMillis() - time));
        // -1 is RecyclerView.NO_POSITION and is reported with error code 0 and no exposures. The
        // closing log line still runs.
        if (startPosition == -1 || endPosition == -1) {
            reportError(0, "CODE_FIND_FAIELD");
        } else {
            JSONObject exposureItem;
            String id;
            for (int i = startPosition; i <= endPosition; i++) {
                int slotId = i;
                try {
                    id = exposureCallback.resolveName(i);
                    exposureItem = originInfo == null ? null : originInfo.getParams(i);
                } catch (IndexOutOfBoundsException index) {
                    FastLogUtils.d(TAG, index.getMessage());
                    // An index failure stops the whole pass, so later positions are not handled
                    // until the next pass.
                    return;
                }
                if (slotIdCorrection != null) {
                    slotId = slotIdCorrection.convert(i);
                }
                if (slotId < 0) {
                    continue;
                }
                // With visible positions 3 to 7 and completely visible ones 4 to 6, positions 4, 5
                // and 6 start directly while 3 and 7 are measured. When no item is completely
                // visible, both completely-visible bounds are -1, so every position is measured.
                if ((!forceCalculate) && i >= startCompletelyPosition && i <= endCompletelyPosition) {
                    startExposure(id, slotId, exposureItem, "completelyVisible");
                } else {
                    View itemView;
                    try {
                        itemView = manager.findViewByPosition(i);
                    } catch (NullPointerException | IllegalStateException exception) {
                        FastLogUtils.d(getTag(), "find view exception");
                        reportError(1, "CODE_FIND_VIEW_THROW");
                        return;
                    }
                    // A missing view or zero height ends the pass with an error code (3 or 4),
                    // which keeps an unmeasurable item from being treated as hidden.
                    if (itemView == null) {
                        FastLogUtils.d(getTag(), "itemView == null ,slotId:" + slotId + ",id:" + id);
                        reportError(3, "CODE_FIND_VIEW_THROW");
                        return;
                    }
                    if (itemView.getHeight() == 0) {
                        FastLogUtils.d(getTag(), "itemView get height is 0 ,slotId:" + slotId + ",id:" + id
                            + ",itemView:" + itemView);
                        reportError(4, "CODE_FIND_VIEW_THROW");
                        return;
                    }
                    boolean isVisibleEnough = isItemVisible(itemView);
                    FastLogUtils.d(getTag(),
                        " not completely visible do calculate ,isVisibleEnough:" + isVisibleEnough + ",slotId:" + slotId
                            + ",id:" + id + ",itemView.getHeight:"
                            + itemView.getHeight() + ",itemView:" + itemView);
                    if (isVisibleEnough) {
                        startExposure(id, slotId, exposureItem, "calculateVisible");
                    } else {
                        // An item that fails the visibility check is passed to onDataReceived, the
                        // same call made when a child detaches.
                        onDataReceived(id, "doExposureCalculate");
                    }
                }
            }
        }
        FastLogUtils.d(getTag(), "doExposureCalculate-->end:" + ",startPosition:" + startPosition + ""
            + ",endPosition:" + endPosition + ""
            + ",startCompletelyPosition:" + startCompletelyPosition + ""
            + ",endCompletelyPosition:" + endCompletelyPosition + ",totalTime:" + (System.currentTimeMillis() - time));
    }
}
