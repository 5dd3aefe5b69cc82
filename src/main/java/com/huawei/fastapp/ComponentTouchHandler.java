/*
 * Turns raw Android touches on a quick-app component into script-facing events. onTouch filters by
 * platform version, enabled state and registered events, then sends each MotionEvent through
 * dispatchTouch to extra listeners, the active pseudo-state, swipe and floating helpers and a
 * GestureDetector, and fires touchstart, touchmove, touchend or touchcancel. The detector calls
 * back into onSingleTapUp and onLongPress, which fire click and longpress. buildEventParams
 * converts coordinates into web pixels relative to the root component and its scroller, and
 * lastTouches carries pointer state from one multi-touch event to the next, so events must arrive
 * in order. An accessibility delegate synthesizes click and longpress events for assistive
 * actions.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.ad.BaseAdNativeView;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.Floating;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.view.ScrollView;
import com.huawei.quickapp.framework.ui.view.SwipeDelegate;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ComponentTouchHandler implements ComponentTouchListener, GestureDetector.OnGestureListener {
    public static final String GESTURE = "gesture";
    public static final int MIN_PLATFORM_VERSION = 1040;
    public static final int MIN_PLATFORM_VERSION_WITH_FLAG = 1076;
    public static final String TOUCH_START = "touchstart";
    public static final String TOUCH_MOVE = "touchmove";
    public static final String TOUCH_CANCEL = "touchcancel";
    public static final String TOUCH_END = "touchend";

    /**
     * Supported event names that hideHint adds and showHint removes, with no duplicates; onTouch
     * and fireTouchEvent only check whether it is empty, for containers without a background.
     */
    public final List<String> registeredEvents = new ArrayList();
    public GestureDetector gestureDetector;
    /**
     * Extra listeners that dispatchToTouchListeners calls on every event, in insertion order.
     */
    public final List<View.OnTouchListener> touchListeners = new ArrayList();
    public QAComponent component;

    /**
     * Touch list from the previous multi-touch event, which fillMultiTouchParams uses to compute
     * changedTouches; null until the first touch event and an empty array after an up or cancel.
     */
    public JSONArray lastTouches = null;
    /**
     * Reused buffer for the host view's screen position in the accessibility delegate.
     */
    public int[] location = new int[2];
    public static final String CLICK = "click";
    public static final String LONG_PRESS = "longpress";
    public final static List<String> SUPPORTED_EVENTS = Arrays.asList(CLICK, LONG_PRESS, TOUCH_START, TOUCH_MOVE, TOUCH_CANCEL, TOUCH_END);
    /**
     * Keyed by MotionEvent action codes for down, up, move and cancel; any other value of
     * getAction(), including pointer-down and pointer-up for extra fingers, maps to null and fires
     * no event.
     */
    public static final Map<Integer, String> TOUCH_TYPE_BY_ACTION = new HashMap();

    static {
        TOUCH_TYPE_BY_ACTION.put(0, TOUCH_START);
        TOUCH_TYPE_BY_ACTION.put(2, TOUCH_MOVE);
        TOUCH_TYPE_BY_ACTION.put(3, TOUCH_CANCEL);
        TOUCH_TYPE_BY_ACTION.put(1, TOUCH_END);
    }

    /**
     * The detector is created even when component is null; the accessibility delegate is installed
     * only if a host view exists now, binds that view, and sends events to whatever component
     * attach sets later.
     */
    public ComponentTouchHandler(final QAComponent component, Context context) {
        this.component = component;
        this.gestureDetector = new GestureDetector(context, this);
        if (component == null) {
            return;
        }
        final View hostView = component.getHostView();
        if (hostView == null) {
            return;
        }
        hostView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean performAccessibilityAction(View view, int action, Bundle bundle) {
                boolean performAccessibilityAction = super.performAccessibilityAction(view, action, bundle);
                // The super call runs first so default handling is kept; only these two action
                // codes produce script events, and any other code just returns its result.
                if (action == 16) {
                    hostView.getLocationOnScreen(ComponentTouchHandler.this.location);
                    // Builds an event with action 1 (ACTION_UP) at the centre of the host view in
                    // screen coordinates, routes it through fireTouchEvent as a click and recycles
                    // it after use.
                    MotionEvent motionEvenstTime = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, ComponentTouchHandler.this.location[0] + (hostView.getMeasuredWidth() / 2), ComponentTouchHandler.this.location[1] + (hostView.getMeasuredHeight() / 2), 0);
                    ComponentTouchHandler.this.fireTouchEvent(motionEvenstTime, CLICK);
                    motionEvenstTime.recycle();
                } else if (action == 32) {
                    hostView.getLocationOnScreen(ComponentTouchHandler.this.location);
                    MotionEvent motionEvenstTime2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, ComponentTouchHandler.this.location[0] + (hostView.getMeasuredWidth() / 2), ComponentTouchHandler.this.location[1] + (hostView.getMeasuredHeight() / 2), 0);
                    ComponentTouchHandler.this.fireTouchEvent(motionEvenstTime2, LONG_PRESS);
                    motionEvenstTime2.recycle();
                }
                return performAccessibilityAction;
            }
        });
    }

    @Override
    public void attach(@NonNull QAComponent qAComponent) {
        // Replaces the target component for every later event; the accessibility delegate stays on
        // the host view it was installed on.
        this.component = qAComponent;
    }

    @Override
    public boolean isInterceptingTouch() {
        if (this.component == null) {
            return false;
        }
        // Support depends only on the component's instance; see isTouchSupported.
        return isTouchSupported(this.component.getInstance());
    }

    @Override
    public void showHint(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Once showHint has emptied the list, a background-less container stops taking touches in
        // onTouch.
        this.registeredEvents.remove(eventName);
    }

    @Override
    public void hideHint(String eventName) {
        // Only supported names are recorded, each once, so the list never holds more than six
        // entries.
        if (TextUtils.isEmpty(eventName) || !SUPPORTED_EVENTS.contains(eventName) || this.registeredEvents.contains(eventName)) {
            return;
        }
        this.registeredEvents.add(eventName);
    }

    /**
     * Converts device pixels to web pixels through the component's instance; with a null component
     * the value comes back unchanged.
     */
    public static float toWebPx(float px, QAComponent qAComponent) {
        if (qAComponent != null) {
            return QAViewUtils.getWebPxByWidth(qAComponent.getInstance(), px);
        }
        return px;
    }

    /**
     * Returns an empty map when any argument is null or empty or the name is neither a touch nor a
     * click event, and callers then fire nothing. Touch events get touches and changedTouches
     * arrays, while click and longpress get flat single-point coordinates.
     */
    public final Map<String, Object> buildEventParams(QAComponent qAComponent, String eventName, MotionEvent motionEvent) {
        if (qAComponent == null || TextUtils.isEmpty(eventName) || motionEvent == null) {
            return Collections.emptyMap();
        }
        float scrollY = 0.0f;
        Point componentOffset = getComponentOffset(qAComponent);
        float scrollX = 0.0f;
        // Scroll comes from the root scroller's host view, so page coordinates include how far the
        // page has scrolled; without a scroller both stay zero.
        QAComponent rootScroller = qAComponent.getRootScroller();
        if (rootScroller != null) {
            ScrollView scrollView = (ScrollView) rootScroller.getHostView();
            if (scrollView != null) {
                scrollX = scrollView.getScrollX();
                scrollY = scrollView.getScrollY();
            }
        }
        HashMap hashMap = new HashMap(2);
        if (isTouchEvent(eventName)) {
            // This call also updates lastTouches.
            fillMultiTouchParams(motionEvent, componentOffset, scrollX, scrollY, hashMap);
            return hashMap;
        } else if (isClickEvent(eventName)) {
            fillSingleTouchParams(motionEvent, componentOffset, scrollX, scrollY, hashMap);
            return hashMap;
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * Copies identifier and the eight coordinate keys into a new object; keys missing from the
     * source become null, and a null source gives an empty object.
     */
    public static JSONObject toTouchData(JSONObject source) {
        JSONObject touchData = new JSONObject();
        if (source != null) {
            touchData.put("identifier", source.get("identifier"));
            touchData.put("pageX", source.get("pageX"));
            touchData.put("pageY", source.get("pageY"));
            touchData.put("clientX", source.get("clientX"));
            touchData.put("clientY", source.get("clientY"));
            touchData.put("offsetX", source.get("offsetX"));
            touchData.put("offsetY", source.get("offsetY"));
            touchData.put("originX", source.get("originX"));
            touchData.put("originY", source.get("originY"));
        }
        return touchData;
    }

    // Merges the previous and current touches, both sorted by identifier, into one list.
    public static JSONArray diffTouches(JSONArray previous, JSONArray current) {
        // Null inputs count as empty arrays. When an identifier appears in both arrays only the
        // current entry is kept; previous ids [0, 1] and current ids [1, 2] give 0 from previous,
        // then 1 and 2 from current.
        JSONArray currentTouches = current == null ? new JSONArray() : current;
        JSONArray previousTouches = previous == null ? new JSONArray() : previous;
        Comparator<JSONObject> identifierComparator = new Comparator<JSONObject>() {
            public int compare(JSONObject first, JSONObject second) {
                if (first == second) {
                    return 0;
                }
                if (first == null) {
                    return -1;
                }
                if (second == null) {
                    return 1;
                }
                return first.getIntValue("identifier") - second.getIntValue("identifier");
            }
        };
        JSONObject[] currentArray = currentTouches.toArray(new JSONObject[currentTouches.size()]);
        JSONObject[] previousArray = previousTouches.toArray(new JSONObject[previousTouches.size()]);
        Arrays.sort(currentArray, identifierComparator);
        Arrays.sort(previousArray, identifierComparator);
        JSONArray result = new JSONArray();
        int currentIndex = 0;
        int previousIndex = 0;
        while (currentIndex < currentArray.length && previousIndex < previousArray.length) {
            int currentId = currentArray[currentIndex].getIntValue("identifier");
            int previousId = previousArray[previousIndex].getIntValue("identifier");
            // The smaller identifier goes first; on a tie the current touch wins and both indices
            // advance, so a shared pointer appears once.
            if (currentId < previousId) {
                result.add(toTouchData(currentArray[currentIndex]));
                currentIndex++;
                continue;
            }
            if (currentId > previousId) {
                result.add(toTouchData(previousArray[previousIndex]));
            } else {
                result.add(toTouchData(currentArray[currentIndex]));
                currentIndex++;
            }
            previousIndex++;
        }
        // One side is exhausted here, so the rest of the other is appended in order.
        while (currentIndex < currentArray.length) {
            result.add(toTouchData(currentArray[currentIndex]));
            currentIndex++;
        }
        while (previousIndex < previousArray.length) {
            result.add(toTouchData(previousArray[previousIndex]));
            previousIndex++;
        }
        return result;
    }

    /**
     * Uses the first pointer only. Page adds the component offset and scroll, client adds only the
     * offset, offset is local, all in web pixels, while origin stays in device pixels without
     * scroll; for x=10, offset 100 and scrollX=50, pageX comes from 160, clientX from 110, offsetX
     * from 10, and originX is 110.
     */
    public final void fillSingleTouchParams(MotionEvent motionEvent, Point point, float scrollX, float scrollY, Map<String, Object> map) {
        map.put("pageX", Float.valueOf(toWebPx(motionEvent.getX() + ((float) point.x) + scrollX, this.component)));
        map.put("pageY", Float.valueOf(toWebPx(motionEvent.getY() + ((float) point.y) + scrollY, this.component)));
        map.put("clientX", Float.valueOf(toWebPx(motionEvent.getX() + ((float) point.x), this.component)));
        map.put("clientY", Float.valueOf(toWebPx(motionEvent.getY() + ((float) point.y), this.component)));
        map.put("offsetX", Float.valueOf(toWebPx(motionEvent.getX(), this.component)));
        map.put("offsetY", Float.valueOf(toWebPx(motionEvent.getY(), this.component)));
        map.put("originX", Float.valueOf(motionEvent.getX() + ((float) point.x)));
        map.put("originY", Float.valueOf(motionEvent.getY() + ((float) point.y)));
    }

    /**
     * Builds one entry per pointer with the same fields as fillSingleTouchParams, plus the pointer
     * id as identifier.
     */
    public final void fillMultiTouchParams(MotionEvent motionEvent, Point point, float scrollX, float scrollY, Map<String, Object> map) {
        JSONArray jSONArray = new JSONArray();
        int pointerCount = motionEvent.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("identifier", Integer.valueOf(motionEvent.getPointerId(i)));
            jSONObject.put("pageX", Float.valueOf(toWebPx(motionEvent.getX(i) + ((float) point.x) + scrollX, this.component)));
            jSONObject.put("pageY", Float.valueOf(toWebPx(motionEvent.getY(i) + ((float) point.y) + scrollY, this.component)));
            jSONObject.put("clientX", Float.valueOf(toWebPx(motionEvent.getX(i) + ((float) point.x), this.component)));
            jSONObject.put("clientY", Float.valueOf(toWebPx(motionEvent.getY(i) + ((float) point.y), this.component)));
            jSONObject.put("offsetX", Float.valueOf(toWebPx(motionEvent.getX(i), this.component)));
            jSONObject.put("offsetY", Float.valueOf(toWebPx(motionEvent.getY(i), this.component)));
            jSONObject.put("originX", Float.valueOf(motionEvent.getX(i) + ((float) point.x)));
            jSONObject.put("originY", Float.valueOf(motionEvent.getY(i) + ((float) point.y)));
            jSONArray.add(jSONObject);
        }
        // On up or cancel the current pointers become lastTouches and touches is emptied, so
        // changedTouches lists the lifted pointers; lifting the only finger, id 0, gives touches
        // [] and changedTouches [0].
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            this.lastTouches = jSONArray;
            jSONArray = new JSONArray();
        }
        map.put("touches", jSONArray);
        // Otherwise changedTouches is the union of previous and current pointers by identifier,
        // current values winning; previous [0] and current [0, 1] give [0, 1].
        map.put("changedTouches", diffTouches(this.lastTouches, jSONArray));
        // Kept for the next event; after an up or cancel this is the empty array.
        this.lastTouches = jSONArray;
    }

    public static boolean isTouchEvent(String eventName) {
        return TOUCH_START.equals(eventName) || TOUCH_MOVE.equals(eventName) || TOUCH_CANCEL.equals(eventName) || TOUCH_END.equals(eventName);
    }

    public static boolean isClickEvent(String eventName) {
        return CLICK.equals(eventName) || LONG_PRESS.equals(eventName);
    }

    /**
     * Returns the package's minimum platform version, or 0 for an instance that is not a
     * FastSDKInstance.
     */
    public static int getSdkVersion(QASDKInstance qASDKInstance) {
        if (!(qASDKInstance instanceof FastSDKInstance)) {
            return 0;
        }
        return ((FastSDKInstance) qASDKInstance).getPackageInfo().getMinPlatformVersion();
    }

    // Quick cards never get touch events; other instances need a minimum platform version.
    public static boolean isTouchSupported(QASDKInstance qASDKInstance) {
        // Non-FastSDKInstance instances get version 0 and fail both thresholds. The flag raises
        // the threshold, so version 1050 passes without the card-create flag and fails with it.
        if (!(qASDKInstance instanceof FastSDKInstance) || ((FastSDKInstance) qASDKInstance).getRenderMode() != FastSDKInstance.RenderMode.QUICK_CARD) {
            return hasTouchFlag(qASDKInstance) ? getSdkVersion(qASDKInstance) >= MIN_PLATFORM_VERSION_WITH_FLAG : getSdkVersion(qASDKInstance) >= MIN_PLATFORM_VERSION;
        }
        return false;
    }

    /**
     * Only an exact Boolean.TRUE counts; null or any other value gives false.
     */
    public static boolean hasTouchFlag(QASDKInstance qASDKInstance) {
        if (!(qASDKInstance instanceof FastSDKInstance)) {
            return false;
        }
        Object cardCreateFlag = ((FastSDKInstance) qASDKInstance).getCardCreateFlag();
        if (!Boolean.TRUE.equals(cardCreateFlag)) {
            return false;
        }
        return true;
    }

    /**
     * Position of the component's host view relative to the root component's host view, from their
     * window locations, with a missing view counted as (0, 0); a component at (120, 300) under a
     * root at (0, 80) gives (120, 220).
     */
    @NotNull
    public static Point getComponentOffset(QAComponent qAComponent) {
        int[] rootLocation = {0, 0};
        View hostView = qAComponent.getRootComponent().getHostView();
        if (hostView != null) {
            hostView.getLocationInWindow(rootLocation);
        }
        int[] componentLocation = {0, 0};
        View hostView2 = qAComponent.getHostView();
        if (hostView2 != null) {
            hostView2.getLocationInWindow(componentLocation);
        }
        return new Point(componentLocation[0] - rootLocation[0], componentLocation[1] - rootLocation[1]);
    }

    /**
     * Walks from the component up through its parents and hands the event, with the starting
     * component's host view, only to the nearest swipe delegate; returns whether one was found.
     */
    public final boolean dispatchToSwipe(MotionEvent motionEvent, QAComponent qAComponent) {
        for (QAComponent current = qAComponent; current != null; current = current.getParent()) {
            SwipeDelegate swipeDelegate = current.getSwipeDelegate();
            if (swipeDelegate != null) {
                swipeDelegate.onTouch(qAComponent.getHostView(), motionEvent);
                return true;
            }
        }
        return false;
    }

    public final boolean dispatchToTouchListeners(QAComponent qAComponent, MotionEvent motionEvent) {
        if (qAComponent == null) {
            return false;
        }
        View hostView = qAComponent.getHostView();
        boolean handled = false;
        for (View.OnTouchListener onTouchListener : this.touchListeners) {
            // onTouch is called before handled is checked, so every listener sees the event even
            // after one returns true; the result is true if any did.
            if (onTouchListener.onTouch(hostView, motionEvent) || handled) {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Walks up to the first component that has an id, an entry for that id in the root's floating
     * helper and a floating handler listener, gives it the starting component's real view, and
     * stops there.
     */
    public final boolean dispatchToFloating(MotionEvent motionEvent, QAComponent qAComponent) {
        QAComponent current = qAComponent;
        while (current != null) {
            String cardId = current.getId();
            if (cardId != null) {
                Floating floating = current.getRootComponent().getFloatingHelper().get(cardId);
                View.OnTouchListener floatingHandlerListener = current.getFloatingHandlerListener();
                if (floating != null && floatingHandlerListener != null) {
                    floatingHandlerListener.onTouch(qAComponent.getRealView(), motionEvent);
                    return true;
                }
            }
            current = current.getParent();
        }
        return false;
    }

    /**
     * Order is extra listeners, active pseudo-state, swipe delegate, floating handler, then the
     * gesture detector, which may call onSingleTapUp or onLongPress; the dispatchers' results are
     * ignored.
     */
    public final void dispatchTouch(MotionEvent motionEvent, QAComponent qAComponent) {
        dispatchToTouchListeners(qAComponent, motionEvent);
        // The state is set on down and cleared on up or cancel, and it follows this.component, not
        // the argument.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            setActivePseudoState(true);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            setActivePseudoState(false);
        }
        dispatchToSwipe(motionEvent, qAComponent);
        dispatchToFloating(motionEvent, qAComponent);
        this.gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Sets or clears the active state on each component from this.component up to the root that
     * needs it; returns whether any did.
     */
    public final boolean setActivePseudoState(boolean active) {
        QAComponent qAComponent = this.component;
        boolean handled = false;
        while (qAComponent != null) {
            if (qAComponent.needHandleActivePseudo()) {
                qAComponent.onStateChanged("active", active);
                handled = true;
            }
            qAComponent = qAComponent.getParent();
        }
        return handled;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        if (this.component == null) {
            return false;
        }
        View hostView = this.component.getHostView();
        // A host view implementing TouchEventHandler may consume the tap first, and then no click
        // is fired.
        if (hostView instanceof TouchEventHandler) {
            if (((TouchEventHandler) hostView).onTouch(motionEvent)) {
                return true;
            }
        }
        Map<String, Object> buildEventParams = buildEventParams(this.component, CLICK, motionEvent);
        // An empty map means no parameters could be built, so no click is fired and false is
        // returned.
        if (buildEventParams.isEmpty()) {
            return false;
        }
        this.component.fireEvent(CLICK, buildEventParams);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        if (this.component == null) {
            return;
        }
        // Longpress uses the same single-point parameters as click and fires nothing when they
        // cannot be built.
        Map<String, Object> buildEventParams = buildEventParams(this.component, LONG_PRESS, motionEvent);
        if (buildEventParams.isEmpty()) {
            return;
        }
        this.component.fireEvent(LONG_PRESS, buildEventParams);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouch(MotionEvent motionEvent) {
        // Nothing happens, and false is returned, when there is no component, touch is unsupported
        // for the instance, or the component is disabled.
        if (this.component == null) {
            return false;
        }
        if (!isInterceptingTouch()) {
            return false;
        }
        if (!this.component.isEnable()) {
            return false;
        }
        // A container whose host is a ViewGroup with no background and no registered events does
        // not take touches.
        if (this.component instanceof QAVContainer) {
            View host = this.component.getHost();
            if ((host instanceof ViewGroup) && host.getBackground() == null && this.registeredEvents.isEmpty()) {
                return false;
            }
        }
        QAComponent qAComponent = this.component;
        // Only the nearest BaseAdNativeView ancestor is told, and it receives every action, not
        // just taps.
        for (QAComponent parent = qAComponent.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof BaseAdNativeView) {
                ((BaseAdNativeView) parent).triggerClick(motionEvent, qAComponent);
                break;
            }
        }
        dispatchTouch(motionEvent, qAComponent);
        // Actions missing from the map give null, so buildEventParams returns empty and nothing
        // fires, yet the event still counts as handled.
        String eventName = TOUCH_TYPE_BY_ACTION.get(motionEvent.getAction());
        Map<String, Object> buildEventParams = buildEventParams(qAComponent, eventName, motionEvent);
        if (buildEventParams.isEmpty()) {
            return true;
        }
        qAComponent.fireEvent(eventName, buildEventParams);
        // Returns true once past the guards, whether or not an event was fired.
        return true;
    }

    /**
     * Same guards as onTouch but with no ad notification, and it fires the given name instead of
     * one derived from the action; the accessibility delegate calls it with synthesized events.
     */
    public void fireTouchEvent(MotionEvent motionEvent, String eventName) {
        if (this.component == null) {
            return;
        }
        if (!isInterceptingTouch()) {
            return;
        }
        if (!this.component.isEnable()) {
            return;
        }
        if (this.component instanceof QAVContainer) {
            View host = this.component.getHost();
            if ((host instanceof ViewGroup) && host.getBackground() == null && this.registeredEvents.isEmpty()) {
                return;
            }
        }
        QAComponent qAComponent = this.component;
        // The event still goes through dispatchTouch, so the pseudo-state and the gesture detector
        // also see it.
        dispatchTouch(motionEvent, qAComponent);
        Map<String, Object> buildEventParams = buildEventParams(qAComponent, eventName, motionEvent);
        if (buildEventParams.isEmpty()) {
            return;
        }
        qAComponent.fireEvent(eventName, buildEventParams);
    }

    public void addTouchListener(View.OnTouchListener onTouchListener) {
        this.touchListeners.add(onTouchListener);
    }

    public void removeTouchListener(View.OnTouchListener onTouchListener) {
        this.touchListeners.remove(onTouchListener);
    }
}
