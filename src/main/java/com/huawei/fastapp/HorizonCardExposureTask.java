/*
 * Timer task that samples how much of a horizontal card list is visible and keeps an exposed flag.
 * When visibility drops to 50 percent or lower after being above it, it ends exposure for each app
 * item in the adapter under the "unionMenu" source. Checks are throttled to roughly one per second
 * through lastCheckTime, and any exception in a run is swallowed.
 */
package com.huawei.fastapp;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.app.ui.menuview.card.MenuHorizontalCardAdapter;

import java.util.TimerTask;

public class HorizonCardExposureTask extends TimerTask {

    public static final String TAG = "HorizonCardExposureTask";

    public UnionMenuExposureManager exposure;

    public MenuHorizontalCardAdapter cardAdapter;

    public RecyclerView recyclerView;

    public long lastCheckTime = 0;

    public boolean exposed = false;

    public HorizonCardExposureTask(UnionMenuExposureManager exposure, RecyclerView recyclerView, MenuHorizontalCardAdapter cardAdapter) {
        this.exposure = exposure;
        this.recyclerView = recyclerView;
        this.cardAdapter = cardAdapter;
    }

    /**
     * Empty hook here; receives the visible percentage on each run where the list is more than
     * half visible.
     */
    public void onExposurePercent(int exposurePercent) {

    }

    public void reportHiddenItems() {
        for (Object object : cardAdapter.getItems()) {
            if (object instanceof AppInfoBean3) {
                exposure.endExposure(((AppInfoBean3) object).getAppId(), false, "unionMenu");
            }
        }
    }

    public boolean isIntervalElapsed() {
        // True once at least 995 ms have passed since lastCheckTime; the initial 0 lets the first
        // run through.
        return (System.currentTimeMillis() - lastCheckTime - 995) >= 0;
    }

    public boolean isHalfVisible() {
        int percent = ExposureManager3.getVisibleRatio(recyclerView);
        return (percent > 50);
    }

    @Override
    public void run() {
        try {
            if (!isIntervalElapsed()) {
                return;
            }

            if (exposure == null) {
                return;
            }

            if (null == recyclerView)
                return;

            // Set only after the null checks, so a run that returns early on a missing list does
            // not restart the throttle window.
            lastCheckTime = System.currentTimeMillis();

            if (!isHalfVisible()) {
                if (!exposed) {
                    return;
                }

                // 重置状态并上报
                reportHiddenItems();
                exposed = false;
                return;
            }

            exposed = true;
            int percent = ExposureManager3.getVisibleRatio(recyclerView);
            onExposurePercent(percent);
        } catch (Exception ignored) {
            // 捕获所有异常
        }
    }
}
