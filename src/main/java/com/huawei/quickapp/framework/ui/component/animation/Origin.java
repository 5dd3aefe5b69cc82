/*
 * Turns a transform-origin string into pivot points on an Android view. The constructor splits the
 * string on single spaces into raw x and y tokens. applyOrigin then converts each token against
 * the view given to setTarget. A percent token scales the view's current width or height, a "px"
 * token goes through QAViewUtils with the instance, and any other token is parsed as a plain
 * float. setTarget must run before applyOrigin, or applyOrigin does nothing.
 */
package com.huawei.quickapp.framework.ui.component.animation;

import android.text.TextUtils;
import android.view.View;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.utils.QAViewUtils;

public class Origin {
    private String mX;
    private String mY;
    private View mView;

    /**
     * Null or empty input defaults both axes to "0%". Tokens after the second are ignored. A
     * single token leaves mY null, so the y pivot is not touched. A double space, as in "50%
     * 20%", yields an empty second token, so y is also skipped.
     */
    public Origin(String transformOrigin) {
        if (TextUtils.isEmpty(transformOrigin)) {
            mX = "0%";
            mY = "0%";
        } else {
            String[] transOgrs = transformOrigin.split(" ");
            for (int i = 0; i < transOgrs.length; i++) {
                if (i == 0) {
                    mX = transOgrs[0];
                } else if (i == 1) {
                    mY = transOgrs[1];
                }
            }
        }
    }

    public void applyOrigin(QASDKInstance instance) {
        if (mView != null) {
            try {
                if (!TextUtils.isEmpty(mX)) {
                    if (mX.endsWith("%")) {
                        // The width is read at call time, so "50%" on a 200 px wide view gives a
                        // pivot of 0.5 * 200 = 100.
                        float rx = Float.parseFloat(mX.substring(0, mX.indexOf("%"))) / 100F
                                * mView.getWidth();
                        mView.setPivotX(rx);
                    } else if (mX.endsWith("px")) {
                        // Only whole numbers parse here; "10.5px" throws NumberFormatException,
                        // which is swallowed, so pivot X keeps its previous value.
                        int width = Integer.parseInt(mX.substring(0, mX.indexOf("px")));
                        float rx = QAViewUtils.getRealPxByWidth(instance, width);
                        mView.setPivotX(rx);
                    } else {
                        float rx = Float.parseFloat(mX);
                        mView.setPivotX(rx);
                    }
                }
            } catch (NumberFormatException e) {
            }
            // The y axis has its own try block, so a malformed x token does not stop y from being
            // applied.
            try {
                if (!TextUtils.isEmpty(mY)) {
                    if (mY.endsWith("%")) {
                        float ry = Float.parseFloat(mY.substring(0, mY.indexOf("%"))) / 100F
                                * mView.getHeight();
                        mView.setPivotY(ry);
                    } else if (mY.endsWith("px")) {
                        int height = Integer.parseInt(mY.substring(0, mY.indexOf("px")));
                        // The y pixel value is converted with the same width-based helper used for
                        // x.
                        float ry = QAViewUtils.getRealPxByWidth(instance, height);
                        mView.setPivotY(ry);
                    } else {
                        float ry = Float.parseFloat(mY);
                        mView.setPivotY(ry);
                    }
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    public void setTarget(View view) {
        mView = view;
    }
}
