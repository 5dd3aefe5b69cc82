/*
 * Backs the canvas component. It builds a CanvasContainer view, turns touches on it into
 * touchstart, touchmove, touchend and touchcancel events with pointer coordinates in dp, and
 * forwards context creation and drawing commands to the container. Attribute and style handling
 * sets flags on a CanvasAttributeAction; applyAttributeUpdates then reads them to resize the
 * canvas render, register the canvasId with the current page, and update layout params to the
 * content size. destroy() removes the page registration again.
 */
package com.huawei.ascf.components.canvas;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.StyleUtil;
import com.huawei.ascf.common.utils.Utils;
import com.huawei.ascf.components.stackcomponents.AttributeAction;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.framework.app.page.Page;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ASCF的canvas组件实现
 *
 */
public class CanvasComponent extends Component<CanvasContainer> {
    private static final String TAG2 = "CanvasComponent";

    @Nullable
    private Page findPage() {
        // Returns null when there is no app instance or page manager, so callers must handle a
        // missing page.
        return this.appInstance != null && this.appInstance.getPageManager() != null ?
                this.appInstance.getPageManager().getCurrentPage() : null;
    }


    /**
     * 是否关闭滚动
     */
    protected boolean disableScroll = false;

    /**
     * 是否有touchstart监听器
     */
    protected boolean hasTouchStartListener = false;

    /**
     * 是否有touchmove监听器
     */
    protected boolean hasTouchMoveListener = false;

    /**
     * 是否有touchend监听器
     */
    protected boolean hasTouchEndListener = false;

    /**
     * 是否有touchCancel监听器
     */
    protected boolean hasTouchCancelListener = false;

    /**
     * canvas 组件Id
     */
    private String canvasId = null;

    /**
     * 最后一次触摸对应的事件
     */
    private MotionEvent lastEvent;

