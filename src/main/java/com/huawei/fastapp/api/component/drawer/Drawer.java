/*
 * Backs the drawer component with a DrawerView, which is a DrawerLayout, holding a content area
 * and at most one DrawerNavigation panel per edge. Script calls to openDrawer and closeDrawer pass
 * a JSON string whose direction field is mapped to a gravity. When that field gives no edge, the
 * gravity comes from an existing navigation child. A listener installed in createViewImpl records
 * which side is open in shared flags. It fires change and scroll events only after addEvent has
 * set the matching registration flag. The open flags also decide which lock mode setEnableSwipe
 * applies when swiping is turned off.
 */
package com.huawei.fastapp.api.component.drawer;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.view.drawer.DrawerView;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.HashMap;
import java.util.Map;

@Component(name = "drawer", registerType = BatchMode.BATCH)
public class Drawer extends QAVContainer<DrawerView> {
    private static final String EVENT_CHANGE = "change";
    private static final String EVENT_SCROLL = "scroll";
    private static final String ATTR_ENABLE_SWIPE = "enableswipe";
    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPEN = 1;
    public static final String KEY_DIRECTION = "direction";
    private static final String KEY_STATE = "state";
    private static final String KEY_SLIDE_OFFSET = "slideOffset";

    /**
     * Set and cleared by the drawer listener on open and close, and read by setEnableSwipe so that
     * turning off swipe keeps each side in its current state.
     */
    private boolean isLeftDrawerOpen = false;
    private boolean isRightDrawerOpen = false;
    /**
     * Set by addEvent and cleared by removeEvent; these two events are handled here and not passed
     * to the superclass, and the listener checks these flags before it builds any event map.
     */
    private boolean isChangeEventRegistered = false;
    private boolean isScrollEventRegistered = false;

    public Drawer(QASDKInstance instance, String type, QAVContainer mParent) {
        super(instance, type, mParent);
    }

    /**
     * Script-facing edge names; fromValue maps anything other than exactly "start" or "end", null
     * included, to UNDEFINED, whose value is empty.
     */
    public enum Direction {
        START("start"),
        END("end"),
        UNDEFINED(""),
        ;

        public final String value;

        Direction(String display) {
            this.value = display;
        }

        public static String toValue(Drawer.Direction dir) {
            return dir.value;
        }

        public static Drawer.Direction fromValue(String value) {
            if (START.value.equals(value)) {
                return START;
            } else if (END.value.equals(value)) {
                return END;
            } else {
                return UNDEFINED;
            }
        }
    }

