/*
 * Implements the "option" child of a select. It draws no text of its own: each attribute and style
 * goes to the parent Selector, keyed by this component's ref, and the setters do nothing when the
 * parent is not a Selector. setAttribute turns raw values into calls to the set* methods, and each
 * of those calls the matching Selector update method. getComputedStyle reads live values back from
 * the Selector's Spinner drop-down view or from its option record, with fixed defaults when
 * neither is there. Font families given as a list of font-face entries are loaded and applied as a
 * Typeface, a FontManager listener keeps them up to date, and destroy removes that listener.
 */
package com.huawei.fastapp.api.component.select;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.Spinner;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.FontManager;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.FontFaceLoader;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.fastapp.StyleValueUtils;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.FontFaceLoader2;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.QAComponentProp;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAUtils;

import java.util.ArrayList;

@Component(cmpntsExtend = "text", name = "option", registerType = BatchMode.BATCH)
@com.huawei.quickapp.framework.annotation.Component(lazyload = false)
public class Option extends Text {
    /**
     * Fallback size that getOptionFontSize converts when no drop-down TextView can be found.
     */
    private static final String DEFAULT_TEXT_SIZE = "30px";

    /**
     * Used only by setTextSize, to check whether automatic font scaling is on.
     */
    private FastSDKInstance fastSDKInstance;

    /**
     * Key returned by FontManager.addListener; null means no listener is registered, and destroy
     * uses it to unregister.
     */
    private Integer mListenerKey = null;

    public Option(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
        mNeedActivePseudo = false;
        fastSDKInstance = ActivityUtils.castTo(instance, FastSDKInstance.class, true);
    }

    /**
     * Created at most once, by initFontFaceLoadListener.
     */
    private FontManager.FontChangeListener mFontFaceLoadListener;

    /**
     * Family names from the latest array-form fontFamily; the font listener only reacts to changes
     * in these families.
     */
    private ArrayList<String> mFamilies;

    /**
     * Like the other parse helpers below, a null or empty string result is ignored, so the earlier
     * style stays.
     */
    private void parseBackgoundColor(Object value) {
        String bgcolor = QAUtils.getString(value, null);
        if (!TextUtils.isEmpty(bgcolor)) {
            setBackgroundColor(bgcolor);
        }
    }

    private void parseDecoration(Object value) {
        String decoration = QAUtils.getString(value, null);
        if (!TextUtils.isEmpty(decoration)) {
            setTextDecoration(decoration);
        }
    }

    private void parseFontFamily(Object value) {
        // The array form holds font-face entries, each with a fontFamily name and a src to load.
        if (value instanceof JSONArray) {
            ArrayList<String> families = new ArrayList<>();
            JSONArray list = (JSONArray) value;
            // Entries without fontFamily are skipped; each named family is recorded, and the loop
            // stops at the first entry whose load returns true. With three entries where the
            // second loads, only the first two families are kept.
            for (int i = 0; i < list.size(); i++) {
                JSONObject object = list.getJSONObject(i);
                String family = object.getString("fontFamily");
                if (family == null) {
                    continue;
                }
                String url = object.getString("src");
                boolean result = FontFaceLoader2.loadFontFamily(family, url, getInstance());
                families.add(family);
                if (result) {
                    break;
                }
            }

            // Replaces the earlier list; the listener reads this field when a callback arrives, so
            // it always matches against the latest families.
            mFamilies = families;
            registerOptionTypefaceObserver(mFamilies);

            return ;
        }

        // A plain string is read as a comma-separated family list.
        String fontFamilyValue = getFontFamily(QAUtils.getString(value, null));

        if (!TextUtils.isEmpty(fontFamilyValue)) {
            setTextFontFamily(fontFamilyValue);
        }
    }

    private void registerOptionTypefaceObserver(ArrayList<String> familyNames){
        // An empty list also skips creating the listener.
        if(familyNames.size() == 0){
            return;
        }

        // Applies the first family, in list order, that FontManager knows and can give an
        // available font for. The listener is then set up so that a family that becomes available
        // later still updates the option.
        for(int i=0;i<familyNames.size();i++){
            FontFamilyInfo info =  FontManager.getFontFamilyInfo(familyNames.get(i));
            if(info == null){
                continue;
            }

            FontFaceLoader loader = info.findAvailableFont();

            if(loader == null){
                continue;
            } else {
                setTextFontFamilyCSS(loader.getTypeface());
                break;
            }
        }

        initFontFaceLoadListener();

    }

