package com.huawei.fastapp;

import android.os.SystemClock;
import android.view.View;

import java.util.EnumMap;
import java.util.Map;

/**
 * Drops repeated clicks: per settings entry (isClickAllowed) and per listener (OnDebouncedClickListener).
 * A click counts only when more than 800 ms have passed since the last accepted one.
 */
public final class ClickDebouncer {
    private static final long CLICK_INTERVAL_MS = 800;

    private static final Map<ClickType, Long> LAST_CLICK_TIMES = new EnumMap<>(ClickType.class);

    private ClickDebouncer() {
    }

    /**
     * The entries of the about and settings screens whose clicks open a page or a dialog.
     */
    public enum ClickType {
        APPSERVICEMODESETTINGS,
        COLLECTIONPERSONALINFOLIST,
        OPENSOURCELICENSE,
        POLICYWEBVIEW,
        QUICKAPPCENTERANDPRIVACY,
        QUICKAPPCENTERICP,
        STOPFASTAPPSERVICE,
        THIRDPARTYSHAREINFOLIST,
        THIRDSDK,
        USEREXPERIENCE
    }

    public static synchronized boolean isClickAllowed(ClickType type) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICK_TIMES.get(type);
        if (last != null && now - last <= CLICK_INTERVAL_MS) {
            return false;
        }
        LAST_CLICK_TIMES.put(type, now);
        return true;
    }

    /**
     * A click listener that passes on only the clicks that come more than the interval (800 ms unless set)
     * after the last one passed.
     */
    public abstract static class OnDebouncedClickListener implements View.OnClickListener {
        private long lastClickTime;

        private long debounceInterval = CLICK_INTERVAL_MS;

        /**
         * The gap that the next click must exceed; 0 lets every click through.
         */
        public void setDebounceInterval(long interval) {
            debounceInterval = interval;
        }

        /**
         * 0 lets the next click through whatever came before (a screen coming back to the front).
         */
        public void setLastClickTime(long time) {
            lastClickTime = time;
        }

        @Override
        public void onClick(View view) {
            long now = SystemClock.elapsedRealtime();
            if (lastClickTime == 0 || debounceInterval <= 0 || now - lastClickTime > debounceInterval) {
                lastClickTime = now;
                onDebouncedClick(view);
            }
        }

        public abstract void onDebouncedClick(View view);
    }
}