    /**
     * True when a DrawerNavigation child already has the given layout gravity; addChild uses this
     * to reject a second panel on the same edge.
     */
    private boolean hasDrawerAtSameEdge(int direction) {
        for (QAComponent child : children()) {
            if (child instanceof DrawerNavigation) {
                DrawerLayout.LayoutParams params = ActivityUtils.castTo(child.getHost().getLayoutParams(), DrawerLayout.LayoutParams.class, false);
                if (params.gravity == direction) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only Gravity.START counts as left, so the listener treats any other gravity as the END
     * drawer.
     */
    private boolean isLeftDrawer(View drawerView) {
        DrawerLayout.LayoutParams params = ActivityUtils.castTo(
                drawerView.getLayoutParams(),
                DrawerLayout.LayoutParams.class,
                false);
        return params.gravity == Gravity.START;
    }

    /**
     * Empty input, invalid JSON, or a direction other than start or end all fall back to
     * selectDefaultDirection. For example, {"direction":"end"} gives Gravity.END, while {} has no
     * direction and so is resolved from the children.
     */
    private int parseDirection(String args) {
        int direction;
        if (TextUtils.isEmpty(args)) {
            return selectDefaultDirection();
        }
        try {
            JSONObject data = JSON.parseObject(args);
            Direction dir = Direction.fromValue(data.getString(KEY_DIRECTION));
            switch (dir) {
                case START:
                    direction = Gravity.START;
                    break;
                case END:
                    direction = Gravity.END;
                    break;
                default:
                    direction = selectDefaultDirection();
                    break;
            }
        } catch (JSONException e) {
            direction = selectDefaultDirection();
        }
        return direction;
    }

    /**
     * Prefers START: the loop stops at the first navigation child at START, and any other
     * navigation child sets END meanwhile. With no navigation child it returns NO_GRAVITY, which
     * openDrawer and closeDrawer take as "do nothing".
     */
    private int selectDefaultDirection() {
        int direction = Gravity.NO_GRAVITY;
        for (QAComponent component : children()) {
            if (component instanceof DrawerNavigation) {
                DrawerLayout.LayoutParams params = ActivityUtils.castTo(component.getHost().getLayoutParams(), DrawerLayout.LayoutParams.class, false);
                if (params.gravity == Gravity.START) {
                    direction = params.gravity;
                    break;
                } else {
                    direction = Gravity.END;
                }
            }
        }
        return direction;
    }

    /**
     * Enabling unlocks both edges. Disabling locks each edge in whatever state the open flags
     * record, so an open drawer stays locked open and is not forced shut.
     */
    private void setEnableSwipe(boolean isEnable) {
        if (isEnable) {
            mHost.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            mHost.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
        } else {
            if (isLeftDrawerOpen) {
                mHost.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, Gravity.START);
            } else {
                mHost.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
            }

            if (isRightDrawerOpen) {
                mHost.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, Gravity.END);
            } else {
                mHost.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            }
        }
    }

    @Override
    public void addChild(QAComponent child, int index) {
        // A DrawerNavigation whose gravity matches one already added is dropped without notice,
        // while other children are added normally. The check uses whatever gravity the child's
        // layout params hold at this moment.
        if (child instanceof DrawerNavigation) {
            DrawerLayout.LayoutParams params = ActivityUtils.castTo(child.getHost().getLayoutParams(), DrawerLayout.LayoutParams.class, false);
            if (!hasDrawerAtSameEdge(params.gravity)) {
                super.addChild(child, index);
            }
        } else {
            super.addChild(child, index);
        }
    }

    @Override
    public boolean addEvent(String event) {
        boolean result = false;
        // Reports failure without registering anything when the name is empty or the host view
        // does not exist yet.
        if (TextUtils.isEmpty(event) || mHost == null) {
            return false;
        }
        switch (event) {
            case EVENT_CHANGE:
                isChangeEventRegistered = true;
                result = true;
                break;
            case EVENT_SCROLL:
                isScrollEventRegistered = true;
                result = true;
                break;
            default:
                result = super.addEvent(event);
                break;
        }
        return result;
    }

    @Override
    public boolean removeEvent(String event) {
        boolean result = false;
        // Clearing a flag only stops later events; the listener stays attached to the view.
        if (TextUtils.isEmpty(event) || mHost == null) {
            return false;
        }
        switch (event) {
            case EVENT_CHANGE:
                isChangeEventRegistered = false;
                result = true;
                break;
            case EVENT_SCROLL:
                isScrollEventRegistered = false;
                result = true;
                break;
            default:
                result = super.removeEvent(event);
                break;
        }
        return result;
    }

    /**
     * Called from script; an edge is resolved as in parseDirection, and the call does nothing when
     * no edge can be found.
     */
    @JSMethod(target = "drawer", targetType = TargetType.COMPONENT)
    public void openDrawer(String data) {
        int direction = parseDirection(data);
        if (direction != Gravity.NO_GRAVITY) {
            mHost.openDrawer(direction);
        }
    }

    @JSMethod(target = "drawer", targetType = TargetType.COMPONENT)
    public void closeDrawer(String data) {
        // Resolves the edge by the same rules as openDrawer.
        int direction = parseDirection(data);
        if (direction != Gravity.NO_GRAVITY) {
            mHost.closeDrawer(direction);
        }
    }

    @Override
    public boolean setAttribute(String name, Object value) {
        // An empty name is reported as handled and nothing changes.
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        switch (name) {
            case ATTR_ENABLE_SWIPE:
                // True is passed to Attributes.getBoolean as its fallback value for enableswipe.
                setEnableSwipe(Attributes.getBoolean(value, true));
                return true;
            default:
                return super.setAttribute(name, value);
        }
    }


    @Override
    public DrawerView createViewImpl() {
        DrawerView view = new DrawerView(mContext);
        // The listener keeps lastState, direction and slideOffset across callbacks, so each scroll
        // event carries the latest slide values.
        view.addDrawerListener(new DrawerLayout.DrawerListener() {
            // Holds the raw DrawerLayout drag state from onDrawerStateChanged, not STATE_OPEN or
            // STATE_CLOSED.
            private int lastState = STATE_CLOSED;
            private Direction direction = Direction.START;
            private float slideOffset = 0f;

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                direction = isLeftDrawer(drawerView) ? Direction.START : Direction.END;
                this.slideOffset = slideOffset;
                if (isScrollEventRegistered) {
                    Map<String, Object> eventData = new HashMap<>(3);
                    eventData.put(KEY_DIRECTION, Direction.toValue(direction));
                    eventData.put(KEY_SLIDE_OFFSET, slideOffset);
                    // The state sent with a scroll event is the last DrawerLayout drag state, such
                    // as idle, dragging or settling, not open or closed.
                    eventData.put(KEY_STATE, lastState);
                    fireEvent(EVENT_SCROLL, eventData);
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                Direction dir;
                // The open flag is updated before the event fires, so setEnableSwipe sees the new
                // state even when no change listener is registered.
                if (isLeftDrawer(drawerView)) {
                    isLeftDrawerOpen = true;
                    dir = Direction.START;
                } else {
                    isRightDrawerOpen = true;
                    dir = Direction.END;
                }
                if (isChangeEventRegistered) {
                    Map<String, Object> eventData = new HashMap<>(2);
                    eventData.put(KEY_DIRECTION, Direction.toValue(dir));
                    eventData.put(KEY_STATE, STATE_OPEN);
                    fireEvent(EVENT_CHANGE, eventData);
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                Direction dir;
                if (isLeftDrawer(drawerView)) {
                    isLeftDrawerOpen = false;
                    dir = Direction.START;
                } else {
                    isRightDrawerOpen = false;
                    dir = Direction.END;
                }
                if (isChangeEventRegistered) {
                    Map<String, Object> eventData = new HashMap<>(2);
                    eventData.put(KEY_DIRECTION, Direction.toValue(dir));
                    eventData.put(KEY_STATE, STATE_CLOSED);
                    fireEvent(EVENT_CHANGE, eventData);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                lastState = newState;
                if (isScrollEventRegistered) {
                    // A final scroll event goes out only when the new state is 0, which
                    // DrawerLayout uses for idle. It repeats the last recorded direction and
                    // offset; for example, after a drawer settles fully open, the event carries
                    // offset 1.0.
                    if (newState == STATE_CLOSED) {
                        Map<String, Object> eventData = new HashMap<>(3);
                        eventData.put(KEY_DIRECTION, Direction.toValue(direction));
                        eventData.put(KEY_SLIDE_OFFSET, slideOffset);
                        eventData.put(KEY_STATE, newState);
                        fireEvent(EVENT_SCROLL, eventData);
                    }
                }
            }
        });

        view.setComponent(this);
        return view;
    }
}
