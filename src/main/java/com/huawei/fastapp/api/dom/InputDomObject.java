/*
 * Measures an input node for layout according to its type attribute. A button lays out its text
 * with a StaticLayout. Radio and checkbox measure a throwaway Android view. Every other type is
 * measured as a TextView that shows the placeholder as a hint. layoutBefore loads type, text, font
 * size, padding and line height into fields that the measure function reads. For buttons only,
 * layoutAfter rebuilds the text layout when the final content width differs from the width that
 * was measured. Button and edit sizes are raised to minimum defaults scaled to the viewport.
 */
package com.huawei.fastapp.api.dom;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.fastapp.api.view.CheckBoxView;
import com.huawei.fastapp.instance.FastAppInstance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.dom.flex.CSSConstants;
import com.taobao.weex.dom.flex.CSSNode;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.dom.flex.MeasureOutput;
import com.taobao.weex.utils.WXDomUtils;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXViewUtils;

/**
 * input
 *
 */
public class InputDomObject extends WXDomObject {
    private static final String TAG = "InputDomObject";

    /**
     * Checkbox text and font size are applied only when the app's minVersion is at or below this
     * value. An unresolved minVersion of -1 also passes.
     */
    private static final int MIN_VERSION = 100;
    private String inputType;
    private TextPaint mPaint;
    private String mText;
    /**
     * Set by measureButton when the text has a positive width. layoutAfter reads it and clears it,
     * and layoutBefore resets it.
     */
    private boolean hasBeenButtonMeasured = false;
    /**
     * -1 means no line height has been seen yet. Once a positive value is found, it is kept until
     * another one replaces it.
     */
    private int mLineHeight = -1;
    /**
     * -1 means not yet known. The value stays -1 when the instance is not a FastAppInstance, so
     * calMinVersion tries again on the next layout.
     */
    private int minVersion = -1;
    /**
     * NaN means no font size is applied to the measuring views.
     */
    private float mFontSize = Float.NaN;

    /**
     * Padding in real pixels, 0 when the style is unset. initPadding fills these only when the
     * style map is non-empty.
     */
    private float paddingTop;
    private float paddingBottom;
    private float paddingLeft;
    private float paddingRight;

    /**
     * Layout for button text, created while measuring.
     */
    private Layout buttonLayout;

    /**
     * Default inputDomObject content width
     */
    private static final int DEFAULT_EDIT_WIDTH = 150;

    /**
     * Default button domObject width and height
     */
    private static final int DEFAULT_BUTTON_WIDTH = 128;
    /**
     * The button and edit defaults are given in design units and converted to pixels against the
     * viewport width each time they are measured.
     */
    private static final int DEFAULT_BUTTON_HEIGHT = 70;

    /**
     * Width after the previous layout, {@code Float.NaN} means that the measurement function has
     * not yet calculated the layout.
     */
    private float previousButtonWidth = Float.NaN;

    @Override
    protected boolean isNecessaryToMarkDirty() {
      return true;
    }

    public InputDomObject() {
        super();
        mPaint = new TextPaint();
        setMeasureFunction(MEASURE_FUNCTION);
        makeClickEnableOnActive();
    }

    /**
     * Dispatches on this object's inputType field, which updateStyleAndAttrs sets in layoutBefore,
     * not on the node passed in. Any type other than button, radio or checkbox is measured as an
     * edit field.
     */
    private CSSNode.MeasureFunction MEASURE_FUNCTION = new CSSNode.MeasureFunction() {
        @Override
        public void measure(CSSNode node, float width, @NonNull MeasureOutput measureOutput) {
            if (!(node instanceof InputDomObject)) {
                WXLogUtils.w(TAG, "InputDomObject node type error, node is " + node);
                return;
            }

            InputDomObject input = (InputDomObject) node;
            switch (inputType) {
                case "button":
                    measureButton(input, width, measureOutput);
                    break;
                case "radio":
                    measureRadioButton(input, width, measureOutput);
                    break;
                case "checkbox":
                    measureCheckBox(input, width, measureOutput);
                    break;
                default:
                    measureEdit(input, width, measureOutput);
                    break;
            }
        }
    };


    /**
     * Caches the app's minimum version after the first successful lookup, so the SDK instance is
     * queried only while the value is still -1.
     */
    private void calMinVersion() {
        if (minVersion != -1) {
            return;
        }

        WXSDKInstance sdkInstance = WXSDKManager.getInstance().getSDKInstance(getDomContext().getInstanceId());
        if (sdkInstance instanceof FastAppInstance) {
            FastAppInstance instance = (FastAppInstance) sdkInstance;
            minVersion = instance.getAppInfo().getMinVersion();
        }
    }

