package com.huawei.fastapp;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tracks which items of a bound list are on screen: an item's exposure starts when at least half of
 * it shows while the page may expose (its condition, the user-visible hint), and ends when it
 * leaves the screen, the page stops or the tracker is reset; an ended exposure goes to the reporter
 * with its duration, its id and its (converted) list index.
 */
public abstract class ExposureHelperBase {
    private static final String TAG = "ExposureHelperBase";

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Map<String, Long> startTimes = new HashMap<>();

    private final Map<String, Integer> indexes = new HashMap<>();

    private RecyclerView recyclerView;

    private ExposureIdProvider idProvider;

    private String pageName;

    private String source;

    private boolean reportEnabled = false;

    private Reporter reporter;

    private CardExposureCondition condition;

    private IndexConverter indexConverter;

    private boolean rendered = false;

    private boolean exposed = false;

    private boolean visibleHint = true;

    private long checkDelay = 300L;

    private ExposureChecker exposureChecker;

    public interface CardExposureCondition {
        boolean canExpose();
    }

    public interface Reporter {
        void report(android.content.Context context, String pageName, String source, String id, int index,
                long durationMs);
    }

    public void bind(@NonNull RecyclerView view, RecyclerView.Adapter<?> adapter, @NonNull ExposureIdProvider provider) {
        this.recyclerView = view;
        this.idProvider = provider;
    }

    public void attach(@NonNull RecyclerView view, RecyclerView.Adapter<?> adapter, @NonNull ExposureIdProvider provider) {
        bind(view, adapter, provider);
    }

    private boolean canExpose() {
        return visibleHint && (condition == null || condition.canExpose());
    }

    /**
     * Starts the exposure of every bound item that shows at least half, and ends those that do not.
     */
    public void triggerExposure(String reason) {
        if (recyclerView == null || idProvider == null) {
            return;
        }
        if (!canExpose()) {
            endAll(reason);
            return;
        }
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION
                    || !(exposureChecker == null ? isHalfVisible(child) : exposureChecker.isHalfVisible(child))) {
                continue;
            }
            String id = idProvider.getExposureId(position);
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            shown.add(id);
            if (!startTimes.containsKey(id)) {
                startTimes.put(id, System.currentTimeMillis());
                indexes.put(id, indexConverter == null ? position : indexConverter.convert(position));
            }
        }
        for (String id : new ArrayList<>(startTimes.keySet())) {
            if (!shown.contains(id)) {
                onItemExposure(id, reason);
            }
        }
        exposed = true;
    }

    public void check(String reason) {
        triggerExposure(reason);
    }

    public void postExposure(final String reason, long delayMs) {
        handler.postDelayed(() -> triggerExposure(reason), delayMs);
    }

    public void postCheck(String reason, long delayMs) {
        postExposure(reason, delayMs);
    }

    /**
     * Ends the exposure of one item (it left the screen) and reports it.
     */
    public void onItemExposure(String id, String reason) {
        Long start = startTimes.remove(id);
        Integer index = indexes.remove(id);
        if (start == null) {
            return;
        }
        long duration = System.currentTimeMillis() - start;
        Logger2.debug(TAG, pageName + " exposure end " + id + " (" + reason + "): " + duration);
        if (reportEnabled && reporter != null && recyclerView != null) {
            reporter.report(recyclerView.getContext(), pageName, source, id, index == null ? 0 : index, duration);
        }
    }

    public void report(String id, String reason) {
        onItemExposure(id, reason);
    }

    /**
     * Reports one item seen now (its holder found it half shown), at the given list index,
     * converted as the tracked ones are.
     */
    public void reportExposure(String id, int index, String reason) {
        if (TextUtils.isEmpty(id) || !canExpose()) {
            return;
        }
        Logger2.debug(TAG, pageName + " exposure " + id + " (" + reason + ")");
        if (reportEnabled && reporter != null && recyclerView != null) {
            int converted = indexConverter == null ? index : indexConverter.convert(index);
            reporter.report(recyclerView.getContext(), pageName, source, id, converted, 0L);
        }
    }

    private void endAll(String reason) {
        List<String> ids = new ArrayList<>(startTimes.keySet());
        for (String id : ids) {
            onItemExposure(id, reason);
        }
    }

    private static boolean isHalfVisible(View view) {
        Rect rect = new Rect();
        if (!view.isShown() || !view.getLocalVisibleRect(rect) || view.getHeight() == 0 || view.getWidth() == 0) {
            return false;
        }
        return rect.height() * 2 >= view.getHeight() && rect.width() * 2 >= view.getWidth();
    }

    public void onListScrolled() {
        triggerExposure("onListScrolled");
    }

    public void onResume() {
        triggerExposure("onResume");
    }

    public void onStop() {
        endAll("onStop");
    }

    public void onConfigurationChanged() {
        endAll("onConfigurationChanged");
        postExposure("onConfigurationChanged", checkDelay);
    }

    public void onUserVisibleHint(boolean isVisibleToUser) {
        visibleHint = isVisibleToUser;
        if (isVisibleToUser) {
            triggerExposure("onUserVisibleHint");
        } else {
            endAll("onUserVisibleHint");
        }
    }

    /**
     * Ends every exposure and lets go of the bound list.
     */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        endAll("reset");
        recyclerView = null;
        idProvider = null;
    }

    public void stop() {
        reset();
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public void setReporter(Reporter reporter) {
        this.reporter = reporter;
    }

    public void setCondition(CardExposureCondition condition) {
        this.condition = condition;
    }

    /**
     * Delay of the check that follows a layout change (configuration change).
     */
    public void setCheckDelay(long checkDelay) {
        this.checkDelay = checkDelay;
    }

    /**
     * Decides half-visibility for lists nested in another scrolling view.
     */
    public void setExposureChecker(ExposureChecker exposureChecker) {
        this.exposureChecker = exposureChecker;
    }

    public void setIndexConverter(IndexConverter indexConverter) {
        this.indexConverter = indexConverter;
    }

    public boolean isRendered() {
        return rendered;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }
}
