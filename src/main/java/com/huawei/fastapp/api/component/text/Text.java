/*
 * Renders a text component by gathering attribute and style values into a TextLayoutBuilder and a
 * TextStyle (mTextSpan), then building a Layout that is handed to a TextLayoutView host. The
 * Layout is built from the styled text plus any Span, A and Image children. Most setters mark
 * mTextSpan changed and call updateSpannable, which re-posts mApplySpanRunnable on the UI handler;
 * applySpannable rebuilds only while that changed flag is set. Text indent can be given in px, em,
 * cm or percent, and setAttribute re-applies it after text, font or width changes because the em
 * and percent forms depend on them. Font families come from system typefaces or loaded font faces,
 * and a FontManager listener swaps in fonts that finish loading later until destroy removes it.
 */
package com.huawei.fastapp.api.component.text;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewTreeObserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.FontFaceLoader;
import com.huawei.fastapp.FontFaceLoader2;
import com.huawei.fastapp.FontManager;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.StyleValueUtils;
import android.text.TextDirectionHeuristics;
import com.huawei.fastapp.TextStyle;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.api.component.A;
import com.huawei.fastapp.api.component.Image;
import com.huawei.fastapp.api.component.Span;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.fastapp.api.view.text.TextLayoutView;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.textlayoutbuilder.TextLayoutBuilder;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Registered as the text component; the only children it accepts are Span, A and Image.
 */
@Component(name = "text", isLazy = false, registerType = BatchMode.BATCH)
public class Text extends BaseText<TextLayoutView> {
    private static final String TAG = "Text";
    public static final int S_DEFAULT_SIZE = 32;
    private static final String DEFAULT_TEXT_SIZE = "30px";
    private static final String DEFAULT_TEXT_SIZE_FOR_VIEWPORT = "14.4px";
    private static final String DEFAULT_TEXT_COLOR = "#8a000000";
    private static final String COLOR_FOR_BRAND_REPLACE = "#256FFF";
    private static final String COLOR_FOR_BRAND2_REPLACE = "#3F97E9";

    protected final TextLayoutBuilder mLayoutBuilder;

    protected Layout mLayout;
    protected TextStyle mTextSpan;
    protected String mText;
    /**
     * Line limit read by the global layout listener; it stays -1 until setLines runs and is
     * Integer.MAX_VALUE when a negative count was given.
     */
    private int maxLineCount = -1;
    /**
     * Created once by setLines and reused, so it can be removed and re-added on the host's
     * ViewTreeObserver without piling up copies.
     */
    private ViewTreeObserver.OnGlobalLayoutListener lineGlobalLayoutListener;
    /**
     * Direction last applied, so that setTextLayoutDirection skips a rebuild when the same value
     * comes in again.
     */
    private String textDir;
    /**
     * Typeface last built from a font family (system name or loaded face), merged with the current
     * style by getNewTypeface; getFontTypeFace returns it.
     */
    private Typeface mFontTypeFace = null;

    private FontManager.FontChangeListener mFontFaceLoadListener;
    /**
     * Non-null only while the font-change listener is registered with FontManager; destroy uses it
     * to unregister.
     */
    private Integer mListenerKey = null;
    /**
     * Family names from the latest array-form fontFamily; the font-change listener ignores any
     * family not in this list.
     */
    private ArrayList<String> mFamilies;
    /**
     * Raw textIndent string last applied successfully, or null when there is no indent; it is
     * passed back through setTextIndent after text, font, size or width changes.
     */
    private String mTextIndent = null;
    /**
     * Full text as last set through value or content; the line-limit listener truncates mText via
     * setText but never this field, so the full text can be restored from it.
     */
    private String mTextValue = "";

    /**
     * Keyword weights that mapFontWeightInCard rewrites to the REPLACE_FONT_WEIGHT values below,
     * pair by pair.
     */
    private static final String PRE_FONT_WEIGHT_1 = "regular";
    private static final String PRE_FONT_WEIGHT_2 = "bold";
    private static final String PRE_FONT_WEIGHT_3 = "bolder";

    private static final String REPLACE_FONT_WEIGHT_1 = "normal";
    private static final String REPLACE_FONT_WEIGHT_2 = "medium";
    private static final String REPLACE_FONT_WEIGHT_3 = "medium";

    public FastSDKInstance fastSDKInstance;

    /**
     * Seeds the builder with a default colour and the default text size before any attribute
     * arrives, so a text with no styles still lays out.
     */
    public Text(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
        fastSDKInstance = ActivityUtils.castTo(instance, FastSDKInstance.class, true);
        mLayoutBuilder = new TextLayoutBuilder();
        mTextSpan = new TextStyle();
        int color;
        // In restriction mode the colour comes from the DEFAULT_TEXT_COLOR string; otherwise it
        // comes from the app resource textview_default_text_color.
        if (QASDKEngine.isRestrictionMode()) {
            color = ColorParser.parseColor(DEFAULT_TEXT_COLOR);
        } else {
            color = PermissionUtils
                    .getColor(getContext(), R.color.textview_default_text_color);
        }
        // With automatic font scaling, the default size is multiplied by the context's font scale
        // and truncated to int before it goes to e0.
        if (TextViewUtils.isAutoFontScale(fastSDKInstance)) {
            mLayoutBuilder.e0((int) (getDefaultTextSize()
                    * TextViewUtils.getFontScale(mContext)))
                    .b0(color);
        } else {
            mLayoutBuilder.e0(getDefaultTextSize()).b0(color);
        }
        mTextIndent = null;
        // Cleared here so that the first applySpannable does not re-run setTextIndent.
        mNetFontFaceFlag = false;
    }

    /**
     * Blank values are ignored; otherwise the string, still carrying its px suffix, is converted
     * by Attributes.getInt. mTextIndent is recorded only after the indent has been set.
     */
    private void setPXTextIndent(String indent) {
        if(TextUtils.isEmpty(indent) || TextUtils.isEmpty(indent.trim())) {
            return;
        }
        setTextLeftIndent(Attributes.getInt(getInstance(), indent));
        mTextIndent = indent;
    }

    /**
     * Puts the indent in the first slot of a two-entry array and passes a second, all-zero array
     * alongside it to M; deleteLeftIndent passes nulls instead. getTextIndent later reads the
     * first entry of k().
     */
    private void setTextLeftIndent(int into) {
        int[] indents = new int[2];
        indents[0] = into;
        indents[1] = 0;
        int[] indents2 = new int[2];
        mLayoutBuilder.M(indents, indents2);
    }


