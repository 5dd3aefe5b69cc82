/*
 * Shows an image in an ImageView, loads it with Glide using rounded corners, and reports touches
 * and load results to the page. Attribute and style updates only set flags on a per-update action
 * object, and applyAttributeUpdates then acts on those flags by reloading. Corner radii are parsed
 * from borderRadius against the view's current size, so a reload before layout gets square
 * corners. Touch events are turned into JSON with dp screen coordinates and sent as a script
 * through callback.runScript, reusing one shared payload object. Glide outcomes go out as load or
 * error events through handleEvent.
 */
package com.huawei.ascf.components.cover;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.Utils;
import com.huawei.ascf.common.widget.video.VideoUtils;
import com.huawei.ascf.components.stackcomponents.AttributeAction;
import com.huawei.ascf.components.stackcomponents.CoverComponent;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of cover image component
 */
public class CoverImageComponent extends CoverComponent<ImageView> {
    private static final String TAG = "CoverImageComponent";

    /**
     * Last src value accepted by handleAttribute; null until then and after destroy, and every
     * load path returns early while it is empty.
     */
    private String imageSrc = null;
    /**
     * Starts non-empty, is sent only in the detail of the load event, and a change to it triggers
     * a reload.
     */
    private String referrerPolicy = "no-referrer";

    /**
     * A json stored event method, event detail, eventName.
     */
    private final JSONObject eventPayload = new JSONObject();

    /**
     * A json store event detail and event type.
     */
    private final JSONObject eventDetail = new JSONObject();
    /**
     * Set on down and cleared on up or cancel, so a move arriving with no earlier down in this
     * listener is not dispatched.
     */
    private boolean isTouching = false;
    /**
     * Raw shorthand string kept from applyStyle and parsed again on every load by
     * computeCornerRadii.
     */
    public String borderRadius = "";

    /**
     * buildTouchData runs for every action before the switch. Down, up and cancel are always
     * reported as consumed, move only while touching, and any other action returns false.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            JSONObject touches = buildTouchData(event);
            boolean result = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isTouching = true;
                    result = fireTouchEvent("touchstart", touches);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isTouching) {
                        result = fireTouchEvent("touchmove", touches);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isTouching = false;
                    result = fireTouchEvent("touchend", touches);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isTouching = false;
                    result = fireTouchEvent("touchcancel", touches);
                    break;
                default:
                    break;
            }
            return result;
        }
    };

    {
        // Places eventDetail under "value" once; dispatchEvent later changes only its fields and
        // never sets "value" again.
        JsonUtil.set(eventPayload, "value", eventDetail);
    }

    @Override
    public ImageView createView() {
        // FIT_XY stretches the drawable to the view bounds without keeping its aspect ratio.
        ImageView view = new ImageView(appInstance.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setOnTouchListener(touchListener);
        return view;
    }

    @Override
    protected AttributeAction createAttributeAction() {
        return new CoverImageAttributeAction();
    }

    /**
     * Destroy current component instance
     */
    @Override
    public void destroy() {
        AscfTrace.d(TAG, "Destroy cover-image component instance." );
        // With imageSrc null, later load calls do nothing, and the next src value counts as
        // changed in handleAttribute.
        imageSrc = null;
    }

    /**
     * These classifiers are plain substring or prefix tests: "../img/a.png" counts as relative,
     * while "../img/a.svg" also counts as svg, so loadImage sends it to loadCurrentImage.
     */
    private boolean isBase64(String uri) {
        return uri.contains("base64");
    }

    private boolean isRelativePath(String uri) {
        return uri.contains("../");
    }

    private boolean isSvg(String uri) {
        return uri.contains(".svg");
    }

    private boolean isHttpUrl(String uri) {
        return uri.startsWith("http") || uri.startsWith("https");
    }

    /**
     * Builds {eventName, value: {type, detail}} in the shared objects and runs a javascript:
     * script that passes 'cover-image', getEventName() and the payload to
     * nativeComponentInvoker.handleEvent. The parameter hides the field, so the field is reached
     * through this.
     */
    @MainThread
    public void dispatchEvent(String eventName, JSONObject eventDetail) {
        JsonUtil.set(eventPayload, "eventName", eventName);
        JsonUtil.set(this.eventDetail, "type", eventName);
        JsonUtil.set(this.eventDetail, "detail", eventDetail);
        // Serialized at once, because the next dispatch overwrites the same shared objects.
        String currentEventPayload = eventPayload.toString();
        String script = new StringBuilder()
                .append("javascript:nativeComponentInvoker.handleEvent(")
                .append("'cover-image', '")
                .append(getEventName())
                .append("', ")
                .append(currentEventPayload)
                .append(");")
                .toString();
        callback.runScript(script, null);
    }

    /**
     * Always returns true, which makes the touch listener consume the event.
     */
    private boolean fireTouchEvent(String eventName, JSONObject eventDetail) {
        dispatchEvent(eventName, eventDetail);
        return true;
    }

