/*
 * Span is a run of styled text inside a Text component: it holds a string value and style
 * attributes and turns them into a SpannableString where each style is one span covering the whole
 * value. setAttribute is the single entry point; it records the raw value in appliedStyle, stores
 * a parsed value in a field and calls the matching helper, which adds or removes that span.
 * applySpannable rebuilds the string from scratch and replays every stored style, so styles set
 * before the value still take effect. After each change the nearest Text ancestor is marked dirty
 * and rebuilt. Nested spans inherit the parent's recorded attributes when constructed, and a
 * FontManager listener swaps in font faces as they load until destroy unregisters it.
 */
package com.huawei.fastapp.api.component;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.FixedLineHeightSpan;
import com.huawei.fastapp.FontFaceLoader;
import com.huawei.fastapp.FontFaceLoader2;
import com.huawei.fastapp.FontManager;
import com.huawei.fastapp.api.component.text.FontWeightUtils;
import com.huawei.fastapp.SpannableHolder;
import com.huawei.fastapp.StyleValueUtils;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.fastapp.api.component.fontface.FontTypefaceSpan;
import com.huawei.fastapp.api.component.text.FontStyleSpan;
import com.huawei.fastapp.api.component.text.FontWeightSpan;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.component.Recycler;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Component(name = "span", registerType = BatchMode.BATCH)
public class Span extends QAVContainer implements SpannableHolder {
    /**
     * Null whenever mValue is empty; while it is null the style helpers only keep their field, and
     * applySpannable replays them once a value arrives.
     */
    private SpannableString mSpannableStr;
    /**
     * Family names from the last array-form fontFamily; the font listener ignores load events for
     * any other family.
     */
    private ArrayList<String> mFamilies;
    private String mValue;
    private String mFontFamily;
    private String mColor;
    /**
     * Size in pixels from Attributes.getInt; zero or less means no AbsoluteSizeSpan.
     */
    private int mFontSize;
    /**
     * Only values above zero add a FixedLineHeightSpan; setAttribute passes -1 when the value
     * cannot be read, which clears it.
     */
    private int mLineHeight;
    /**
     * Set once createViewImpl has run; bindAttrs, bindStyles and mergeStyles apply changes
     * directly only after that, otherwise they just notify the parent recycler.
     */
    private boolean isCreateView = false;
    /**
     * Raw attribute values by key, read by child spans in extendsParentStyleOfSpan.
     */
    private Map<String, Object> appliedStyle = new HashMap<>();

    private FontManager.FontChangeListener mFontFaceLoadListener;
    /**
     * Non-null only while the font listener is registered with FontManager; destroy uses it to
     * unregister.
     */
    private Integer mListenerKey = null;
    /**
     * Typeface from a loaded font face; when set it takes precedence over the generic mFontFamily
     * in applyFontFamily.
     */
    private Typeface mFontTypeFamily;

    /**
     * The typeface span last attached for mFontTypeFamily, kept so the font listener can remove it
     * before attaching its replacement.
     */
    private Object mSpanObject;

    /**
     * For these three fields -1 means unset, which removes the matching span. mFontStyle holds
     * Typeface.ITALIC or NORMAL; mDecoration holds 0 for other values, 1 for underline and 2 for
     * line-through.
     */
    private int mFontStyle = -1;
    private int mFontWeight = -1;
    private int mDecoration = -1;

    private static final String TAG = "Span";

    public Span(QASDKInstance instance, String type, QAVContainer parent) {
        super(instance, type, parent);
        mCanClickOnActive = true;

        // Copies every attribute except "value" the parent span recorded, through setAttribute, before this
        // span's own attributes arrive. Its own later values go through the same path, so they
        // override the inherited ones.
        extendsParentStyleOfSpan();
    }

    /**
     * A span draws nothing itself; its text is collected into the Text ancestor, so no view is
     * created and only the flag is set.
     */
    @Override
    public View createViewImpl() {
        isCreateView = true;
        return null;
    }

    /**
     * apply spannable after value or style update
     *
     */
    @Override
    public void applySpannable() {
        // An empty or null value drops the string, so getSpannable returns null and this span adds
        // no text when collected. Each helper below runs on the fresh string and calls dirty, so
        // one value change rebuilds the Text once per helper.
        if (TextUtils.isEmpty(mValue)) {
            mSpannableStr = null;
        } else {
            mSpannableStr = new SpannableString(mValue);

            setSpanColor();
            setSpanFontSize();
            setLineHeight();
            setFontStyle();
            setFontWeight();
            setStrikeOrUnderline();
            applyFontFamily();
        }
    }