    /**
     * The em width is the average glyph width of the current text, so this returns without change
     * while mText is blank. setTextIndent still marks the span changed in that case.
     */
    private void setEMTextIndent(String indent) {
        if(TextUtils.isEmpty(mText) || TextUtils.isEmpty(mText.trim())) {
            return;
        }
        if(TextUtils.isEmpty(indent)) {
            return;
        }
        String indentNumber = indent.trim();
        // The trimmed value must be longer than the two-character suffix, so "em" alone is
        // rejected before the numeric check.
        if(TextUtils.isEmpty(indentNumber) || indentNumber.length() <= EM_LENGTH) {
            return;
        }
        indentNumber = indentNumber.substring(0, indentNumber.length() - EM_LENGTH);
        if(!isIntOrFloat(indentNumber)) {
            return;
        }
        Float em = Float.valueOf(indentNumber);

        // The paint takes its size from A() and its typeface from D() on the builder, so the
        // measurement follows the current fontSize and fontFamily; this is why setAttribute
        // re-applies the indent after those change.
        TextPaint textPaint = new TextPaint(); //创建画笔
        textPaint.setTextSize(mLayoutBuilder.A());
        Typeface tf = mLayoutBuilder.D();
        textPaint.setTypeface(tf);

        //根据画笔测量每个字符的平均宽度
        float word = (textPaint.measureText(mText)*1.0f)/mText.length();

        // Example: "2em" on a 10-character text measuring 300 gives 30 per character, so the
        // indent is (int)(2 × 30) = 60.
        int intent = (int)(em * word);
        setTextLeftIndent(intent);
        mTextIndent = indent;
    }


    private static final int EM_LENGTH = 2;
    private static final int CM_LENGTH = EM_LENGTH;
    private static final double CM_PER_INCH = 2.54;
    /**
     * The int pattern takes an optional sign and digits only. The float pattern needs at least one
     * digit on each side of an optional dot, so "1.5" and "12" pass while ".5" and "5." fail.
     */
    private static Pattern mIntPattern = Pattern.compile("^[+|-]?[\\d]+$");
    private static Pattern mFloatPattern = Pattern.compile("^[+|-]?[0-9]+\\.?[0-9]+$");
    /**
     * Guards Float.valueOf in the unit parsers, so malformed numbers return early instead of
     * throwing NumberFormatException.
     */
    private boolean isIntOrFloat(String value) {
        return TextUtils.isEmpty(value) ? false : mIntPattern.matcher(value).find() || mFloatPattern.matcher(value).find();
    }

    /**
     * The cm suffix has the same length as em, so the number is cut out the same way and converted
     * through inches to device pixels.
     */
    private void setCMTextIndent(String indent) {
        if(TextUtils.isEmpty(indent)) {
            return;
        }
        String indentNumber = indent.trim();
        if(TextUtils.isEmpty(indentNumber) || indentNumber.length() <= CM_LENGTH) {
            return;
        }
        indentNumber = indentNumber.substring(0, indentNumber.length() - CM_LENGTH);
        if(!isIntOrFloat(indentNumber)) {
            return;
        }

        Float cm = Float.valueOf(indentNumber);

        float xdpi = getXdpi();
        // Example: "2.54cm" gives 2.54 / 2.54 = 1 inch, which on a display with xdpi 320 becomes
        // an indent of 320 px.
        float scale = (float) (cm / CM_PER_INCH);
        float px = scale * xdpi;
        int intent = (int)(px);
        setTextLeftIndent(intent);
        mTextIndent = indent;
    }

    /**
     * Returns 0 when the context, application context, resources or display metrics are missing,
     * which makes any cm indent 0.
     */
    private float getXdpi()
    {
        if(mContext == null || mContext.getApplicationContext() == null) {
            return 0;
        }
        final Resources res = mContext.getApplicationContext().getResources();
        if(res == null) {
            return 0;
        }
        DisplayMetrics dm = res.getDisplayMetrics();
        if(dm == null) {
            return 0;
        }
        return dm.xdpi;
    }

    /**
     * Converts the first left-indent entry back to centimetres; with no indent array it reports 0.
     */
    private float getTextIndentCm()
    {
        int[] indents = mLayoutBuilder.k();
        if(indents != null && indents.length > 1) {
            return StyleValueUtils.pixelsToCentimeters(getInstance(), indents[0]);
        }
        return 0;
    }

    /**
     * Same source as getTextIndentCm, but converted to quick-app px; with no indent array it
     * reports 0.
     */
    private float getTextIndent()
    {
        int[] indents = mLayoutBuilder.k();
        if(indents != null && indents.length > 1) {
            return StyleValueUtils.toQuickAppPx(getInstance(), indents[0]);
        }
        return 0;
    }


    /**
     * Walks up the parent chain until a component with a defined width is found, and returns 0 if
     * none is.
     */
    private int getW(QAComponent component) {
        if (component == null) {
            return 0;
        }
        if (component.isWidthDefined()) {
            Log.d(TAG, "getW component.isWidthDefined() " + component.getWidth());
            return component.getWidth();
        } else {
            Log.d(TAG, "getW getW(component.getParent()) " + getW(component.getParent()));
            return getW(component.getParent());
        }
    }

    /**
     * The percentage applies to the nearest defined width found by getW, with the screen width as
     * fallback.
     */
    private void setPercentTextIndent(String indent) {
        if(TextUtils.isEmpty(indent)) {
            return;
        }
        String indentNumber = indent.trim();
        if(TextUtils.isEmpty(indentNumber) || indentNumber.length() <= PERCENT_LENGTH) {
            return;
        }
        indentNumber = indentNumber.substring(0, indentNumber.length() - PERCENT_LENGTH);
        if(!isIntOrFloat(indentNumber)) {
            return;
        }
        Float percent = Float.valueOf(indentNumber);
        percent = percent / (100f);
        int indentWidth = getW(this);
        Log.d(TAG, "setPercentTextIndent width " + indentWidth);

        // When no ancestor defines a width, the screen width is converted to web px and then
        // passed back through Attributes.getInt as a px string. If the instance is null,
        // indentWidth stays at its earlier value before that conversion.
        if(indentWidth <= 0) {
            QASDKInstance instance = getInstance();
            if(instance != null) {
                indentWidth = (int) QAViewUtils.getWebPxByWidth(instance, QAViewUtils.getScreenWidth());
            }
            indentWidth = Attributes.getInt(getInstance(), indentWidth + "px");
            Log.d(TAG, "setPercentTextIndent width px " + indentWidth);
        }

        // Example: "10%" gives 0.1, and with a width of 720 the indent is (int)(720 × 0.1) = 72.
        int indent1 = (int)((float)indentWidth * percent);

        Log.d(TAG, "setPercentTextIndent width result " + indent1);

        setTextLeftIndent(indent1);
        mTextIndent = indent;
    }

