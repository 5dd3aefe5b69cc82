/*
 * Backs the quick-app "select" element with an Android Spinner whose rows come from a
 * SelectItemAdapter. createViewImpl builds the spinner and adapter and installs the selection
 * listener; before it runs, most setters and update methods return without effect because the
 * adapter is still null. Option children report their properties through the updateOption*
 * methods, keyed by ref. optionSoureList keeps options in declaration order, including hidden
 * ones, while the adapter holds only visible ones, and updateOptionShow maps positions between the
 * two. A user's selection fires "change" and, for registered refs, a click event; fonts from a
 * JSON family list are applied as typefaces and reapplied when FontManager reports a load.
 */
package com.huawei.fastapp.api.component.select;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.FontFaceLoader;
import com.huawei.fastapp.FontFaceLoader2;
import com.huawei.fastapp.FontManager;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.fastapp.SelectItemAdapter;
import com.huawei.fastapp.StyleValueUtils;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.component.Spinner;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.QAComponentProp;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Also acts as its spinner's pre-draw listener so the drop-down always matches the spinner's
 * current width.
 */
@Component(name = "select", registerType = BatchMode.BATCH)
@com.huawei.quickapp.framework.annotation.Component(lazyload = false)
public class Selector extends QAVContainer<Spinner> implements ViewTreeObserver.OnPreDrawListener {
    /**
     * Fallback used by getFontSize while fontSize is still zero.
     */
    private static final String DEFAULT_TEXT_SIZE = "30px";
    private static final String TAG = "Selector";
    /**
     * Every option seen so far, in the order first reported, including hidden ones; the adapter
     * holds only the visible subset.
     */
    private List<OptionItemInfo> optionSoureList = new ArrayList<>();
    private SelectItemAdapter adapter;
    private String textColor;
    private String textDecoration;
    private String fontStyle;
    private String fontWeight;
    /**
     * Order is left, top, right, bottom; -1 marks a side that no padding attribute has set.
     */
    private int[] padding = new int[]{-1, -1, -1, -1};
    /**
     * Zero means no size has been applied yet.
     */
    private float fontSize;
    /**
     * Set by createViewImpl so the spinner's initial selection callback is not reported as a user
     * change.
     */
    private boolean isFirst;
    private Spinner spinnerView;
    private AdapterView.OnItemSelectedListener mListener;
    /**
     * Refs whose option should get a click event on selection; created on first registration.
     */
    private Set<String> optionClickRefSet;
    /**
     * Non-null only while the font listener is registered, so destroy knows whether to remove it.
     */
    private Integer mListenerKey = null;
    private FontManager.FontChangeListener mFontFaceLoadListener;
    /**
     * Family names from the last JSON font list; the font listener ignores changes to any other
     * family.
     */
    private ArrayList<String> mFamilies;

    public Selector(QASDKInstance instance, String type, QAVContainer parent) {
        super(instance, type, parent);
        mNeedActivePseudo = false;
    }

    /**
     * Duplicate check relies on List.contains, so it depends on how OptionItemInfo defines
     * equality.
     */
    private void addToList(OptionItemInfo item) {
        if (!optionSoureList.contains(item)) {
            optionSoureList.add(item);
        }
    }

