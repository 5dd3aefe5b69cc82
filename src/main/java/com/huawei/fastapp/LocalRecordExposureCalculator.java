/*
 * Decides whether a child view is exposed inside a fixed parent view. The child must have a
 * visible percentage above zero, and its vertical span in window coordinates must overlap the
 * parent's. The two location arrays are reused across calls and hold the last computed positions.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.fastapp.utils.FastLogUtils;

public class LocalRecordExposureCalculator implements ViewInterceptor {
    public static final String TAG = "LocalRecordExposureCalculator";

    public int[] childLocation = new int[2];
    public int[] parentLocation = new int[2];
    public View parentView;

    public LocalRecordExposureCalculator(View parentView) {
        this.parentView = parentView;
    }


    @Override
    public boolean shouldIntercept(ViewGroup genericParentView, View childView) {
        boolean exposure = false;

        // genericParentView is only null-checked and used for the logged index. All geometry uses
        // the parentView given to the constructor.
        if (genericParentView == null || childView == null || parentView == null) {
            FastLogUtils.eF(TAG, "parentView anchorView or childView is null");
            return exposure;
        }

        // A zero-height child or parent, for example one not yet laid out, never counts as
        // exposed.
        if (childView.getHeight() == 0 || parentView.getHeight() == 0) {
            return exposure;
        }

        childView.getLocationInWindow(childLocation);
        View view = parentView;
        view.getLocationInWindow(parentLocation);
        int childTopY = childLocation[1];
        int childBottomY = childLocation[1] + childView.getHeight();
        int parentTopY = parentLocation[1];
        int parentBottomY = parentLocation[1] + parentView.getHeight();

        int per = ViewUtils3.getVisiblePercent(childView);

        new StringBuilder().append("calculateVisibleEnough:,parentStartY:").append(parentTopY).append(",childStartY:")
                .append(childTopY).append(",childEndY:").append(childBottomY).append(",parentEndY:")
                .append(parentBottomY).append(",percent:").append(per).append(",index:")
                .append(genericParentView.indexOfChild(childView)).append(",childView.getHeight():")
                .append(childView.getHeight());
        // The inequalities are strict, so a child whose bottom equals the parent's top only
        // touches it and is not exposed. With a parent spanning 100 to 500 and a child spanning
        // 480 to 560, the spans overlap, so the result depends only on percent being above zero.
        if (per > 0 && childBottomY > parentTopY && childTopY < parentBottomY) {
            exposure = true;
        }

        return exposure;
    }
}