    /**
     * 用于监听所有点击事件
     */
    private View.OnTouchListener touchListener = (view, event) -> {
        // The value is read once at the start, and returning it tells CanvasContainer.onTouchEvent
        // to consume the event when scrolling is disabled. Each action is forwarded to script only
        // when a listener for it has been flagged.
        boolean disableScroll = CanvasComponent.this.disableScroll;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AscfTrace.d(TAG2, "ACTION_DOWN");
                lastEvent = event;
                if (hasTouchStartListener) {
                    dispatchTouchStart(buildTouchData(event));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                AscfTrace.d(TAG2, "ACTION_MOVE");
                lastEvent = event;
                if (hasTouchMoveListener) {
                    dispatchTouchMove(buildTouchData(event));
                }
                break;
            case MotionEvent.ACTION_UP:
                AscfTrace.d(TAG2, "ACTION_UP");
                lastEvent = event;
                if (hasTouchEndListener) {
                    dispatchTouchEnd(buildTouchData(event));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                AscfTrace.d(TAG2, "ACTION_CANCEL");
                lastEvent = event;
                if (hasTouchCancelListener) {
                    dispatchTouchCancel(buildTouchData(event));
                }
                break;
            default:
            	break;
        }
        return disableScroll;
    };

    @Override
    public CanvasContainer createView() {
        // The listener is set here, so touches reach the component from the moment the view
        // exists.
        CanvasContainer container = new CanvasContainer(appInstance);
        container.setCanvasTouchListener(touchListener);
        return container;
    }

    @Override
    public void destroy() {
        // canvasId is cleared afterwards, so a repeated destroy does not remove the registration
        // twice.
        if (canvasId != null) {
            Page page = findPage();
            if (page != null) {
                AscfTrace.e(TAG2, "exist canvas id... = " + canvasId);
                page.removeHandlerSubscription(componentId, canvasId);
            }
            canvasId = null;
        }

    }

    public float getContentHeight() {
        // Example: height 300, marginTop 10, paddingTop 5 and paddingBottom 5 give a content
        // height of 280. Only the top margin is subtracted.
        return style.getHeight() - style.getMarginTop() - style.getPaddingTop() - style.getPaddingBottom();
    }

    public float getContentLeft() {
        // Offset of the content area from the component's left edge: left margin plus left
        // padding.
        return style.getMarginLeft() + style.getPaddingLeft();
    }

    public float getContentTop() {
        return style.getMarginTop() + style.getPaddingTop();
    }

    public float getContentWidth() {
        // Width minus the left margin and the left and right padding; the right margin is not
        // subtracted.
        return style.getWidth() - style.getMarginLeft() - style.getPaddingLeft() - style.getPaddingRight();
    }

    @Override
    public void onAttached() {
        AscfTrace.d(TAG2, "onViewAttached");
        // canvasId may still be null here if no canvasId attribute arrived or registration was
        // rejected.
        sendStateChange("canvas", "insert", canvasId);
    }

    @Override
    public void onDetached() {
        sendStateChange("canvas", "remove", canvasId);
    }

    @Override
    protected boolean handleAttribute(String name, String value, AttributeAction action) {
        // Names the base component handles never reach the canvas-specific handling.
        if (super.handleAttribute(name, value, action)) {
            return true;
        }
        return setAttribute(name, value, action);
    }

    private boolean setAttribute(String name, String value, AttributeAction action) {
        switch (name) {
            case "componentId":
                // String.valueOf turns a null value into the text "null".
                this.componentId = String.valueOf(value);
                return true;

            case "isDisableScroll":
                if (!TextUtils.isEmpty(value)) {
                    // An empty value leaves the flag as it is, and the current value is also the
                    // fallback when parsing fails. The name is reported as handled either way.
                    setDisableScroll(StyleUtil.parseBoolean(value, disableScroll));
                }
                return true;

            case "canvasId":
                setCanvasId(value, action);
                return true;

            default:
                return false;
        }
    }

    private void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    private void setCanvasId(String canvasId, AttributeAction action) {
        // An empty id is ignored, so this attribute cannot clear an id that is already set.
        if (TextUtils.isEmpty(canvasId)) {
            return;
        }
        this.canvasId = canvasId;
        // Registration is deferred to applyAttributeUpdates through this flag, so it runs after
        // all attributes in the batch have been applied.
        if (action instanceof CanvasAttributeAction) {
            ((CanvasAttributeAction) action).isUpdateCanvasId = true;
        }
    }


    protected void registerCanvasId() {
        AscfTrace.d(TAG2, "Current canvas id = " + canvasId + "  componentId = " + componentId);
        if (!TextUtils.isEmpty(canvasId)) {
            Page page = findPage();
            if (page != null) {
                AscfTrace.e(TAG2, "exist canvas id... = " + canvasId);
                // A (componentId, canvasId) pair already on the page is rejected. Script receives
                // an error event whose detail carries errMsg, and the id is dropped so destroy and
                // the state change events do not act on it.
                if (page.hasHandlerSubscription(componentId, canvasId)) {
                    AscfTrace.e(TAG2, "exist canvas id... = " + canvasId);
                    Map<String, String> params = new HashMap<>(1);
                    params.put("errMsg", "canvasId is exit");
                    JSONObject canvasIdResult = new JSONObject();
                    JsonUtil.set(canvasIdResult, "detail", params);
                    dispatchError(canvasIdResult);
                    canvasId = null;
                } else {
                    page.addHandlerSubscription(componentId, canvasId);
                }
            } else {
                AscfTrace.e(TAG2, "page null... = " + canvasId);
            }
        } else {
            AscfTrace.e(TAG2, "empty canvas id... = " + canvasId);
        }
    }

    @Override
    protected AttributeAction createAttributeAction() {
        // Makes every update batch carry the canvas-specific flags that applyStyle, setCanvasId
        // and applyAttributeUpdates rely on.
        return new CanvasAttributeAction();
    }

    @Override
    protected boolean applyStyle(String key, Object value, AttributeAction action) {
        // The key is matched case-insensitively; the style value itself is applied by the base
        // class.
        if ("width".equalsIgnoreCase(key) && action instanceof CanvasAttributeAction) {
            ((CanvasAttributeAction) action).isUpdateWidth = true;
        }
        if ("height".equalsIgnoreCase(key) && action instanceof CanvasAttributeAction) {
            ((CanvasAttributeAction) action).isUpdateHeight = true;
        }
        return super.applyStyle(key, value, action);
    }

    @Override
    protected void applyAttributeUpdates(AttributeAction action) {
        // The base class applies the style first, so the layout width and height read below are
        // already current.
        super.applyAttributeUpdates(action);
        if (action instanceof CanvasAttributeAction) {
            CanvasAttributeAction canvasAttrUpdate = (CanvasAttributeAction) action;
            if (canvasAttrUpdate.isUpdateWidth || canvasAttrUpdate.isUpdateHeight) {
                // The render surface is resized to the full layout size, while the layout params
                // further down use the content size.
                int width = (int) style.getLayoutWidth();
                int height = (int) style.getLayoutHeight();
                getView().resize(width, height);
            }

            if (canvasAttrUpdate.isUpdateCanvasId) {
                registerCanvasId();
            }
        }

        //若style中的布局信息更新，则需要更新Component中的View布局
        if (action.getStyleUpdate().isSizeUpdated() || action.getStyleUpdate().isLayoutUpdated()
                || action.updateRelayout) {

            ViewGroup.LayoutParams lp = getView().getLayoutParams();
            // Views without layout params yet are skipped; they pick up the size once laid out.
            if (lp != null) {
                lp.height = (int) getContentHeight();
                lp.width = (int) getContentWidth();
                getView().setLayoutParams(lp);
            }
        }
    }

    @KeepNotProguard
    static class CanvasAttributeAction extends AttributeAction {
        /**
         * 是否更新canvasWidth
         */
        boolean isUpdateWidth = false;

        /**
         * 是否更新canvasHeight
         */
        boolean isUpdateHeight = false;

        /**
         * 是否更新canvasId
         */
        boolean isUpdateCanvasId = false;

        @Override
        public void reset() {
            // Clearing the flags stops a later batch from resizing or registering again without a
            // new change.
            super.reset();
            isUpdateWidth = false;
            isUpdateHeight = false;
            isUpdateCanvasId = false;
        }
    }

    /**
     * build event object.
     *
     * @param event 触摸事件
     */
    private JSONObject buildTouchData(MotionEvent event) {
        // The array holds every pointer in the event, not only the ones that changed.
        JSONArray changedTouches = new JSONArray();
        // A null event gives an empty changedTouches array.
        if (event != null) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                JSONObject touchItem = new JSONObject();
                try {
                    // identifier is the stable pointer id, not the pointer index, so script can
                    // follow one finger across events.
                    touchItem.put("identifier", event.getPointerId(i));
                    touchItem.put("x", Utils.pxToDp(getContext(), event.getX(i)));// x 坐标
                    touchItem.put("y", Utils.pxToDp(getContext(), event.getY(i)));// y 坐标
                    changedTouches.put(touchItem);
                } catch (JSONException e) {
                    // A JSON failure drops only that pointer; the rest are still sent.
                    AscfTrace.e(TAG2, "buildTouchData: error:", e);
                }
            }
        }