    /**
     * Returns {changedTouches: [...]} with one entry per pointer; a null event gives an empty
     * array.
     */
    private JSONObject buildTouchData(MotionEvent event) {
        JSONArray changedTouches = new JSONArray();
        if (event != null) {
            // Get the position of the component
            int[] location = new int[2];
            getView().getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            for (int count = 0; count < event.getPointerCount(); count++) {
                JSONObject touch = new JSONObject();
                try {
                    touch.put("identifier", event.getPointerId(count));
                    // From API 29, per-pointer raw screen coordinates exist. Older versions add
                    // the view's screen offset instead: a view at left 100px with pointer x 20
                    // gives 120px before the dp conversion.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        touch.put("pageX", Utils.pxToDp(getContext(), event.getRawX(count)));
                        touch.put("pageY", Utils.pxToDp(getContext(), event.getRawY(count)));
                    } else {
                        touch.put("pageX", Utils.pxToDp(getContext(), event.getX(count) + left));
                        touch.put("pageY", Utils.pxToDp(getContext(), event.getY(count) + top));
                    }
                    changedTouches.put(touch);
                } catch (JSONException e) {
                    // Only the pointer that failed is dropped; the others are still added.
                    AscfTrace.e(TAG, "buildTouchData: error:" + e);
                }
            }
        }
        JSONObject touchData = new JSONObject();
        JsonUtil.set(touchData, "changedTouches", changedTouches);
        return touchData;
    }

    @Override
    protected boolean handleAttribute(String name, String value, AttributeAction attributeAction) {
        if (!(attributeAction instanceof CoverImageAttributeAction)) {
            AscfTrace.e(TAG, String.format(Locale.ENGLISH, "Wrong attributeAction class(%s).", attributeAction.getClass().getSimpleName()));
            return false;
        }
        CoverImageAttributeAction action = (CoverImageAttributeAction) attributeAction;

        if ("src".equals(name)) {
            // Sending the same non-empty src again sets no flag, so the image is not reloaded.
            if (TextUtils.isEmpty(imageSrc) || !imageSrc.equals(value)) {
                AscfTrace.i(TAG, "imageSrc is empty");
                imageSrc = value;
                action.srcChanged = true;
            }
            return true;
        } else if ("referrer-policy".equals(name)) {
            // Because referrerPolicy starts as "no-referrer", setting that same value first raises
            // no change.
            if (TextUtils.isEmpty(referrerPolicy) || !referrerPolicy.equals(value)) {
                AscfTrace.i(TAG, "referrerPolicy updated to: " + value);
                referrerPolicy = value;
                action.referrerPolicyChanged = true;
            }
            return true;
        } else {
            AscfTrace.i(TAG, "Unknown attribute, ignore it.");
            return false;
        }
    }

    @Override
    protected boolean applyStyle(String styleName, Object styleValue, AttributeAction attributeAction) {
        if ("borderRadius".equalsIgnoreCase(styleName) && attributeAction instanceof CoverImageAttributeAction) {
            ((CoverImageAttributeAction) attributeAction).borderRadiusChanged = true;
            if (styleValue instanceof String) {
                borderRadius = (String) styleValue;
            }
        }
        return super.applyStyle(styleName, styleValue, attributeAction);
    }

    @Override
    protected void applyAttributeUpdates(AttributeAction attributeAction) {
        super.applyAttributeUpdates(attributeAction);
        if (!(attributeAction instanceof CoverImageAttributeAction)) {
            AscfTrace.e(TAG, String.format(Locale.ENGLISH, "Wrong attributeAction class(%s).", attributeAction.getClass().getSimpleName()));
            return;
        }

        CoverImageAttributeAction action = (CoverImageAttributeAction) attributeAction;
        // A src or referrer-policy change loads at once, so when both change, loadImage runs
        // twice.
        if (action.srcChanged) {
            loadImage();
        }
        if (action.borderRadiusChanged) {
            // The load is posted to the view's queue, so width and height are read again when it
            // runs; if either is still 0, all radii are 0.
            scheduleImageLoad();
        }
        if (action.referrerPolicyChanged) {
            loadImage();
        }
    }

    /**
     * Holds the change flags for one update pass; reset clears them before the base reset.
     */
    private static class CoverImageAttributeAction extends AttributeAction {
        boolean srcChanged = false;
        boolean borderRadiusChanged = false;
        boolean referrerPolicyChanged = false;

        @Override
        public void reset() {
            srcChanged = false;
            borderRadiusChanged = false;
            referrerPolicyChanged = false;
            super.reset();
        }
    }

    /**
     * Used for sources that are not plain relative paths: only a source that starts with "http" is
     * passed to Glide, and any other source goes in as a null model.
     */
    private void loadCurrentImage(int[] radius) {
        if (TextUtils.isEmpty(imageSrc)) {
            AscfTrace.i(TAG, "imageSrc is empty");
            return;
        }

        String path = imageSrc;
        if (!isHttpUrl(path)) {
            path = null;
        }
        AscfTrace.d(TAG, String.format(Locale.ENGLISH, "File path: %s", path));
        loadGlideImage(path, radius);
    }

    private void loadGlideImage(String path, int[] radius) {
        // Radii are passed in corner order from radius[0] to radius[3]. Returning false from both
        // listener callbacks lets Glide go on to update the target as usual.
        Glide.with(getView())
                .load(path)
                .transform(new CustomRoundedCorners(radius[0], radius[1], radius[2], radius[3]))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        fireResultEvent("load", path);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A null exception is reported as an empty result string.
                        fireResultEvent("error", e == null ? "" : e.getMessage());
                        return false;
                    }
                }).into(getView());
    }

    /**
     * Sources containing "../" that are neither svg nor base64 are resolved through
     * VideoUtils.resolveUri for this app instance. A null Uri is passed on as a null path.
     */
    private void loadImage() {
        if (TextUtils.isEmpty(imageSrc)) {
            return;
        }
        if (isRelativePath(imageSrc) && !isSvg(imageSrc) && !isBase64(imageSrc)) {
            int[] radius = computeCornerRadii();
            Uri uri = VideoUtils.resolveUri(appInstance, imageSrc);
            String imagePath = uri == null ? null : uri.toString();
            loadGlideImage(imagePath, radius);
        } else {
            loadCurrentImage(computeCornerRadii());
        }
    }

    private void scheduleImageLoad() {
        // Checks the same condition as loadImage, but before posting, so no runnable is queued for
        // an empty source.
        if (imageSrc == null || imageSrc.isEmpty()) {
            return;
        }

        getView().post(new Runnable() {
            @Override
            public void run() {
                loadImage();
            }
        });
    }

    /**
     * Example: with "50%" on a 200x100 view, parseCornerRadii uses 100 as the base, giving 50 for
     * every corner.
     */
    private int[] computeCornerRadii() {
        if (borderRadius == null || borderRadius.isEmpty()) {
            return new int[]{0, 0, 0, 0};
        }

        int width = getView().getWidth();
        int height = getView().getHeight();
        if (width == 0 || height == 0) {
            return new int[]{0, 0, 0, 0};
        }

        return parseCornerRadii(borderRadius, width, height);
    }

    /**
     * Wraps the result as {extraFields: {detail: {result, referrerPolicy?}}}; only a load event
     * carries referrerPolicy.
     */
    private void fireResultEvent(String eventName, String result) {
        AscfTrace.d(TAG, "eventName:" + result);
        JSONObject eventDetailObject = new JSONObject();
        JSONObject value = new JSONObject();
        JsonUtil.set(value, "result", result);
        if ("load".equals(eventName)) {
            JsonUtil.set(value, "referrerPolicy", referrerPolicy);
        }
        JSONObject extraFields = new JSONObject();
        JsonUtil.set(eventDetailObject, "detail", value);
        JsonUtil.set(extraFields, "extraFields", eventDetailObject);
        handleEvent(eventName, extraFields);
    }

    private int[] parseCornerRadii(String borderRadius, int width, int height) {
        // The split limit of 4 keeps any extra text in the last part: "1 2 3 4 5" leaves "4 5",
        // which fails to parse and becomes 0. A double space makes an empty part, which also
        // becomes 0.
        String[] values = borderRadius.split(" ", 4);
        int[] radii = new int[4];

        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            try {
                if (value.endsWith("px")) {
                    radii[i] = Integer.parseInt(value.substring(0, value.length() - 2));
                } else if (value.endsWith("%")) {
                    int percentage = Integer.parseInt(value.substring(0, value.length() - 1));
                    if (percentage < 0 || percentage > 100) {
                        throw new IllegalArgumentException("Percentage value must be between 0 and 100");
                    }
                    int baseSize = Math.min(width, height); // Use the smaller dimension
                    // Example: 33% of a smaller side of 100 is 33 * 100 / 100.0f = 33.
                    radii[i] = (int) (percentage * baseSize / 100.0f);
                } else {
                    radii[i] = Integer.parseInt(value); // Default unit is px
                }
            } catch (IllegalArgumentException e) {
                // NumberFormatException is a subclass of IllegalArgumentException, so bad numbers
                // and out-of-range percentages both end here.
                radii[i] = 0; // Default to 0 if parsing fails
            }
        }

        // Fill missing values
        switch (values.length) {
            // A single value applies to all four corners.
            case 1:
                Arrays.fill(radii, radii[0]);
                break;
            // Two values: the third corner copies the first and the fourth copies the second, so
            // "10px 50%" on 200x100 gives [10, 50, 10, 50].
            case 2:
                radii[2] = radii[0];
                radii[3] = radii[1];
                break;
            // Three values: the fourth corner copies the second.
            case 3:
                radii[3] = radii[1];
                break;
            default:
                // No action needed for 4 values
                break;
        }

        return radii;
    }
}
