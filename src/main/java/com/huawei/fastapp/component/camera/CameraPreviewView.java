/*
 * Wraps a CameraX PreviewView in a FrameLayout and hands out its surface provider so a Preview use
 * case can draw into it. It also hosts a framework component and an optional gesture listener. The
 * preview uses COMPATIBLE mode below API 29 or when the view is created in a half-screen context.
 * In the half-screen case the view registers as a state listener, and it moves to PERFORMANCE once
 * the state is anything other than HALF_SCREEN. Call unregisterHalfScreen when the view is
 * discarded so the manager drops its reference.
 */
package com.huawei.fastapp.component.camera;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Preview;
import androidx.camera.view.PreviewView;

import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

/*
 * 相机组件preview
 *
 */

public class CameraPreviewView extends FrameLayout implements ComponentHost, GestureHolder,
    HalfScreenManager.StateListener {
    /**
     * Read once when the object is created. register and unregister both check it for null before
     * use.
     */
    public final HalfScreenManager halfScreenManager = HalfScreenManager.getInstance();

    public PreviewView previewView;

    public ComponentTouchListener gesture;

    public QAComponent component;

    public CameraPreviewView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * XML inflation uses this constructor. It first runs the chain that creates previewView, so
     * the mode calls below find it set. The three- and four-argument constructors skip the API
     * check and the half-screen registration.
     */
    public CameraPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        // COMPATIBLE makes CameraX draw through a TextureView instead of the SurfaceView it
        // prefers in PERFORMANCE mode.
        if (Build.VERSION.SDK_INT < 29) {
            setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
        }
        registerHalfScreen();
    }

    public CameraPreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CameraPreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        previewView = new PreviewView(context, attrs, defStyleAttr, defStyleRes);
        addView(previewView);
    }

    /**
     * 销毁
     */
    public void unregisterHalfScreen() {
        if (halfScreenManager != null) {
            halfScreenManager.removeStateListener(this);
        }
    }

    /**
     * 注册半屏观察者
     */
    public final void registerHalfScreen() {
        // The listener is added only when the context is half-screen at the time of this call, so
        // other views never receive state changes.
        if (halfScreenManager != null && halfScreenManager.isHalfScreenContext(getContext())) {
            setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
            halfScreenManager.addStateListener(this);
        }
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return previewView.getSurfaceProvider();
    }

    @Override
    public void onStateChanged(HalfScreenManager.ScreenState screenState) {
        // screenState must not be null, because equals is called on it. This method only switches
        // to PERFORMANCE and never back to COMPATIBLE.
        if (!screenState.equals(HalfScreenManager.ScreenState.HALF_SCREEN)) {
            setImplementationMode(PreviewView.ImplementationMode.PERFORMANCE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // PreviewView sees the event first. The non-short-circuit |= still calls the gesture
        // listener when the preview has already consumed the event, and either one consuming makes
        // the whole call return true.
        boolean consume = previewView.onTouchEvent(event);
        if (gesture != null) {
            consume |= gesture.onTouch(event);
        }
        return consume;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }

    public void setImplementationMode(PreviewView.ImplementationMode implementationMode) {
        // Does nothing while previewView is null.
        if (previewView != null) {
            previewView.setImplementationMode(implementationMode);
        }
    }
}
