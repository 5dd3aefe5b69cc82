/*
 * Implements the refresh2 container: it maps script attributes onto a Refresh2Layout, hands
 * refresh-header and refresh-footer children to that layout, and exposes start and stop methods
 * for each direction. Header and footer items report refresh changes back through
 * fireRefreshEvents. That method updates the read-only refreshing flags seen by script and fires
 * the refresh, pulldownrefresh and pulluprefresh events. The two directional events are recorded
 * in local flags instead of being registered with the base class, so they reach script only
 * through fireRefreshEvents.
 */
package com.huawei.fastapp.api.component.refresh2;

import android.graphics.Color;
import android.text.TextUtils;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.view.refresh2.Refresh2Layout;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.HashMap;
import java.util.Map;

@Component(
        name = "refresh2",
        registerType = BatchMode.BATCH)
public class Refresh2 extends QAVContainer<Refresh2Layout> {

    /**
     * Event names; refreshing is also the key of the single parameter carried by the refresh
     * event.
     */
    public static final String EVENT_REFRESH = "refresh",
            EVENT_PULL_DOWN_REFRESH = "pulldownrefresh",
            EVENT_PULL_UP_REFRESH = "pulluprefresh",
            EVENT_KEY_REFRESHING = "refreshing";

    /**
     * Keys used both for the script-readable fields and for the maps that header and footer items
     * pass to fireRefreshEvents.
     */
    public static final String
            ATTR_REFRESHING = "refreshing",
            ATTR_PULL_DOWN_REFRESHING = "pulldownrefreshing",
            ATTR_PULL_UP_REFRESHING = "pulluprefreshing";

    private static final String
            ATTR_OFFSET = "offset",
            ATTR_BACKGROUND_COLOR = "backgroundColor",
            ATTR_TYPE = "type",
            ATTR_ENABLE_PULL_DOWN = "enablepulldown",
            ATTR_ENABLE_PULL_UP = "enablepullup",
            ATTR_PROGRESS_COLOR = "progressColor",
            ATTR_ANIMATION_DURATION = "animationduration",
            ATTR_ENABLE_GESTURE = "gesture",
            ATTR_REBOUNDABLE = "reboundable";

    /**
     * Marked read-only for script; within this class only fireRefreshEvents assigns it.
     */
    @JSField(alias = Refresh2.ATTR_REFRESHING, readonly = true, target = "refresh2", targetType = TargetType.COMPONENT, uiThread = false)
    private boolean refreshing;

    @JSField(alias = ATTR_PULL_DOWN_REFRESHING, readonly = true, target = "refresh2", targetType = TargetType.COMPONENT, uiThread = false)
    private boolean pullDownRefreshing;

    @JSField(alias = ATTR_PULL_UP_REFRESHING, readonly = true, target = "refresh2", targetType = TargetType.COMPONENT, uiThread = false)
    private boolean pullUpRefreshing;

    /**
     * Set by addEvent and cleared by removeEvent; fireRefreshEvents fires a directional event only
     * while its flag is set.
     */
    private boolean isPullDownRefreshEventRegistered, isPullUpRefreshEventRegistered;

    public enum DragType {
        AUTO, PULLDOWN;

        /**
         * Only the exact string pulldown selects PULLDOWN; any other non-null value falls back to
         * AUTO.
         */
        public static DragType parse(String type) {
            if ("pulldown".contentEquals(type)) {
                return PULLDOWN;
            }
            return AUTO;
        }
    }


