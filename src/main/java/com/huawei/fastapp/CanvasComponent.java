/*
 * A native canvas component that turns Android touch, click and long-click callbacks on its
 * CanvasContainer view into JS component events: touchstart, touchmove, touchend, touchcancel,
 * tap, longtap and longpress. Each event is sent only when its matching enabled flag is set. The
 * componentId, disableScroll and canvasId attributes arrive through applyNativeAttribute. A
 * canvasId change and width or height style changes are only flagged on a CanvasState tracker;
 * applyState later acts on the flags by resizing the canvas or registering the canvasId with the
 * current page. The latest touch event is kept so that click callbacks, which carry no
 * coordinates, can still build a payload, and draw commands reach the view through handleCommands.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.fastapp.webapp.DirtyTracker;
import com.huawei.fastapp.webapp.Page;
import com.huawei.fastapp.webapp.component.canvas.CanvasContainer;
import com.huawei.fastapp.webapp.module.CanvasModule;
import com.huawei.quickapp.annotations.JSModule;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * canvas comp
 *
 */
public class CanvasComponent extends BaseComponent<CanvasContainer> {
    public static final String TAG = CanvasComponent.class.getSimpleName();

    /**
     * canvasTouchListener returns this value from onTouch, for every action, as its consumed
     * result.
     */
    public boolean disableScroll = false;
    /**
     * Each of these flags gates one JS event. All start false, so no event is sent until a flag is
     * set.
     */
    public boolean touchStartEnabled = false;
    public boolean touchMoveEnabled = false;
    public boolean touchEndEnabled = false;
    public boolean touchCancelEnabled = false;
    public boolean longTapEnabled = false;
    public boolean longPressEnabled = false;
    public boolean tapEnabled = false;

    /**
     * 当前的canvasId
     */
    public String canvasId = null;

    /**
     * This is a private copy of the most recent touch event, and it stays null until the first
     * touch. Tap, longtap and longpress payloads read their coordinates from it.
     */
    public MotionEvent lastTouchEvent;

    /**
     * The MotionEvent passed to onTouch may be reused by the framework once the callback returns,
     * so a copy is made with obtain. The previous copy is recycled first so that only one copy is
     * held at a time.
     */
    private void keepTouchEvent(MotionEvent event) {
        if (lastTouchEvent != null) {
            lastTouchEvent.recycle();
        }
        lastTouchEvent = MotionEvent.obtain(event);
    }

    /**
     * canvas触摸监听
     */
    public View.OnTouchListener canvasTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // The result is fixed before the switch, so the action type never changes whether the
            // event is consumed.
            boolean eventConsumed = disableScroll;
            // getAction() is not masked here. Extra-finger pointer down or up actions therefore
            // fall to default, and they are neither stored nor sent.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger3.logInfo(TAG, "ACTION_DOWN");
                    // Each case stores the event before firing. A tap that follows an ACTION_UP
                    // therefore reports the position where the finger was lifted.
                    keepTouchEvent(event);

                    if (touchStartEnabled) {
                        fireTouchStart(createTouchPayload(event));
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    Logger3.logInfo(TAG, "ACTION_MOVE");
                    keepTouchEvent(event);

                    if (touchMoveEnabled) {
                        fireTouchMove(createTouchPayload(event));
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    Logger3.logInfo(TAG, "ACTION_UP");
                    keepTouchEvent(event);

                    if (touchEndEnabled) {
                        fireTouchEnd(createTouchPayload(event));
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    Logger3.logInfo(TAG, "ACTION_CANCEL");
                    keepTouchEvent(event);

                    if (touchCancelEnabled) {
                        fireTouchCancel(createTouchPayload(event));
                    }
                    break;

                default:
                    break;
            }
            return eventConsumed;
        }
    };