    private static final int PERCENT_LENGTH = 1;
    /**
     * Blank input removes the indent. Otherwise the lower-cased value is dispatched on its suffix,
     * and the span is marked changed and a rebuild scheduled even if the unit parser rejected the
     * number.
     */
    private void setTextIndent(String indent) {
        if (TextUtils.isEmpty(indent) || TextUtils.isEmpty(indent.trim())) {
            deleteLeftIndent();
        } else {
            String indentL = indent.toLowerCase(Locale.US);
            if (indentL.endsWith("px")) {
                setPXTextIndent(indentL);
            } else if(indentL.endsWith("em")) {
                setEMTextIndent(indentL);
            } else if(indentL.endsWith("cm")) {
                setCMTextIndent(indentL);
            } else if(indentL.endsWith("%")) {
                setPercentTextIndent(indentL);
            } else {
                // Values in any other unit leave the current indent and mTextIndent untouched and
                // schedule no rebuild.
                return;
            }
            mTextSpan.setChanged(true);
            updateSpannable();
        }
    }

    /**
     * Passes nulls to M and clears mTextIndent, so collectChildSpannable no longer forces a
     * SpannableStringBuilder.
     */
    private void deleteLeftIndent()
    {
        mLayoutBuilder.M(null, null);
        mTextIndent = null;
        mTextSpan.setChanged(true);
        updateSpannable();
    }

