/*
 * Holds the drag geometry and refresh state shared by refresh2 headers and footers. Attributes
 * give either an absolute size or a ratio of the item's measured height for the trigger, maximum
 * drag and refresh display distances. The getters resolve each distance, with a positive size
 * taking priority over the ratio. Subclasses supply the default display ratio and the
 * onStartRefresh and onStopRefresh callbacks, and each subclass here uses them to report to its
 * parent Refresh2. onMove fires a move event to script when one is registered.
 */
package com.huawei.fastapp.api.component.refresh2;

import android.text.TextUtils;
import android.view.View;

import com.huawei.fastapp.RefreshState;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.HashMap;
import java.util.Map;

public abstract class RefreshItem<ViewType extends View> extends QAVContainer<ViewType> {

    /**
     * A size default of 0 means unset, so the matching ratio is used instead.
     */
    private static final float
            DEFAULT_DRAG_RATE = 0.5f,
            DEFAULT_REFRESH_DISPLAY_SIZE = 0f,
            DEFAULT_TRIGGER_RATIO = 0.7f,
            DEFAULT_TRIGGER_SIZE = 0f,
            DEFAULT_MAX_DRAG_RATIO = 1.0f,
            DEFAULT_MAX_DRAG_SIZE = 0f;
    private static final String
            ATTR_DRAG_RATE = "dragrate",
            ATTR_REFRESH_DISPLAY_RATIO = "refreshdisplayratio",
            ATTR_REFRESH_DISPLAY_SIZE = "refreshdisplaysize",
            ATTR_TRANSLATION_WITH_CONTENT = "translationwithcontent",
            ATTR_AUTO_REFRESH = "autorefresh",
            ATTR_SPINNER_STYLE = "spinnerstyle",
            ATTR_TRIGGER_RATIO = "triggerratio",
            ATTR_TRIGGER_SIZE = "triggersize",
            ATTR_MAX_DRAG_RATIO = "maxdragratio",
            ATTR_MAX_DRAG_SIZE = "maxdragsize";

    private static final String
            EVENT_MOVE = "move",
            EVENT_KEY_IS_DRAG = "isDrag",
            EVENT_KEY_SCROLL_Y = "scrollY",
            EVENT_KEY_PERCENT = "percent",
            EVENT_KEY_REFRESHING = "refreshing";

    /**
     * parse maps behind and front; any other non-null string gives TRANSLATION, which is also the
     * field's default.
     */
    public enum SpinnerStyle {
        TRANSLATION, FRONT, BEHIND;

        public static SpinnerStyle parse(String type) {
            switch (type) {
                case "behind":
                    return BEHIND;
                case "front":
                    return FRONT;
                default:
                    return TRANSLATION;
            }
        }
    }

    /**
     * Public and mutable; it starts as IDLE. onMove reads it to report refreshing, and
     * DefaultRefreshHeader reads it to decide whether to update progress.
     */
    public RefreshState state;
    private boolean isMoveEventRegistered;

    private float dragRate = DEFAULT_DRAG_RATE;

    private float triggerRatio = DEFAULT_TRIGGER_RATIO;
    private float triggerSize = DEFAULT_TRIGGER_SIZE;

    private float maxDragRatio = DEFAULT_MAX_DRAG_RATIO;
    private float maxDragSize = DEFAULT_MAX_DRAG_SIZE;

    /**
     * This initializer calls the abstract method before any subclass fields are set. That works
     * because every override shown returns a constant.
     */
    private float refreshDisplayRatio = getDefaultRefreshDisplayRatio();
    private float refreshDisplaySize = DEFAULT_REFRESH_DISPLAY_SIZE;

    private SpinnerStyle spinnerStyle = SpinnerStyle.TRANSLATION;
    private boolean translationWithContent = true;
    /**
     * Protected so that subclasses can pass it to fireRefreshEvents as the flag for the generic
     * refresh event.
     */
    protected boolean autoRefresh = false;


    public RefreshItem(QASDKInstance instance, String ref, QAVContainer<?> parent) {
        super(instance, ref, parent);
        state = RefreshState.IDLE;
    }

    public abstract float getDefaultRefreshDisplayRatio();

