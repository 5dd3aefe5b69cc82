/*
 * Collects exposure records for cards shown in a ListView, and can also report one card on demand.
 * startExposure stamps the start time and schedules a new ListExposureChecker on a fresh Timer.
 * Through the ExposureTask hooks, the checker maps visible adapter positions to child views, reads
 * the BaseNode stored in each view's tag and turns its cards into ExposureDetail entries. The
 * start time field is shared with the checker, which returns it as the last scroll time.
 */
package com.huawei.fastapp.app.card.support;

import android.view.View;
import android.widget.ListView;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appmarket.service.exposure.tracking.ExposureDataProvider;
import com.huawei.appmarket.support.common.util.CollectionUtils;
import com.huawei.appmarket.support.video.util.VideoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ExposureTracker {
    /**
     * Joins a detail id and a trace into one string: id "a1" with trace "t2" becomes "a1#$#t2".
     */
    private static final String SEPARATOR = "#$#";
    private ListExposureChecker exposureChecker;
    private ListView listView;
    private Timer timer;
    /**
     * Time at which exposure tracking was started
     */
    private long exposureTime;

    public ExposureTracker(ListView lv) {
        this.listView = lv;
    }

    /**
     * Leaves listView null, in which case getVisibleRange reports the range {-1, -1}.
     */
    public ExposureTracker() {
    }

    /**
     * After this, the checker's getLastScrollTime returns 0 until startExposure runs again.
     */
    public void resetExposureTime() {
        this.exposureTime = 0;
    }

    /**
     * Each call records the current time and builds a new checker and timer. The Timer is created
     * with isDaemon false, so its thread is not a daemon.
     */
    public void startExposure() {
        exposureTime = System.currentTimeMillis();
        exposureChecker = new ListExposureChecker();
        timer = new Timer(false);
        exposureChecker.schedule(timer);
    }

    /**
     * Builds a one-entry detail for a single bean with the current time. It passes the detail to
     * the shared ExposureDataProvider under service type 28, the value getServiceType also
     * returns.
     */
    public void reportExposure(BaseCardBean bean) {
        ExposureDetail exposureDetail = new ExposureDetail();
        exposureDetail.setTs_(System.currentTimeMillis());
        exposureDetail.setLayoutId_(bean.getLayoutID());
        ArrayList<String> detailIds = new ArrayList<String>();
        detailIds.add(bean.getDetailId_() + SEPARATOR + bean.getTrace_());
        exposureDetail.setDetailIdList_(detailIds);
        ExposureDataProvider.getInstance().addDetail(exposureDetail, 28);
    }

    /**
     * Delegates to a static ExposureController method, so the setting is not held by this tracker
     * instance.
     */
    public void setExposureEnabled(boolean enable){
        ExposureController.setExposureEnabled(enable);
    }

    /**
     * ListView Exposure Task
     */
    private class ListExposureChecker extends ExposureTask {

        @Override
        protected int[] getVisibleRange() {
            int exposureRange[] = new int[] {
                    -1, -1
            };
            if (listView == null) {
                return exposureRange;
            }
            exposureRange[0] = listView.getFirstVisiblePosition();
            exposureRange[1] = listView.getLastVisiblePosition();
            return exposureRange;
        }

        @Override
        protected boolean isItemExposed(int position) {
            // A missing child view, or a tag that is not a BaseNode, counts as not exposed. Nodes
            // that calculate their children count as exposed outright, and all other nodes fall
            // back to the base task's check.
            View v = getItemView(position);
            if (v == null) {
                return false;
            }
            Object o = v.getTag();
            BaseNode node = null;
            if (o instanceof BaseNode) {
                node = (BaseNode) o;
            }
            if (node == null) {
                return false;
            } else {
                if (node.isCalculateChild()) {
                    return true;
                } else {
                    return super.isItemExposed(position);
                }
            }
        }

        @Override
        protected View getItemView(int position) {
            // Converts an adapter position to a child index: with first visible position 10,
            // position 12 maps to child 2. ViewGroup.getChildAt gives null when the index is out
            // of range.
            return listView.getChildAt(position - listView.getFirstVisiblePosition());
        }

        @Override
        protected List<ExposureDetail> getExposureDetails(int firstPos, int lastPos) {
            // Only report when at least half of the list is visible
            boolean includedToExposure = VideoUtil.getVisiblePercent(listView) >= 50;
            // When the visibility test fails, the result is an empty list, not null.
            List<ExposureDetail> exposureDetails = new ArrayList<ExposureDetail>();
            if (!includedToExposure) {
                return exposureDetails;
            }
            // Both bounds are inclusive. Positions with no view or no BaseNode tag are skipped.
            for (int pos = firstPos; pos <= lastPos; pos++) {
                View itemView = getItemView(pos);
                if (itemView == null) {
                    continue;
                }
                BaseNode node = null;
                if (itemView.getTag() instanceof BaseNode) {
                    node = (BaseNode) itemView.getTag();
                }
                if (node == null) {
                    continue;
                }
                ExposureDetail detail = new ExposureDetail();
                ArrayList<String> detailIds = new ArrayList<String>();
                // A composite node supplies its own id list. For other nodes, each card that has a
                // bean adds one id, and the trace is appended only for a BaseCardBean.
                if (node.isCompositeComponent()) {
                    detailIds = node.getExposureDetail();
                } else {
                    int count = node.getCardSize();
                    for (int i = 0; i < count; i++) {
                        AbsCard card = node.getCard(i);
                        if (card != null) {
                            CardBean bean = card.getBean();
                            if (bean != null) {
                                if(bean instanceof BaseCardBean){
                                    detailIds.add(bean.getDetailId_()+ SEPARATOR + ((BaseCardBean)bean).getTrace_());
                                }else{
                                    detailIds.add(bean.getDetailId_());
                                }
                            }
                        }
                    }
                }

                // A node that yields no ids produces no detail. Each detail that is kept carries
                // the node's layout id as a string and the current time.
                if (!CollectionUtils.isEmpty(detailIds)) {
                    detail.setDetailIdList(detailIds);
                    detail.setLayoutId(String.valueOf(node.layoutId));
                    detail.setTime(System.currentTimeMillis());
                    exposureDetails.add(detail);
                }

            }
            return exposureDetails;

        }

        @Override
        protected long getLastScrollTime() {
            // Gives the base task the time recorded by startExposure, or 0 after
            // resetExposureTime.
            return exposureTime;
        }

        @Override
        protected int getServiceType() {
            return 28;
        }
    }
}