    public Refresh2(QASDKInstance instance, String ref, QAVContainer<?> parent) {
        super(instance, ref, parent);
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        // An empty key is reported as handled without doing anything. Without a host view the
        // attribute is rejected and never reaches super.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        if (mHost == null) {
            return false;
        }
        switch (key) {
            case ATTR_OFFSET:
                mHost.setOffset(Attributes.getFloat(getInstance(), value));
                return true;
            case ATTR_TYPE:
                mHost.setDragType(DragType.parse(Attributes.getString(value)));
                return true;
            case ATTR_ENABLE_PULL_DOWN:
                // The default passed differs by direction: TRUE for pull-down here, FALSE for
                // pull-up below.
                mHost.setPullDownEnabled(Attributes.getBoolean(value, Boolean.TRUE));
                return true;
            case ATTR_ENABLE_PULL_UP:
                mHost.setPullUpEnabled(Attributes.getBoolean(value, Boolean.FALSE));
                return true;
            case ATTR_PROGRESS_COLOR:
                // An unparseable colour falls back to black for the progress indicator and to
                // white for the header background.
                mHost.setHeaderProgressColor(ColorParser.parseColor(Attributes.getString(value), Color.BLACK));
                return true;
            case ATTR_REBOUNDABLE:
                mHost.setReboundable(Attributes.getBoolean(value, Boolean.FALSE));
                return true;
            case ATTR_BACKGROUND_COLOR:
                mHost.setHeaderBackgroundColor(ColorParser.parseColor(Attributes.getString(value), Color.WHITE));
                return true;
            case ATTR_ANIMATION_DURATION:
                mHost.setAnimationDuration(Attributes.getLong(value));
                return true;
            case ATTR_ENABLE_GESTURE:
                mHost.setGestureEnabled(Attributes.getBoolean(value, Boolean.TRUE));
                return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    public boolean addEvent(String eventName) {
        if (TextUtils.isEmpty(eventName) || mHost == null) {
            return false;
        }
        // Only the two directional events are tracked here. Any other name is passed to super.
        switch (eventName) {
            case EVENT_PULL_DOWN_REFRESH:
                isPullDownRefreshEventRegistered = true;
                return true;
            case EVENT_PULL_UP_REFRESH:
                isPullUpRefreshEventRegistered = true;
                return true;
            default:
                break;
        }
        return super.addEvent(eventName);
    }

    @Override
    public boolean removeEvent(String eventName) {
        // Mirrors addEvent: clearing a directional flag stops later fireRefreshEvents calls from
        // firing that event.
        if (TextUtils.isEmpty(eventName) || mHost == null) {
            return false;
        }
        switch (eventName) {
            case EVENT_PULL_DOWN_REFRESH:
                isPullDownRefreshEventRegistered = false;
                return true;
            case EVENT_PULL_UP_REFRESH:
                isPullUpRefreshEventRegistered = false;
                return true;
            default:
                break;

        }
        return super.removeEvent(eventName);
    }

    @Override
    public void addChild(QAComponent child, int index) {
        // Header and footer children are handed to the layout before the base class adds them as
        // ordinary children; any other child is added by super alone.
        if (child instanceof RefreshHeader) {
            mHost.setHeader(ActivityUtils.castTo(child, RefreshHeader.class, false));
        } else if (child instanceof RefreshFooter) {
            mHost.setFooter(ActivityUtils.castTo(child, RefreshFooter.class, false));
        }
        super.addChild(child, index);
    }

    @Override
    public void removeChild(QAComponent child) {
        // Detaches the layout's header or footer before the base removal.
        if (child instanceof RefreshHeader) {
            mHost.removeHeader();
        } else if (child instanceof RefreshFooter) {
            mHost.removeFooter();
        }
        super.removeChild(child);
    }

    @Override
    public Refresh2Layout createViewImpl() {
        // The default header is built with this component as its parent, so its start and stop
        // callbacks report back through fireRefreshEvents here.
        Refresh2Layout view = new Refresh2Layout(mContext, new DefaultRefreshHeader(getInstance(), this));
        view.setComponent(this);
        return view;
    }

    /**
     * Script entry points; each one forwards directly to the layout.
     */
    @JSMethod(target = "refresh2", targetType = TargetType.COMPONENT)
    public void startPullDownRefresh() {
        mHost.triggerHeaderRefresh();
    }

    @JSMethod(target = "refresh2", targetType = TargetType.COMPONENT)
    public void stopPullDownRefresh() {
        mHost.stopHeaderRefresh();
    }

    @JSMethod(target = "refresh2", targetType = TargetType.COMPONENT)
    public void startPullUpRefresh() {
        mHost.triggerFooterRefresh();
    }

    @JSMethod(target = "refresh2", targetType = TargetType.COMPONENT)
    public void stopPullUpRefresh() {
        mHost.stopFooterRefresh();
    }

    public void fireRefreshEvents(Map<String, Object> map, boolean fireRefreshEvent) {
        // The map must hold a Boolean under ATTR_REFRESHING because the value is unboxed directly.
        // The directional keys are optional, and only the ones present are updated.
        refreshing = (boolean) map.get(ATTR_REFRESHING);

        if (map.containsKey(ATTR_PULL_DOWN_REFRESHING)) {
            pullDownRefreshing = (boolean) map.get(ATTR_PULL_DOWN_REFRESHING);
            // A directional event fires only when the new value is true, never on stop, and only
            // if script registered it.
            if (pullDownRefreshing && isPullDownRefreshEventRegistered) {
                fireEvent(EVENT_PULL_DOWN_REFRESH);
            }
        }
        if (map.containsKey(ATTR_PULL_UP_REFRESHING)) {
            pullUpRefreshing = (boolean) map.get(ATTR_PULL_UP_REFRESHING);
            if (pullUpRefreshing && isPullUpRefreshEventRegistered) {
                fireEvent(EVENT_PULL_UP_REFRESH);
            }
        }
        // The generic event carries the combined flag. For example, a footer stop with autorefresh
        // set yields refresh with refreshing false and no pulluprefresh.
        if (fireRefreshEvent) {
            Map<String, Object> params = new HashMap<>();
            params.put(EVENT_KEY_REFRESHING, refreshing);
            fireEvent(EVENT_REFRESH, params);
        }
    }

    /**
     * These getters return the values last stored by fireRefreshEvents.
     */
    public boolean getPullDownRefreshing() {
        return pullDownRefreshing;
    }

    public boolean getPullUpRefreshing() {
        return pullUpRefreshing;
    }

    public boolean getRefreshing() {
        return refreshing;
    }
}