    private void initFontFaceLoadListener(){
        // Later calls reuse the existing listener instead of registering a second one.
        if(mFontFaceLoadListener != null){
            return;
        }
        mFontFaceLoadListener = new FontManager.FontChangeListener() {
            @Override
            public void onFontFamilyChanged(FontFamilyInfo info) {
                if(info == null){
                    return;
                }

                String familyName = info.getFamilyName();

                // Changes to families outside the current list are ignored.
                if(!mFamilies.contains(familyName)){
                    return;
                }

                FontFaceLoader loader = info.findAvailableFont();

                if(loader != null) {
                    setTextFontFamilyCSS(loader.getTypeface());
                }
            }
        };

        mListenerKey = FontManager.addListener(mFontFaceLoadListener);
    }

    /**
     * Splits on commas, trims each part and returns the first non-empty normalizeGenericFamily
     * result. It returns null for empty input or when no part qualifies; for "MyFont, serif" it
     * tries "MyFont" and then "serif".
     */
    private String getFontFamily(String fontFamily) {
        String resultFamily = null;
        if (!TextUtils.isEmpty(fontFamily)) {
            String families[] = fontFamily.split(",");
            for (String family : families) {
                if (!TextUtils.isEmpty(family)) {
                    family = family.trim();
                }
                resultFamily = FontManager.normalizeGenericFamily(family);
                if (!TextUtils.isEmpty(resultFamily)) {
                    break;
                }
            }
        }

        return resultFamily;
    }

    private void parseFontStyle(Object value) {
        String fontStyleValue = QAUtils.getString(value, null);

        if (!TextUtils.isEmpty(fontStyleValue)) {
            setTextFontStyle(fontStyleValue);
        }
    }

    private void parseFontWeight(Object value) {
        String fontWeightValue = QAUtils.getString(value, null);

        if (!TextUtils.isEmpty(fontWeightValue)) {
            setTextFontWeight(fontWeightValue);
        }
    }

    private void parseShow(Object value) {
        // A Boolean is used as given; otherwise the value is read as an integer with -1 as
        // fallback.
        Boolean isVisible = QAUtils.getBoolean(value, null);

        if (isVisible != null) {
            setShow(isVisible);
        } else {
            int temp = QAUtils.getInteger(value, -1);
            // 0 hides and any positive number, such as 3, shows; negative or unreadable values
            // leave visibility unchanged.
            if (temp == 0) {
                setShow(false);
            } else if (temp > 0) {
                setShow(true);
            }
        }
    }

    private void parseTextColor(Object value) {
        String color = QAUtils.getString(value, null);

        if (!TextUtils.isEmpty(color)) {
            setTextColor(color);
        }
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        switch (key) {
            case "value":
                String pickerValue = QAUtils.getString(value, "");
                setOptionValue(pickerValue);
                return true;
            case "fontSize":
                // The incoming value is ignored; setTextSize reads the current state style
                // instead.
                setTextSize();
                return true;
            case "content":
                String content = QAUtils.getString(value, "");
                setOptionContent(content);
                return true;
            case "show":
                parseShow(value);
                return true;
            case "selected":
                // Unreadable values count as not selected.
                boolean selected = QAUtils.getBoolean(value, Boolean.FALSE);
                setSelected(selected);
                return true;
            case "backgroundColor":
                parseBackgoundColor(value);
                return true;
            case "color":
                parseTextColor(value);
                return true;
            case "textDecoration":
                parseDecoration(value);
                return true;
            case "fontFamily":
                parseFontFamily(value);
                return true;
            case "fontStyle":
                parseFontStyle(value);
                return true;
            case "fontWeight":
                parseFontWeight(value);
                return true;
            default:
                return super.setAttribute(key, value);
        }
    }

    @Override
    public boolean addEvent(String event) {
        if ("click".equals(event)) {
            // Click handling is registered with the Selector; with any other parent nothing is
            // registered, yet the event is still reported as handled.
            addClickEvent();
            return true;
        }
        return super.addEvent(event);
    }

    private void addClickEvent() {
        if (getParent() instanceof Selector) {
            ActivityUtils.castTo(getParent(), Selector.class, false).addOptionClickListener(getRef());
        }
    }

    @Override
    public JSONObject getComputedStyle() {
        // Five keys of the inherited style are replaced with values read from the Selector.
        JSONObject result = super.getComputedStyle();
        result.put("color", getOptionTextColor());
        result.put("fontSize", getOptionFontSize());
        result.put("fontWeight", getOptionFontWeight());
        result.put("textDecoration", getOptionTextDecoration());
        result.put("value", getOptionValue());
        return result;
    }

