/*
 * Decides whether a list item counts as exposed by comparing its vertical span in the window with
 * that of a fixed anchor view. A child counts when VideoUtil reports a visible ratio above zero
 * and its window-y range overlaps the anchor's.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 简单计算平台的曝光,只需要判定View可见即可
 *
 */
public class RecordExposureCalculator  implements ExposureCalculator {

    public static final String TAG = "LocalRecordExposureCalculator";

    /**
     * Reused on every call instead of being allocated, so calls share these buffers and must not
     * overlap.
     */
    public int[] childLocation = new int[2];

    public int[] anchorLocation = new int[2];

    public View anchorView = null;

    public RecordExposureCalculator(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * 判断子Item是否在锚点View的范围内可见
     * @param parentView 父控件
     * @param childView 子控件
     * @return 是否可见
     */
    @Override
    public boolean calculateVisibleEnough(ViewGroup parentView, View childView) {
        if (parentView == null || childView == null || this.anchorView == null) {
            FastLogUtils.eF(TAG, "parentView anchorView or childView is null");
            return false;
        }

        // A zero-height child or anchor cannot overlap anything, so the method returns false
        // before measuring.
        if (childView.getHeight() ==0 || this.anchorView.getHeight() ==0) {
            return false;
        }

        childView.getLocationInWindow(childLocation);
        this.anchorView.getLocationInWindow(anchorLocation);

        // Example: an anchor at y 100 with height 500 spans 100 to 600. A child at y 580 with
        // height 100 spans 580 to 680 and overlaps, but a child at y 600 does not, because 600 <
        // 600 is false.
        int childStartY = childLocation[1];
        int childEndY = childStartY + childView.getHeight();
        int parentStartY = anchorLocation[1];
        int parentEndY = parentStartY + anchorView.getHeight();
        int percent = VideoUtil.getVisibleRatio(childView);
        new StringBuilder().append("calculateVisibleEnough:")
                .append(",parentStartY:").append(parentStartY)
                .append(",childStartY:").append(childStartY)
                .append(",childEndY:").append(childEndY)
                .append(",parentEndY:").append(parentEndY)
                .append(",percent:").append(percent)
                .append(",index:").append(parentView.indexOfChild(childView))
                .append(",childView.getHeight():").append(childView.getHeight());

        // 子Item有可见部分且与锚点View在纵向上有重叠
        boolean isVisibleEnough = percent > 0
                && (childEndY > parentStartY && childStartY < parentEndY);

        return isVisibleEnough;
    }
}
