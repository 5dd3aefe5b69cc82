/*
 * Routes touch events from a component tree's root host view to listeners registered on individual
 * component views. registerTouchListener records, per activity, the root host view, the component
 * host views under it, each component's listener and one InnerTouchListener per root.
 * dispatchTouchEvent hands each event for a root to that root's InnerTouchListener. On a down
 * event the listener hit-tests the view tree to choose target views. It then delivers that event
 * and each later one up to up or cancel to the targets, with coordinates shifted into each
 * target's frame. unRegisterTouchListener drops every entry reachable from an activity.
 */
package com.huawei.quickapp.framework.ui.component;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TouchEventMgr {
    /**
     * Single shared instance; its maps hold registrations for every activity together, in plain
     * HashMaps with no locking.
     */
    public static final TouchEventMgr INST = new TouchEventMgr();
    /**
     * Activity to the root host views registered under it; a root is appended on every
     * registration, so it can appear several times, which unregistering tolerates because removing
     * an absent key is harmless.
     */
    private Map<Activity, List<View>> rootViewMap = new HashMap<>();
    // rootview:innerListener
    private Map<View, View.OnTouchListener> innerListenerMap = new HashMap<>();
    // rootview: List< componentView>
    private Map<View, List<View>> touchComponents = new HashMap<>();
    // component view : IFastappTouchEventListener
    private Map<View, IFastappTouchEventListener> touchListeners = new HashMap<>();

    /**
     * Forwards only when some root has an inner listener and some component listener exists;
     * always returns false, so the event is never reported as consumed here.
     */
    public boolean dispatchTouchEvent(View v, MotionEvent event) {
        if (!innerListenerMap.isEmpty() && !touchListeners.isEmpty()) {
            View.OnTouchListener listener = innerListenerMap.get(v);
            if (listener != null) {
                listener.onTouch(v, event);
            }
        }
        return false;
    }

    /**
     * Bounds are inclusive: for a view at screen left 100 and width 50, any x from 100 to 150
     * passes, including the right edge. A null or hidden view never matches.
     */
    public boolean isPointInView(int x, int y, View v) {
        if (v == null) {
            return false;
        }
        if (!v.isShown()) {
            return false;
        }
        int[] location = {0, 0};
        // Screen coordinates are used so the test matches the rounded raw event coordinates passed
        // in by onTouch.
        v.getLocationOnScreen(location);
        int width = v.getWidth();
        int height = v.getHeight();
        int left = location[0];
        if (x < left || x > left + width) {
            return false;
        }
        int top = location[1];
        if (y < top || y > top + height) {
            return false;
        }
        return true;
    }

    /**
     * Any null argument makes this a silent no-op. Registering the same component twice adds its
     * host view twice to the root's list, while the listener map keeps only the latest listener
     * for that view.
     */
    public void registerTouchListener(Activity activity, QAComponent component,
                                      IFastappTouchEventListener listener) {
        if (activity == null || component == null || listener == null) {
            return;
        }
        View rootView = component.getRootComponent().getHostView();
        List<View> rootViews = rootViewMap.get(activity);
        if (rootViews == null) {
            rootViews = new ArrayList<>();
            rootViewMap.put(activity, rootViews);
        }
        rootViews.add(rootView);

        List<View> components = touchComponents.get(rootView);
        if (components == null) {
            components = new ArrayList<>();
            touchComponents.put(rootView, components);
        }
        components.add(component.getHostView());

        touchListeners.put(component.getHostView(), listener);

        // Only one inner listener exists per root; it stays bound to the activity of the first
        // registration.
        View.OnTouchListener innerListener = innerListenerMap.get(rootView);
        if (innerListener == null) {
            innerListener = new InnerTouchListener(activity, rootView);
            innerListenerMap.put(rootView, innerListener);
        }
    }

    public void unRegisterTouchListener(Activity activity) {
        List<View> rootViews = rootViewMap.get(activity);
        if (rootViews != null && !rootViews.isEmpty()) {
            for (View view : rootViews) {
                if (view != null) {
                    innerListenerMap.remove(view);
                    List<View> touchViews = touchComponents.remove(view);
                    if (touchViews != null) {
                        for (View touch : touchViews) {
                            touchListeners.remove(touch);
                        }
                    }
                }
            }
        }
        rootViewMap.remove(activity);
    }

    /**
     * Keeps the targets chosen at the last down event and replays every event to them until the
     * gesture ends.
     */
    public class InnerTouchListener implements View.OnTouchListener {
        private List<EventItem> curTouchListeners = new ArrayList<>();
        private Activity activityInner;

        public InnerTouchListener(Activity activity, View rootView) {
            activityInner = activity;
        }

        /**
         * Recursive hit test returning the deepest registered listeners under the point. Children
         * are visited from last to first, so the one drawn on top is tried first. If a child
         * reports it consumed the point, its siblings below are skipped. A group consumes if a
         * child did or if it contains the point and has a background; a leaf consumes if it
         * contains the point. For example, with overlapping leaf children A at index 0 and B at
         * index 1 both under the point, only B is searched.
         */
        private List<EventItem> findListenersOfViewTouched(View rootView, int x, int y,
                                                           boolean[] isConsumeEvent) {
            boolean bFoundListeners = true;
            List<EventItem> listeners = new ArrayList<>();
            if (rootView instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) rootView;
                boolean bFindBest = false;
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View childView = group.getChildAt(i);
                    if (!isPointInView(x, y, childView)) {
                        continue;
                    }
                    boolean bChildFindBest = false;
                    // One-element array acts as an out-parameter for whether the child consumed
                    // the point.
                    boolean[] bChildFindBestPtr = new boolean[]{bChildFindBest};
                    List<EventItem> temp = findListenersOfViewTouched(childView, x, y,
                                                                      bChildFindBestPtr);
                    bChildFindBest = bChildFindBestPtr[0];
                    listeners.addAll(temp);
                    if (bChildFindBest) {
                        bFindBest = true;
                        break;
                    }
                }
                if (!bFindBest) {
                    if (isPointInView(x, y, group) && group.getBackground() != null) {
                        bFindBest = true;
                    }
                }
                if (!bFindBest) {
                    bFoundListeners = false;
                }
            } else {
                bFoundListeners = isPointInView(x, y, rootView);
            }

            // The top-level call passes null because the root's own consumption result is not
            // needed.
            if (isConsumeEvent != null) {
                isConsumeEvent[0] = bFoundListeners;
            }

            // A view's own listener is added only when nothing below it contributed, so an
            // ancestor and its descendant are never both targets.
            if (listeners.isEmpty()) {
                IFastappTouchEventListener touchListener = touchListeners.get(rootView);
                if (touchListener != null) {
                    listeners.add(new EventItem(touchListener, rootView));
                }
            }
            return listeners;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event == null) {
                return false;
            }
            if (activityInner == null) {
                return false;
            }
            if (activityInner.isFinishing()) {
                return false;
            }
            FastappMotionEvent fastappEvent = new FastappMotionEvent(event);
            boolean bHasFocus = activityInner.hasWindowFocus();
            // Losing window focus turns any event into a cancel, so the targets hear a cancel and
            // the target list is cleared below.
            if (!bHasFocus) {
                fastappEvent.setAction(MotionEvent.ACTION_CANCEL);
            }
            int iRawX = Math.round(fastappEvent.getRawX());
            int iRawY = Math.round(fastappEvent.getRawY());
            int action = fastappEvent.getAction();
            // Targets are chosen only on down; move and other events go to whatever was chosen
            // then.
            if (action == MotionEvent.ACTION_DOWN) {
                List<EventItem> targets = findListenersOfViewTouched(v, iRawX, iRawY, null);
                curTouchListeners.addAll(targets);
            }

            // Delivers in reverse collection order; the listener's return value is ignored.
            for (int i = curTouchListeners.size() - 1; i >= 0; i--) {
                EventItem item = curTouchListeners.get(i);
                if (item != null && item.listener != null && item.view != null) {
                    // Each target gets its own converted copy, so shifting coordinates for one
                    // target does not affect another.
                    item.listener.onTouch(item.view, EventItem.convertTouchEvent(v, fastappEvent,
                            item.view));
                }
            }

            // Ends the gesture so the next down starts a fresh target list.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                curTouchListeners.clear();
            }
            return false;
        }
    }

    public static class EventItem {
        private IFastappTouchEventListener listener;
        private View view;

        /**
         * Shifts each pointer from the source view's frame to the destination's: new x = x +
         * srcLeft - dstLeft. For example, x 50 in a source at screen x 10, converted for a
         * destination at screen x 40, becomes 20.
         */
        private static FastappMotionEvent convertTouchEvent(View srcView, FastappMotionEvent event,
                                                            View dstView) {
            int[] dstViewLocation = new int[]{0, 0};
            dstView.getLocationOnScreen(dstViewLocation);

            int[] srcViewLocation = new int[]{0, 0};
            srcView.getLocationOnScreen(srcViewLocation);

            FastappMotionEvent newEvent = new FastappMotionEvent(event);
            int count = newEvent.getPointerCount();
            for (int i = 0; i < count; i++) {
                FastappTouchPoint point = newEvent.lstTouchPoints.get(i);
                point.id = newEvent.getPointerId(i);
                point.x = point.x + srcViewLocation[0] - dstViewLocation[0];
                point.y = point.y + srcViewLocation[1] - dstViewLocation[1];
            }

            return newEvent;
        }

        private EventItem(IFastappTouchEventListener listener, View view) {
            this.listener = listener;
            this.view = view;
        }
    }

    /**
     * One pointer's id and its x and y relative to the view whose frame the event is in.
     */
    public static class FastappTouchPoint {
        private float x;
        private float y;
        private int id;

        private FastappTouchPoint() {

        }
    }

    /**
     * Editable snapshot of a MotionEvent. The action and per-pointer coordinates can differ from
     * the wrapped event, which getEvent returns unchanged.
     */
    public static class FastappMotionEvent {
        private List<FastappTouchPoint> lstTouchPoints = new ArrayList<>();
        private float rawX;
        private float rawY;
        private int action;
        private MotionEvent event;

        public int getAction() {
            return action;
        }

        public MotionEvent getEvent() {
            return event;
        }

        public int getPointerCount() {
            return lstTouchPoints.size();
        }

        /**
         * An index at or past the pointer count yields 0 rather than throwing; a negative index
         * still throws from the list. getX and getY behave the same way.
         */
        public int getPointerId(int index) {
            if (index < lstTouchPoints.size()) {
                FastappTouchPoint point = lstTouchPoints.get(index);
                if (point != null) {
                    return point.id;
                }
            }
            return 0;
        }

        public float getRawX() {
            return rawX;
        }

        public float getRawY() {
            return rawY;
        }

        public float getX(int pointerIndex) {
            if (pointerIndex < lstTouchPoints.size()) {
                FastappTouchPoint point = lstTouchPoints.get(pointerIndex);
                if (point != null) {
                    return point.x;
                }
            }
            return 0;
        }

        public float getY(int pointerIndex) {
            if (pointerIndex < lstTouchPoints.size()) {
                FastappTouchPoint point = lstTouchPoints.get(pointerIndex);
                if (point != null) {
                    return point.y;
                }
            }
            return 0;
        }

        public void setAction(int action) {
            this.action = action;
        }

        /**
         * Per-pointer x and y come from MotionEvent and are relative to the view the event was
         * delivered to, which is the root passed to onTouch.
         */
        private FastappMotionEvent(MotionEvent event) {
            this.action = event.getAction();
            this.rawX = event.getRawX();
            this.rawY = event.getRawY();
            this.event = event;
            int count = event.getPointerCount();
            for (int i = 0; i < count; i++) {
                FastappTouchPoint point = new FastappTouchPoint();
                point.id = event.getPointerId(i);
                point.x = event.getX(i);
                point.y = event.getY(i);
                lstTouchPoints.add(point);
            }
        }

        /**
         * Copies the pointer list into new point objects so later coordinate changes leave the
         * source event intact; the wrapped MotionEvent is shared, not copied.
         */
        private FastappMotionEvent(FastappMotionEvent event) {
            this.action = event.getAction();
            this.rawX = event.getRawX();
            this.rawY = event.getRawY();
            this.event = event.getEvent();

            int count = event.getPointerCount();
            for (int i = 0; i < count; i++) {
                FastappTouchPoint point = new FastappTouchPoint();
                point.id = event.getPointerId(i);
                point.x = event.getX(i);
                point.y = event.getY(i);
                lstTouchPoints.add(point);
            }
        }
    }

    /**
     * Callback for a registered component view; it receives the event already converted to that
     * view's coordinates.
     */
    public interface IFastappTouchEventListener {
        boolean onTouch(View view, FastappMotionEvent event);
    }
}
