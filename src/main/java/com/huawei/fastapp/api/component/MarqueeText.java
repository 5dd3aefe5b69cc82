/*
 * Exposes a scrolling marquee text component to the quick-app framework, drawn by a
 * MarqueeTextView host view. Script attributes arrive through setAttribute, which sends each key
 * to a private setter; most setters do nothing until the host view exists. fontFamily is handled
 * apart from the other keys and never reaches the superclass. Custom font faces are loaded through
 * FontFaceLoader2, and a FontManager listener reapplies the typeface and restarts scrolling when a
 * listed family becomes available. Scrolling begins from a self-removing global layout listener
 * once the view has width, and the script methods start and stop control it after that.
 */
package com.huawei.fastapp.api.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.FontFaceLoader;
import com.huawei.fastapp.FontFaceLoader2;
import com.huawei.fastapp.FontManager;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.fastapp.StyleValueUtils;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.fastapp.api.view.marqueetext.MarqueeTextView;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;

@Component(name = "marquee", registerType = BatchMode.BATCH)
public class MarqueeText extends QAComponent<MarqueeTextView> {
    /**
     * Default sizes as px strings; getDefaultFontSize chooses between them by device kind and
     * converts the choice with Attributes.getFloat.
     */
    protected static final String DEFAULT_FONT_SIZE_FOR_VIEWPORT = "18px";
    protected static final String DEFAULT_FONT_SIZE = "37.5px";
    /**
     * Key returned by FontManager.addListener; it is non-null while the font listener is
     * registered and is cleared in onActivityDestroy.
     */
    private Integer mListenerKey = null;
    /**
     * Created once on the first attach and reused on later attaches; it removes itself after the
     * first layout that reports a nonzero width.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    /**
     * Stays null when the instance is not a FastSDKInstance; it is passed to the auto font scale
     * check and to the px conversion in getComputedStyle.
     */
    public FastSDKInstance fastSDKInstance;

    /**
     * Set once script code gives a "direction" attribute, so that setDirectionFinally no longer
     * replaces that alignment with one derived from the layout direction.
     */
    private boolean isDefineDirection = false;

    @SuppressWarnings("unused")
    public MarqueeText(QASDKInstance instance, String componentId, QAVContainer parent) {
        super(instance, componentId, parent);
        if (instance instanceof FastSDKInstance) {
            this.fastSDKInstance = (FastSDKInstance) instance;
        }
    }

    /**
     * Gives both the initial text size and the fallback when a fontSize value cannot be parsed.
     */
    private float getDefaultFontSize() {
        String fontSize = QAViewUtils.isDesignWidthDevice(getInstance()) ? DEFAULT_FONT_SIZE_FOR_VIEWPORT : DEFAULT_FONT_SIZE;
        return Attributes.getFloat(getInstance(), fontSize);
    }

    /**
     * Adds the text color for the view's current drawable state, the text size converted back to
     * quick-app px, and the weight. These keys are added only while the host view exists.
     */
    @Override
    public JSONObject getComputedStyle() {
        JSONObject computedStyle = super.getComputedStyle();
        if (mHost != null) {
            computedStyle.put("color",
                    StyleValueUtils.colorToHex(mHost.getTextColors().getColorForState(mHost.getDrawableState(), 0)));
            computedStyle.put("fontSize",
                    StyleValueUtils.toQuickAppPx(fastSDKInstance, mHost.getTextSize()));
            computedStyle.put("fontWeight", getFontWeight());
        }
        return computedStyle;
    }