    /**
     * Builds a new CheckBoxView on every measure. A NaN width leaves the width unspecified, and
     * any other width becomes an AT_MOST limit truncated to an int. Height is always unspecified,
     * and the view's measured size is the result.
     */
    private void measureCheckBox(InputDomObject input, float width, @NonNull MeasureOutput measureOutput) {
        Context context = input.getDomContext().getUIContext();
        CheckBoxView checkBoxView = new CheckBoxView(context);
        if (minVersion <= MIN_VERSION) {
            if (!TextUtils.isEmpty(mText)) {
                checkBoxView.setText(mText);
            }

            if (!Float.isNaN(mFontSize)) {
                checkBoxView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
            }
        }

        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthMeasureSpec;
        if (Float.isNaN(width)) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        } else {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.AT_MOST);
        }
        checkBoxView.measure(widthMeasureSpec, heightMeasureSpec);
        measureOutput.width = checkBoxView.getMeasuredWidth();
        measureOutput.height = checkBoxView.getMeasuredHeight();
    }

    /**
     * No text or font is set here, so the result is the bare radio button's size within the same
     * width limits as the checkbox.
     */
    private void measureRadioButton(InputDomObject input, float width, @NonNull MeasureOutput measureOutput) {
        Context context = input.getDomContext().getUIContext();
        RadioButton radioButton = new RadioButton(context);

        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthMeasureSpec;
        if (Float.isNaN(width)) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        } else {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.AT_MOST);
        }
        radioButton.measure(widthMeasureSpec, heightMeasureSpec);
        measureOutput.width = radioButton.getMeasuredWidth();
        measureOutput.height = radioButton.getMeasuredHeight();
    }

    /**
     * Measures the text through getTextWidth and, when it is positive, builds the layout at that
     * width and records it for layoutAfter. Each dimension then uses the content size if content
     * plus padding exceeds the default; otherwise it uses the default minus padding, so the padded
     * box equals the default. Example: a default height of 70 with padding 10 + 10 and text 30
     * high gives 50 < 70, so the height is 70 - 20 = 50. Text 60 high gives 80 > 70, so the height
     * is 60.
     */
    private void measureButton(InputDomObject input, float width, @NonNull MeasureOutput measureOutput) {
        float measureWidth = 0;
        float measureHeight = 0;
        int buttonDefaultWidth = (int) WXViewUtils.getRealPxByWidth(DEFAULT_BUTTON_WIDTH, input.getViewPortWidth());
        int buttonDefaultHeight = (int) WXViewUtils.getRealPxByWidth(DEFAULT_BUTTON_HEIGHT, input.getViewPortWidth());

        // Empty text has a desired width of 0, so no layout is built and both content sizes stay 0
        // before the defaults apply.
        if(input.getTextWidth(input.mPaint, width, false) > 0) { // text
            input.buttonLayout = input.createButtonLayout(width, false, null);
            input.hasBeenButtonMeasured = true;

            input.previousButtonWidth = input.buttonLayout.getWidth();
            measureWidth = input.previousButtonWidth;
            measureHeight = input.buttonLayout.getHeight();
        }
        WXLogUtils.d(TAG, "measureButton: " + "paddingTop=" + paddingTop +
                ", paddingBottom=" + paddingBottom + ",measureHeight=" + measureHeight);
        if (paddingTop + measureHeight + paddingBottom > buttonDefaultHeight) {
            measureOutput.height = measureHeight;
        } else {
            measureOutput.height = buttonDefaultHeight - paddingTop - paddingBottom;
        }
        if (paddingLeft + measureWidth + paddingRight > buttonDefaultWidth) {
            measureOutput.width = measureWidth;
        } else {
            measureOutput.width = buttonDefaultWidth - paddingLeft - paddingRight;
        }
        WXLogUtils.d(TAG, "measureButton: " + "measureOutput.width=" + measureOutput.width + ", param width=" + width +
                ",  measureOutput.height=" + measureOutput.height);
    }

    /**
     * Only the hint is set, so the width follows the placeholder and font size rather than any
     * typed value. The height is the larger of the TextView's height and getMeasureHeight().
     */
    private void measureEdit(InputDomObject input, float width, MeasureOutput measureOutput) {
        float measureWidth;
        float measureHeight = getMeasureHeight();
        Context context = input.getDomContext().getUIContext();
        TextView textview = new TextView(context);
        // only hint should be setted for width
        if (!TextUtils.isEmpty(mText)) {
            textview.setHint(mText);
        }
        if (!Float.isNaN(mFontSize)) {
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        }

        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthMeasureSpec;
        if (Float.isNaN(width)) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        } else {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.AT_MOST);
        }
        textview.measure(widthMeasureSpec, heightMeasureSpec);
        int defaultEditWidth = (int) WXViewUtils.getRealPxByWidth(DEFAULT_EDIT_WIDTH, input.getViewPortWidth());

        measureWidth = textview.getMeasuredWidth();
        // Example: a default of 150px with padding 10 + 10 and a measured 100 gives 120 ≤ 150, so
        // the width is 150 - 20 = 130. The padded box is therefore 150.
        if (paddingLeft + measureWidth + paddingRight > defaultEditWidth) {
            measureOutput.width = measureWidth;
        } else {
            measureOutput.width = defaultEditWidth - paddingLeft - paddingRight;
        }
        measureOutput.height = Math.max(textview.getMeasuredHeight(), measureHeight);
        WXLogUtils.d(TAG, "measureEdit: " + "measureOutput.width=" + measureOutput.width +
                ", param width=" + width + ", text=" + mText + ", view mesaure width=" +
                textview.getMeasuredWidth());

    }

    /**
     * Without force, the width shrinks to the text's desired width when that is smaller. The
     * previous layout is reused only when it exists and the width equals previousButtonWidth. A
     * new layout rounds the width up, centers the text, and uses spacing multiplier 1, extra
     * spacing 0 and font padding included.
     */
    @NonNull
    private Layout createButtonLayout(float width, boolean force, @Nullable Layout previousLayout) {
        width = getTextWidth(mPaint, width, force);
        if (!FloatUtil.floatsEqual(previousButtonWidth, width) || previousLayout == null) {
            previousLayout =
                    new StaticLayout(
                            mText,
                            mPaint,
                            (int) Math.ceil(width),
                            Layout.Alignment.ALIGN_CENTER,
                            1.0f,
                            0.0f,
                            true);
        }
        return previousLayout;
    }

    /**
     * Runs only for buttons. If measureButton ran in this pass, the layout is rebuilt only when
     * the content width differs from the measured width and from that width minus 1, which
     * tolerates a 1px difference. If no measure ran, attributes are reloaded and the layout is
     * rebuilt at the content width. The flag is cleared in both cases.
     */
    @Override
    public void layoutAfter() {
        super.layoutAfter();
        if (!"button".equals(inputType)) {
            return;
        }
        if (hasBeenButtonMeasured) {
            if (buttonLayout != null
                    && !FloatUtil.floatsEqual(WXDomUtils.getContentWidth(this), previousButtonWidth)
                    && !FloatUtil.floatsEqual(WXDomUtils.getContentWidth(this) + 1f, previousButtonWidth)) {
                recalculateLayout();
            }
        } else {
            updateStyleAndAttrs();
            recalculateLayout();
        }
        hasBeenButtonMeasured = false;
    }

    /**
     * Forces the full content width, so the text is not narrowed to its desired width. Nothing
     * happens when the content width is 0 or less.
     */
    private void recalculateLayout() {
        float width = WXDomUtils.getContentWidth(this);
        if (width > 0) {
            buttonLayout = createButtonLayout(width, true, buttonLayout);
            previousButtonWidth = buttonLayout.getWidth();
        }
    }

    /**
     * With force, returns the desired width unchanged. Otherwise it returns the smaller of the
     * desired width and the text's natural width, or the text width when the desired width is
     * undefined. Example: desired 200 and text 120 give 120; desired 100 gives 100.
     */
    float getTextWidth(final TextPaint paint, final float desired, final boolean force) {
        float desireWidth = desired;
        if (!force) {
            final float textWidth = Layout.getDesiredWidth(mText, paint);
            if (CSSConstants.isUndefined(desired) || textWidth < desired) {
                desireWidth = textWidth;
            }
        }
        return desireWidth;
    }

    @Override
    public void layoutBefore() {
        super.layoutBefore();
        hasBeenButtonMeasured = false;
        calMinVersion();
        updateStyleAndAttrs();
    }

    /**
     * Type defaults to "text". The text comes from placeholder, or else from the value attribute.
     */
    protected void updateStyleAndAttrs() {
        if (getAttrs().containsKey("type")) {
            inputType = getAttrs().optString("type");
        } else {
            inputType = "text";
        }
        if (getAttrs().containsKey("placeholder")) {
            mText = getAttrs().optString("placeholder");
        } else {
            mText = WXAttr.getValue(getAttrs());
        }
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mFontSize = WXStyle.getFontSize(getStyles(), getViewPortWidth(), 37.5F);
        if (!Float.isNaN(mFontSize)) {
            mPaint.setTextSize(mFontSize);
        }
        // With an empty style map, the padding and line height keep their previous values and the
        // node is not marked dirty.
        if(getStyles().size() > 0) {
            initPadding();
            int lineHeight = WXStyle.getLineHeight(getStyles(), getViewPortWidth());
            if (lineHeight != -1) {
                mLineHeight = lineHeight;
            }
            dirty();
        }
    }

    private void initPadding() {
        paddingBottom = getPadding(getStyles().getPaddingBottom());
        paddingTop = getPadding(getStyles().getPaddingTop());
        paddingRight = getPadding(getStyles().getPaddingRight());
        paddingLeft = getPadding(getStyles().getPaddingLeft());
    }

    /**
     * An unset (NaN) padding counts as 0. Any other value is converted to real pixels.
     */
    private static float getPadding(float padding) {
        return Float.isNaN(padding) ? 0 : WXViewUtils.getRealPxByWidth(padding);
    }


     /**
      * Hook that subclasses may override to change the minimum height used by measureEdit.
      */
     protected float getMeasureHeight() {
        return getMeasuredLineHeight();
     }

    /**
     * Uses the styled line height when it is positive. Otherwise it uses the paint's recommended
     * line spacing for the current font size.
     */
    protected final float getMeasuredLineHeight() {
        if (mLineHeight != -1 && mLineHeight > 0) {
            return mLineHeight;
        } else {
            return mPaint.getFontMetrics(null);
        }
    }
}