    /**
     * Find the option's textview resource
     *
     * @return optionTextView
     */
    private TextView getOptionTextView() {
        // A TextView is found only when the parent is a Selector whose real host is a Spinner with
        // a BaseAdapter, and the drop-down view at this option's source position is a
        // LinearLayout.
        if (getParent() instanceof Selector
                && getParent().getRealHostView() instanceof Spinner
                && ((Spinner) getParent().getRealHostView()).getAdapter() instanceof BaseAdapter
                && ((Spinner) getParent().getRealHostView()).getAdapter()
                .getDropDownView(((Selector) getParent()).getPositionInSource(getRef()), null, null) instanceof LinearLayout) {
            LinearLayout optionView = (LinearLayout) ((Spinner) getParent().getRealHostView()).getAdapter().
                    getDropDownView(((Selector) getParent()).getPositionInSource(getRef()), null, null);
            // The option's text is expected in the first child of that row.
            if (optionView != null && optionView.getChildCount() > 0 && optionView.getChildAt(0) instanceof TextView) {
                return (TextView) optionView.getChildAt(0);
            }
        }
        return null;
    }

    /**
     * Get the option value
     */
    private String getOptionValue() {
        String value = null;
        // Without a Selector parent the value is null.
        if (getParent() instanceof Selector) {
            value = ActivityUtils.castTo(getParent(), Selector.class, false).find(getRef()).getValue();
        }
        return value;
    }

    /**
     * Get the option text color
     */
    private String getOptionTextColor() {
        String color;
        TextView optionTextView = getOptionTextView();
        if (optionTextView != null) {
            // Reports the colour the drop-down row is really showing, as hex.
            color = StyleValueUtils.colorToHex(optionTextView.getCurrentTextColor());
        } else {
            // default option text color resource
            color = QAResourceUtils.getColorStr(PermissionUtils.getColor(mContext, 1896221307));
        }
        return color;
    }

    /**
     * Get the font size
     */
    private float getOptionFontSize() {
        float fontSize;
        TextView optionTextView = getOptionTextView();
        if (optionTextView != null) {
            // The row's pixel size is converted to quick-app px and rounded; the fallback converts
            // the 30px default and is not rounded.
            fontSize = Math.round(StyleValueUtils.toQuickAppPx(getInstance(), optionTextView.getTextSize()));
        } else {
            fontSize = StyleValueUtils.toQuickAppPx(getInstance(), Attributes.getInt(getInstance(), DEFAULT_TEXT_SIZE));
        }
        return fontSize;
    }

    /**
     * Get the font weight
     */
    private String getOptionFontWeight() {
        // Stays "normal" unless a Selector record gives a heavier weight.
        String fontWeight = "normal";
        Selector selector = null;
        if (getParent() instanceof Selector) {
            selector = ActivityUtils.castTo(getParent(), Selector.class, false);
        }
        if (selector != null) {
            OptionItemInfo selectItem = selector.find(getRef());
            if (selectItem != null) {
                // "bolder", "bold" and 500 to 900 all map to "bold"; every other value, including
                // 100 to 400, stays "normal".
                switch (selectItem.getFontWeight()) {
                    case "bolder":
                    case "600":
                    case "700":
                    case "800":
                    case "900":
                    case "bold":
                    case "500":
                        fontWeight = "bold";
                        break;
                    default:
                        break;
                }
            }
        }
        return fontWeight;
    }

    /**
     * Get the style of typeface decoration
     */
    private String getOptionTextDecoration() {
        // Stays "none" unless the option's record holds a non-empty decoration.
        String decoration = "none";
        if (getParent() instanceof Selector) {
            OptionItemInfo selectItem = ActivityUtils.castTo(getParent(), Selector.class, false).find(getRef());
            if (!TextUtils.isEmpty(selectItem.getTextDecoration())) {
                decoration = selectItem.getTextDecoration();
            }
        }
        return decoration;
    }

    @Override
    public void destroy() {
        if(mListenerKey != null){
            // Unregistering before super.destroy stops FontManager from calling back into this
            // option.
            FontManager.removeListener(mListenerKey);
            mListenerKey = null;
        }
        super.destroy();
    }

    /**
     * The setters below share one pattern: with a Selector parent, the value goes to that
     * Selector's per-option update method, keyed by getRef(); with any other parent, the call is
     * ignored.
     */
    @QAComponentProp(name = "content", target = "option", targetType = TargetType.COMPONENT)
    public void setOptionContent(String optionContent) {
        if (getParent() instanceof Selector) {
            ActivityUtils.castTo(getParent(), Selector.class, false).updateOptionContent(getRef(), optionContent);
        }
    }

    @QAComponentProp(name = "value", target = "option", targetType = TargetType.COMPONENT)
    public void setOptionValue(String optionValue) {
        if (getParent() instanceof Selector) {
            ActivityUtils.castTo(getParent(), Selector.class, false).updateOptionValue(getRef(), optionValue);
        }
    }

