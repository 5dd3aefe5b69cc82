/*
 * Binds a CoverView to the component framework: attribute and style updates are stored in fields
 * and marked by flags on a CoverViewAttributeAction, then applyAttributeUpdates pushes only the
 * flagged changes to the view in a fixed order. Touches on the view become changedTouches JSON in
 * dp and reach the page script as touchstart, touchmove, touchend or touchcancel through
 * callback.runScript, while button taps go through handleEvent as "tap". The two event JSON
 * objects are reused, so each send overwrites the last payload. One view is built lazily and
 * reused until destroy.
 */
package com.huawei.ascf.components.cover;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.MainThread;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.Utils;
import com.huawei.ascf.components.stackcomponents.AttributeAction;
import com.huawei.ascf.components.stackcomponents.Attributes;
import com.huawei.ascf.components.stackcomponents.CoverComponent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverViewComponent extends CoverComponent<CoverView> {

    /**
     * Last valid scroll top in pixels; an invalid attribute keeps this value.
     */
    private int scrollTop = 0;

    public String backgroundColor = "";

    public String borderRadius = "";

    /**
     * Used until a fontSize style parses.
     */
    public int fontSize = 12;

    private String coverText = "";

    private CoverView coverView = null;

    /**
     * Text after the colon of the "btn" attribute.
     */
    private String buttonText = "";

    /**
     * Whether the last "btn" value asked for a button. setText2 empties the content, so the button
     * is added again whenever the text changes.
     */
    private boolean buttonWanted = false;

    /**
     * Envelope holding "eventName" and, under "value", valueData; linked once in the constructor,
     * so edits to valueData show up in it.
     */
    private final JSONObject eventData = new JSONObject();

    private final JSONObject valueData = new JSONObject();

    /**
     * Returned for actions other than the four handled below, and for a move that arrives with no
     * touch in progress.
     */
    protected boolean consumeTouch = false;

    /**
     * Set on down and cleared on up or cancel; moves outside that span are not reported.
     */
    private boolean touching = false;

    /**
     * Compares the whole attribute value, not the extracted text, so any value other than exactly
     * "no button" asks for a button.
     */
    private boolean hasButton(String btnValue) {
        return !btnValue.equals("no button");
    }

    /**
     * Because CoverView also calls this listener from onInterceptTouchEvent, returning true here
     * becomes CoverView's intercept result as well.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Built for every action, including ones that send nothing.
            JSONObject jsonObject = buildTouchData(event);
            boolean result = consumeTouch;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    sendEvent("touchstart", jsonObject);
                    result = true;
                    break;
                case MotionEvent.ACTION_UP:
                    touching = false;
                    sendEvent("touchend", jsonObject);
                    result = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!touching) {
                        break;
                    }
                    sendEvent("touchmove", jsonObject);
                    result = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    sendEvent("touchcancel", jsonObject);
                    result = true;
                    break;
            }
            return result;
        }
    };

    public CoverViewComponent() {
        JsonUtil.set(eventData, "value", valueData);
    }

    /**
     * The touch listener is installed only when the view is first built.
     */
    @Override
    public CoverView createView() {
        if (coverView == null) {
            coverView = new CoverView(appInstance.getContext());
            coverView.setOnTouchListener(touchListener);
        }
        return coverView;
    }

    /**
     * Sets the event name on the envelope and the type and detail on valueData, then runs a
     * javascript: call to nativeComponentInvoker.handleEvent with 'cover-view', getEventName() and
     * the serialised envelope.
     */
    @MainThread
    public void sendEvent(final String eventName, JSONObject detail) {
        JsonUtil.set(eventData, "eventName", eventName);
        JsonUtil.set(valueData, "type", eventName);
        JsonUtil.set(valueData, "detail", detail);
        String js = "javascript:nativeComponentInvoker.handleEvent('cover-view', '" + getEventName()
                + "', " + eventData + ")";
        callback.runScript(js, null);
    }

    @Override
    protected AttributeAction createAttributeAction() {
        return new CoverViewAttributeAction();
    }

    /**
     * Dropping the cached view makes the next createView build a fresh one.
     */
    @Override
    public void destroy() {
        coverView = null;
    }

    /**
     * One flag per property; reset clears them all so a flag from an earlier batch does not
     * reapply its change.
     */
    private static class CoverViewAttributeAction extends AttributeAction {
        boolean textColorChanged = false;
        boolean scrollTopChanged = false;
        boolean textChanged = false;
        boolean backgroundChanged = false;
        boolean radiusChanged = false;
        boolean fontSizeChanged = false;
        boolean alignmentChanged = false;
        boolean opacityChanged = false;
        boolean transformChanged = false;
        boolean buttonChanged = false;

        @Override
        public void reset() {
            super.reset();
            textColorChanged = false;
            scrollTopChanged = false;
            textChanged = false;
            backgroundChanged = false;
            alignmentChanged = false;
            opacityChanged = false;
            transformChanged = false;
            radiusChanged = false;
            fontSizeChanged = false;
            buttonChanged = false;
        }
    }

    /**
     * Returns the trimmed text between the first colon and the next semicolon: "text: OK;
     * color:red" gives "OK"; null, empty or colon-free input gives "".
     */
    public static String extractValue(String input) {
        if (input == null || input.isEmpty()) {
            return "";
        }

        int colonIndex = input.indexOf(':');
        if (colonIndex == -1) {
            return "";
        }

        String afterColon = input.substring(colonIndex + 1).trim();

        int semicolonIndex = afterColon.indexOf(';');
        if (semicolonIndex != -1) {
            return afterColon.substring(0, semicolonIndex).trim();
        } else {
            return afterColon;
        }
    }


    /**
     * One entry per pointer with its id and page coordinates in dp; API 29 and up read each
     * pointer's raw screen position, older versions add the view's screen position to the local
     * coordinates.
     */
    private JSONObject buildTouchData(MotionEvent event) {
        JSONArray touchPoints = new JSONArray();
        if (event != null) {
            int[] coordinates = new int[2];
            getView().getLocationOnScreen(coordinates);
            int offsetX = coordinates[0];
            int offsetY = coordinates[1];
            for (int i = 0; i < event.getPointerCount(); i++) {
                JSONObject point = new JSONObject();
                try {
                    point.put("identifier", event.getPointerId(i));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        point.put("pageX", Utils.pxToDp(getContext(), event.getRawX(i)));
                        point.put("pageY", Utils.pxToDp(getContext(), event.getRawY(i)));
                    } else {
                        point.put("pageX", Utils.pxToDp(getContext(), event.getX(i) + offsetX));
                        point.put("pageY", Utils.pxToDp(getContext(), event.getY(i) + offsetY));
                    }
                    touchPoints.put(point);
                } catch (JSONException e) {
                    AscfTrace.e("CoverViewComponent", "buildTouchData: error:" + e);
                }
            }
        }
        JSONObject e = new JSONObject();
        JsonUtil.set(e, "changedTouches", touchPoints);

        return e;
    }

    @Override
    protected void applyAttributeUpdates(AttributeAction action) {
        // Order matters: text comes before the button because setText2 empties the content, and
        // background comes before radius so the rounded shape uses the new colour.
        super.applyAttributeUpdates(action);
        if (action instanceof CoverViewAttributeAction) {
            CoverViewAttributeAction viewAttributeAction = (CoverViewAttributeAction) action;
            if (viewAttributeAction.textChanged) {
                getView().setText2(coverText);
            }
            if (viewAttributeAction.scrollTopChanged) {
                getView().setScrollTop(scrollTop);
            }
            if (viewAttributeAction.backgroundChanged) {
                getView().setCoverBackgroundColor(backgroundColor);
            }
            // A text change re-adds the button when one is wanted, since setText2 removed it.
            if (viewAttributeAction.buttonChanged || (viewAttributeAction.textChanged && buttonWanted)) {
                getView().addButton(buttonText, new CoverView.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        handleEvent("tap", new JSONObject());
                    }
                });
            }
            if (viewAttributeAction.radiusChanged) {
                getView().setCornerRadius(borderRadius);
            }
            // Text style setters affect only the label that exists at this point.
            if (viewAttributeAction.getStyleUpdate().isColor()) {
                getView().setTextColor(this.style.getColor());
            }
            if (viewAttributeAction.fontSizeChanged) {
                getView().setFontSize(fontSize);
            }
            if (viewAttributeAction.getStyleUpdate().isFontWeight()) {
                getView().setFontWeight((int) this.style.getFontWeight());
            }
            if (viewAttributeAction.getStyleUpdate().isTextAlign()) {
                getView().setAlignment(this.style.getTextAlign());
            }
            if (viewAttributeAction.opacityChanged) {
                getView().setOpacity(this.style.getOpacity());
            }
            if (viewAttributeAction.transformChanged) {
                getView().setTransform(style.getTransform(), style.getBox(), style.isEnable3D());
                style.onTransformApplied();
            }
        }
    }

    /**
     * Each recognised name stores its value and sets its flag, then super.applyStyle always runs
     * and its result is returned; a flag is set even when the value has the wrong type, which
     * reapplies the previous value.
     */
    @Override
    protected boolean applyStyle(String name, Object value, AttributeAction action) {
        if ("backgroundColor".equalsIgnoreCase(name)) {
            if (action instanceof CoverViewAttributeAction) {
                ((CoverViewAttributeAction) action).backgroundChanged = true;
                if (value instanceof String) {
                    this.backgroundColor = (String) value;
                }
            }
        }
        if ("borderRadius".equalsIgnoreCase(name)) {
            if (action instanceof CoverViewAttributeAction) {
                ((CoverViewAttributeAction) action).radiusChanged = true;
                if (value instanceof String) {
                    this.borderRadius = (String) value;
                }
            }
        }
        if ("fontSize".equalsIgnoreCase(name)) {
            if (action instanceof CoverViewAttributeAction) {
                ((CoverViewAttributeAction) action).fontSizeChanged = true;
                if (value instanceof String) {
                    // Takes a plain integer or one with a "px" suffix. Other values are logged and
                    // the previous font size is kept.
                    try {
                        this.fontSize = Integer.parseInt(((String) value).trim().replaceAll("px$", "").trim());
                    } catch (NumberFormatException e) {
                        AscfTrace.e("CoverViewComponent", "Invalid font size.");
                    }
                }
            }
        }
        // "box" is stored without a flag, so it takes effect only with the next transform change.
        if ("box".equalsIgnoreCase(name)) {
            if (value instanceof String) {
                this.style.setBox((String) value);
            }
        }

        if ("opacity".equalsIgnoreCase(name)) {
            if (action instanceof CoverViewAttributeAction) {
                ((CoverViewAttributeAction) action).opacityChanged = true;
                // Only numeric opacity values are stored.
                if (value instanceof Number) {
                    this.style.setOpacity(((Number) value).floatValue());
                }
            }
        }
        if ("transform".equalsIgnoreCase(name)) {
            if (action instanceof CoverViewAttributeAction) {
                ((CoverViewAttributeAction) action).transformChanged = true;
                if (value instanceof String) {
                    this.style.setTransform((String) value);
                }
            }
        }
        return super.applyStyle(name, value, action);
    }

    /**
     * Returns true for the three names below and false for any other name; an action of another
     * type is reported handled with no change.
     */
    @Override
    protected boolean handleAttribute(String name, String value, AttributeAction action) {
        boolean handled = false;
        if (action instanceof CoverViewAttributeAction) {
            CoverViewAttributeAction myAction = (CoverViewAttributeAction) action;
            switch (name) {
                case "coverViewText":
                    coverText = Attributes.getString(value);
                    myAction.textChanged = true;
                    handled = true;
                    break;
                case "btn":
                    buttonText = extractValue(value);
                    buttonWanted = hasButton(value);
                    // A "no button" value sets no flag, so no addButton runs, and an existing
                    // button stays until setText2 clears the content.
                    myAction.buttonChanged = buttonWanted;
                    handled = true;
                    break;
                case "scrollTop":
                    // Accepts digits with an optional "px" suffix, so "120px" gives 120; negative
                    // or decimal values are logged, yet the flag is still set and the previous
                    // value is applied again.
                    if (value.matches("\\d+(px)?")) {
                        scrollTop = Attributes.toInt(value.replaceAll("[^\\d]", ""));
                    } else {
                        AscfTrace.e("CoverViewComponent", "Invalid scroll-top type.");
                    }
                    myAction.scrollTopChanged = true;
                    handled = true;
                    break;
                default:
                    break;
            }
        } else {
            handled = true;
        }

        return handled;
    }

}