    /**
     * Unlike find, which asks the adapter and so sees only visible options, this also finds hidden
     * ones.
     */
    private OptionItemInfo findInSource(String ref) {
        if (optionSoureList != null) {
            for (OptionItemInfo item : optionSoureList) {
                if (item.getRef().equals(ref)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * When no color was set, falls back to a color resource and caches its string in textColor, so
     * later calls reuse it; the result is normalized to hex.
     */
    private String getColor() {
        if (TextUtils.isEmpty(textColor)) {
            textColor = QAResourceUtils.getColorStr(
                    PermissionUtils.getColor(mContext, 1896221455));
        }
        return StyleValueUtils.colorToHex(QAResourceUtils.getColor(textColor));
    }

    /**
     * Converts a size in design-width units to real pixels for this instance.
     */
    private int getDefaultFontSize(QASDKInstance instance, int size) {
        return (int) QAViewUtils.getRealPxByWidth(instance, size);
    }

    /**
     * Returns the first comma-separated entry that FontManager normalizes to a non-empty name. For
     * "a, b" it tries "a", and only if that normalizes to empty does it try "b"; null when none
     * qualifies or the input is empty.
     */
    private String getFontFamily(String fontFamilies) {
        if (TextUtils.isEmpty(fontFamilies)) {
            return null;
        }
        String fontFamily = null;
        String[] families = fontFamilies.split(",");
        for (String family : families) {
            if (!TextUtils.isEmpty(family)) {
                family = family.trim();
            }
            fontFamily = FontManager.normalizeGenericFamily(family);
            if (!TextUtils.isEmpty(fontFamily)) {
                break;
            }
        }
        return fontFamily;
    }

    /**
     * A fontSize of zero means unset, so the default text size is reported instead.
     */
    private Float getFontSize() {
        if (fontSize == 0) {
            return StyleValueUtils.toQuickAppPx(getInstance(),
                    Attributes.getInt(getInstance(), DEFAULT_TEXT_SIZE));
        }
        return StyleValueUtils.toQuickAppPx(getInstance(), fontSize);
    }

    /**
     * Reduces CSS weights to two values: "bold", "bolder" and 500 to 900 become "bold"; anything
     * else, such as "400" or "lighter", becomes "normal".
     */
    private String getFontWeight() {
        if (fontWeight == null) {
            return "normal";
        }
        switch (fontWeight) {
            case "bold":
            case "bolder":
            case "500":
            case "600":
            case "700":
            case "800":
            case "900":
                return "bold";
            default:
                return "normal";
        }
    }

    /**
     * Looks only in the adapter; if the option is absent there, a new visible item is created and
     * appended to the source list but not added to the adapter, so it is not shown until another
     * path inserts it.
     */
    @NonNull
    private OptionItemInfo getOptionItemInfo(String ref) {
        OptionItemInfo optinoItem = find(ref);
        if (optinoItem == null) {
            optinoItem = new OptionItemInfo();
            optinoItem.setVisible(true);
            optinoItem.setRef(ref);
            addToList(optinoItem);
        }
        return optinoItem;
    }

    /**
     * Called for every spinner selection, including programmatic ones.
     */
    private void handleItemChanged(AdapterView<?> parent, int position) {
        // the first selection callback comes from the initial layout, not from the user
        if (isFirst) {
            isFirst = false;
            return;
        }
        OptionItemInfo item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        String value = item.getValue();

        // The event is built only when the page registered a "change" listener.
        if (getDomEvents().contains("change")) {
            Map<String, Object> eventParams = new HashMap<>(2);
            eventParams.put("newValue", value);
            fireEvent("change", eventParams, null);
        }

        // The click event follows the change event for the same selection.
        handleOptionClick(item.getRef());
    }

    private void handleOptionClick(String ref) {
        if (optionClickRefSet != null) {
            if (optionClickRefSet.contains(ref)) {
                getInstance().fireEvent(ref, "click");
            }
        }
    }

    /**
     * Runs once; the returned key is kept so destroy can unregister it.
     */
    private void initFontFaceLoadListener() {
        if (mFontFaceLoadListener != null) {
            return;
        }
        mFontFaceLoadListener = new FontManager.FontChangeListener() {
            @Override
            public void onFontFamilyChanged(FontFamilyInfo changedFontFamily) {
                if (changedFontFamily == null) {
                    return;
                }
                String familyName = changedFontFamily.getFamilyName();
                // mFamilies is assigned in parseFontFamily before any call that reaches this
                // registration.
                if (!mFamilies.contains(familyName)) {
                    return;
                }

                // A family can change without any usable face yet, in which case the current
                // typeface stays.
                FontFaceLoader loader = changedFontFamily.findAvailableFont();
                if (loader != null) {
                    setTextFontFamily(loader.getTypeface());
                }
            }
        };
        mListenerKey = FontManager.addListener(mFontFaceLoadListener);
    }

    /**
     * The listener object is created once; it is reinstalled here because removeEvent can clear it
     * from the spinner.
     */
    private void initListener() {
        if (mListener == null) {
            mListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    handleItemChanged(parent, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
        }
        spinnerView.setOnItemSelectedListener(mListener);

        setDropDownWidth();
    }

    /**
     * The color itself is applied by the superclass; here a parsable color only turns on adapter
     * padding, and an unparsable one leaves padding unchanged.
     */
    private void parseBackGroundColor(Object value) {
        String bg = QAUtils.getString(value, null);
        if (!TextUtils.isEmpty(bg)) {
            // only a parsable color reaches the adapter
            try {
                Color.parseColor(bg);
                adapter.setPaddingEnabled(true);
            } catch (Exception e) {
                new StringBuilder()
                        .append(" parseColor bg=")
                        .append(bg)
                        .append(", ")
                        .append("ERROR");
            }
        }
    }

    private void parseColor(Object value) {
        String color = QAUtils.getString(value, null);
        if (!TextUtils.isEmpty(color)) {
            setTextColor(color);
        }
    }

    private void parseDecoration(Object value) {
        String textDecoration = QAUtils.getString(value, null);
        if (!TextUtils.isEmpty(textDecoration)) {
            setTextDecoration(textDecoration);
        }
    }

    /**
     * The array form holds objects with "fontFamily" and "src". Entries are loaded in order until
     * one reports loaded, so for [A not loaded, B loaded, C] the family list is [A, B] and C is
     * never tried; entries without fontFamily are skipped. A plain string instead selects a
     * generic fallback family.
     */
    private void parseFontFamily(Object value) {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<String> families = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JSONObject targetObj = array.getJSONObject(i);
                String fontFamily = targetObj.getString("fontFamily");
                if (fontFamily != null) {
                    String src = targetObj.getString("src");
                    boolean isLoaded = FontFaceLoader2.loadFontFamily(fontFamily, src, getInstance());
                    families.add(fontFamily);
                    if (isLoaded) {
                        break;
                    }
                }
            }
            mFamilies = families;
            registerSelectTypefaceObserver(families);
        } else {
            String fontFamily = QAUtils.getString(value, null);
            fontFamily = getFontFamily(fontFamily);
            if (!TextUtils.isEmpty(fontFamily)) {
                setTextFontFamily(fontFamily);
            }
        }
    }

    private void parseFontSize(Object value) {
        String textSize = QAUtils.getString(value, null);
        if (!TextUtils.isEmpty(textSize)) {
            setTextSize(textSize);
        }
    }

    private void parseFontStyle(Object value) {
        String textFontStyle = QAUtils.getString(value, null);
        if (!TextUtils.isEmpty(textFontStyle)) {
            setTextFontStyle(textFontStyle);
        }
    }

    private void parseFontWeight(Object value) {
        String fontWeight = QAUtils.getString(value, null);
        if (!TextUtils.isEmpty(fontWeight)) {
            setTextFontWeight(fontWeight);
        }
    }

    /**
     * Returns true only for padding keys, so setAttribute stops there. Values are converted
     * through the design width; "padding" writes the same pixel value to all four sides before
     * handing the whole array to the adapter.
     */
    private boolean parsePaddingAttr(QASDKInstance instance, String key, Object value) {
        switch (key) {
            case "paddingLeft":
                padding[0] = (int) QAViewUtils.getRealPxByWidth(instance, QAUtils.getInt(value));
                adapter.setPaddingLeft(padding[0]);
                return true;
            case "paddingTop":
                padding[1] = (int) QAViewUtils.getRealPxByWidth(instance, QAUtils.getInt(value));
                adapter.setPaddingTop(padding[1]);
                return true;
            case "paddingRight":
                padding[2] = (int) QAViewUtils.getRealPxByWidth(instance, QAUtils.getInt(value));
                adapter.setPaddingRight(padding[2]);
                return true;
            case "paddingBottom":
                padding[3] = (int) QAViewUtils.getRealPxByWidth(instance, QAUtils.getInt(value));
                adapter.setPaddingBottom(padding[3]);
                return true;
            case "padding":
                int temp = (int) QAViewUtils.getRealPxByWidth(instance, QAUtils.getInt(value));
                padding[0] = temp;
                padding[1] = temp;
                padding[2] = temp;
                padding[3] = temp;
                adapter.setPadding(padding);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Applies the first listed family that already has a usable font, then registers for later
     * loads. An empty list returns before the listener is registered.
     */
    private void registerSelectTypefaceObserver(ArrayList<String> families) {
        if (families.size() == 0) {
            return;
        }
        for (int i = 0; i < families.size(); i++) {
            String family = families.get(i);
            FontFamilyInfo familyInfo = FontManager.getFontFamilyInfo(family);
            if (familyInfo == null) {
                continue;
            }

            FontFaceLoader loader = familyInfo.findAvailableFont();
            if (loader == null) {
                continue;
            }

            setTextFontFamily(loader.getTypeface());
            break;
        }

        initFontFaceLoadListener();
    }

    /**
     * onPreDraw then copies the spinner width into the drop-down width on every draw pass.
     */
    private void setDropDownWidth() {
        if (spinnerView == null) {
            return;
        }

        spinnerView.getViewTreeObserver().addOnPreDrawListener(this);
    }

    /**
     * Ignored until createViewImpl has created both the adapter and the spinner.
     */
    public void setTextFontFamily(Typeface typeface) {
        if (adapter != null && spinnerView != null) {
            adapter.setTypeface(typeface);
        }
    }

    @Override
    public void addChild(QAComponent component, int index) {
        super.addChild(component, index);
    }

    /**
     * Refs collected here are checked by handleOptionClick on each selection.
     */
    public void addOptionClickListener(String ref) {
        if (optionClickRefSet == null) {
            optionClickRefSet = new HashSet<>();
        }
        optionClickRefSet.add(ref);
    }

    /**
     * Left empty: options are drawn as adapter rows, so child views are never attached to the
     * spinner.
     */
    @Override
    public void addView(View child, int index) {
    }

    /**
     * Unregisters both listeners this component added, so neither outlives it.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (spinnerView != null) {
            spinnerView.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        if (mListenerKey != null) {
            FontManager.removeListener(mListenerKey);
            mListenerKey = null;
        }
    }

    /**
     * Searches only the adapter, so hidden options and any lookup before createViewImpl give null.
     */
    public OptionItemInfo find(String ref) {
        if (adapter != null) {
            return adapter.findItem(ref);
        }
        return null;
    }

    /**
     * Adds the text styles held here, with "none" and "normal" as defaults when they were never
     * set.
     */
    @Override
    public JSONObject getComputedStyle() {
        JSONObject jsonObject = super.getComputedStyle();
        jsonObject.put("color", getColor());
        jsonObject.put("fontSize", getFontSize());
        jsonObject.put("fontWeight", getFontWeight());
        jsonObject.put("textDecoration", TextUtils.isEmpty(textDecoration)
                ? "none" : textDecoration);
        jsonObject.put("fontStyle", TextUtils.isEmpty(fontStyle)
                ? "normal" : fontStyle);
        return jsonObject;
    }

    /**
     * Index in the full source list, hidden options included; -1 when the ref is unknown.
     */
    public int getPositionInSource(String ref) {
        if (optionSoureList != null) {
            int len = optionSoureList.size();
            for (int i = 0; i < len; i++) {
                OptionItemInfo item = optionSoureList.get(i);
                if (item.getRef().equals(ref)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returning false when there is no spinner cancels the current drawing pass, as the Android
     * pre-draw contract defines.
     */
    @Override
    public boolean onPreDraw() {
        if (spinnerView != null) {
            spinnerView.setDropDownWidth(spinnerView.getWidth());
            return true;
        }
        return false;
    }

    /**
     * The option leaves the adapter but stays in optionSoureList.
     */
    @Override
    public void removeChild(QAComponent component) {
        super.removeChild(component);
        OptionItemInfo item = find(component.getRef());
        if (item != null && adapter != null) {
            adapter.removeItem(item);
        }
    }

    /**
     * Detaching the listener also stops option click events, since both are sent from the same
     * selection callback.
     */
    @Override
    public boolean removeEvent(String event) {
        if (spinnerView != null && "change".equals(event)) {
            spinnerView.setOnItemSelectedListener(null);
            return true;
        }
        return super.removeEvent(event);
    }

    /**
     * Before the view exists every key goes to the superclass. Afterwards padding and text-style
     * keys are handled here, and backgroundColor is handled here and by the superclass.
     */
    @Override
    public boolean setAttribute(String key, Object obj) {
        if (adapter == null) {
            return super.setAttribute(key, obj);
        }

        if (parsePaddingAttr(getInstance(), key, obj)) {
            return true;
        }

        switch (key) {
            case "textDecoration":
                parseDecoration(obj);
                return true;
            case "color":
                parseColor(obj);
                return true;
            case "backgroundColor":
                parseBackGroundColor(obj);
                return super.setAttribute(key, obj);
            case "fontSize":
                parseFontSize(obj);
                return true;
            case "fontFamily":
                parseFontFamily(obj);
                return true;
            case "fontWeight":
                parseFontWeight(obj);
                return true;
            case "fontStyle":
                parseFontStyle(obj);
                return true;
            default:
                return super.setAttribute(key, obj);
        }
    }

    /**
     * A visible option is updated in place and the adapter refreshed. Otherwise a hidden source
     * entry is reused or a new one created; it is appended to the end of the adapter only if
     * visible, unlike updateOptionShow, which computes a position.
     */
    public void setOptionLayoutDirection(String ref, String direction) {
        OptionItemInfo optionItem = find(ref);
        if (optionItem == null) {
            optionItem = findInSource(ref);
            if (optionItem == null) {
                optionItem = new OptionItemInfo();
                optionItem.setVisible(true);
            }
            optionItem.setLayoutDirection(direction);
            optionItem.setRef(ref);
            addToList(optionItem);
            if (optionItem.isVisible()) {
                adapter.addItem(optionItem);
            }
        } else {
            optionItem.setLayoutDirection(direction);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The color is stored and passed to the adapter first; if it cannot be parsed, only the
     * spinner background tint is skipped.
     */
    @QAComponentProp(name = "color", target = "select", targetType = TargetType.COMPONENT)
    public void setTextColor(String color) {
        if (adapter != null && spinnerView != null) {
            textColor = color;
            adapter.setDefaultColor(color);
            try {
                spinnerView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Stored for getComputedStyle and passed to the adapter as its start style.
     */
    @QAComponentProp(name = "textDecoration", target = "select", targetType = TargetType.COMPONENT)
    public void setTextDecoration(String textDecoration) {
        if (adapter != null && spinnerView != null) {
            this.textDecoration = textDecoration;
            adapter.setStartStyle(textDecoration);
        }
    }

    /**
     * Passed as the adapter's fallback font, separate from typefaces set by the other overload.
     */
    @QAComponentProp(name = "fontFamily", target = "select", targetType = TargetType.COMPONENT)
    public void setTextFontFamily(String fontFamily) {
        if (adapter != null && spinnerView != null) {
            adapter.setFallbackFont(fontFamily);
        }
    }

    /**
     * Stored for getComputedStyle and passed to the adapter as its end style.
     */
    @QAComponentProp(name = "fontStyle", target = "select", targetType = TargetType.COMPONENT)
    public void setTextFontStyle(String textFontStyle) {
        if (adapter != null && spinnerView != null) {
            this.fontStyle = textFontStyle;
            adapter.setEndStyle(textFontStyle);
        }
    }

    /**
     * Stored for getComputedStyle and passed to the adapter as its middle style.
     */
    @QAComponentProp(name = "fontWeight", target = "select", targetType = TargetType.COMPONENT)
    public void setTextFontWeight(String fontWeight) {
        if (adapter != null && spinnerView != null) {
            this.fontWeight = fontWeight;
            adapter.setMiddleStyle(fontWeight);
        }
    }

    /**
     * The argument is not read: the size comes from the current-state "fontSize" style, defaulting
     * to 32 design units converted to real pixels.
     */
    @QAComponentProp(name = "fontSize", target = "select", targetType = TargetType.COMPONENT)
    public void setTextSize(String textSize) {
        if (adapter == null) {
            return;
        }

        int fontSize = getDefaultFontSize(getInstance(), 32);
        this.fontSize = getCurStateStyleInt("fontSize", fontSize);
        adapter.setTextSize(this.fontSize);
    }

    /**
     * Each per-option style update uses getOptionItemInfo, which may create an option that is not
     * yet in the adapter, then refreshes the rows.
     */
    public void updateOptionBackGround(String ref, String bg) {
        if (adapter == null) {
            return;
        }
        OptionItemInfo optionItem = getOptionItemInfo(ref);
        optionItem.setBackgroundColor(bg);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionColor(String ref, String color) {
        if (adapter == null) {
            return;
        }
        OptionItemInfo optionItem = getOptionItemInfo(ref);
        optionItem.setColor(color);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionContent(String ref, String content) {
        if (spinnerView == null || adapter == null) {
            return;
        }
        OptionItemInfo optionItem = find(ref);
        if (optionItem == null) {
            optionItem = findInSource(ref);
            if (optionItem == null) {
                optionItem = new OptionItemInfo();
                optionItem.setVisible(true);
            }
            optionItem.setContent(content);
            optionItem.setRef(ref);
            addToList(optionItem);
            if (optionItem.isVisible()) {
                adapter.addItem(optionItem);
            }
        } else {
            optionItem.setContent(content);
            adapter.notifyDataSetChanged();
        }
    }

    public void updateOptionDecoration(String ref, String decoration) {
        if (adapter == null) {
            return;
        }
        OptionItemInfo optionItem = getOptionItemInfo(ref);
        optionItem.setTextDecoration(decoration);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionDisable(String ref, boolean disabled) {
        if (adapter == null) {
            return;
        }
        OptionItemInfo optionItem = getOptionItemInfo(ref);
        optionItem.setDisabled(disabled);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionFontFamily(String ref, String fontFamily) {
        if (adapter == null) {
            return;
        }
        OptionItemInfo optinoItem = getOptionItemInfo(ref);
        optinoItem.setFontFamily(fontFamily);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionFontFamilyCSS(String ref, Typeface typeface) {
        if (adapter == null) {
            return;
        }
        OptionItemInfo optinoItem = getOptionItemInfo(ref);
        optinoItem.setTypeface(typeface);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionFontStyle(String ref, String fontStyle) {
        if (adapter == null) {
            return;
        }
        OptionItemInfo optionItem = getOptionItemInfo(ref);
        optionItem.setFontStyle(fontStyle);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionFontWeight(String ref, String weight) {
        if (adapter == null) {
            return;
        }
        OptionItemInfo optionItem = getOptionItemInfo(ref);
        optionItem.setFontWeight(weight);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only selecting moves the spinner; deselecting just records the flag. The spinner may then
     * report the selection, which fires change like a user pick unless isFirst is still set.
     */
    public void updateOptionSelected(String ref, boolean selected) {
        if (spinnerView == null || adapter == null) {
            return;
        }
        OptionItemInfo optionItem = getOptionItemInfo(ref);
        if (optionItem.isSelected() == selected) {
            return;
        }
        optionItem.setSelected(selected);
        if (selected) {
            int postion = adapter.indexOfItem(ref);
            spinnerView.setSelection(postion);
        }
    }

    /**
     * Visibility is tracked on the source entry. When showing, the insert position counts earlier
     * source options currently in the adapter: with source [a, b, c] and only a and c visible,
     * showing b counts a, inserts at 1 and gives [a, b, c].
     */
    public void updateOptionShow(String ref, boolean show) {
        if (adapter == null) {
            return;
        }
        OptionItemInfo optionItem = findInSource(ref);
        if (optionItem == null) {
            optionItem = new OptionItemInfo();
            optionItem.setVisible(true);
            optionItem.setRef(ref);
            addToList(optionItem);
        }
        if (optionItem.isVisible() == show) {
            return;
        }
        optionItem.setVisible(show);
        if (show) {
            int sourcePosition = getPositionInSource(ref);
            int position = 0;
            for (int i = 0; i < sourcePosition; i++) {
                if (find(optionSoureList.get(i).getRef()) != null) {
                    position++;
                }
            }
            adapter.insertItem(optionItem, position);
        } else {
            adapter.removeItem(optionItem);
        }
        adapter.notifyDataSetChanged();
    }

    public void updateOptionSize(String ref, float size) {
        if (adapter == null) {
            return;
        }
        OptionItemInfo optionItem = getOptionItemInfo(ref);
        optionItem.setSize(size);
        adapter.notifyDataSetChanged();
    }

    /**
     * The value is what handleItemChanged sends as newValue in the change event.
     */
    public void updateOptionValue(String ref, String value) {
        if (spinnerView == null || adapter == null) {
            return;
        }
        OptionItemInfo optionItem = getOptionItemInfo(ref);
        if (!value.equals(optionItem.getValue())) {
            optionItem.setValue(value);
        }
    }

    /**
     * Quick-card rendering builds the spinner with a themed context. The spinner must exist before
     * initListener, which attaches listeners to it, and isFirst is set before the listener is
     * installed so the first callback is absorbed.
     */
    @Override
    public Spinner createViewImpl() {
        if (quickCardRender) {
            spinnerView = new Spinner(
                    wrapThemeContext("Widget.Emui.Spinner", "Widget.Holo.Spinner"));

        } else {
            spinnerView = new Spinner(mContext);
        }

        spinnerView.setComponent(this);
        isFirst = true;
        adapter = new SelectItemAdapter(mContext, new ArrayList<>());
        spinnerView.setAdapter(adapter);
        initListener();
        return spinnerView;
    }
}
