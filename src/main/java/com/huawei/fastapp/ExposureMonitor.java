/*
 * Reports card exposures for a pull-up list under service type 28, either one card at a time
 * through the static methods or repeatedly through an ExposureTask. start() records the start time
 * and hands a new ExposureTask a non-daemon Timer. The task reads the monitor's list and start
 * time through a weak reference, so it returns empty or neutral results once the monitor is gone
 * or pullList is null. Each exposure entry joins a card's detail id and trace with SEPARATOR.
 */
package com.huawei.fastapp;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ExposureMonitor {

    public static final String TAG = "oe2";

    /**
     * Joins detail id and trace inside one entry, e.g. id "A1" and trace "t9" become "A1#$#t9".
     */
    public static final String SEPARATOR = "#$#";

    public PullUpListView pullList;

    public long startTime;

    public ExposureMonitor() {
    }

    public ExposureMonitor(PullUpListView pullList) {
        this.pullList = pullList;
    }

    /**
     * Builds one exposure entry from the JSON keys detailId, layoutId and trace, stamped with the
     * current time, and submits it to the exposure manager under service type 28.
     */
    public static void exposeFromJson(JSONObject jsonObject) {
        String detailId = jsonObject.getString("detailId");
        String layoutId = jsonObject.getString("layoutId");
        String trace = jsonObject.getString("trace");
        ExposureDetail exposureDetail = new ExposureDetail();
        exposureDetail.setTs_(System.currentTimeMillis());
        exposureDetail.setLayoutId_(layoutId);
        List<String> detailIds = new ArrayList<>();
        detailIds.add(detailId + SEPARATOR + trace);
        exposureDetail.setDetailIdList_(detailIds);
        ExposureUtils.getExposureManager().addExposure(28, exposureDetail);

        String name = jsonObject.getString("name");
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("calculateExpose serviceType:").append(28).append(" cardBean:package name:")
            .append(name).append(" layoutId:").append(layoutId).append(" detailId:")
            .append(detailId);
    }

    /**
     * Same submission as exposeFromJson, but the layout id, detail id and trace come from the card
     * bean, which must be non-null.
     */
    public static void exposeCard(BaseCardBean cardBean) {
        ExposureDetail exposureDetail = new ExposureDetail();
        exposureDetail.setTs_(System.currentTimeMillis());
        exposureDetail.setLayoutId_(cardBean.getLayoutID());
        List<String> detailIds = new ArrayList<>();
        detailIds.add(cardBean.getDetailId_() + SEPARATOR + cardBean.getTrace_());
        exposureDetail.setDetailIdList_(detailIds);
        ExposureUtils.getExposureManager().addExposure(28, exposureDetail);

        StringBuilder logMsg = new StringBuilder();
        logMsg.append("calculateExpose serviceType:").append(28).append(" cardBean:package name:")
            .append(cardBean.getName_()).append(" layoutId:").append(cardBean.getLayoutID())
            .append(" detailId:").append(cardBean.getDetailId_());
    }

    /**
     * Resets the baseline before scheduling, because getStoppedTime hands startTime to the task.
     */
    public void start() {
        this.startTime = System.currentTimeMillis();
        ExposureTask timerTask = new ExposureTask(this);
        // Timer(false) runs on a non-daemon thread; the schedule itself is set inside startTimer.
        timerTask.startTimer(new Timer(false));
    }

    public void setPaused(boolean paused) {
        ExposureUtils.setDefaultSceneAllowed(paused);
    }

    /**
     * After a reset, getStoppedTime returns 0 for as long as the monitor is still reachable.
     */
    public void reset() {
        this.startTime = 0;
    }

    public static class ExposureTask extends BaseExposureTask {

        public static final String TAG = "ExposureTask";

        /**
         * Weak so a scheduled task does not keep the monitor and its list reachable.
         */
        public final WeakReference<ExposureMonitor> monitorRef;

        public ExposureTask(ExposureMonitor monitor) {
            monitorRef = new WeakReference<>(monitor);
        }

        /**
         * Collects one ExposureDetail per visible node in firstPos..lastPos inclusive, or none at
         * all when ViewUtils3.getVisiblePercent reports the list as less than 50 percent visible.
         */
        @Override
        public List<ExposureDetail> getExposeData(int firstPos, int lastPos) {
            List<ExposureDetail> exposureDetails = new ArrayList<>();

            ExposureMonitor monitor = monitorRef.get();
            if (monitor == null || monitor.pullList == null) {
                FastLogUtils.wF(TAG, "getExposeData monitor == null "
                    + "|| monitor.pullList == null,return empty list");
                return exposureDetails;
            }

            if (ViewUtils3.getVisiblePercent(monitor.pullList) < 50) {
                return exposureDetails;
            }

            for (int i = firstPos; i <= lastPos; i++) {
                View childView = getViewByPosition(i);
                if (childView == null) {
                    continue;
                }
                BaseNode node = childView.getTag() instanceof BaseNode
                    ? (BaseNode) childView.getTag() : null;
                if (node == null) {
                    continue;
                }

                ExposureDetail exposureDetail = new ExposureDetail();
                List<String> details = new ArrayList<>();
                // Composite nodes supply their own id list; other nodes contribute one id per
                // non-null card bean, with the trace appended only for BaseCardBean.
                if (node.isCompositeComponent()) {
                    details = node.getExposureDetail();
                } else {
                    int cardSize = node.getCardSize();
                    for (int j = 0; j < cardSize; j++) {
                        AbsCard card = node.getCard(j);
                        if (card == null) {
                            continue;
                        }

                        CardBean cardBean = card.getBean();
                        if (cardBean == null) {
                            continue;
                        }
                        if (cardBean instanceof BaseCardBean) {
                            details.add(cardBean.getDetailId_()
                                + SEPARATOR + ((BaseCardBean) cardBean).getTrace_());
                        } else {
                            details.add(cardBean.getDetailId_());
                        }
                    }
                }
                // Nodes that produced no ids add no entry, so the result can be shorter than the
                // position range.
                if (!ListUtils3.isNullOrEmpty(details)) {
                    exposureDetail.setDetailIdList_(details);
                    exposureDetail.setLayoutId_(String.valueOf(node.layoutId));
                    exposureDetail.setTs_(System.currentTimeMillis());
                    exposureDetails.add(exposureDetail);
                }
            }
            return exposureDetails;
        }

        /**
         * Returns {-1, -1} when the monitor or list is unavailable, otherwise the adapter
         * positions of the first and last visible rows.
         */
        @Override
        public int[] getPosition() {
            int[] position = new int[2];
            position[0] = -1;
            position[1] = -1;

            ExposureMonitor monitor = monitorRef.get();
            if (monitor == null || monitor.pullList == null) {
                FastLogUtils.wF(TAG, "getPosition monitor == null "
                    + "|| monitor.pullList == null,return");
                return position;
            }

            position[0] = monitor.pullList.getFirstVisiblePosition();
            position[1] = monitor.pullList.getLastVisiblePosition();

            return position;
        }

        @Override
        public int getServiceType() {
            return 28;
        }

        /**
         * Falls back to the current time when the monitor has been collected.
         */
        @Override
        public long getStoppedTime() {
            ExposureMonitor monitor = monitorRef.get();
            if (monitor == null) {
                FastLogUtils.wF(TAG, "getStoppedTime monitor == null,return curTime");
                return System.currentTimeMillis();
            }
            return monitor.startTime;
        }

        /**
         * Converts an adapter position to a child index by subtracting the first visible position,
         * e.g. first visible 10 and index 12 give child 2.
         */
        @Override
        public View getViewByPosition(int index) {
            ExposureMonitor monitor = monitorRef.get();
            if (monitor == null || monitor.pullList == null) {
                FastLogUtils.wF(TAG, "getViewByPosition monitor == null "
                    + "|| monitor.pullList == null,return null");
                return null;
            }

            return monitor.pullList
                .getChildAt(index - monitor.pullList.getFirstVisiblePosition());
        }

        /**
         * A node reporting isCalculateChild forces true, otherwise the base class decides; views
         * without a BaseNode tag are never calculated.
         */
        @Override
        public boolean shouldCalculateChild(int position) {
            View view = getViewByPosition(position);
            if (view == null) {
                return false;
            }

            Object obj = view.getTag();
            BaseNode node = obj instanceof BaseNode ? (BaseNode) obj : null;
            if (node == null) {
                return false;
            }

            if (node.isCalculateChild()) {
                return true;
            }
            return super.shouldCalculateChild(position);
        }
    }
}