    /**
     * apply fontStyle
     */
    private void setFontStyle() {
        // With no string yet nothing happens; the field is replayed later by applySpannable.
        if (mSpannableStr != null) {
            if (mFontStyle != -1) {
                // Called from setFontStyle(String) this adds a span to the existing string;
                // earlier SpanFontStyle spans are only removed in the -1 branch.
                mSpannableStr.setSpan(new SpanFontStyle(mFontStyle), 0, mSpannableStr.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                removeSpanEffect(SpanFontStyle.class);
            }
            dirty();
        }
    }

    /**
     * A distinct subclass lets removeSpanEffect target only the style spans this Span created,
     * while getSpanFontStyle still finds it through FontStyleSpan.
     */
    @SuppressLint("ParcelCreator")
    public class SpanFontStyle extends FontStyleSpan {

        public SpanFontStyle(int style) {
            super(style);
        }

    }

    /**
     * set lineHeight style into span
     */
    private void setLineHeight() {
        if (mSpannableStr != null) {
            if (mLineHeight > 0) {
                mSpannableStr.setSpan(new FixedLineHeightSpan(mLineHeight), 0, mSpannableStr.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                removeSpanEffect(FixedLineHeightSpan.class);
            }
            dirty();
        }
    }

    /**
     * apply color span
     */
    private void setSpanColor() {
        if (mSpannableStr != null) {
            if (!TextUtils.isEmpty(mColor)) {
                mSpannableStr.setSpan(new ForegroundColorSpan(QAResourceUtils.getColor(mColor)), 0,
                        mSpannableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                removeSpanEffect(ForegroundColorSpan.class);
            }
            dirty();
        }
    }

    /**
     * apply fontSize
     */
    private void setSpanFontSize() {
        if (mSpannableStr != null) {
            if (mFontSize > 0) {
                mSpannableStr.setSpan(new AbsoluteSizeSpan(mFontSize), 0, mSpannableStr.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                removeSpanEffect(AbsoluteSizeSpan.class);
            }

            dirty();
        }
    }

    /**
     * getSpans with a class also matches its subclasses, so every such span over the whole string
     * is removed.
     */
    private void removeSpanEffect(Class spanType) {
        if (mSpannableStr != null) {
            Object[] objects = mSpannableStr.getSpans(0, mSpannableStr.length(), spanType);
            for (int i = 0; i < objects.length; i++) {
                mSpannableStr.removeSpan(objects[i]);
            }
        }
    }

    /**
     * Before Android P the name maps to Typeface.BOLD or 0: "bold", "bolder" and "500" to "900"
     * stay BOLD, while "normal", "lighter", null and anything else such as "400" give 0. On P and
     * later the string is parsed as an integer. It is called only from the pre-P branch of
     * setFontWeight.
     */
    private int getFontWeight(String weight) {
        int spanWeight = Typeface.BOLD;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            if (weight == null) {
                spanWeight = 0;
            } else {
                switch (weight) {
                    case "bold":
                    case "bolder":
                    case "500":
                    case "600":
                    case "700":
                    case "800":
                    case "900":
                        break;
                    case "normal":
                    case "lighter":
                    default:
                        spanWeight = 0;
                        break;
                }
            }
        } else {
            spanWeight = Integer.parseInt(weight);
        }
        return spanWeight;
    }

    /**
     * apply fontWeight
     */
    @SuppressLint("NewApi")
    private void setFontWeight() {
        if (mSpannableStr != null) {
            // -1 means no weight was set or parsed, so existing weight spans are removed.
            if (mFontWeight != -1) {
                mSpannableStr.setSpan(new SpanFontWeight(mFontWeight), 0, mSpannableStr.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // When italic is set, a style span is added again after the weight span, so italic
                // is set after the weight on the same range.
                if (mFontStyle == Typeface.ITALIC) {
                    mSpannableStr.setSpan(new SpanFontStyle(mFontStyle), 0, mSpannableStr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                removeSpanEffect(SpanFontWeight.class);
            }

            dirty();
        }
    }

    @SuppressLint("ParcelCreator")
    public class SpanFontWeight extends FontWeightSpan {

        public SpanFontWeight(int style) {
            super(style);
        }

    }

    /**
     * apply the loaded typeface, or else the generic font family
     */
    @SuppressLint("NewApi")
    private void applyFontFamily() {
        // A loaded typeface wins over the generic family name. TypefaceSpan taking a Typeface
        // exists only from Android P, so earlier versions use FontTypefaceSpan; mSpanObject
        // remembers it for the font listener.
        if (mFontTypeFamily != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                if (mSpannableStr != null) {
                    mSpanObject = new TypefaceSpan(mFontTypeFamily);
                    mSpannableStr.setSpan(mSpanObject, 0,
                            mSpannableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                if (mSpannableStr != null) {
                    mSpanObject = new FontTypefaceSpan(mFontTypeFamily);
                    mSpannableStr.setSpan(mSpanObject, 0,
                            mSpannableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            if (mSpannableStr != null) {
                // Only a non-empty generic family adds a name-based TypefaceSpan.
                if (!TextUtils.isEmpty(mFontFamily)) {
                    mSpannableStr.setSpan(new TypefaceSpan(mFontFamily), 0, mSpannableStr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                dirty();
            }
        }
    }

    /**
     * apply txtDecoration
     */
    @SuppressLint("NewApi")
    private void setStrikeOrUnderline() {
        if (mSpannableStr != null) {
            // Both unset (-1) and unknown values (0) clear decorations. Removing both kinds before
            // adding one means switching from underline to line-through leaves only the strike.
            // Example: "overline" maps to 0 and removes both.
            if (mDecoration != -1 && mDecoration != 0) {
                removeSpanEffect(StrikethroughSpan.class);
                removeSpanEffect(UnderlineSpan.class);
                if (mDecoration == 2) {
                    mSpannableStr.setSpan(new StrikethroughSpan(), 0, mSpannableStr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (mDecoration == 1) {
                    mSpannableStr.setSpan(new UnderlineSpan(), 0, mSpannableStr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append("invalid mDecoration:").append(mDecoration);
                }
            } else {
                removeSpanEffect(StrikethroughSpan.class);
                removeSpanEffect(UnderlineSpan.class);
            }
            dirty();
        }
    }

    public Map<String, Object> getAppliedStyles() {
        return appliedStyle;
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        // An empty key is ignored but still reported as handled.
        if (TextUtils.isEmpty(key)) {
            return true;
        }

        // Every non-empty key is recorded here, including "value" and keys handed to the
        // superclass. Child spans created later inherit all of them except "value" through
        // extendsParentStyleOfSpan.
        appliedStyle.put(key, value);

        // Known keys are handled here and return true; any other key goes to the superclass and
        // its result is returned.
        switch (key) {
            case "value":
                mValue = Attributes.getString(value);
                applySpannable();
                break;
            case "lineHeight":
                // A value Attributes.getInt cannot read becomes -1, which clears the line height
                // span.
                setLineHeight(Attributes.getInt(getInstance(), value, -1));
                break;
            case "fontSize":
                setFontSize(Attributes.getString(value));
                break;
            case "fontWeight":
                setFontWeight(Attributes.getString(value));
                break;
            case "color":
                setColor(Attributes.getString(value));
                break;
            case "fontStyle":
                setFontStyle(Attributes.getString(value));
                break;
            case "textDecoration":
                setTextDecoration(Attributes.getString(value));
                break;
            case "fontFamily":
                setFontFamily(value);
                break;
            default:

                return super.setAttribute(key, value);
        }

        return true;
    }

    @Override
    public void bindAttrs(Map attrs) {
        super.bindAttrs(attrs);

        // Before the view exists attributes are not applied here; the parent recycler is told its
        // data changed instead.
        if (isCreateView) {
            applyAttrs(attrs, true);
        } else {
            notifyListDataChanged();
        }
    }

    @Override
    public void bindStyles(Map styles) {
        super.bindStyles(styles);

        if (isCreateView) {
            applyStyles(styles, true);
        } else {
            notifyListDataChanged();
        }
    }

    @Override
    public void mergeStyles(Map styles, boolean forceUpdate) {
        super.mergeStyles(styles, forceUpdate);
        // Styles merged later are acted on only when quickCardRender is set; otherwise only the
        // superclass merge happens.
        if (!quickCardRender) {

            return;
        }

        if (isCreateView) {
            applyStyles(styles, true);
        } else {
            notifyListDataChanged();
        }
    }

    /**
     * Uses the first family in list order whose FontFamilyInfo has an available font, sets its
     * typeface and span, and stops. The listener is registered even when none is available yet, so
     * a font that loads later is picked up; an empty list returns before registering.
     */
    private void registerSpanTypefaceObserver(ArrayList<String> families) {
        int length = families.size();
        if (length == 0) {
            return;
        }

        for (int i = 0; i < families.size(); i++) {
            FontFamilyInfo info = FontManager.getFontFamilyInfo(families.get(i));
            if (info != null) {
                FontFaceLoader fontLoader = info.findAvailableFont();
                if (fontLoader != null) {
                    mFontTypeFamily = fontLoader.getTypeface();
                    if (mSpannableStr != null) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                            mSpanObject = new TypefaceSpan(mFontTypeFamily);
                        } else {
                            mSpanObject = new FontTypefaceSpan(mFontTypeFamily);
                        }
                        mSpannableStr.setSpan(mSpanObject, 0, mSpannableStr.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    dirty();

                    break;
                }
            }
        }

        initFontFaceLoadListener();
    }

    /**
     * The listener is created and registered once; later fontFamily changes reuse it, and since it
     * reads mFamilies on each event, a new family list takes effect without re-registering.
     */
    private void initFontFaceLoadListener() {
        if (mFontFaceLoadListener == null) {
            mFontFaceLoadListener = new FontManager.FontChangeListener() {
                @Override
                public void onFontFamilyChanged(FontFamilyInfo fontFamilyInfo) {
                    if (fontFamilyInfo == null) {
                        return;
                    }
                    String family = fontFamilyInfo.getFamilyName();
                    if (!mFamilies.contains(family)) {
                        return;
                    }
                    FontFaceLoader fontLoader = fontFamilyInfo.findAvailableFont();
                    if (fontLoader != null) {
                        mFontTypeFamily = fontLoader.getTypeface();
                        if (mSpannableStr != null) {
                            // Removing the previous typeface span first keeps a single
                            // loaded-typeface span on the string.
                            mSpannableStr.removeSpan(mSpanObject);
                            if (android.os.Build.VERSION.SDK_INT
                                    >= android.os.Build.VERSION_CODES.P) {
                                mSpanObject = new TypefaceSpan(mFontTypeFamily);
                            } else {
                                mSpanObject = new FontTypefaceSpan(mFontTypeFamily);
                            }
                            mSpannableStr.setSpan(mSpanObject, 0, mSpannableStr.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                        dirty();
                    }
                }
            };
            mListenerKey = FontManager.addListener(mFontFaceLoadListener);
        }
    }

    /**
     * Null always reapplies, clearing the color span; an unchanged non-null color is skipped.
     */
    public void setColor(String color) {
        if (color == null || !color.equals(mColor)) {
            mColor = color;
            setSpanColor();
        }
    }

    /**
     * Array form: each entry is an object with "fontFamily" and "src". Families are collected in
     * order and loading stops after the first entry whose load returns true, that family included.
     * Example: A fails and B succeeds with C after it gives [A, B]. String form: a comma-separated
     * list where the first name that normalizeGenericFamily accepts wins, and "normal" is used if
     * none does; an unchanged result returns early and an empty string does nothing.
     */
    public void setFontFamily(Object object) {
        if (object instanceof JSONArray) {
            JSONArray families = (JSONArray) object;
            ArrayList<String> fontFamilies = new ArrayList<>();
            for (int i = 0; i < families.size(); i++) {
                JSONObject fontFace = families.getJSONObject(i);
                String family = fontFace.getString("fontFamily");
                if (family != null) {
                    boolean result =
                            FontFaceLoader2.loadFontFamily(family, fontFace.getString("src"),
                                    getInstance());
                    fontFamilies.add(family);
                    if (result) {
                        break;
                    }
                }
            }

            mFamilies = fontFamilies;
            registerSpanTypefaceObserver(fontFamilies);

        } else {
            String temp = Attributes.getString(object, "");
            if (!TextUtils.isEmpty(temp)) {
                String[] strs = temp.split(",");
                String result = null;
                String strTmp;
                for (String family : strs) {
                    strTmp = family;
                    // Only non-empty parts are trimmed; empty parts are passed on as they are.
                    if (!TextUtils.isEmpty(family)) {
                        strTmp = family.trim();
                    }
                    result = FontManager.normalizeGenericFamily(strTmp);
                    if (result != null) {
                        break;
                    }
                }

                String fontFamilyFromFace = result != null ? result : "normal";

                if (mFontFamily != null && mFontFamily.equals(fontFamilyFromFace)) {
                    return;
                }

                mFontFamily = fontFamilyFromFace;
                applyFontFamily();
            }
        }
    }

    /**
     * The string is converted to pixels by Attributes.getInt; the span is reapplied only when the
     * number changes.
     */
    public void setFontSize(String fontSize) {
        int value = Attributes.getInt(getInstance(), fontSize);
        if (mFontSize != value) {
            mFontSize = value;
            setSpanFontSize();
        }
    }

    /**
     * Only "italic" selects ITALIC; any other non-empty value is NORMAL, and empty or null gives
     * -1, which removes the style span.
     */
    public void setFontStyle(String fontStyle) {
        int value = -1;
        if (!TextUtils.isEmpty(fontStyle)) {
            if ("italic".equals(fontStyle)) {
                value = Typeface.ITALIC;
            } else {
                value = Typeface.NORMAL;
            }
        }

        if (mFontStyle != value) {
            mFontStyle = value;
            setFontStyle();
        }
    }

    /**
     * Before P the value goes through getFontWeight and is applied only when it changes. From P on
     * the value from FontWeightUtils.parseWeight is stored and applied on every call.
     */
    public void setFontWeight(String fontWeight) {
        int value = -1;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            if (!TextUtils.isEmpty(fontWeight)) {
                value = getFontWeight(fontWeight);
            }
            if (mFontWeight != value) {
                mFontWeight = value;
                setFontWeight();
            }
        } else {
            mFontWeight = FontWeightUtils.parseWeight(fontWeight);
            setFontWeight();
        }
    }

    public void setLineHeight(int lineHeight) {
        if (mLineHeight != lineHeight) {
            mLineHeight = lineHeight;
            setLineHeight();
        }
    }

    /**
     * Any non-empty value other than the two names maps to 0, which clears decorations like an
     * unset value does.
     */
    public void setTextDecoration(String textDecoration) {
        int value = -1;
        if (!TextUtils.isEmpty(textDecoration)) {
            if ("underline".equals(textDecoration)) {
                value = 1;
            } else if ("line-through".equals(textDecoration)) {
                value = 2;
            } else {
                value = 0;
            }
        }

        if (mDecoration != value) {
            mDecoration = value;
            setStrikeOrUnderline();
        }
    }

    @Override
    public Spannable getSpannable() {
        return mSpannableStr;
    }

    /**
     * Copies the styles applied to a parent span onto this span.
     */
    private void extendsParentStyleOfSpan() {
        // Runs from the constructor, before the child's own attributes arrive. Each inherited key
        // goes through setAttribute, so it is also recorded in this span's appliedStyle and passes
        // on to grandchildren.
        if (mParent != null) {
            if (mParent instanceof Span) {
                Span parentSpan = (Span) mParent;
                Map<String, Object> parentStyle = parentSpan.getAppliedStyles();
                for (Map.Entry<String, Object> entry : parentStyle.entrySet()) {
                    if ("value".equals(entry.getKey())) {
                        continue;
                    }
                    setAttribute(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Values are read back from the spans on the string, not from the fields, so a span with an
     * empty value reports null or NaN for each of them. fontFamily is always "no support".
     */
    @Override
    public JSONObject getComputedStyle() {
        JSONObject object = super.getComputedStyle();
        object.put("color", getSpanColor());
        object.put("fontSize", getSpanFontSize());
        object.put("fontStyle", getSpanFontStyle());
        object.put("fontWeight", getSpanFontWeight());
        object.put("textDecoration", getSpanTextDecoration());
        object.put("fontFamily", getSpanFontFamily());
        return object;
    }

    private String getSpanFontFamily() {
        return "no support";
    }

    private String getSpanColor() {
        ForegroundColorSpan span = getSelectedSpan(ForegroundColorSpan.class);
        return span == null ? null : StyleValueUtils.colorToHex(span.getForegroundColor());
    }

    private float getSpanFontSize() {
        AbsoluteSizeSpan size = getSelectedSpan(AbsoluteSizeSpan.class);
        // Pixels are converted back to quick-app units; NaN means no size span is present.
        return size == null ? Float.NaN
                : StyleValueUtils.toQuickAppPx(getInstance(), size.getSize());
    }

    private String getSpanFontStyle() {
        FontStyleSpan span = getSelectedSpan(FontStyleSpan.class);
        return span == null ? null : StyleValueUtils.fontStyleToString(span.getStyle());
    }

    private String getSpanFontWeight() {
        FontWeightSpan span = getSelectedSpan(FontWeightSpan.class);
        // The weight is reported as the span's numeric style value.
        return span == null ? null : String.valueOf(span.getStyle());
    }

    private String getSpanTextDecoration() {
        // Line-through is checked first, so it is reported if both spans were ever present.
        StrikethroughSpan strikethroughSpan = getSelectedSpan(StrikethroughSpan.class);
        if (strikethroughSpan != null) {
            return "line-through";
        }

        UnderlineSpan underlineSpan = getSelectedSpan(UnderlineSpan.class);
        if (underlineSpan != null) {
            return "underline";
        }
        return null;
    }

    /**
     * Returns the last span getSpans gives for the class, or null when there is no string or no
     * span of that type.
     */
    private <T> T getSelectedSpan(Class<? extends T> spanClass) {
        Spannable spannable = getSpannable();
        if (spannable == null) {
            return null;
        }
        T[] spans = mSpannableStr.getSpans(0, mSpannableStr.length(), spanClass);
        return (spans != null && spans.length > 0) ? (T) spans[spans.length - 1] : null;
    }

    /**
     * Snapshots are not supported; the callback always gets failure code 203.
     */
    @Override
    @JSMethod(target = "span", targetType = TargetType.COMPONENT)
    public void toTempFilePath(String param, JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder()
                    .fail("this component is not supported to create snapshot", 203));
        }
    }

    @Override
    public void addChild(QAComponent child, int index) {
        // Only SpannableHolder or Image children are accepted; any other child is not added.
        if (!(child instanceof SpannableHolder) && !(child instanceof Image)) {
            StringBuilder builder = new StringBuilder();
            builder.append("add child current component ").append(child.getClass().getSimpleName())
                    .append(" is not supported");
        } else {
            FastAppInfo3 app = AppContext2.INSTANCE.getAppInfo();

            // Apps whose minimum platform version is 1100 or more get the requested position when
            // it lies inside the list; otherwise, and for older apps, the child is appended.
            // Example: index 5 with 3 children appends at the end.
            if (app != null && app.getMinPlatformVersion() >= 1100) {
                if (index >= 0 && index < mChildren.size()) {
                    mChildren.add(index, child);
                } else {
                    mChildren.add(child);
                }
            } else {
                mChildren.add(child);
            }

            dirty();
        }
    }

    public void collectChildSpannable(SpannableStringBuilder ssb) {
        getSpannableRecursive(ssb, this);
    }

    /**
     * Pre-order depth-first walk: a span's own text comes before its children's, and children
     * appear in list order. Image children add their own content; other kinds contribute nothing.
     */
    private void getSpannableRecursive(SpannableStringBuilder spanStrb, Span span) {
        if (span.getSpannable() != null) {
            spanStrb.append(span.getSpannable());
        }

        for (Object child : span.mChildren) {
            if (child instanceof Span) {
                getSpannableRecursive(spanStrb, (Span) child);
            } else if (child instanceof Image) {
                ((Image) child).collectChildSpannable(spanStrb);
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append("The component ").append(child.getClass().getSimpleName())
                        .append(" is not supported");
            }
        }
    }

    /**
     * Does nothing when the span is not inside a recycler.
     */
    public void notifyListDataChanged() {
        if (parentRecycler != null) {
            parentRecycler.onDataChanged();
        }
    }

    @Override
    public void removeChild(QAComponent child) {
        if (!(child instanceof SpannableHolder) && !(child instanceof Image)) {
            StringBuilder builder = new StringBuilder();
            builder.append("remove child of ").append(child.getClass().getSimpleName())
                    .append(" must be Span or Image");
        } else {
            mChildren.remove(child);
            dirty();
        }
    }

    /**
     * With no Text ancestor a change only updates this span's own string; otherwise the Text is
     * flagged and rebuilds its combined spannable.
     */
    private void dirty() {
        QAComponent textView = getParentUtilTextViewLayout();
        if (textView != null && textView instanceof Text) {
            ((Text) textView).setDirty(true);
            ((Text) textView).updateSpannable();
        }
    }

    /**
     * Walks up through nested spans and other containers; returns null when no ancestor is a Text.
     */
    private QAComponent getParentUtilTextViewLayout() {
        QAComponent parent = mParent;
        while (!(parent instanceof Text) && parent != null) {
            parent = parent.getParent();
        }
        return parent;
    }

    /**
     * Unregistering the font listener stops font load events from reaching this span after
     * destruction.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mListenerKey != null) {

            FontManager.removeListener(mListenerKey);
            mListenerKey = null;
        }
    }
}
