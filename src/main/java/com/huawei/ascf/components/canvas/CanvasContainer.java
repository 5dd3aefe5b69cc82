/*
 * Hosts the drawing view of a canvas. Touches are first offered to a listener set by the
 * component, and a listener that returns true consumes them. createContext accepts only "2d"; it
 * creates a CanvasView at the container's current size, and only after that do drawing commands
 * and resizes reach it.
 */
package com.huawei.ascf.components.canvas;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;

import org.json.JSONObject;

public class CanvasContainer extends FrameLayout {

    private AppInstance appInstance;

    private CanvasView canvasView = null;

    private View.OnTouchListener canvasTouchListener;

    // 上下文类型：1 未创建，2 为2d，3 为3d
    private int contextType = 1;

    public CanvasContainer(AppInstance appInstance) {
        super(appInstance.getContext());
        this.appInstance = appInstance;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        if (canvasTouchListener != null) {
            // When the listener does not consume the event, default FrameLayout handling runs.
            if (canvasTouchListener.onTouch(this, ev)) {
                return true;
            }
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void setCanvasTouchListener(View.OnTouchListener listener) {
        this.canvasTouchListener = listener;
    }

    public boolean createContext(String contextName) {
        // Once a context type is set, later calls report success and change nothing, even with a
        // different name.
        if (contextType == 3 || contextType == 2) {
            return true;
        }

        if ("2d".equalsIgnoreCase(contextName)) {
            contextType = 2;

            // Uses the container's current size, which is 0x0 if it has not been laid out yet.
            CanvasView curCanvasView = new CanvasView(appInstance, getWidth(), getHeight());
            ThreadUtil.runOnUiThread(() -> addCanvasView(curCanvasView));
            // The field is set at once while attaching is posted to the UI thread, so commands can
            // reach the view before it is in the hierarchy.
            canvasView = curCanvasView;
            return true;
        }

        AscfTrace.d("CanvasContainer", "Unknown type name");
        return false;
    }

    private void addCanvasView(CanvasView canvasView) {
        addView(canvasView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void resize(int width, int height) {
        if (canvasView != null) {
            canvasView.resizeRender(width, height);
        }
    }

    public JSONObject handleCommands(String method, String[] parameters, ICallback cb, Boolean forceSync, JSONObject behaviorElement) {
        if (contextType == 2) {
            // With a 2d context but no view, null is returned and cb is not called.
            return canvasView != null ? canvasView.dispatchCommands(method, parameters, cb, forceSync, behaviorElement) : null;
        }

        // The failure message includes the numeric context type, e.g. 1 when no context was
        // created.
        cb.onFail(ErrorCode.COMMON_ERROR.createApiError(String.format("canvas.%s -> UnExpected type: %s",
            method, contextType)));
        return null;
    }
}