    /**
     * Binds the view back to this component; if the view rejects it with IllegalArgumentException
     * the error is only logged and the view is still returned.
     */
    @Override
    public TextLayoutView createViewImpl() {
        TextLayoutView view = new TextLayoutView(mContext);
        try {
            view.setComponent(this);
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, this + " cannot be cast to text at List");
        }
        view.setGravity(getDefaultVerticalGravity());
        return view;
    }

    /**
     * Devices that match the design width use the viewport size string, and all others use the
     * plain default.
     */
    public String getDefaultFontSize() {
        return QAViewUtils.isDesignWidthDevice(getInstance()) ? DEFAULT_TEXT_SIZE_FOR_VIEWPORT : DEFAULT_TEXT_SIZE;
    }

    public int getDefaultVerticalGravity() {
        return Gravity.CENTER_VERTICAL;
    }

    /**
     * Resolves the default size string to pixels through Attributes.getInt for this instance.
     */
    private int getDefaultTextSize() {

        return Attributes.getInt(getInstance(), getDefaultFontSize());
    }

    public String getDefaultColor() {
        return DEFAULT_TEXT_COLOR;
    }

    /**
     * Builds the layout immediately instead of waiting for the posted runnable, so the view has a
     * layout once the attributes are bound.
     */
    @Override
    public void applyAttrs(Map map, boolean isReBind) {
        super.applyAttrs(map, isReBind);
        applySpannable();
    }

    /**
     * Style changes are only scheduled; the posted runnable does the rebuild.
     */
    @Override
    public void applyStyles(Map map, boolean isReBind) {
        super.applyStyles(map,isReBind);
        updateSpannable();
    }

    /**
     * Lets outside code force or cancel the next rebuild, since applySpannable works only while
     * this flag is set.
     */
    public void setDirty(boolean dirty) {
        mTextSpan.setChanged(dirty);
    }

    @Override
    public void setDirectionFinally(String dir) {
        super.setDirectionFinally(dir);
        setTextLayoutDirection(dir);
    }

    /**
     * Returns true for an empty key. Keys not handled here go through setOtherAttributes and then
     * to the base class, whose result is returned.
     */
    @Override
    public boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        boolean result = true;
        switch(key) {
            case "textOverflow":
                setTextOverflow(Attributes.getString(value, "clip"));
                break;
            case "lineHeight":
                setLineHeight(Attributes.getInt(getInstance(), value, -1));
                break;
            case "color":
                setColor(Attributes.getString(value, getDefaultColor()));
                break;
            case "textAlign":
                setTextAlign(Attributes.getString(value, "left"));
                break;
            case "lines":
                setLines(Attributes.getInt(getInstance(), value, -1));
                break;
            case "value":
            case "content":
                // mTextValue is assigned first so that the line-limit listener and ariaLabel see
                // the full new text. The indent is then re-applied because an em indent is
                // measured from the text.
                setText(mTextValue = Attributes.getString(value,""));
                setTextIndent(mTextIndent);
                break;
            case "textDecoration":
                setTextDecoration(Attributes.getString(value, "none"));
                break;
            case "fontFamily":
                setFontFamily(value);
                // Re-applies the indent because an em indent is measured with the builder's
                // typeface.
                setTextIndent(mTextIndent);
                break;
            case "letterSpacing":
                setLetterSpacing(Attributes.getString(value, "normal"));
                break;
            default:
                // Split out only to keep the switch short; the order of checks is unchanged.
                result = setOtherAttributes(key, value);
                break;
        }
        return result;
    }


    private boolean setOtherAttributes(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        boolean result = true;
        switch(key) {
            case "fontStyle":
                setFontStyle(Attributes.getString(value, "normal"));
                setTextIndent(mTextIndent);
                break;
            case "fontWeight":
                setFontWeight(Attributes.getString(value, "normal"));
                setTextIndent(mTextIndent);
                break;
            // Width changes alter the base for percent indents, so the indent is recomputed after
            // the base class applies the width.
            case "width":
            case "resizeWidth":
                super.setAttribute(key, value);
                setTextIndent(mTextIndent);
                break;
            case "textIndent":
                setTextIndent(Attributes.getString(value));
                break;
            case "fontSize":
                setFontSize(Attributes.getInt(getInstance(), value, getDefaultTextSize()));
                setTextIndent(mTextIndent);
                break;
            case "ariaLabel":
                // Falls back to the full text when no label is given. mHost is used here without a
                // null check.
                String content = Attributes.getString(value, mTextValue);
                mHost.setContentDescription(content);
                break;
            default:
                result = super.setAttribute(key, value);
                break;
        }
        return result;
    }

    /**
     * Reports values from the builder or the TextStyle and converts sizes back to quick-app units;
     * unknown keys fall through to getOtherAttribute.
     */
    @Override
    public Object getAttribute(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Object result;
        switch (key) {
            case "textOverflow":
                result = getTextOverFlow();
                break;
            case "lineHeight":
                // Line height is kept in mTextSpan's letter-spacing slot by setLineHeight, so it
                // is read back from there; the letterSpacing key reads the builder instead.
                result = mTextSpan.getLetterSpacing();
                break;
            case "color":
                result = getColor();
                break;
            case "textAlign":
                result = getTextAlign();
                break;
            case "lines":
                result = getLines();
                break;
            case "textDecoration":
                result = getTextDecoration();
                break;
            case "fontStyle":
                result = getFontStyle();
                break;
            case "fontWeight":
                result = getFontWeight();
                break;
            case "fontSize":
                result = getFontSize();
                break;
            case "letterSpacing":
                result = getLetterSpacing();
                break;
            case "value":
            case "content":
                result = mText;
                break;
            default:
                result = getOtherAttribute(key);
                break;
        }

        return result;
    }

    /**
     * Handles the two indent keys and passes every other key to the base class.
     */
    public Object getOtherAttribute(String key)
    {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        Object result;

        switch(key)
        {
            case "textIndent":
                result = getTextIndent();
                break;
            case "textIndentCm":
                result = getTextIndentCm();
                break;
            default:
                result = super.getAttribute(key);
                break;
        }
        return result;
    }

    /**
     * Adds text-specific values to the base style object; lineHeight is written by
     * getTextLineHeight in quick-app px.
     */
    @Override
    public JSONObject getComputedStyle() {

        JSONObject style = super.getComputedStyle();
        style.put("lines", getAttribute("lines"));
        style.put("color", getAttribute("color"));
        style.put("fontSize", getAttribute("fontSize"));
        style.put("fontStyle", getAttribute("fontStyle"));
        style.put("fontWeight", getAttribute("fontWeight"));
        style.put("textDecoration", getAttribute("textDecoration"));
        style.put("textAlign", getAttribute("textAlign"));
        style.put("textIndent", getAttribute("textIndent"));
        getTextLineHeight(style);
        style.put("textIndentCm", getAttribute("textIndentCm"));
        style.put("textOverflow", getAttribute("textOverflow"));
        style.put("letterSpacing", getAttribute("letterSpacing"));
        return style;
    }

    /**
     * Null is ignored. Even when the text is unchanged, the span is marked dirty and a rebuild
     * scheduled, so callers can use this to force a relayout.
     */
    public void setText(String text) {
        if (text == null) {
            return;
        }

        if (!text.equals(mText)) {
            if (mHost != null) {
                mHost.setContentDescription(text);
            }
            // 设置文本时需要根据字体缩放倍数，确认最后字体size
            if (TextViewUtils.isAutoFontScale(fastSDKInstance)) {
                // On a text change the builder size is reset to the default (scaled when auto font
                // scaling is on); a size set through setFontSize lives on in mTextSpan.
                mLayoutBuilder.e0((int) (getDefaultTextSize()
                        * TextViewUtils.getFontScale(mContext)));
            } else {
                mLayoutBuilder.e0(getDefaultTextSize());
            }
            mTextSpan.setChanged(true);
            mText = text;
            updateSpannable();
        } else {
            mTextSpan.setChanged(true);
            updateSpannable();
        }
    }

    /**
     * For Span, A and Image children the insert index is honoured only when the app's minimum
     * platform version is at least 1100; otherwise the child is appended. Other children are
     * logged and dropped.
     */
    @Override
    public void addChild(QAComponent child, int index) {
        if (child instanceof Span || (child instanceof A) || (child instanceof Image)) {
            FastAppInfo3 appInfo = AppContext2.INSTANCE.getAppInfo();
            if (appInfo != null && appInfo.getMinPlatformVersion()
                    >= 1100) {
                if (index >= 0 && index < mChildren.size()) {
                    mChildren.add(index, child);
                } else {
                    mChildren.add(child);
                }
            } else {
                mChildren.add(child);
            }
            mTextSpan.setChanged(true);
        } else {
            Log.d(TAG, "add child current component " + child.getClass().getSimpleName() + " is not supported");
        }
        // Scheduled even for a rejected child, but applySpannable then does nothing unless another
        // change already set the flag.
        updateSpannable();
    }

    /**
     * Unsupported children are only logged; the rebuild is still scheduled but skipped unless the
     * flag was set elsewhere.
     */
    @Override
    public void removeChild(QAComponent child) {
        if (child instanceof Span || (child instanceof A) || (child instanceof Image)) {
            mChildren.remove(child);
            mTextSpan.setChanged(true);
        } else {
            Log.d(TAG, "remove child of " + child.getClass().getSimpleName() + " must be Span, A or Image");
        }
        updateSpannable();
    }

    /**
     * Returns the text styled by mTextSpan, or an empty string when there is no text.
     */
    public CharSequence collectChildSpannable() {
        CharSequence text = !TextUtils.isEmpty(mText) ? mTextSpan.toSpannable(mText) : "";
        // A builder is needed when there are children to append, and also whenever an indent
        // string is set, even with no children.
        if (!mChildren.isEmpty() || !TextUtils.isEmpty(mTextIndent)) {
            final SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            for (QAComponent component : mChildren) {
                if (component instanceof Span) {
                    ((Span) component).collectChildSpannable(ssb);
                } else if (component instanceof A) {
                    // Span and Image receive the builder directly, while A returns a sequence that
                    // is appended at the end in child order.
                    ssb.append(((A) component).collectChildSpannable());
                } else if (component instanceof Image) {
                    ((Image) component).collectChildSpannable(ssb);
                } else {
                    Log.d(TAG, "The component " + component.getClass().getSimpleName() + " is not supported");
                }
            }
            return ssb;
        } else {
            return text;
        }
    }

    /**
     * Debounces rebuilds: any pending run is removed and a new one posted 16 ms later, so a burst
     * of setter calls leads to one applySpannable. Without a UI handler nothing is scheduled.
     */
    public void updateSpannable() {
        Handler handler = getInstance().getUIHandler();
        if (handler != null) {
            handler.removeCallbacks(mApplySpanRunnable);
            handler.postDelayed(mApplySpanRunnable, 16);
        }
    }

    /**
     * Clears the changed flag before building, so a change made during the build schedules a fresh
     * pass instead of being lost.
     */
    public void applySpannable() {
        if (mTextSpan.isChanged()) {
            mTextSpan.setChanged(false);
            mLayoutBuilder.a0(collectChildSpannable());
            int width = 0;
            // The first build runs with j0(0). When k() is non-null, the Layout width plus the
            // first indent entry is passed to j0 and the Layout is built again; that width is also
            // stored in the host's layout bean.
            mLayoutBuilder.j0(0);
            if ((mLayout = mLayoutBuilder.a()) != null) {
                if (mLayoutBuilder.k() != null) {
                    Log.d(TAG, "setWidth mLayout.getWidth() " + mLayout.getWidth() + "mLayoutBuilder.getLeftIndents()[0] " + mLayoutBuilder.k()[0]);
                    width = mLayout.getWidth() + mLayoutBuilder.k()[0];
                    mLayout = mLayoutBuilder.j0(width).a();
                }
            }
            if (mHost != null) {
                // A ClassCastException from the host is ignored, leaving the host with its
                // previous layout.
                try {
                    mHost.getTextLayoutBean().setValue(width);
                    mHost.setTextLayout(mLayout);
                } catch (ClassCastException ex) {
                }
            }
        }
        // Set when a downloaded font arrives; an em indent is measured with the typeface, so it is
        // recomputed, which schedules one more rebuild.
        if(mNetFontFaceFlag) {
            mNetFontFaceFlag = false;
            setTextIndent(mTextIndent);
        }
    }

    /**
     * Android P and newer keep numeric weights on the typeface, so the two paths differ in how
     * they keep boldness when italic is toggled.
     */
    public void setFontStyle(String style) {
        if (isAboveP()) {
            setFontStyleAboveP(style);
        } else {
            setFontStyleNormal(style);
        }

    }

    /**
     * Only the four Typeface style constants exist here, so the new style is merged with the
     * current one case by case.
     */
    private void setFontStyleNormal(String style) {
        if (TextUtils.isEmpty(style)) {
            return;
        }
        int fontStyle = Typeface.NORMAL;
        if ("italic".equals(style)) {
            fontStyle = Typeface.ITALIC;
        }
        mTextSpan.setFontStyle(fontStyle);
        Typeface oldTypeface = this.mLayoutBuilder.D();
        Typeface newTypeface;
        // Starting from no typeface, NORMAL or ITALIC, the requested style replaces the current
        // one outright.
        if (oldTypeface == null || oldTypeface.getStyle() == Typeface.NORMAL || oldTypeface
                .getStyle() == Typeface.ITALIC) {
            newTypeface = oldTypeface == null ? Typeface.defaultFromStyle(fontStyle)
                    : Typeface.create(oldTypeface, fontStyle);
            this.mLayoutBuilder.i0(newTypeface);
        } else if (oldTypeface.getStyle() == Typeface.BOLD && fontStyle == Typeface.ITALIC) {
            newTypeface = Typeface.create(oldTypeface, Typeface.BOLD_ITALIC);
            this.mLayoutBuilder.i0(newTypeface);
            updateSpannable();
            return;
        } else if (oldTypeface.getStyle() == Typeface.BOLD_ITALIC) {
            if (fontStyle == Typeface.NORMAL) {
                newTypeface = Typeface.create(oldTypeface, Typeface.BOLD);
                this.mLayoutBuilder.i0(newTypeface);
            }
        }
        updateSpannable();
    }

    private void setFontStyleAboveP(String style) {
        if (TextUtils.isEmpty(style)) {
            return;
        }
        int fontStyle = Typeface.NORMAL;
        if ("italic".equals(style)) {
            fontStyle = Typeface.ITALIC;
        }
        mTextSpan.setFontStyle(fontStyle);
        // 以下代码是为了设置LayoutBuilder中的typeface
        Typeface oldTypeface = this.mLayoutBuilder.D();
        Typeface newTypeface;
        // A bold typeface is rebuilt with its own weight and only the italic flag changed, so a
        // numeric weight such as 600 survives.
        if (oldTypeface != null && oldTypeface.isBold()) {
            newTypeface = Typeface
                    .create(oldTypeface, oldTypeface.getWeight(), fontStyle == Typeface.ITALIC);
        } else {
            newTypeface = oldTypeface == null ? Typeface.defaultFromStyle(fontStyle)
                    : Typeface.create(oldTypeface, fontStyle);
        }
        this.mLayoutBuilder.i0(newTypeface);
        updateSpannable();
    }

    /**
     * Example: "bold" becomes "medium" and "regular" becomes "normal"; any other value, numbers
     * included, passes through unchanged.
     */
    private String mapFontWeightInCard(String weight) {
        String res = weight;


        if (PRE_FONT_WEIGHT_1.equals(weight)) {
            return REPLACE_FONT_WEIGHT_1;
        } else if (PRE_FONT_WEIGHT_2.equals(weight)) {
            return REPLACE_FONT_WEIGHT_2;
        } else if (PRE_FONT_WEIGHT_3.equals(weight)) {
            return REPLACE_FONT_WEIGHT_3;
        }

        return res;
    }

    /**
     * Outside restriction mode, or when the instance is not a FastSDKInstance, the colour string
     * is parsed directly. Otherwise the bridge store adapts it, with DEFAULT_TEXT_COLOR as the
     * fallback it receives.
     */
    private int mapColorInCard(String color) {
        if (!this.isCardEnvironment()) {
            return ColorParser.parseColor(color);
        }

        QASDKInstance qaInstance = this.getInstance();
        if (!(qaInstance instanceof FastSDKInstance)) {
            return ColorParser.parseColor(color);
        }

        FastSDKInstance fastInstance = (FastSDKInstance) qaInstance;
        return fastInstance.getBridgeStore().getAdaptedColor(mContext, color, DEFAULT_TEXT_COLOR);
    }

    /**
     * Restriction execution mode is what this class treats as the card environment.
     */
    private boolean isCardEnvironment() {
        return ComponentModuleRegistry.ExecutionMode.RESTRICTION == ComponentModuleRegistry
                .getExecutionMode();
    }

    /**
     * In cards on P and newer, weight keywords are first narrowed by mapFontWeightInCard.
     */
    public void setFontWeight(String weight) {

        if(isCardEnvironment() && isAboveP()) {// 卡片环境下字重只映射为normal和medium两种
            weight = mapFontWeightInCard(weight);
        }
        if (isAboveP()) {
            setFontWeightAboveP(weight);
        } else {
            setFontWeightNormal(weight);
        }
    }

    /**
     * Before P, getFontWeight returns a Typeface style from isBoldWeight, which is merged with the
     * current style the same way setFontStyleNormal merges italic.
     */
    private void setFontWeightNormal(String weight) {
        if (TextUtils.isEmpty(weight)) {
            return;
        }
        int fontWeight = getFontWeight(weight);
        mTextSpan.setFontWeight(fontWeight);
        Typeface oldTypeface = this.mLayoutBuilder.D();
        Typeface newTypeface;
        if (oldTypeface == null || oldTypeface.getStyle() == Typeface.NORMAL || oldTypeface
                .getStyle() == Typeface.BOLD) {
            newTypeface = oldTypeface == null ? Typeface.defaultFromStyle(fontWeight)
                    : Typeface.create(oldTypeface, fontWeight);
            this.mLayoutBuilder.i0(newTypeface);
        } else if (oldTypeface.getStyle() == Typeface.ITALIC && fontWeight == Typeface.BOLD) {
            newTypeface = Typeface.create(oldTypeface, Typeface.BOLD_ITALIC);
            this.mLayoutBuilder.i0(newTypeface);
            updateSpannable();
            return;
        } else if (oldTypeface.getStyle() == Typeface.BOLD_ITALIC) {
            if (fontWeight == Typeface.NORMAL) {
                newTypeface = Typeface.create(oldTypeface, Typeface.ITALIC);
                this.mLayoutBuilder.i0(newTypeface);
            }
        }
        updateSpannable();
    }


    /**
     * Gives a numeric weight on P and newer and a value from isBoldWeight below P; each setter
     * uses the form that its own API level expects.
     */
    private int getFontWeight(String weight) {
        if (isAboveP()) {
            return FontWeightUtils.parseWeight(weight);
        } else {
            return FontWeightUtils.isBoldWeight(weight);
        }
    }

    /**
     * Rebuilds the typeface with the parsed weight and keeps the current italic flag, which is
     * false when there is no typeface yet.
     */
    public void setFontWeightAboveP(String weight) {
        if (TextUtils.isEmpty(weight)) {
            return;
        }
        int fontWeight = getFontWeight(weight);
        mTextSpan.setFontWeight(fontWeight);
        // 以下代码是为了设置LayoutBuilder中的typeface
        Typeface oldTypeface = this.mLayoutBuilder.D();
        Typeface newTypeface;
        newTypeface = Typeface
                .create(oldTypeface, fontWeight, oldTypeface == null ? false : oldTypeface.isItalic());
        this.mLayoutBuilder.i0(newTypeface);
        updateSpannable();
    }

    private boolean isAboveP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Zero and negative sizes are ignored. With auto font scaling, 32 at a scale of 1.3 becomes
     * (int)41.6 = 41, and that value goes to both mTextSpan and the builder.
     */
    public void setFontSize(int fontSize) {
        if (fontSize > 0) {
            // 设置文本字体大小时，需要根据字体缩放倍数，确认最终字体size
            if (TextViewUtils.isAutoFontScale(fastSDKInstance)) {
                fontSize = (int) (fontSize * TextViewUtils.getFontScale(mContext));
            }
            this.mTextSpan.setFontSize(fontSize);
            this.mLayoutBuilder.e0(fontSize);
            this.updateSpannable();
        }
    }

    /**
     * Converts the builder's pixel size from A() back to quick-app px.
     */
    public float getFontSize() {
        return StyleValueUtils.toQuickAppPx(getInstance(), this.mLayoutBuilder.A());
    }

    /**
     * Does nothing while there is no host view. "center" maps to ALIGN_CENTER, "right" to
     * ALIGN_OPPOSITE and any other value to ALIGN_NORMAL; the span is marked changed only when the
     * alignment really differs.
     */
    public void setTextAlign(String align) {
        if (TextUtils.isEmpty(align)) {
            return;
        }
        if (mHost != null) {
            Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
            if ("center".equals(align)) {
                alignment = Layout.Alignment.ALIGN_CENTER;
            } else if ("right".equals(align)) {
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            }
            if (mLayoutBuilder.b() != alignment) {
                mLayoutBuilder.E(alignment);
                mTextSpan.setChanged(true);
            }
            updateSpannable();
        }
    }

  
    /**
     * Only "ellipsis" maps to TruncateAt.END, and any other non-empty value clears truncation. No
     * rebuild is scheduled here, so the change shows on the next updateSpannable.
     */
    public void setTextOverflow(String overFlow) {
        if (!TextUtils.isEmpty(overFlow)) {
            TextUtils.TruncateAt trun = null;
            if (overFlow.equals("ellipsis")) {
                trun = TextUtils.TruncateAt.END;
            }
            if (trun != this.mLayoutBuilder.f()) {
                mTextSpan.setChanged(true);
                this.mLayoutBuilder.I(trun);
            }
        }
    }

    public void setTextDecoration(String deco) {
        if (TextUtils.isEmpty(deco)) {
            return;
        }
        // 0: none, 1: underline, 2: line-through
        int flag = 0;
        if ("underline".equals(deco)) {
            flag = 1;
        } else if ("line-through".equals(deco)) {
            flag = 2;
        }
        mTextSpan.setTextDecoration(flag);
        updateSpannable();
    }

    /**
     * Shared instance, so that updateSpannable's removeCallbacks can find and cancel the pending
     * run.
     */
    private final Runnable mApplySpanRunnable = new Runnable() {
        @Override
        public void run() {
            applySpannable();
        }
    };

    //color
    public void setColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }

        // Goes through card colour adaptation first, then writes the same int to mTextSpan and to
        // the builder.
        int ccolor = mapColorInCard(color);

        mTextSpan.setColor(ccolor);
        this.mLayoutBuilder.b0(ccolor);
        updateSpannable();
    }

    /**
     * "normal" means zero spacing; other values are parsed by Attributes.getFloat with 0 as the
     * fallback.
     */
    public void setLetterSpacing(String letterSpacing) {
        if (letterSpacing.equals("normal")) {
            setLetterSpacingPx(0);
        } else {
            setLetterSpacingPx(Attributes.getFloat(getInstance(), letterSpacing, 0));
        }
    }

    private float getLetterSpacing() {
        return StyleValueUtils.toQuickAppPx(getInstance(), this.mLayoutBuilder.l() * this.mLayoutBuilder.A());
    }

    /**
     * The builder receives spacing relative to font size: 4 px at a font size of 32 passes 0.125
     * to O, and getLetterSpacing multiplies l() by the size again. No rebuild is scheduled here.
     */
    public void setLetterSpacingPx(float px) {
        mTextSpan.setChanged(true);
        float font_size = this.mLayoutBuilder.A();
        this.mLayoutBuilder.O(px / font_size);
    }

    /**
     * After a layout exists, the actual line count is reported; before that, the configured p()
     * limit is reported, with Integer.MAX_VALUE shown as -1.
     */
    private int getLines() {
        return mLayout != null ? mLayout.getLineCount() : mLayoutBuilder.p() == Integer.MAX_VALUE ? -1 : mLayoutBuilder.p();
    }

    /**
     * Returns the full text last set, not the possibly truncated mText.
     */
    public String getText() {
        return mTextValue;
    }

    /**
     * Reads the line height that setLineHeight stored in mTextSpan's letter-spacing slot.
     */
    private void getTextLineHeight(JSONObject json)
    {
        float lineHeight = StyleValueUtils.toQuickAppPx(getInstance(), mTextSpan.getLetterSpacing());

        json.put("lineHeight", lineHeight);
    }

    /**
     * Only positive heights are stored; -1 from a missing value is ignored.
     */
    public void setLineHeight(int lineHeight) {
        if (lineHeight > 0) {
            mTextSpan.setLetterSpacing(lineHeight);
            updateSpannable();
        }
    }

    /**
     * A negative count means no limit and is stored as Integer.MAX_VALUE.
     */
    public void setLines(int lineNum) {
        if (lineNum < 0) {
            lineNum = Integer.MAX_VALUE;
        }
        this.mLayoutBuilder.S(lineNum);
        // Manual truncation is used only when the limit is above one and no ellipsis truncation is
        // set through I; with ellipsis, the builder's line limit alone is relied on.
        if (lineNum > 1 && this.mLayoutBuilder.f() == null) {
            maxLineCount = lineNum;
            if (lineGlobalLayoutListener == null) {
                lineGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Once the layout shows more lines than allowed, the full text is cut at
                        // the end offset of the last allowed line. Example: with 3 allowed and 5
                        // laid out, getLineEnd(2) gives the cut point. An out-of-range offset is
                        // ignored.
                        if (mLayout != null && mLayoutBuilder != null
                                && maxLineCount < mLayout.getLineCount() && maxLineCount > 1
                                && mLayoutBuilder.f() == null) {
                            try {
                                // 文本截断
                                Text.this.setText(mTextValue.substring(0, mLayout
                                        .getLineEnd(maxLineCount - 1)));
                            } catch (StringIndexOutOfBoundsException ex) {
                            }
                        }
                    }
                };
            }
            // remove之前的lineGlobalLayoutListener，防止重复注册
            if (mHost != null) {
                mHost.getViewTreeObserver().removeOnGlobalLayoutListener(lineGlobalLayoutListener);
                mHost.getViewTreeObserver().addOnGlobalLayoutListener(lineGlobalLayoutListener);
            }
            // If the current layout already fits the new limit, the full text is restored, undoing
            // an earlier truncation when the limit grew.
            if (mLayout != null && maxLineCount >= mLayout.getLineCount()) {
                this.setText(mTextValue);
            }
        } else {
            // With a limit of one, no limit or ellipsis, the full text is set again so any earlier
            // manual truncation is undone.
            maxLineCount = lineNum;
            this.setText(mTextValue);
        }
    }


    /**
     * Any truncation other than END, null included, is reported as clip.
     */
    private String getTextOverFlow() {
        TextUtils.TruncateAt trun = mLayoutBuilder.f();
        return TextUtils.TruncateAt.END.equals(trun) ? "ellipsis" : "clip";
    }

    /**
     * Reverses the mapping in setTextAlign; any other alignment, null included, is reported as
     * "invalid value".
     */
    private String getTextAlign() {
        String res;
        Layout.Alignment align = mLayoutBuilder.b();
        if (align == Layout.Alignment.ALIGN_CENTER) {
            res = "center";
        } else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
            res = "right";
        } else if (align == Layout.Alignment.ALIGN_NORMAL) {
            res = "left";
        } else {
            res = "invalid value";
        }
        return res;
    }


    /**
     * Reads the colour back from the builder's y() and formats it as hex.
     */
    public String getColor() {
        return StyleValueUtils.colorToHex(this.mLayoutBuilder.y());
    }

    /**
     * Maps the stored flag back to its keyword; unknown flags report none.
     */
    public String getTextDecoration() {
        String flag = "none";
        switch (mTextSpan.getTextDecoration()) {
            case 1:
                flag = "underline";
                break;
            case 2:
                flag = "line-through";
                break;
        }
        return flag;
    }

    /**
     * Reads the style from the builder's typeface, so NORMAL and BOLD both count as normal.
     */
    public String getFontStyle() {
        Typeface tf = this.mLayoutBuilder.D();
        if (tf == null || tf.getStyle() == Typeface.NORMAL || tf.getStyle() == Typeface.BOLD) {
            return "normal";
        } else if (tf.getStyle() == Typeface.ITALIC || tf.getStyle() == Typeface.BOLD_ITALIC) {
            return "italic";
        }
        return null;
    }

    /**
     * P and newer report the numeric weight as a string; older versions can only report bold or
     * normal.
     */
    public String getFontWeight() {
        Typeface tf = this.mLayoutBuilder.D();
        if (tf == null) {
            return "normal";
        }

        if (isAboveP()) {
            return Integer.toString(tf.getWeight());
        } else {
            if (tf.isBold()) {
                return "bold";
            } else {
                return "normal";
            }
        }
    }

    /**
     * An array holds font-face objects, and each one with a fontFamily is handed to
     * FontFaceLoader2 and recorded. A string is a comma-separated list of system font names.
     */
    public void setFontFamily(Object value) {
        if (value instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) value;
            ArrayList<String> fontFamilies = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject fontfaceObject = jsonArray.getJSONObject(i);
                String fontfamily = fontfaceObject.getString("fontFamily");
                if (fontfamily == null) {
                    continue;
                }
                final String src = fontfaceObject.getString("src");
                // Load font family.
                boolean isQueued = FontFaceLoader2
                        .loadFontFamily(fontfamily, src, getInstance());
                fontFamilies.add(fontfamily);
                // The loop stops at the first family whose load was queued, so later fallbacks in
                // the array are neither loaded nor watched.
                if (isQueued) {
                    break;
                }
            }
            // Register typeface change listener if necessary.
            this.mFamilies = fontFamilies;
            registerTextTypefaceObserver(fontFamilies);
        } else {
            // The first name that resolves to a system typeface wins; if none resolves, the
            // current typeface is kept.
            String src = Attributes.getString(value, "");
            if (!TextUtils.isEmpty(src)) {
                String[] values = src.split(",");
                Typeface typeface = null;
                for (String name : values) {
                    if (!TextUtils.isEmpty(name)) {
                        name = name.trim();
                    }
                    typeface = FontManager.getSystemTypefaceOrNull(name);
                    if (typeface != null) {
                        break;
                    }
                }
                if (typeface != null) {
                    mTextSpan.setTypeface(typeface);
                    mFontTypeFace = getNewTypeface(typeface);
                    this.mLayoutBuilder.i0(mFontTypeFace);
                    updateSpannable();
                }
            }

        }
    }

    /**
     * An empty list returns before any listener is registered. Otherwise the first family with an
     * available font is applied at once, and the listener handles families that finish loading
     * later.
     */
    private void registerTextTypefaceObserver(ArrayList<String> fontFamilies) {
        if (fontFamilies.size() == 0) {
            return;
        }
        for (int i = 0; i < fontFamilies.size(); i++) {
            String fontFamilyName = fontFamilies.get(i);
            FontFamilyInfo fontFamilyInfo = FontManager.getFontFamilyInfo(fontFamilyName);
            if (fontFamilyInfo != null) {
                FontFaceLoader font = fontFamilyInfo.findAvailableFont();
                if (font != null) {
                    mFontTypeFace = getNewTypeface(font.getTypeface());
                    this.mLayoutBuilder.i0(mFontTypeFace);
                    mTextSpan.setChanged(true);
                    // 更新Text
                    updateSpannable();
                    break;
                }
            }

        }

        initFontFaceLoadListener();
    }

    /**
     * Set by the font listener and cleared by applySpannable, which then re-applies the indent for
     * the new typeface.
     */
    private boolean mNetFontFaceFlag;
    /**
     * Registers at most one listener per component. mFamilies is always assigned before this runs,
     * so the contains check below has a list to test.
     */
    private void initFontFaceLoadListener() {
        if (mFontFaceLoadListener == null) {
            mFontFaceLoadListener = new FontManager.FontChangeListener() {
                @Override
                public void onFontFamilyChanged(FontFamilyInfo fontFamilyInfo) {
                    if (fontFamilyInfo == null) {
                        return;
                    }
                    String changedFont = fontFamilyInfo.getFamilyName();
                    if (!mFamilies.contains(changedFont)) {
                        return;
                    }
                    FontFaceLoader font = fontFamilyInfo.findAvailableFont();
                    if (font != null) {
                        Typeface typeface = font.getTypeface();
                        mFontTypeFace = getNewTypeface(typeface);
                        Text.this.mLayoutBuilder.i0(mFontTypeFace);
                        mTextSpan.setChanged(true);
                        // The typeface change alters em measurement, so applySpannable is told to
                        // recompute the indent.
                        mNetFontFaceFlag = true;
                        // 更新Text
                        updateSpannable();
                    }
                }
            };
            mListenerKey = FontManager.addListener(mFontFaceLoadListener);
        }
    }

    /**
     * "rtl" selects the RTL heuristic and any other value selects LTR; an unchanged direction is
     * skipped.
     */
    public void setTextLayoutDirection(String dir) {
        if (!TextUtils.equals(dir, this.textDir)) {
            this.mLayoutBuilder.d0("rtl".equals(dir) ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
            this.mTextSpan.setChanged(true);
            this.textDir = dir;
            updateSpannable();
        }
    }

    public Typeface getFontTypeFace() {
        return this.mFontTypeFace;
    }

    /**
     * Detaches the line-limit listener before the base class tears down the host, then unregisters
     * the font listener so FontManager no longer calls back into this component.
     */
    @Override
    public void destroy() {
        if (mHost != null && lineGlobalLayoutListener != null) {
            mHost.getViewTreeObserver().removeOnGlobalLayoutListener(lineGlobalLayoutListener);
        }
        super.destroy();
        if(mListenerKey != null) {
            FontManager.removeListener(mListenerKey);
            mListenerKey = null;
        }
    }

    public TextLayoutBuilder getLayoutBuilder() {
        return mLayoutBuilder;
    }

    /**
     * Puts a new font family into the current typeface's style. On P and newer a bold typeface
     * also carries over its numeric weight and italic flag. With no current typeface, the given
     * one is returned unchanged, even when it is null.
     */
    private Typeface getNewTypeface(Typeface oldTypeface) {
        final Typeface settingTypeface = mLayoutBuilder.D();
        if (settingTypeface == null) {
            return oldTypeface;
        }
        if (oldTypeface == null) {
            oldTypeface = Typeface.DEFAULT;
        }
        final Typeface newTypeface;
        if (isAboveP()) {
            newTypeface = !settingTypeface.isBold() ? Typeface.create(oldTypeface, settingTypeface
                    .getStyle())
                    : Typeface
                            .create(oldTypeface, settingTypeface.getWeight(), settingTypeface
                                    .isItalic());
        } else {
            newTypeface = Typeface.create(oldTypeface, settingTypeface.getStyle());
        }
        return newTypeface;
    }

    /**
     * Lets outside code set the layout; applyCache pushes it to the host.
     */
    public void setLayout(Layout layout) {
        mLayout = layout;
    }

    /**
     * Restores the stored Layout onto the host after the base class applies its cache, without
     * rebuilding it.
     */
    @Override
    public void applyCache() {
        super.applyCache();
        if (mHost != null) {
            mHost.setTextLayout(mLayout);
        }
    }

}