    @Override
    public Bitmap getHostViewSnapshot() {
        if (mHost == null) {
            return null;
        }
        //make sure the cache can be created.
        mHost.setDrawingCacheEnabled(true);
        //note : can return null
        Bitmap bitmap = mHost.getDrawingCache();
        // make sure a useable bitmap is returned
        bitmap = (bitmap == null) ? null : Bitmap.createBitmap(bitmap);
        // The cache is turned off again because the bitmap was already copied, so the copy stays
        // valid after the cache is released.
        mHost.setDrawingCacheEnabled(false);
        if (bitmap == null) {
            return null;
        }

        //fill the snapshot with the default background color
        Paint mPaint = new Paint();
        // The same paint fills the background and draws the copy. The rect is drawn first, so
        // transparent pixels of the text show the default background color.
        mPaint.setColor(getDefaultBackgroundColor());
        //draw to a new bitmap
        Bitmap bgBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas bgCanvas = new Canvas(bgBitmap);
        bgCanvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), mPaint);
        bgCanvas.drawBitmap(bitmap, 0, 0, mPaint);
        return bgBitmap;
    }

    /**
     * subClass can override to return customized text color
     *
     * @return the default text color for marquee text
     */
    public String getDefaultColor() {
        // In restriction mode a fixed ARGB string is returned; otherwise the color comes from a
        // resource lookup and is turned into a color string.
        return (QASDKEngine.isRestrictionMode()
                ? "0xde000000"
                : QAResourceUtils.getColorStr(PermissionUtils.getColor(mContext, 1896221037)));
    }

    @Override
    public MarqueeTextView createViewImpl() {
        MarqueeTextView hostView = new MarqueeTextView(getContext());
        if (TextViewUtils.isAutoFontScale(fastSDKInstance)) {
            // With auto scaling on, the default size is multiplied by the system font scale. For
            // example, a default of 20 and a scale of 1.5 give a text size of 30 px.
            float defaultFontSize = getDefaultFontSize();
            hostView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize * TextViewUtils.getFontScale(mContext));
        } else {
            hostView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDefaultFontSize());
        }
        // Links the view back to this component.
        hostView.setComponent(this);
        return hostView;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Unregisters the font listener so FontManager stops calling back into a destroyed
        // component; nulling the key keeps a second destroy from removing it twice.
        if (mListenerKey != null) {
            FontManager.removeListener(mListenerKey);
            mListenerKey = null;
        }
        if (mGlobalLayoutListener != null) {
            if (mHost != null) {
                mHost.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        }
    }

    @Override
    public void onHostViewAttached(ViewGroup parent) {
        super.onHostViewAttached(parent);
        if (mHost != null) {
            if (mGlobalLayoutListener == null) {
                mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Layout passes that happen before measurement report zero width, so
                        // scheduleStart waits for the first pass with a real width and then runs
                        // just once.
                        if (mHost.getWidth() != 0) {
                            mHost.scheduleStart();
                            mHost.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                        }
                    }
                };
            }
            ViewTreeObserver viewTreeObserver = mHost.getViewTreeObserver();
            // The listener is added again on each attach, so reattaching after it has removed
            // itself schedules a fresh start.
            viewTreeObserver.addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        String strVal = null;
        // Each handled key still falls through to super.setAttribute after the switch, so the base
        // component also sees it.
        switch (key) {
            case "value":
            // "value" and "content" are two spellings of the same text attribute.
            case "content":
                setText(Attributes.getString(value));
                break;
            case "loop":
                // A value that cannot be parsed becomes -1, which is passed to the view as is.
                setLoop((int) Attributes.getFloat(getInstance(), value, -1.0F));
                break;
            case "scrollamount":
                // If the value cannot be parsed, the scroll amount falls back to a default px
                // string chosen by device kind, like the default font size.
                String autoScrollAmount = QAViewUtils.isDesignWidthDevice(getInstance()) ? "2.88px" : "6px";
                setScrollAmount(Attributes.getInt(getInstance(), value,
                        Attributes.getInt(getInstance(), autoScrollAmount)));
                break;
            case "color":
                strVal = Attributes.getString(value, getDefaultColor());
                setColor(strVal);
                break;
            case "fontSize":
                setFontSize(Attributes.getFloat(getInstance(), value, getDefaultFontSize()));
                break;
            case "fontWeight":
                strVal = Attributes.getString(value, "normal");
                setFontWeight(strVal);
                break;
            case "direction":
                // The flag is set before setDirection, so a later setDirectionFinally keeps this
                // explicit alignment.
                this.isDefineDirection = true;
                strVal = Attributes.getString(value);
                setDirection(strVal);
                break;
            case "visibility":
                if (mHost != null) {
                    strVal = Attributes.getString(value, "visible");
                    mHost.setVisible(strVal);
                }
                break;
            default:
                break;
        }

        // Matched without regard to case and outside the switch; it returns true at once, so the
        // superclass never receives fontFamily.
        if (key.equalsIgnoreCase("fontFamily")) {
            setFontFamily(value);
            return true;
        }

        return super.setAttribute(key, value);

    }

    private ArrayList<String> mFamilies;
    private FontManager.FontChangeListener mFontFaceLoadListener;

    public void setFontFamily(Object value) {
        // Array form: each entry carries a fontFamily name and a src. Names are collected in order
        // up to and including the first entry that loads. For example, [A fails, B loads, C]
        // leaves mFamilies as [A, B]. Entries without a name are skipped.
        if (value instanceof JSONArray) {
            JSONArray families = (JSONArray) value;
            ArrayList<String> fontFamilyArray = new ArrayList<String>();
            for (int i = 0; i < families.size(); i++) {
                JSONObject family = families.getJSONObject(i);
                String fontFamily = family.getString("fontFamily");
                if (fontFamily != null) {
                    String fontSrc = family.getString("src");
                    boolean loadSuccess = FontFaceLoader2.loadFontFamily(fontFamily, fontSrc, getInstance());
                    fontFamilyArray.add(fontFamily);
                    if (loadSuccess) {
                        break;
                    }
                }
            }
            mFamilies = fontFamilyArray;
            registerEditTypefaceObserver(fontFamilyArray);
        } else {
            String fontFamily = Attributes.getString(value, "");
            if (TextUtils.isEmpty(fontFamily) || mHost == null) {
                return;
            }

            // String form: a comma list in which the first generic name that is recognised wins.
            // For example, "Foo, serif" skips Foo and applies Typeface.SERIF. Unknown names map to
            // null.
            String[] fontFamilyArr = fontFamily.split(",");
            Typeface typeface = null;
            for (String name : fontFamilyArr) {
                if (!TextUtils.isEmpty(name)) {
                    name = name.trim();
                }

                typeface = getFontFamily(name);
                if (typeface != null) {
                    break;
                }
            }

            if (typeface != null) {
                mHost.setTypeface(getNewTypeface(typeface));
            }
        }
    }

    /**
     * Keeps the current bold or italic style when the family changes. A null family becomes
     * DEFAULT only when the view already has a typeface; otherwise the null is returned unchanged.
     */
    private Typeface getNewTypeface(Typeface typeface) {
        if (mHost == null) {
            return typeface;
        }
        Typeface old = mHost.getTypeface();
        if (old == null) {
            return typeface;
        }
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        return Typeface.create(typeface, old.getStyle());
    }

    /**
     * Maps the generic CSS family names to platform typefaces; any other name returns null.
     */
    private Typeface getFontFamily(String name) {
        switch (name) {
            case "sans-serif":
                return Typeface.SANS_SERIF;
            case "monospace":
                return Typeface.MONOSPACE;
            case "normal":
                return Typeface.DEFAULT;
            case "serif":
                return Typeface.SERIF;
            default:
                return null;
        }
    }

    /**
     * Applies the first listed family that already has a loaded face, then registers for later
     * loads. An empty list returns before any listener is registered.
     */
    private void registerEditTypefaceObserver(ArrayList<String> fontFamilyArray) {
        if (fontFamilyArray.size() == 0) {
            return;
        }

        for (int i = 0; i < fontFamilyArray.size(); i++) {
            FontFamilyInfo fontFamilyInfo = FontManager.getFontFamilyInfo(fontFamilyArray.get(i));
            if (fontFamilyInfo != null) {
                FontFaceLoader fontFaceLoader = fontFamilyInfo.findAvailableFont();
                if (fontFaceLoader != null) {
                    this.mHost.setTypeface(getNewTypeface(fontFaceLoader.getTypeface()));
                    break;
                }
            }
        }

        initFontFaceLoadListener();
    }

    private void initFontFaceLoadListener() {
        if (mFontFaceLoadListener == null) {
            mFontFaceLoadListener = new FontManager.FontChangeListener() {
                @Override
                public void onFontFamilyChanged(FontFamilyInfo family) {
                    if (family == null) {
                        return;
                    }

                    String familyName = family.getFamilyName();
                    if (!mFamilies.contains(familyName)) {
                        return;
                    }

                    FontFaceLoader fontFaceLoader = family.findAvailableFont();
                    if (fontFaceLoader != null) {
                        mHost.setTypeface(getNewTypeface(fontFaceLoader.getTypeface()));
                        mHost.stopScroll();
                        mHost.startMarquee();
                    }
                }
            };

            mListenerKey = FontManager.addListener(mFontFaceLoadListener);
        }

    }

    private void setLoop(int value) {
        if (mHost != null) {
            mHost.setLoopValue(value);
        }
    }

    private void setScrollAmount(int value) {
        if (mHost != null) {
            mHost.setScrollAmount(value);
        }
    }

    /**
     * FontManager turns the CSS weight into a Typeface style. The typeface is rebuilt only when
     * that style differs from the current one, so repeating the same weight does nothing.
     */
    private void setFontWeight(String strVal) {
        if (TextUtils.isEmpty(strVal) || mHost == null) {
            return;
        }

        int type = FontManager.getFontWeightType(strVal);
        Typeface typeface = mHost.getTypeface();
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }

        if (type == typeface.getStyle()) {
            return;
        }

        typeface = Typeface.create(typeface, type);
        mHost.setTypeface(typeface);
    }

    /**
     * On Android P and later the numeric weight is reported, for example "700"; earlier versions
     * can only report "bold" or "normal".
     */
    private String getFontWeight() {
        Typeface typeface = mHost.getTypeface();

        if (typeface == null) {
            return "normal";
        }
        if (StyleValueUtils.isAndroidP()) {
            return Integer.toString(typeface.getWeight());
        } else {
            return typeface.isBold() ? "bold" : "normal";
        }
    }

    @Override
    public void setDirectionFinally(String value) {
        super.setDirectionFinally(value);
        // Only "ltr" forces LTR layout and text direction here; "rtl" is left to the superclass.
        if (mHost != null && value.equals("ltr")) {
            mHost.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mHost.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        // Without an explicit direction attribute, the alignment follows the layout direction:
        // "rtl" gives "right" and any other value gives "left".
        if (!isDefineDirection) {
            String align = "rtl".equals(value) ? "right" : "left";
            setDirection(align);
        }
        if (mHost != null) {
            mHost.setDir(value);
        }
    }

    private void setFontSize(float value) {
        // Zero or negative sizes are ignored, so the view keeps its current size.
        if (value <= 0 || mHost == null) {
            return;
        }
        if (TextViewUtils.isAutoFontScale(fastSDKInstance)) {
            value = value * TextViewUtils.getFontScale(mContext);
        }
        mHost.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
    }

    private void setColor(String strVal) {
        if (!TextUtils.isEmpty(strVal) && mHost != null) {
            mHost.setTextColor(QAResourceUtils.getColor(strVal));
        }
    }

    private void setDirection(String align) {
        if (null != mHost) {
            mHost.setDirection(align);
        }
    }

    private void setText(String text) {
        // Skips the update when the text is already shown, so re-sending the same value does not
        // reset the view. A null text still reaches setText.
        if (null != mHost && null != mHost.getText()
                && text != null && text.equals(mHost.getText().toString())) {
            return;
        }
        if (null != mHost) {
            mHost.setText(text);
        }
    }

    /**
     * Script-callable; it starts scrolling again on demand once the host view exists.
     */
    @JSMethod(target = "marquee", targetType = TargetType.COMPONENT)
    public void start() {
        if (mHost != null) {
            mHost.startMarquee();
        }
    }

    /**
     * Script-callable; halts the scroll but keeps the text, and start can resume it later.
     */
    @JSMethod(target = "marquee", targetType = TargetType.COMPONENT)
    public void stop() {
        if (mHost != null) {
            mHost.stopScroll();
        }
    }
}