        JSONObject jsEvent = new JSONObject();
        JsonUtil.set(jsEvent, "changedTouches", changedTouches);

        return jsEvent;
    }

    private void dispatchTouchStart(JSONObject data) {
        handleEvent("touchstart", data);
    }

    private void dispatchTouchMove(JSONObject data) {
        handleEvent("touchmove", data);
    }

    private void dispatchTouchEnd(JSONObject data) {
        handleEvent("touchend", data);
    }


    private void dispatchTouchCancel(JSONObject data) {
        handleEvent("touchcancel", data);
    }


    private void dispatchError(JSONObject data) {
        handleEvent("error", data);
    }

    /**
     * 创建canvas对象，所有api前可加
     *
     * @param contextType 类型字符串
     */
    public void createContext(String contextType) {
        CanvasContainer canvasContainer = getView();
        // Without a view there is nothing to draw on, so the call only logs.
        if (canvasContainer == null) {
            AscfTrace.e(TAG2, "failed to create canvas context");
            return;
        }
        canvasContainer.createContext(contextType);
    }

    ///////////////////////////////////////////////////////////////////////////
    //Canvas View处理方法
    ///////////////////////////////////////////////////////////////////////////

    /**
     * canvas组件入口函数
     *
     * @param method 方法名。
     * @param parameters 参数
     * @param cb 回调函数
     * @param forceSync 是否强制同步调用
     * @param behaviorElement 附加参数
     * @return 函数执行结果
     */
    public JSONObject handleCommands(String method, String[] parameters, ICallback cb, Boolean forceSync, JSONObject behaviorElement) {
        AscfTrace.d(TAG2, "[handleCommands]");
        // cb must not be null when the view is missing, as it receives the failure. A null return
        // means no synchronous result.
        if (getView() == null) {
            cb.onFail(ErrorCode.COMMON_ERROR.createApiError(String.format("canvas.%s -> handleCommand error", method)));
            return null;
        }

        return getView().handleCommands(method, parameters, cb, forceSync, behaviorElement);
    }
}
