/*
 * Reports to JavaScript the on-screen rectangle of the web app's content root.
 * getMenuButtonBoundingClientRect chooses the container, or its first child when that child is a
 * LinearLayout. It posts a task to that view to read its global visible rect and waits up to three
 * seconds on a latch. The pixel rect is converted with transferDp and returned as top, bottom,
 * left, right, width and height. transferDp reads mContext, which the public method sets at the
 * start of each call.
 */
package com.huawei.fastapp.webapp.module;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.fastapp.api.common.ErrorResult;
import com.huawei.fastapp.webapp.bridge.WebAppSDkInstance;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.QAModule;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MenuModule extends QAModule {
    private static final String TAG = "MenuModule";
    /**
     * Refreshed at the start of every call and read by transferDp, so transferDp works only after
     * that assignment.
     */
    private Context mContext;

    /**
     * Divides pixels by the screen density and truncates. For example, at density 3.0, 301 px
     * gives 100.33, which becomes 100.
     */
    private int transferDp(float input) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (input / density);
    }

    @JSMethod(uiThread = false, promise = false)
    public Map<String,Object> getMenuButtonBoundingClientRect() {
        mContext = mQASDKInstance.getContext();
        if (mContext == null) {
            return new ErrorResult(200,
                    "[getMenuButtonBoundingClientRect api] page is null").toMap();
        }
        QASDKInstance temp = mQASDKInstance;
        // An instance of any other type gets the same "page is null" error as a missing context.
        WebAppSDkInstance webAppSDkInstance = temp instanceof WebAppSDkInstance ? (WebAppSDkInstance)temp : null;
        if (webAppSDkInstance == null) {
            return new ErrorResult(200,
                    "[getMenuButtonBoundingClientRect api] page is null").toMap();
        }
        LinearLayout content = webAppSDkInstance.getContainer();
        Map<String,Object> menuInfo = new LinkedHashMap<>();
        // prefer the container's first child when it is a LinearLayout
        LinearLayout activityContentRoot = content;
        // A null container leaves the root null. The method then returns an empty map rather than
        // an error.
        if (content != null) {
            if (content.getChildCount() > 0) {
                View view = content.getChildAt(0);
                if (view instanceof LinearLayout) {
                    activityContentRoot = (LinearLayout) view;
                }
            }
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        if (activityContentRoot != null) {
            Rect rect = new Rect();
            // The anonymous Runnable needs an effectively final reference to the chosen root.
            LinearLayout finalActivityContentRoot = activityContentRoot;
            activityContentRoot.post(new Runnable() {
                @Override
                public void run() {
                    finalActivityContentRoot.getGlobalVisibleRect(rect);
                    countDownLatch.countDown();
                }
            });
            // On timeout an error is returned and the rect is not read, since the posted task
            // has not run.
            try {
                // wait for the rect to be measured on the UI thread, at most 3 seconds
                if (!countDownLatch.await(3000, TimeUnit.MILLISECONDS)) {
                    return new ErrorResult(200,
                            "[getMenuButtonBoundingClientRect api] measure timeout").toMap();
                }
            } catch (InterruptedException e) {
                // When the wait is interrupted, the rect is read directly on the current thread
                // instead.
                activityContentRoot.getGlobalVisibleRect(rect);
            }
            menuInfo.put("top", transferDp(rect.top));
            menuInfo.put("bottom", transferDp(rect.bottom));
            menuInfo.put("left", transferDp(rect.left));
            menuInfo.put("right", transferDp(rect.right));
            // Width and height are taken from the pixel difference before conversion. For example,
            // left 30 and right 330 at density 3 give a width of 100.
            menuInfo.put("width", transferDp(rect.right - rect.left));
            menuInfo.put("height", transferDp(rect.bottom - rect.top));
        }
        // LinkedHashMap keeps the keys in insertion order: top, bottom, left, right, width,
        // height.
        return menuInfo;
    }
}