    /**
     * 手指单击
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tapEnabled) {
                // If no touch has been seen yet, lastTouchEvent is null and the payload carries an
                // empty changedTouches array.
                fireTap(createTouchPayload(lastTouchEvent));
            }
        }
    };

    /**
     * 手指长按
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // One long click can send both longtap and then longpress, from the same stored event.
            if (longTapEnabled) {
                fireLongTap(createTouchPayload(lastTouchEvent));
            }

            if (longPressEnabled) {
                fireLongPress(createTouchPayload(lastTouchEvent));
            }

            // Returning true marks the long click as handled, so Android does not follow it with a
            // click, and no tap is sent.
            return true;
        }
    };

    /**
     * 获取canvas
     *
     * @param canvasId 要获取的canvasId
     */
    @JSModule(alias = "getContext", module = CanvasModule.class, uiThread = false)
    public void getContext(String canvasId) {
    }

    /**
     * map中的键只能是canvasId、componentId、name，且值都与当前组件一致时返回true
     */
    @Override
    public boolean applyCustomStyle(Map<String, String> map) {
        // The map matches only if every key is one of canvasId, componentId or name and each value
        // equals this component's own value. For example, with canvasId "c1", {canvasId:"c1",
        // name:"canvas"} counts 2 of 2 and returns true. Adding {foo:"x"} gives 2 of 3 and returns
        // false, and an empty map gives 0 of 0 and returns true.
        int trueCount = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if ("canvasId".equals(entry.getKey())) {
                trueCount++;
                if (!entry.getValue().equals(canvasId)) {
                    return false;
                }
            }
            if ("componentId".equals(entry.getKey())) {
                trueCount++;
                if (!entry.getValue().equals(componentKey)) {
                    return false;
                }
            }
            if ("name".equals(entry.getKey())) {
                trueCount++;
                if (!entry.getValue().equals("canvas")) {
                    return false;
                }
            }
        }
        return trueCount == map.size();
    }

    @Override
    public DirtyTracker createDirtyTracker() {
        // The attribute and style appliers below set flags on this CanvasState, and applyState
        // reads them.
        return new CanvasState();
    }

    @Override
    public void initialize() {
        // The id is cleared even when no page is available to unregister it from.
        if (this.canvasId != null) {
            Page page = getPage();
            if (page != null) {
                page.removeEventListener(componentKey, this.canvasId);
            }
            this.canvasId = null;
        }
    }

    /**
     * 抛出异常错误
     *
     * @param event 抛出异常
     */
    public final void fireError(JSONObject event) {
        sendComponentEvent("error", event);
    }

    /**
     * 抛出手指长按事件
     *
     * @param event 抛出手指长按事件
     */
    public final void fireLongPress(JSONObject event) {
        sendComponentEvent("longpress", event);
    }

    /**
     * 抛出长时间单击事件
     *
     * @param event 抛出长时间单击事件
     */
    public final void fireLongTap(JSONObject event) {
        sendComponentEvent("longtap", event);
    }

    /**
     * 抛出单击事件
     *
     * @param event 抛出单击事件
     */
    public final void fireTap(JSONObject event) {
        sendComponentEvent("tap", event);
    }

    /**
     * 抛出手指触摸异常停止事件
     *
     * @param event 抛出手指触摸异常停止事件
     */
    public final void fireTouchCancel(JSONObject event) {
        sendComponentEvent("touchcancel", event);
    }

    /**
     * 抛出手指触摸结束事件
     *
     * @param event 抛出手指触摸结束事件
     */
    public final void fireTouchEnd(JSONObject event) {
        sendComponentEvent("touchend", event);
    }

    /**
     * 抛出手指触摸后移动事件
     *
     * @param event 抛出手指触摸后移动事件
     */
    public final void fireTouchMove(JSONObject event) {
        sendComponentEvent("touchmove", event);
    }

    /**
     * 抛出手指触摸开始事件
     *
     * @param event 抛出手指触摸开始事件
     */
    public final void fireTouchStart(JSONObject event) {
        sendComponentEvent("touchstart", event);
    }

    /**
     * 生成手指触摸对象
     *
     * @param ev 手指触摸事件
     * @return 返回手指触摸事件
     */
    public final JSONObject createTouchPayload(MotionEvent ev) {
        // The payload has one changedTouches entry per pointer. The identifier is the pointer id,
        // which stays stable across moves, not the pointer index, and x and y are converted from
        // pixels by ParamUtils.pxToDp. A null event yields {"changedTouches": []}.
        JSONObject touchPayload = new JSONObject();
        JSONArray changeTouches = new JSONArray();
        if (ev != null) {
            for (int pos = 0; pos < ev.getPointerCount(); pos++) {
                JSONObject pointObj = new JSONObject();
                pointObj.put("identifier", ev.getPointerId(pos));
                //使用java代码可以完成px与dp的转换。
                pointObj.put("x", ParamUtils.pxToDp(getContext(), ev.getX(pos)));
                pointObj.put("y", ParamUtils.pxToDp(getContext(), ev.getY(pos)));
                changeTouches.add(pointObj);
            }
        }

        touchPayload.put("changedTouches", changeTouches);
        return touchPayload;
    }

    /**
     * 查看canvas是否存在
     *
     * @param canvasId 要查看的canvasId
     * @return 判断canvasId是否存在
     */
    public boolean canvasExists(String canvasId) {
        // Without a view this returns false. Otherwise it returns whatever createCanvas on the
        // view reports for the id.
        if (getView() == null) {
            Logger3.logDebug(TAG, "failed to create canvas context");
            return false;
        }
        return getView().createCanvas(canvasId);
    }

    @Override
    public CanvasContainer createView() {
        // Only the touch listener is installed here. The click and long-click listeners are fields
        // that must be attached elsewhere for tap and long-press events to fire.
        CanvasContainer view = new CanvasContainer(pageHost);
        view.setCanvasTouchListener(canvasTouchListener);
        return view;
    }

    /**
     * 获取组件的高度
     *
     * @return 返回组件的高度
     */
    @Override
    public float getHeightPx() {
        // For example, a boxHeight of 300, boxY of 20 and padding of 10 top and 10 bottom give
        // 300-20-10-10 = 260.
        return layoutBox.getBoxHeight() - layoutBox.getBoxY() - layoutBox.getPaddingTop() - layoutBox.getPaddingBottom();
    }

    /**
     * 获取组件的左边位置
     *
     * @return 返回组件的左边位置
     */
    @Override
    public float getLeftPx() {
        // For example, a boxX of 40 and paddingLeft of 8 give 48.
        return layoutBox.getBoxX() + layoutBox.getPaddingLeft();
    }

    /**
     * 获取组件的上边位置
     *
     * @return 返回组件的上边位置
     */
    @Override
    public float getTopPx() {
        return layoutBox.getBoxY() + layoutBox.getPaddingTop();
    }

    /**
     * 获取组件的宽度
     *
     * @return 返回宽度大小
     */
    @Override
    public float getWidthPx() {
        // For example, a boxWidth of 500, boxX of 40 and padding of 8 left and 8 right give 444.
        return layoutBox.getBoxWidth() - layoutBox.getBoxX() - layoutBox.getPaddingLeft() - layoutBox.getPaddingRight();
    }

    public final boolean applyAttribute(String attr, String value, DirtyTracker state) {
        // This returns true for the three names it recognises, even when nothing changes, and
        // false otherwise so the caller can tell the attribute was not handled.
        switch (attr) {
            case "componentId":
                this.componentKey = String.valueOf(value);
                return true;
            case "disableScroll":
                // An empty value leaves disableScroll at its current setting.
                if (TextUtils.isEmpty(value)) {
                    return true;
                }
                boolean disable = ParamUtils.getBoolean(value, disableScroll);
                setDisableScroll(disable, state);
                return true;
            case "canvasId":
                setCanvasId(value, state);
                return true;
            default:
                return false;
        }
    }

    public final void setCanvasId(String canvasId, DirtyTracker state) {
        // An empty id is ignored, so the previous id is kept and no change is flagged.
        if (TextUtils.isEmpty(canvasId)) {
            return;
        }
        this.canvasId = canvasId;
        // The page registration is deferred to applyState, and it happens only when the tracker is
        // a CanvasState.
        if (state instanceof CanvasState) {
            ((CanvasState) state).idChanged = true;
        }
    }

    /**
     * 禁止在手指触摸后移动背景方法
     *
     * @param disabled  判断是否禁止手指触摸后移动背景
     * @param nextState none
     */
    public final void setDisableScroll(boolean disabled, DirtyTracker nextState) {
        // This takes effect on the very next onTouch call, with no state pass needed.
        disableScroll = disabled;
    }

    @Override
    public boolean applyNativeAttribute(String attr, String value, DirtyTracker nextState) {
        // The base class gets the first chance at every attribute, and only the ones it does not
        // claim reach applyAttribute.
        if (super.applyNativeAttribute(attr, value, nextState)) {
            return true;
        }
        return applyAttribute(attr, value, nextState);
    }

    @Override
    public boolean applyStyleAttribute(String name, Object value, DirtyTracker dirtyTracker) {
        // The names are matched case-insensitively. The resize is only flagged here, and the value
        // is still applied by the base class.
        if ("width".equalsIgnoreCase(name) && dirtyTracker instanceof CanvasState) {
            ((CanvasState) dirtyTracker).widthChanged = true;
        }
        if ("height".equalsIgnoreCase(name) && dirtyTracker instanceof CanvasState) {
            ((CanvasState) dirtyTracker).heightChanged = true;
        }

        return super.applyStyleAttribute(name, value, dirtyTracker);
    }

    @Override
    public void onAttached() {
        // The current canvasId is reported, which may be null if it was never set or was cleared
        // as a duplicate.
        sendStateChange("canvas", "insert", canvasId);
    }

    @Override
    public void onDetached() {
        sendStateChange("canvas", "remove", canvasId);
    }

    @Override
    public void applyState(DirtyTracker tracker) {
        // The base state is applied before the canvas flags are read.
        super.applyState(tracker);

        if (tracker instanceof CanvasState) {
            CanvasState nextState = (CanvasState) tracker;
            if (nextState.widthChanged || nextState.heightChanged) {
                // The float sizes are truncated by the int cast, so 199.7 becomes 199.
                int newWidth = (int) layoutBox.getWidth();
                int newHeight = (int) layoutBox.getHeight();
                getView().resizeCanvas(newWidth, newHeight);
            }
            if (nextState.idChanged) {
                if (TextUtils.isEmpty(canvasId)) {
                    // With an empty id there is nothing to register. This is the last step, so
                    // returning here skips nothing else.
                    return;
                } else {
                    Page page = getPage();
                    if (page != null) {
                        // If the page already reports this componentKey and canvasId pair, an
                        // error event is sent with detail.errMsg. canvasId is then cleared, so
                        // onDetached and initialize later see null.
                        if (page.hasEventListener(componentKey, canvasId)) {
                            Map<String, Object> map = new HashMap<>(1);
                            map.put("errMsg", "canvasId is exit");
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("detail", map);
                            fireError(jsonObj);
                            canvasId = null;
                        } else {
                            // Registering the pair lets a later duplicate be detected, and
                            // initialize removes it again.
                            page.addEventListener(componentKey, this.canvasId);
                        }
                    }
                }
            }
        }
    }

    public JSONObject handleCommands(String[] cmd, JSONObject arg, JSCallback callback) {
        Logger3.logInfo(TAG, "[handleCommands]");
        // This returns null when there is no view. Otherwise it returns the view's result for the
        // command.
        if (getView() == null) {
            return null;
        }
        return getView().invokeCanvasMethod(cmd, arg, callback);
    }

    public final Page getPage() {
        HostComponent component = pageHost;
        // The result is null when there is no host or the host has no lifecycle listener.
        return component != null && component.getLifecycleListener() != null ? component.getLifecycleListener().getCurrentPage() : null;
    }

    public String getCanvasId() {
        return canvasId;
    }

    /**
     * These flags are set during attribute and style application and consumed by applyState.
     */
    public static class CanvasState extends DirtyTracker {
        /**
         * 当前宽高是否发生实质性变化的标记
         */
        public boolean widthChanged = false;
        public boolean heightChanged = false;
        public boolean idChanged = false;

        @Override
        public void clear() {
            // Every flag is reset so that the next update cycle starts with no pending resize or
            // id change.
            super.clear();
            widthChanged = false;
            heightChanged = false;
            idChanged = false;
        }
    }
}