    @Override
    public boolean setAttribute(String key, Object value) {
        // As in Refresh2, an empty key is accepted and ignored. Unlike Refresh2 there is no host
        // check, because these values are only stored in fields.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        switch (key) {
            case ATTR_DRAG_RATE:
                dragRate = Attributes.getFloat(getInstance(), value, DEFAULT_DRAG_RATE);
                return true;
            case ATTR_REFRESH_DISPLAY_RATIO:
                // An unreadable ratio falls back to the subclass default rather than to a shared
                // constant.
                refreshDisplayRatio = Attributes.getFloat(getInstance(), value, getDefaultRefreshDisplayRatio());
                return true;
            case ATTR_REFRESH_DISPLAY_SIZE:
                refreshDisplaySize = Attributes.getFloat(getInstance(), value, DEFAULT_REFRESH_DISPLAY_SIZE);
                return true;
            case ATTR_TRANSLATION_WITH_CONTENT:
                translationWithContent = Attributes.getBoolean(value, Boolean.TRUE);
                return true;
            case ATTR_AUTO_REFRESH:
                autoRefresh = Attributes.getBoolean(value, Boolean.FALSE);
                return true;
            case ATTR_SPINNER_STYLE:
                // An unknown value yields TRANSLATION, which also replaces a style set in code.
                spinnerStyle = SpinnerStyle.parse(Attributes.getString(value));
                return true;
            case ATTR_TRIGGER_RATIO:
                triggerRatio = Attributes.getFloat(getInstance(), value, DEFAULT_TRIGGER_RATIO);
                return true;
            case ATTR_TRIGGER_SIZE:
                triggerSize = Attributes.getFloat(getInstance(), value, DEFAULT_TRIGGER_SIZE);
                return true;
            case ATTR_MAX_DRAG_RATIO:
                maxDragRatio = Attributes.getFloat(getInstance(), value, DEFAULT_MAX_DRAG_RATIO);
                return true;
            case ATTR_MAX_DRAG_SIZE:
                maxDragSize = Attributes.getFloat(getInstance(), value, DEFAULT_MAX_DRAG_SIZE);
                return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    public boolean addEvent(String eventName) {
        if (TextUtils.isEmpty(eventName) || mHost == null) {
            return false;
        }

        // Only "move" is tracked here. Other names are passed to super.
        if (EVENT_MOVE.contentEquals(eventName)) {
            isMoveEventRegistered = true;
            return true;
        }
        return super.addEvent(eventName);
    }

    @Override
    public boolean removeEvent(String eventName) {
        if (TextUtils.isEmpty(eventName) || mHost == null) {
            return false;
        }
        if (EVENT_MOVE.contentEquals(eventName)) {
            isMoveEventRegistered = false;
            return true;
        }
        return super.removeEvent(eventName);
    }

    public float getDragRate() {
        return dragRate;
    }

    // a positive size wins, otherwise the ratio is applied to the host's measured height
    public float getRefreshDisplayHeight() {
        // For example, a size of 0 with ratio 0.7 and a measured height of 100 returns 70; a
        // negative size also falls through to the ratio.
        if (refreshDisplaySize > 0)
            return refreshDisplaySize;
        return refreshDisplayRatio * getHost().getMeasuredHeight();
    }

    public boolean isTranslationWithContent() {
        return translationWithContent;
    }

    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    /**
     * Resolved the same way: triggersize 0 and triggerratio 0.7 on an item 100 high give 70, which
     * onMove uses as the divisor for percent.
     */
    public float getTriggerHeight() {
        if (triggerSize > 0)
            return triggerSize;
        return triggerRatio * getHost().getMeasuredHeight();
    }

    /**
     * Same rule for the maximum drag; with the default ratio of 1.0 it equals the measured height.
     */
    public float getMaxDragHeight() {
        if (maxDragSize > 0)
            return maxDragSize;
        return getHost().getMeasuredHeight() * maxDragRatio;
    }

    /**
     * Any positive value set here overrides the display ratio.
     */
    public void setRefreshDisplaySize(float refreshDisplaySize) {
        this.refreshDisplaySize = refreshDisplaySize;
    }

    public void setSpinnerStyle(SpinnerStyle spinnerStyle) {
        this.spinnerStyle = spinnerStyle;
    }

    public abstract void onStartRefresh();

    public abstract void onStopRefresh();

    /**
     * Builds the event only when script listens for move. percent is the unsigned fraction of the
     * trigger height, e.g. scrollY -35 over a trigger of 70 gives 0.5. refreshing is true only in
     * the REFRESHING state.
     */
    public void onMove(float scrollY, boolean isDrag) {
        if (isMoveEventRegistered) {
            HashMap<String, Object> params = new HashMap<>(4);
            params.put(EVENT_KEY_SCROLL_Y, scrollY);
            params.put(EVENT_KEY_PERCENT, Math.abs(scrollY / getTriggerHeight()));
            params.put(EVENT_KEY_IS_DRAG, isDrag);
            params.put(EVENT_KEY_REFRESHING, state == RefreshState.REFRESHING);
            fireEvent(EVENT_MOVE, params);
        }
    }
}