    @QAComponentProp(name = "show", target = "option", targetType = TargetType.COMPONENT)
    public void setShow(boolean show) {
        if (getParent() instanceof Selector) {
            ActivityUtils.castTo(getParent(), Selector.class, false).updateOptionShow(getRef(), show);
        }
    }

    @QAComponentProp(name = "selected", target = "option", targetType = TargetType.COMPONENT)
    public void setSelected(boolean selected) {
        if (getParent() instanceof Selector) {
            ActivityUtils.castTo(getParent(), Selector.class, false).updateOptionSelected(getRef(), selected);
        }
    }

    @QAComponentProp(name = "backgroundColor", target = "option", targetType = TargetType.COMPONENT)
    @Override
    public void setBackgroundColor(String bgColor) {
        if (getParent() instanceof Selector) {
            ActivityUtils.castTo(getParent(), Selector.class, false).updateOptionBackGround(getRef(), bgColor);
        }
    }

    @QAComponentProp(name = "color", target = "option", targetType = TargetType.COMPONENT)
    public void setTextColor(String color) {
        if (getParent() instanceof Selector) {
            ActivityUtils.castTo(getParent(), Selector.class, false).updateOptionColor(getRef(), color);
        }
    }

    @QAComponentProp(name = "textDecoration", target = "option", targetType = TargetType.COMPONENT)
    @Override
    public void setTextDecoration(String decoration) {
        if (getParent() instanceof Selector) {
            ActivityUtils.castTo(getParent(), Selector.class, false).updateOptionDecoration(getRef(), decoration);
        }
    }


    @QAComponentProp(name = "fontFamily", target = "option", targetType = TargetType.COMPONENT)
    public void setTextFontFamily(String fontFamily) {
        if (getParent() instanceof Selector) {
            ActivityUtils.castTo(getParent(), Selector.class, false).updateOptionFontFamily(getRef(), fontFamily);
        }
    }

    /**
     * Used by the font-face paths to pass a loaded Typeface instead of a family name.
     */
    public void setTextFontFamilyCSS(Typeface tf) {
        if (getParent() instanceof Selector) {
            ActivityUtils.castTo(getParent(), Selector.class, false).updateOptionFontFamilyCSS(getRef(), tf);
        }
    }

    @QAComponentProp(name = "fontStyle", target = "option", targetType = TargetType.COMPONENT)
    public void setTextFontStyle(String fontStyle) {
        if (getParent() instanceof Selector) {
            ActivityUtils.castTo(getParent(), Selector.class, false).updateOptionFontStyle(getRef(), fontStyle);
        }
    }

    @QAComponentProp(name = "fontWeight", target = "option", targetType = TargetType.COMPONENT)
    public void setTextFontWeight(String fontWeight) {
        if (getParent() instanceof Selector) {
            ActivityUtils.castTo(getParent(), Selector.class, false).updateOptionFontWeight(getRef(), fontWeight);
        }
    }

    @QAComponentProp(name = "fontSize", target = "option", targetType = TargetType.COMPONENT)
    public void setTextSize() {
        if (getParent() instanceof Selector) {
            // With auto font scaling on, a style size of 30 and a scale of 1.5 give 45.
            float textSize = getCurStateStyleInt("fontSize", 0);
            if (TextViewUtils.isAutoFontScale(fastSDKInstance)) {
                float fontScale = TextViewUtils.getFontScale(mContext);
                textSize *= fontScale;
            }
            ActivityUtils.castTo(getParent(), Selector.class, false).updateOptionSize(getRef(), textSize);
        }
    }

    @Override
    public void setDirectionFinally(String targetDir) {
        // Runs the inherited direction handling first, then passes the direction on to the
        // Selector's row.
        super.setDirectionFinally(targetDir);
        if (getParent() instanceof Selector) {
            ActivityUtils.castTo(getParent(), Selector.class, false).setOptionLayoutDirection(getRef(), targetDir);
        }
    }
    @Override
    public void setDisabled(boolean disabled) {
        // The disabled state goes only to the Selector; the superclass method is not called.
        if (getParent() instanceof Selector) {
            ActivityUtils.castTo(getParent(), Selector.class, false).updateOptionDisable(getRef(), disabled);
        }
    }

    @JSMethod(target = "option", targetType = TargetType.COMPONENT)
    @Override
    public void toTempFilePath(String param, JSCallback callback) {
        // Snapshots always fail with code 203; without a callback the call does nothing.
        if (callback != null) {
            callback.invoke(Result.builder().fail("this component is not supported to create snapshot", 203));
        }
    }
}
