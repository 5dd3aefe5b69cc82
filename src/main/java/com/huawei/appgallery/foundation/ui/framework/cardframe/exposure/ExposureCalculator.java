/*
 * Tracks which registered item views of a card are on screen and reports exposure through a
 * CalculatorCallback. Each visibility or scroll event runs a new CalculateBlock through
 * startMonitorNow, which sorts every registered view into a visible or an invisible list. The
 * first scan after both lists are empty waits 300 ms and only records state. Later scans report
 * views that move from visible to invisible. cardInvisible reports the whole visible list and
 * empties both lists, so the next scan is an initial one again. The scan and the list-changing
 * methods lock mItemViewList.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.exposure;

import android.view.View;

import com.huawei.fastapp.ExposureTimerTask;
import com.huawei.fastapp.ExposureUtils;
import com.huawei.fastapp.Logger6;
import com.huawei.fastapp.ViewUtils3;

import java.util.ArrayList;
import java.util.List;

public class ExposureCalculator {
    private static final int CALCULATE_AREA = 0;
    private static final int CALCULATE_VISIBLE = 1;
    private static final int INIT_SCAN_GAP = 300;
    private static final String TAG = "ExposureCalculator";
    private CalculatorCallback mCalculatorCallback;
    /**
     * Set by cardInvisible and cleared by cardVisible. A running scan stops visiting views once it
     * is set.
     */
    private volatile boolean mIsCardDetached = false;
    private final List<View> mItemViewList = new ArrayList();
    private volatile List<View> mInvisibleList = new ArrayList();
    private volatile List<View> mVisibleList = new ArrayList();
    /**
     * 1 selects the visibility check; any other value selects the visible-area check.
     */
    private int visibleMethod = 1;

    public class CalculateBlock extends ExposureTimerTask {
        private CalculatorCallback mCalculatorCallback;

        public CalculateBlock(CalculatorCallback calculatorCallback) {
            this.mCalculatorCallback = calculatorCallback;
        }

        public long getStartShowingTime() {
            return 0;
        }

        public void run() {
            boolean isInitialScan;
            // Both lists empty means nothing has been classified yet, either on first use or after
            // a reset.
            if (ExposureCalculator.this.mVisibleList.isEmpty() && ExposureCalculator.this.mInvisibleList.isEmpty()) {
                isInitialScan = true;
            } else {
                isInitialScan = false;
            }
            if (isInitialScan) {
                try {
                    // The pause happens before the lock is taken and size is read, so views added
                    // during it are included in this scan. An interrupt only logs, and the scan
                    // continues.
                    Thread.sleep(300);
                } catch (InterruptedException unused) {
                    Logger6.error(ExposureCalculator.TAG, "init sleep interrupted!");
                }
            }
            synchronized (ExposureCalculator.this.mItemViewList) {
                int size = ExposureCalculator.this.mItemViewList.size();
                for (int i = 0; i < size && !ExposureCalculator.this.mIsCardDetached; i++) {
                    View view = (View) ExposureCalculator.this.mItemViewList.get(i);
                    if (ExposureCalculator.this.visibleMethod == 1) {
                        calculateVisible(view, isInitialScan);
                    } else {
                        calculateArea(view, isInitialScan);
                    }
                }
            }
            if (isInitialScan) {
                Logger6.info(ExposureCalculator.TAG, "init finished, visible:" + ExposureCalculator.this.mVisibleList.size() + ", invisible:" + ExposureCalculator.this.mInvisibleList.size());
            }
        }

        private void setViewVisible(View view) {
            if (view != null) {
                // A missing tag, or one reading "0", means the view has no current visible-since
                // time. Only then is the timestamp stored and the callback notified; while the tag
                // holds a timestamp, repeated calls do nothing.
                Object tag = view.getTag(1896481670);
                if (tag == null || "0".equals(tag.toString())) {
                    view.setTag(1896481670, Long.valueOf(System.currentTimeMillis()));
                    CalculatorCallback calculatorCallback = this.mCalculatorCallback;
                    if (calculatorCallback != null) {
                        calculatorCallback.notifyItemViewVisible(view);
                    }
                }
            }
        }

        /**
         * Area mode: the initial scan stores the time and the area for visible views. Later scans
         * move a returning view to the visible list with a fresh timestamp. When a visible view
         * drops to zero area, it is reported, and both tags are zeroed only if a callback is set.
         */
        public void calculateArea(View view, boolean isInitialScan) {
            int visibleArea = ViewUtils3.getVisibleArea(view);
            if (isInitialScan) {
                if (visibleArea > 0) {
                    view.setTag(1896481670, Long.valueOf(System.currentTimeMillis()));
                    view.setTag(1896481668, Integer.valueOf(visibleArea));
                    ExposureCalculator.this.mVisibleList.add(view);
                    return;
                }
                ExposureCalculator.this.mInvisibleList.add(view);
            } else if (visibleArea > 0) {
                // Example: areas of 200, 500 and 300 leave 500 stored. At zero area the tag is
                // reset to 0, so the next visible pass starts over from its own area.
                if (view.getTag(1896481668) == null || ((Integer) view.getTag(1896481668)).intValue() == 0) {
                    view.setTag(1896481668, Integer.valueOf(visibleArea));
                } else {
                    view.setTag(1896481668, Integer.valueOf(Math.max(((Integer) view.getTag(1896481668)).intValue(), visibleArea)));
                }
                if (ExposureCalculator.this.mInvisibleList.contains(view)) {
                    ExposureCalculator.this.mInvisibleList.remove(view);
                    view.setTag(1896481670, Long.valueOf(System.currentTimeMillis()));
                    ExposureCalculator.this.mVisibleList.add(view);
                }
            } else if (ExposureCalculator.this.mVisibleList.contains(view)) {
                ExposureCalculator.this.mVisibleList.remove(view);
                ExposureCalculator.this.mInvisibleList.add(view);
                CalculatorCallback calculatorCallback = this.mCalculatorCallback;
                if (calculatorCallback != null) {
                    calculatorCallback.onItemExposed(view);
                    view.setTag(1896481668, 0);
                    view.setTag(1896481670, 0L);
                }
            }
        }

        /**
         * Visibility mode: the same transitions as calculateArea without area tracking. This
         * method never clears the timestamp tag itself.
         */
        public void calculateVisible(View view, boolean isInitialScan) {
            boolean isViewVisible = ExposureUtils.isViewVisible(view);
            if (isInitialScan) {
                if (isViewVisible) {
                    setViewVisible(view);
                    ExposureCalculator.this.mVisibleList.add(view);
                    return;
                }
                ExposureCalculator.this.mInvisibleList.add(view);
            } else if (isViewVisible) {
                if (ExposureCalculator.this.mInvisibleList.contains(view)) {
                    ExposureCalculator.this.mInvisibleList.remove(view);
                    setViewVisible(view);
                    ExposureCalculator.this.mVisibleList.add(view);
                }
            } else if (ExposureCalculator.this.mVisibleList.contains(view) && !ExposureUtils.isViewVisible(view)) {
                ExposureCalculator.this.mVisibleList.remove(view);
                ExposureCalculator.this.mInvisibleList.add(view);
                CalculatorCallback calculatorCallback = this.mCalculatorCallback;
                if (calculatorCallback != null) {
                    calculatorCallback.onItemExposed(view);
                }
            }
        }
    }

    public ExposureCalculator(CalculatorCallback calculatorCallback) {
        this.mCalculatorCallback = calculatorCallback;
    }

    /**
     * With no registered views, the card-level events do nothing and leave the detached flag
     * unchanged.
     */
    private boolean noNeedToCalculate() {
        return this.mItemViewList.isEmpty();
    }

    public void addItemView(View view) {
        synchronized (this.mItemViewList) {
            this.mItemViewList.add(view);
        }
    }

    /**
     * Sets the detached flag first so that a scan in progress stops. It then hands the live
     * visible list to the callback and empties both lists. The callback must copy the list if it
     * keeps it past this call, since reset clears that same object.
     */
    public void cardInvisible() {
        if (!noNeedToCalculate()) {
            this.mIsCardDetached = true;
            this.mCalculatorCallback.onItemAllExposed(this.mVisibleList);
            reset();
        }
    }

    public void cardScrolled() {
        if (!noNeedToCalculate()) {
            new CalculateBlock(this.mCalculatorCallback).startMonitorNow();
        }
    }

    public void cardVisible() {
        if (!noNeedToCalculate()) {
            new CalculateBlock(this.mCalculatorCallback).startMonitorNow();
            this.mIsCardDetached = false;
        }
    }

    /**
     * Unlike reset, this also forgets the registered views, after which every card-level event
     * does nothing until addItemView is called.
     */
    public void clearViewList() {
        synchronized (this.mItemViewList) {
            this.mItemViewList.clear();
            this.mVisibleList.clear();
            this.mInvisibleList.clear();
        }
    }

    /**
     * Both getters return the live list fields, read without the lock.
     */
    public List<View> getInvisibleList() {
        return this.mInvisibleList;
    }

    public List<View> getVisibleList() {
        return this.mVisibleList;
    }

    /**
     * Removing a view does not take it out of the visible or invisible list.
     */
    public boolean removeItemView(View view) {
        boolean remove;
        synchronized (this.mItemViewList) {
            remove = this.mItemViewList.remove(view);
        }
        return remove;
    }

    public void reset() {
        synchronized (this.mItemViewList) {
            this.mVisibleList.clear();
            this.mInvisibleList.clear();
        }
    }
}
