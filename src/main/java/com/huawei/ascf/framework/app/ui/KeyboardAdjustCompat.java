/*
 * Shrinks the activity's content view when the soft keyboard covers the focused element, and
 * restores it when the keyboard goes away. The constructor takes the first child of the content
 * frame, subscribes to "OnElementFocus" events that report the focused element's Y position, and
 * posts creation of a KeyboardHeightProvider to the UI thread. Each keyboard size change stores
 * the height and, while adjusting is enabled, calls updateLayout. updateLayout compares the
 * window's visible height with the root height and rewrites the content view's height. destroy
 * releases the provider and unsubscribes the same focus observer.
 */
package com.huawei.ascf.framework.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CommonUtils;
import com.huawei.ascf.common.utils.KeyboardHeightObserver;
import com.huawei.ascf.common.utils.KeyboardHeightProvider;
import com.huawei.ascf.common.utils.ThreadUtil;

import java.util.function.Consumer;

/**
 * 兼容性处理：软键盘弹起后，布局不会上移，导致输入区域被遮挡
 */
public class KeyboardAdjustCompat {

    private View contentView;
    private KeyboardHeightProvider heightProvider;
    private OnResizeListener resizeListener;
    private int lastVisibleHeight;
    private int initialHeight;
    private int focusY;
    private boolean hasFocusY;
    private int keyboardHeight;
    private int statusBarHeight;
    private boolean firstLayout = true;
    /**
     * Kept in a field so the exact instance passed to on() can be passed to off() in destroy.
     */
    private final Consumer<Object> focusObserver = this::onFocusChanged;
    private boolean adjustEnabled = true;

    public KeyboardAdjustCompat(Activity activity) {
        init(activity);
    }

    private void initKeyboardHeightProvider(Activity activity) {
        heightProvider = new KeyboardHeightProvider(activity, true);
        heightProvider.addObserver(new KeyboardHeightObserver() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                AscfTrace.d("KeyboardAdjustCompat", "onKeyboardShow, height: " +
                        height);
            }

            @Override
            public void onKeyboardVisibilityChanged(int height) {
                AscfTrace.d("KeyboardAdjustCompat", "onKeyboardHide, height: " +
                        height);
            }

            @Override
            public void onKeyboardSizeChanged(int keyboardHeight, int shownViewHeight) {
                AscfTrace.d("KeyboardAdjustCompat", "onKeyboardHeightChanged, height: " +
                        keyboardHeight);
                KeyboardAdjustCompat.this.keyboardHeight = keyboardHeight;
                if (adjustEnabled) {
                    updateLayout();
                }
            }
        });
    }

    private void updateLayout() {
        // The first pass while adjusting records the content view's untouched height as
        // initialHeight, which is the height restored when the keyboard closes.
        int visibleHeight = getVisibleHeight();
        if (adjustEnabled && firstLayout) {
            this.initialHeight = contentView.getHeight();
            firstLayout = false;
        }
        // Nothing happens unless the visible height differs from the last applied pass, so
        // repeated callbacks with an unchanged frame are ignored.
        if (visibleHeight != lastVisibleHeight) {
            if (resizeListener != null) {
                resizeListener.onResizeStart();
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            int height = contentView.getRootView().getHeight();
            // Example: a root of 2000 and a visible height of 1200 give an offset of 800, which is
            // above 2000/4 = 500, so the keyboard counts as shown; a visible height of 1950 gives
            // 50 and counts as hidden.
            int offsetHeight = height - visibleHeight;
            if (offsetHeight > (height / 4)) {
                // The view shrinks only after a focus position has been reported and is below
                // keyboardHeight; the new height is the visible height plus statusBarHeight, for
                // example 1200 + 80 = 1280.
                if (this.focusY < this.keyboardHeight && this.hasFocusY) {
                    layoutParams.height = height - offsetHeight + statusBarHeight;
                }
            } else {
                layoutParams.height = initialHeight;
                if (resizeListener != null) {
                    resizeListener.onFullHeight();
                }
            }
            contentView.setLayoutParams(layoutParams);
            // Recorded even when the shrink was skipped, so a later pass with the same visible
            // height does nothing until the frame changes again.
            lastVisibleHeight = visibleHeight;
            if (resizeListener != null) {
                resizeListener.onResized();
            }
        }
    }

    public void pauseAdjust() {
        this.adjustEnabled = false;
    }

    private void init(Activity activity) {
        statusBarHeight = CommonUtils.getStatusBarHeight((Context) activity);
        FrameLayout frameLayout = activity.findViewById(android.R.id.content);
        contentView = frameLayout.getChildAt(0);
        // With no child in the content frame, nothing is set up: no height provider and no focus
        // subscription.
        if (contentView == null) {
            return;
        }
        postInitProvider(activity);
        AscfDbServiceManager.getInstance().on("OnElementFocus",
                focusObserver);
    }

    public void destroy() {
        if (heightProvider != null) {
            heightProvider.release();
        }
        AscfDbServiceManager.getInstance().off("OnElementFocus",
                focusObserver);
    }

    private void onFocusChanged(Object focusTopYObj) {
        // The event payload is cast to Integer; hasFocusY marks that at least one focus position
        // has arrived.
        this.focusY = (Integer) focusTopYObj;
        this.hasFocusY = true;
    }

    public void resumeAdjust() {
        this.adjustEnabled = true;
    }

    private void postInitProvider(Activity activity) {
        ThreadUtil.runOnUiThread(() -> initKeyboardHeightProvider(activity));
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        // The window's visible display frame leaves out the area the keyboard covers, so this
        // height drops while the keyboard is open.
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    public void setResizeListener(OnResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }

    public interface OnResizeListener {
        void onResizeStart();
        void onFullHeight();
        void onResized();
    }
}
