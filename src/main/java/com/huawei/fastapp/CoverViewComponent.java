/*
 * Native cover-view component that turns page attributes and styles into a CoverView, which holds
 * at most one TextView and has a rounded-corner background. Each applyNativeAttribute and
 * applyStyleAttribute call receives a CoverViewAction from createDirtyTracker. Those calls record
 * flags in the action and raw style strings in this component's fields. applyState later reads
 * both to build the text view, the corner radii and the border layout. Layout flags such as
 * scrollable and singleLine only matter when the TextView is first created, because it is built
 * once and then reused.
 */
package com.huawei.fastapp;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.fastapp.webapp.DirtyTracker;
import com.huawei.fastapp.webapp.component.coverview.CoverAttribute;
import com.huawei.fastapp.webapp.component.coverview.CoverView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CoverViewComponent extends BaseComponent<CoverView> {
    public static final String TAG = CoverViewComponent.class.getSimpleName();

    /**
     * Attribute key whose value becomes the text shown inside the cover view.
     */
    public static final String COVER_CONTENT = "coverContent";
    /**
     * overflow
     */
    public static final String OVERFLOW = "overflow";
    /**
     * overflow-x
     */
    public static final String OVERFLOW_X = "overflowX";
    /**
     * overflow-y
     */
    public static final String OVERFLOW_Y = "overflowY";
    /**
     * white-space
     */
    public static final String WHITE_SPACE = "whiteSpace";
    /**
     * border-radius
     */
    public static final String BORDER_RADIUS = "borderRadius";
    /**
     * border-top-left-radius
     */
    public static final String BORDER_TOP_LEFT_RADIUS = "borderTopLeftRadius";
    /**
     * border-top-right-radius
     */
    public static final String BORDER_TOP_RIGHT_RADIUS = "borderTopRightRadius";
    /**
     * border-bottom-right-radius
     */
    public static final String BORDER_BOTTOM_RIGHT_RADIUS = "borderBottomRightRadius";
    /**
     * border-bottom-left-radius
     */
    public static final String BORDER_BOTTOM_LEFT_RADIUS = "borderBottomLeftRadius";

    public static final String CENTER = "center";

    public static final String RIGHT = "right";

    /**
     * The last non-empty content accepted by applyNativeAttribute. A repeat of the same string
     * does not raise contentChanged, so applyText is not triggered again for it.
     */
    public String text = null;

    /**
     * Created lazily by createTextView on the first content change and reused for every later text
     * update.
     */
    public TextView textView;

    /**
     * Raw radius strings are kept between the style pass and applyState, where they are parsed.
     * Each one persists across passes but is only read when the matching has...Radius flag on the
     * current action is set.
     */
    public String borderRadiusValue;
    public String borderTopLeftRadiusValue;
    public String borderTopRightRadiusValue;
    public String borderBottomRightRadiusValue;
    public String borderBottomLeftRadiusValue;
    /**
     * radius must hold eight values, an x and y radius per corner, in GradientDrawable order:
     * top-left, top-right, bottom-right, bottom-left.
     */
    public static GradientDrawable createRoundedBackground(int color, float[] radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(radius);
        shape.setColor(color);
        return shape;
    }

    @Override
    public DirtyTracker createDirtyTracker() {
        // A new action starts with the defaults declared in CoverViewAction, including singleLine
        // true and every corner flag false.
        return new CoverViewAction();
    }

    @Override
    public void initialize() {
        Logger3.logDebug(TAG, "Destroy cover-view component instance.");
    }

    @Override
    public CoverView createView() {
        Logger3.logInfo(TAG, "Create cover-view component instance.");
        return new CoverView(pageHost.getContext());
    }

    @Override
    public void onAttached() {
        // Gives the view the base component's gesture detector once it is attached.
        getView().setGestureDetected(getGestureDetector());
    }
    /**
     * The base class gets the first chance, and only attributes it declines are handled here.
     * Returns true when the attribute is consumed, even when the value was empty or unchanged and
     * nothing was recorded.
     */
    @Override
    public boolean applyNativeAttribute(String attribute, String value, DirtyTracker dirtyTracker) {
        if (super.applyNativeAttribute(attribute, value, dirtyTracker)) {
            return true;
        }
        // A tracker of another type is logged by class name and declined, not cast.
        if (!(dirtyTracker instanceof CoverViewAction)) {
            Logger3.logDebug(TAG, String.format(Locale.ENGLISH, "Wrong attributeAction class(%s).",
                    dirtyTracker.getClass().getSimpleName()));
            return false;
        }
        CoverViewAction action = (CoverViewAction) dirtyTracker;
        switch (attribute) {
            case COVER_CONTENT:
                // Empty values and repeats of the current text are ignored, so only a real change
                // raises contentChanged.
                if (!TextUtils.isEmpty(value) && !value.equals(text)) {
                    text = value;
                    action.contentChanged = true;
                }
                return true;
            default:
                Logger3.logDebug(TAG, String.format(Locale.ENGLISH, "Unknown attribute(%s), ignore it.", attribute));
                return false;
        }
    }

    /**
     * As with attributes, the base class goes first. Values are read through toString, so a null
     * value throws NullPointerException.
     */
    @Override
    public boolean applyStyleAttribute(String styleName, Object value, DirtyTracker dirtyTracker) {
        if (super.applyStyleAttribute(styleName, value, dirtyTracker)) {
            return true;
        }
        if (!(dirtyTracker instanceof CoverViewAction)) {
            return false;
        }
        CoverViewAction coverViewAction = (CoverViewAction) dirtyTracker;
        switch (styleName) {
            case WHITE_SPACE:
                // Only "nowrap", in any case, keeps single-line on. Any other white-space value
                // turns it off, overriding the default of true.
                coverViewAction.singleLine = "nowrap".equalsIgnoreCase(value.toString());
                return true;
            case BORDER_RADIUS:
                coverViewAction.hasBorderRadius = true;
                borderRadiusValue = value.toString();
                // The shorthand is also passed to the view right away, on top of the background
                // that applyState builds from it.
                getView().setCornerRadius(borderRadiusValue);
                return true;
            case BORDER_TOP_LEFT_RADIUS:
                coverViewAction.hasTopLeftRadius = true;
                // Corner longhands are only stored here. applyState parses them into the
                // per-corner radius array.
                borderTopLeftRadiusValue = value.toString();
                return true;
            case BORDER_TOP_RIGHT_RADIUS:
                coverViewAction.hasTopRightRadius = true;
                borderTopRightRadiusValue = value.toString();
                return true;
            case BORDER_BOTTOM_RIGHT_RADIUS:
                coverViewAction.hasBottomRightRadius = true;
                borderBottomRightRadiusValue = value.toString();
                return true;
            case BORDER_BOTTOM_LEFT_RADIUS:
                coverViewAction.hasBottomLeftRadius = true;
                borderBottomLeftRadiusValue = value.toString();
                return true;
            case OVERFLOW_X:
            case OVERFLOW_Y:
            case OVERFLOW:
                // All three overflow keys write one flag, so the last one applied in a pass wins.
                // Only "scroll", in any case, enables scrolling.
                coverViewAction.scrollable = "scroll".equalsIgnoreCase(value.toString());
                return true;
            default:
                return false;
        }
    }

    @Override
    public void applyState(DirtyTracker dirtyTracker) {
        super.applyState(dirtyTracker);
        if (!(dirtyTracker instanceof CoverViewAction)) {
            return;
        }
        CoverViewAction coverViewAction = (CoverViewAction) dirtyTracker;
        // Text is rebuilt only on a content change. Color and size are refreshed there too, so a
        // style-only change does not reach existing text.
        if (coverViewAction.contentChanged) {
            applyText(coverViewAction);
        }
        if (coverViewAction.hasBorderRadius) {
            // Percent shorthands are skipped here. Otherwise "px" is stripped and the rest is
            // split on single spaces, with the entries following the CSS corner order. Example:
            // "8px 4px" gives top-left 8, top-right 4, bottom-right 8, bottom-left 4. "10px 5px
            // 2px" gives 10, 5, 2, 5. More than four entries leaves the background untouched, and
            // an entry such as "1em" makes Float.parseFloat throw.
            if (!borderRadiusValue.contains("%")) {
                String[] values = borderRadiusValue.replace("px", "").split(" ");
                List<String> list = new ArrayList<>();
                for (String value : values) {
                    list.add(value);
                }
                if (list.size() == 1) {
                    // With a single entry, one radius is applied to every corner through
                    // setCornerRadius.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setCornerRadius(Float.parseFloat(list.get(0)));
                    gradientDrawable.setColor(layoutBox.getBackgroundColor());
                    getView().setBackground(gradientDrawable);
                } else if (list.size() == 2) {
                    float[] floats = new float[]{
                        Float.parseFloat(list.get(0)), Float.parseFloat(list.get(0)),
                        Float.parseFloat(list.get(1)), Float.parseFloat(list.get(1)),
                        Float.parseFloat(list.get(0)), Float.parseFloat(list.get(0)),
                        Float.parseFloat(list.get(1)), Float.parseFloat(list.get(1))};
                    getView().setBackground(createRoundedBackground(layoutBox.getBackgroundColor(), floats));
                } else if (list.size() == 3) {
                    float[] floats = new float[]{
                        Float.parseFloat(list.get(0)), Float.parseFloat(list.get(0)),
                        Float.parseFloat(list.get(1)), Float.parseFloat(list.get(1)),
                        Float.parseFloat(list.get(2)), Float.parseFloat(list.get(2)),
                        Float.parseFloat(list.get(1)), Float.parseFloat(list.get(1))};
                    getView().setBackground(createRoundedBackground(layoutBox.getBackgroundColor(), floats));
                } else if (list.size() == 4) {
                    float[] floats = new float[]{
                        Float.parseFloat(list.get(0)), Float.parseFloat(list.get(0)),
                        Float.parseFloat(list.get(1)), Float.parseFloat(list.get(1)),
                        Float.parseFloat(list.get(2)), Float.parseFloat(list.get(2)),
                        Float.parseFloat(list.get(3)), Float.parseFloat(list.get(3))};
                    getView().setBackground(createRoundedBackground(layoutBox.getBackgroundColor(), floats));
                }
            }
        }
        // Longhand radii in GradientDrawable order, two slots per corner. A corner left out, given
        // in percent, or given with more than two entries stays at 0.
        float[] floats = new float[8];
        if (coverViewAction.hasTopLeftRadius) {
            if (!borderTopLeftRadiusValue.contains("%")) {
                String[] values = borderTopLeftRadiusValue.replace("px", "").split(" ");
                List<String> list = new ArrayList<>();
                for (String value : values) {
                    list.add(value);
                }
                // One entry is used for both x and y, and two give x then y, so "6px 3px" yields 6
                // and 3 in slots 0 and 1.
                if (list.size() == 1) {
                    floats[0] = Float.parseFloat(list.get(0));
                    floats[1] = Float.parseFloat(list.get(0));
                } else if (list.size() == 2) {
                    floats[0] = Float.parseFloat(list.get(0));
                    floats[1] = Float.parseFloat(list.get(1));
                } else {
                    floats[0] = 0;
                    floats[1] = 0;
                }
            } else {
                floats[0] = 0;
                floats[1] = 0;
            }
        } else {
            floats[0] = 0;
            floats[1] = 0;
        }
        // Same parsing as top-left, written into slots 2 and 3.
        if (coverViewAction.hasTopRightRadius) {
            if (!borderTopRightRadiusValue.contains("%")) {
                String[] values = borderTopRightRadiusValue.replace("px", "").split(" ");
                List<String> list = new ArrayList<>();
                for (String value : values) {
                    list.add(value);
                }
                if (list.size() == 1) {
                    floats[2] = Float.parseFloat(list.get(0));
                    floats[3] = Float.parseFloat(list.get(0));
                } else if (list.size() == 2) {
                    floats[2] = Float.parseFloat(list.get(0));
                    floats[3] = Float.parseFloat(list.get(1));
                } else {
                    floats[2] = 0;
                    floats[3] = 0;
                }
            } else {
                floats[2] = 0;
                floats[3] = 0;
            }
        } else {
            floats[2] = 0;
            floats[3] = 0;
        }
        // Same parsing, written into slots 4 and 5.
        if (coverViewAction.hasBottomRightRadius) {
            if (!borderBottomRightRadiusValue.contains("%")) {
                String[] values = borderBottomRightRadiusValue.replace("px", "").split(" ");
                List<String> list = new ArrayList<>();
                for (String value : values) {
                    list.add(value);
                }
                if (list.size() == 1) {
                    floats[4] = Float.parseFloat(list.get(0));
                    floats[5] = Float.parseFloat(list.get(0));
                } else if (list.size() == 2) {
                    floats[4] = Float.parseFloat(list.get(0));
                    floats[5] = Float.parseFloat(list.get(1));
                } else {
                    floats[4] = 0;
                    floats[5] = 0;
                }
            } else {
                floats[4] = 0;
                floats[5] = 0;
            }
        } else {
            floats[4] = 0;
            floats[5] = 0;
        }
        // Same parsing, written into slots 6 and 7.
        if (coverViewAction.hasBottomLeftRadius) {
            if (!borderBottomLeftRadiusValue.contains("%")) {
                String[] values = borderBottomLeftRadiusValue.replace("px", "").split(" ");
                List<String> list = new ArrayList<>();
                for (String value : values) {
                    list.add(value);
                }
                if (list.size() == 1) {
                    floats[6] = Float.parseFloat(list.get(0));
                    floats[7] = Float.parseFloat(list.get(0));
                } else if (list.size() == 2) {
                    floats[6] = Float.parseFloat(list.get(0));
                    floats[7] = Float.parseFloat(list.get(1));
                } else {
                    floats[6] = 0;
                    floats[7] = 0;
                }
            } else {
                floats[6] = 0;
                floats[7] = 0;
            }
        } else {
            floats[6] = 0;
            floats[7] = 0;
        }
        // Set unless only a shorthand without percent was given. When no corner style was given, all
        // eight radii are 0.
        if (!coverViewAction.hasBorderRadius || borderRadiusValue.contains("%") || coverViewAction.hasTopLeftRadius
                || coverViewAction.hasTopRightRadius || coverViewAction.hasBottomRightRadius
                || coverViewAction.hasBottomLeftRadius) {
            // This replaces any background the shorthand branch set above. When a shorthand is
            // combined with a longhand, only the longhand corners keep a radius and the rest are
            // 0.
            getView().setBackground(createRoundedBackground(layoutBox.getBackgroundColor(), floats));
        }
        // When border styles changed, the layout box's border widths, colors and box geometry are
        // copied into the action's builder and applied to the view. Padding equal to the border
        // widths then insets the child text view by the border.
        if (coverViewAction.getStyle().isBorderDirty()) {
            coverViewAction.layoutStyle
                    .setLeftWidth(layoutBox.getBorderLeftWidth())
                    .setTopWidth(layoutBox.getBorderTopWidth())
                    .setRightWidth(layoutBox.getBorderRightWidth())
                    .setBottomWidth(layoutBox.getBorderBottomWidth())
                    .setLeftColor(layoutBox.getBorderLeftColor())
                    .setTopColor(layoutBox.getBorderTopColor())
                    .setRightColor(layoutBox.getBorderRightColor())
                    .setBottomColor(layoutBox.getBorderBottomColor())
                    .setLeft(layoutBox.getBoxX())
                    .setTop(layoutBox.getBoxY())
                    .setRight(layoutBox.getBoxWidth())
                    .setBottom(layoutBox.getBoxHeight());
            getView().applyAttribute(coverViewAction.layoutStyle.build(), true);
            getView().setPadding((int) layoutBox.getBorderLeftWidth(), (int) layoutBox.getBorderTopWidth(),
                    (int) layoutBox.getBorderRightWidth(), (int) layoutBox.getBorderBottomWidth());
        }
    }

    /**
     * Creates the text view on first use, then sets the text, color and pixel font size from the
     * layout box.
     */
    public final void applyText(CoverViewAction coverViewAction) {
        if (textView == null) {
            createTextView(coverViewAction);
        }
        textView.setText(text);
        textView.setTextColor(layoutBox.getColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutBox.getFontSize());
        // Drops the extra font padding so the text height follows the font size more closely.
        textView.setIncludeFontPadding(false);
    }

    public final void createTextView(CoverViewAction coverViewAction) {
        textView = new TextView(pageHost.getContext());

        // scrollable and singleLine are read only here, at creation, so later changes to either do
        // not reach an existing text view.
        if (coverViewAction.scrollable) {
            textView.setVerticalScrollBarEnabled(true);
            textView.setMovementMethod(new ScrollingMovementMethod());
        }

        if (coverViewAction.singleLine) {
            textView.setSingleLine(true);
            textView.setLines(1);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Vertical centering is always added, while the horizontal placement follows text-align
        // through parseGravity.
        params.gravity = parseGravity(layoutBox.getTextAlign()) | Gravity.CENTER;
        getView().addView(textView, params);
    }

    /**
     * Matches "center" and "right" exactly and case-sensitively. Anything else, including "left",
     * aligns to start. A null value throws NullPointerException in the switch.
     */
    public final int parseGravity(String value) {
        switch (value) {
            case CENTER:
                return Gravity.CENTER;
            case RIGHT:
                return Gravity.END;
            default:
                return Gravity.START;
        }
    }

    /**
     * Per-pass record of what changed: the content flag, text layout flags, which corner styles
     * were given, and a builder for the border layout. Because singleLine starts true, text is
     * single-line unless white-space is set to something other than nowrap.
     */
    public static class CoverViewAction extends DirtyTracker {
        public boolean contentChanged = false;
        public boolean scrollable = false;
        public boolean singleLine = true;
        public boolean hasBorderRadius = false;
        public boolean hasTopLeftRadius = false;
        public boolean hasTopRightRadius = false;
        public boolean hasBottomRightRadius = false;
        public boolean hasBottomLeftRadius = false;
        /**
         * Filled and built in applyState only when the style reports its border as dirty.
         */
        public CoverAttribute.Builder2 layoutStyle = new CoverAttribute.Builder2();

        public CoverViewAction() {}
    }
}
