/*
 * Routes touches on a component root view to listeners registered for individual component host
 * views. registerTouchListener records, for each activity, the root host view, the component views
 * under that root, each view's listener and one InnerTouchListener per root, all held in the maps
 * of the shared INST instance. dispatchTouchEvent passes a root view's MotionEvent to that root's
 * InnerTouchListener. On ACTION_DOWN it hit-tests the view tree and collects listeners, then
 * delivers each event of the gesture to the deepest of them until UP or CANCEL.
 * unRegisterTouchListener drops every entry reachable from an activity's recorded root.
 */
package com.taobao.weex.ui.component;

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
     * One root view per activity; a later registration for the same activity with a different root
     * replaces the entry, so unRegisterTouchListener clears only the roots recorded here.
     */
    private Map<Activity, View> rootViewMap = new HashMap<Activity, View>();
    /**
     * Keyed by root host view, created lazily on the first registration under that root and shared
     * by every component below it.
     */
    private Map<View, View.OnTouchListener> innerListenerMap = new HashMap<View, View.OnTouchListener>();
    /**
     * Host views registered under each root, kept so unRegisterTouchListener can remove their
     * entries from touchListeners; a view registered twice is listed twice.
     */
    private Map<View, List<View>> touchComponents = new HashMap<View, List<View>>();
    /**
     * At most one listener per host view; registering the same view again replaces the earlier
     * listener.
     */
    private Map<View, IFastappTouchEventListener> touchListeners = new HashMap<View, IFastappTouchEventListener>();

    public interface IFastappTouchEventListener
    {
        boolean onTouch(View v, FastappMotionEvent event);
    }

    /**
     * One pointer taken from a MotionEvent: its pointer id and its coordinates relative to the
     * view that received the event.
     */
    private static class FastappTouchPoint {
        private int id;
        private float x;
        private float y;
    }

    /**
     * Snapshot of a platform MotionEvent, so the action can be rewritten to ACTION_CANCEL without
     * altering the event the system owns.
     */
    public static class FastappMotionEvent {
        private int action;
        private float rawX;
        private float rawY;
        private List<FastappTouchPoint> lstTouchPoints = new ArrayList<FastappTouchPoint>();
        private FastappMotionEvent(MotionEvent event) {
            action = event.getAction();
            rawX = event.getRawX();
            rawY = event.getRawY();

            int pointcount = event.getPointerCount();
            for (int i = 0; i < pointcount; i++) {
                FastappTouchPoint point = new FastappTouchPoint();
                point.id = event.getPointerId(i);
                point.x = event.getX(i);
                point.y = event.getY(i);
                lstTouchPoints.add(point);
            }
        }

        public void setAction(int action) {
            this.action = action;
        }

        public int getAction() {
            return this.action;
        }

        public float getRawX() {
            return this.rawX;
        }

        public float getRawY() {
            return this.rawY;
        }

        public int getPointerCount() {
            return lstTouchPoints.size();
        }

        /**
         * Any index at or past the pointer count yields 0 instead of throwing; getY and
         * getPointerId behave the same way.
         */
        public float getX(int pointerIndex) {
            if (pointerIndex < lstTouchPoints.size()) {
                FastappTouchPoint point = lstTouchPoints.get(pointerIndex);
                if (point != null) {
                    return point.x;
                }
            }
            return 0.0f;
        }

        public float getY(int pointerIndex) {
            if (pointerIndex < lstTouchPoints.size()) {
                FastappTouchPoint point = lstTouchPoints.get(pointerIndex);
                if (point != null) {
                    return point.y;
                }
            }
            return 0.0f;
        }

        public int getPointerId(int pointerIndex) {
            if (pointerIndex < lstTouchPoints.size()) {
                FastappTouchPoint point = lstTouchPoints.get(pointerIndex);
                if (point != null) {
                    return point.id;
                }
            }
            return 0;
        }
    }

    /**
     * Keeps the listeners chosen at ACTION_DOWN between calls, so MOVE and UP events of one
     * gesture reach the same target.
     */
    private class InnerTouchListener implements View.OnTouchListener
    {
        private View rootView;
        private Activity activityInner = null;

        /**
         * Filled outermost first during the ACTION_DOWN walk, so the last entry is the deepest
         * view under the finger.
         */
        private List<IFastappTouchEventListener> curTouchListeners = new ArrayList<IFastappTouchEventListener>();

        InnerTouchListener(Activity activity, View rootView) {
            super();

            this.activityInner = activity;
            this.rootView = rootView;
        }

        @Override
        public boolean onTouch(View v, MotionEvent eventParam) {
            // Returning false leaves the event unconsumed for the root's own handling.
            if (eventParam == null || activityInner == null || activityInner.isFinishing()) {
                return false;
            }

            FastappMotionEvent event = new FastappMotionEvent(eventParam);
            // Without window focus the event is reported as ACTION_CANCEL, which skips hit-testing
            // and ends any gesture in progress below.
            int eventType = MotionEvent.ACTION_CANCEL;
            if (activityInner.hasWindowFocus()) {
                eventType = event.getAction();
            } else {
                event.setAction(MotionEvent.ACTION_CANCEL);
            }

            // Screen coordinates are rounded to match the integer positions from
            // getLocationOnScreen, e.g. rawX 100.6 becomes 101.
            int x = Math.round(event.getRawX());
            int y = Math.round(event.getRawY());

            if (eventType == MotionEvent.ACTION_DOWN) {
                // Walk down the view tree along the topmost children under the touch point,
                // collecting every registered listener on the way.
                View tmp = v;
                // The walk ends when no child contains the point (tmp becomes null), the view is
                // hidden, or the point lies outside it.
                while (isPointInView(x, y, tmp)) {
                    IFastappTouchEventListener l = touchListeners.get(tmp);
                    if (l != null) {
                        curTouchListeners.add(l);
                    }

                    if (tmp instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup)tmp;
                        View foundView = null;
                        int count = vg.getChildCount();
                        // Children are scanned from last to first because later children draw on
                        // top of earlier ones.
                        for (int i = count - 1; i >= 0; i--) {
                            View v1 = vg.getChildAt(i);
                            if (isPointInView(x, y, v1)) {
                                foundView = v1;
                                break;
                            }
                        }
                        tmp = foundView;
                    } else {
                        break;
                    }
                }
            }

            // Only the innermost listener receives the event.
            for (int i = curTouchListeners.size() - 1; i >= 0; i--) {
                IFastappTouchEventListener l = curTouchListeners.get(i);
                if (l != null) {
                    l.onTouch(v, event);
                    break;
                }
            }

            // Clearing here means the next ACTION_DOWN starts a fresh target list.
            if (eventType == MotionEvent.ACTION_UP || eventType == MotionEvent.ACTION_CANCEL) {
                curTouchListeners.clear();
            }

            return false;
        }
    }

    public static final TouchEventMgr INST = new TouchEventMgr();

    /**
     * Bounds are inclusive: a view at (10, 20) of size 100x50 contains x from 10 to 110 and y from
     * 20 to 70; null or hidden views never match.
     */
    private boolean isPointInView(int x, int y, View view) {
        boolean isPointInView = false;
        if (view != null && view.isShown()) {
            int[] location = new int[]{0, 0};
            view.getLocationOnScreen(location);

            int width = view.getWidth();
            int height = view.getHeight();
            if (x >= location[0] && x <= location[0] + width && y >= location[1] && y <= location[1] + height) {
                isPointInView = true;
            }
        }

        return isPointInView;
    }

    /**
     * Does nothing when any argument is null; the root is the host view of the component's root
     * component.
     */
    public void registerTouchListener(Activity activity, WXComponent component,
            IFastappTouchEventListener listener) {
        if (activity != null && component != null && listener != null) {
            View rootView = component.getRootComponent().getHostView();
            rootViewMap.put(activity, rootView);

            {
                List<View> lstComponents = touchComponents.get(rootView);
                if (lstComponents == null) {
                    lstComponents = new ArrayList<View>();
                    touchComponents.put(rootView, lstComponents);
                }

                lstComponents.add(component.getHostView());
            }

            touchListeners.put(component.getHostView(), listener);

            View.OnTouchListener innerTouchListener = innerListenerMap.get(rootView);
            if (innerTouchListener == null) {
                innerTouchListener = new InnerTouchListener(activity, rootView);
                innerListenerMap.put(rootView, innerTouchListener);
            }
        }
    }

    /**
     * Forwards only when v is a root with an InnerTouchListener and at least one listener is
     * registered; it always returns false, so normal dispatch continues.
     */
    public boolean dispatchTouchEvent(View v, MotionEvent ev) {
        if (!innerListenerMap.isEmpty() && !touchListeners.isEmpty())
        {
            View.OnTouchListener l = innerListenerMap.get(v);
            if (l != null)
            {
                l.onTouch(v, ev);
            }
        }

        return false;
    }

    /**
     * Removes the activity's root, its InnerTouchListener together with any gesture in progress,
     * and the listeners of every component view recorded under that root.
     */
    public void unRegisterTouchListener(Activity activity) {
        View rootView = rootViewMap.get(activity);
        if (rootView != null) {
            View.OnTouchListener innerTouchListner = innerListenerMap.get(rootView);
            if (innerTouchListner != null) {
                innerListenerMap.remove(rootView);
            }

            {
                List<View> lstComponents = touchComponents.remove(rootView);
                if (lstComponents != null) {
                    for (View c : lstComponents) {
                        touchListeners.remove(c);
                    }
                }
            }
        }
        // The activity entry is removed even when no root was recorded for it.
        rootViewMap.remove(activity);
    }
}
