/*
 * Shows protocol content full screen by adding the view on top of the activity's own content
 * instead of opening a separate window. After the view is attached, show swaps the window's decor
 * background to white and saves the window's current callback; if a key-up listener was given, it
 * installs a callback that lets the listener handle key-up events before the activity does.
 * dismiss undoes all of this: it removes the view, then restores the saved background and
 * callback. The three fields contentView, originalBackgroundDrawable and originalCallback carry
 * that state between the calls, so show must run before dismiss.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener;

/**
 * 全屏展示协议页面，将内容视图直接添加到Activity中
 */
public class FullAlertDialog implements IProtocolDialog {
    public static final String TAG = "FullAlertDialog";

    /**
     * Host whose window and content area are borrowed; must be non-null because every window call
     * goes through it.
     */
    public Activity activity;

    /**
     * May be null, in which case key events are left to the activity unchanged.
     */
    public IProtocolDlgClickListener.OnKeyUpListener onKeyUpListener;

    /**
     * 原始背景Drawable
     */
    public Drawable originalBackgroundDrawable;

    /**
     * activity窗口Callback监听器
     */
    public Window.Callback originalCallback;

    /**
    构造函数
     */
    public FullAlertDialog(Activity activity, IProtocolDlgClickListener.OnKeyUpListener onKeyUpListener) {
        // Nothing is shown until show is called; the constructor only stores its arguments.
        this.activity = activity;
        this.onKeyUpListener = onKeyUpListener;
    }

    @Override
    public void dismiss() {
        // The parent check also skips a view that was never shown or was already removed, so
        // calling dismiss twice is harmless.
        if (contentView != null && contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        // A non-null saved callback means the block posted in show has run, so the background was
        // replaced too and both can be restored; clearing them makes a second dismiss leave the
        // window untouched.
        if (originalCallback != null) {
            getWindow().getDecorView().setBackground(originalBackgroundDrawable);
            originalBackgroundDrawable = null;

            getWindow().setCallback(originalCallback);
            originalCallback = null;
        }
    }

    @Override
    public android.view.Window getWindow() {
        // Returns the activity's own window, so changes made through it affect the whole activity
        // and not a separate dialog.
        return activity.getWindow();
    }

    /**
     * view持有
     */
    public View contentView;

    @Override
    public void show(@NonNull View contentView) {

        // Filling the parent in both directions makes the view cover the whole content area above
        // the existing layout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(contentView, layoutParams);
        // An opaque background keeps the activity's layout from showing through the protocol view.
        contentView.setBackgroundColor(activity.getResources().getColor(R.color.emui_white));
        this.contentView = contentView;

        // The window changes are deferred until after the view is added; if dismiss has already
        // removed the view by then, the block returns and the window is never changed.
        contentView.post(() -> {
            if (contentView.getParent() == null) {
                return;
            }
            originalBackgroundDrawable = getWindow().getDecorView().getBackground();
            getWindow().getDecorView().setBackground(new ColorDrawable(activity.getResources().getColor(R.color.emui_white)));
            // The callback is saved even when there is no listener, so dismiss still restores the
            // background.
            originalCallback = getWindow().getCallback();
            if (onKeyUpListener != null) {
                // The activity itself is passed as the target that receives every event the
                // listener does not consume.
                getWindow().setCallback(new CustomWindowCallback(onKeyUpListener, activity));
            }
        });
    }

    /**
     * 自定义Window.Callback，拦截按键抬起事件，其余事件交给原始Callback处理
     */
    public static class CustomWindowCallback implements Window.Callback {
        /**
         * Asked first about each key-up event; it must not be null, since dispatchKeyEvent calls
         * it directly.
         */
        public IProtocolDlgClickListener.OnKeyUpListener onKeyUpListener;
        public Window.Callback originalTarget;

        public CustomWindowCallback(IProtocolDlgClickListener.OnKeyUpListener onKeyUpListener,
                Window.Callback originalTarget) {
            this.onKeyUpListener = onKeyUpListener;
            this.originalTarget = originalTarget;
        }

        /**
         * Every callback except dispatchKeyEvent is handed to the wrapped target without change.
         */
        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return originalTarget.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Only key-up events reach the listener; key-down events and key-ups the listener
            // returns false for go on to the target. For the back key, the down reaches the
            // activity while a consumed up does not.
            if (event.getAction() == KeyEvent.ACTION_UP
                    && onKeyUpListener.onKeyUp(event.getKeyCode(), event)) {
                return true;
            }
            return originalTarget.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return originalTarget.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return originalTarget.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return originalTarget.dispatchTouchEvent(event);
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return originalTarget.dispatchTrackballEvent(event);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            originalTarget.onActionModeFinished(mode);
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            originalTarget.onActionModeStarted(mode);
        }

        @Override
        public void onAttachedToWindow() {
            originalTarget.onAttachedToWindow();
        }

        @Override
        public void onContentChanged() {
            originalTarget.onContentChanged();
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, @NonNull Menu menu) {
            return originalTarget.onCreatePanelMenu(featureId, menu);
        }

        @Nullable
        @Override
        public View onCreatePanelView(int featureId) {
            return originalTarget.onCreatePanelView(featureId);
        }

        @Override
        public void onDetachedFromWindow() {
            originalTarget.onDetachedFromWindow();
        }

        @Override
        public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
            return originalTarget.onMenuItemSelected(featureId, item);
        }

        @Override
        public boolean onMenuOpened(int featureId, @NonNull Menu menu) {
            return originalTarget.onMenuOpened(featureId, menu);
        }

        @Override
        public void onPanelClosed(int featureId, @NonNull Menu menu) {
            originalTarget.onPanelClosed(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, @Nullable View v, @NonNull Menu menu) {
            return originalTarget.onPreparePanel(featureId, v, menu);
        }

        @Override
        public boolean onSearchRequested() {
            return originalTarget.onSearchRequested();
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            originalTarget.onWindowAttributesChanged(attrs);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            originalTarget.onWindowFocusChanged(hasFocus);
        }

        @Nullable
        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return originalTarget.onWindowStartingActionMode(callback);
        }

        /**
         * Declared for API 23 and later, where the framework calls this overload.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return originalTarget.onSearchRequested(searchEvent);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Nullable
        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return originalTarget.onWindowStartingActionMode(callback, type);
        }
    }
}
