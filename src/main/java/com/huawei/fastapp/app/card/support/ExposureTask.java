/*
 * Runs on a Timer and, once scrolling has paused, turns list items that are at least half on
 * screen into exposure records. Subclasses supply the visible index range, the item views, the
 * last scroll time, the service type and the records for a range. run adds those records to
 * ExposureDataProvider and lets ExposureController decide when to upload. schedule routes the
 * Timer call through TaskDispatcher so the task fires once after DELAY_MS.
 */
package com.huawei.fastapp.app.card.support;

import android.view.View;

import com.huawei.appmarket.sdk.foundation.task.Task;
import com.huawei.appmarket.sdk.foundation.task.TaskDispatcher;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appmarket.service.exposure.tracking.ExposureDataProvider;
import com.huawei.fastapp.app.utils.CollectionUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ExposureTask extends TimerTask {

    private static final String TAG = "b";
    private static final int DELAY_MS = 1000;
    public static final int ITEM_FIRST = 0;
    public static final int ITEM_LAST = 1;
    private ExposureController exposureController = new ExposureController();

    @Override
    public void run() {
        // 距上次滚动超过1秒才上报
        long curTime = System.currentTimeMillis();
        // Example: a last scroll at 5000 ms and a current time of 5800 gives -200, so there is no
        // report. Exactly 1000 ms later gives 0, which also skips.
        boolean isReport = (curTime - getLastScrollTime() - DELAY_MS) > 0;
        if (!isReport) {
            return;
        }
        // 可见索引
        int[] indexs = getVisibleRange();
        int start = indexs[ITEM_FIRST];
        int end = indexs[ITEM_LAST];
        if (start < 0 || end < 0) {
            return;
        }
        // Only the two end items are checked for exposure. A range of 3..7 with item 3 under half
        // visible becomes 4..7. If both ends of 3..4 fail, the subclass receives 4..3.
        if (start == end && !isItemExposed(start)) {
            return;
        }

        int itemFirstIndex = start;
        int itemEndIndex = end;
        if (!isItemExposed(start)) {
            itemFirstIndex += 1;
        }
        if (!isItemExposed(end)) {
            itemEndIndex -= 1;
        }

        List<ExposureDetail> exposureList = getExposureDetails(itemFirstIndex, itemEndIndex);
        if (CollectionUtils.isEmpty(exposureList)) {
            return;
        }
        ExposureDataProvider exposureDataProvider = ExposureDataProvider.getInstance();
        exposureDataProvider.addDetails(exposureList, getServiceType());
        new ExposureController().tryReportExposure(exposureDataProvider, getServiceType());

    }

    protected boolean isItemExposed(int index) {
        View item = getItemView(index);
        return exposureController.isViewExposed(item);
    }

    /**
     * A TimerTask can be scheduled only once, so each call to schedule needs a fresh instance. The
     * delay is DELAY_MS and the task fires one time.
     */
    public void schedule(Timer timer) {
        ScheduleRunnable runnable = new ScheduleRunnable(timer, this);
        TaskDispatcher.INSTANCE.execute(runnable);
    }

    protected abstract List<ExposureDetail> getExposureDetails(int start, int end);

    protected abstract int[] getVisibleRange();

    protected abstract long getLastScrollTime();

    protected abstract View getItemView(int index);

    protected abstract int getServiceType();

    private static class ScheduleRunnable implements Task {
        private Timer timer;
        private TimerTask task;

        /**
         * Init
         *
         * @param timer timer
         * @param task task
         */
        public ScheduleRunnable(Timer timer, TimerTask task) {
            this.timer = timer;
            this.task = task;
        }

        @Override
        public void run() {
            timer.schedule(task, (long) DELAY_MS);
        }
    }
}
