/*
 * Implements the "edit" input component, whose host view is a FlexEditText driven by attributes,
 * styles, methods and events from the script side. setAttribute passes keys down a chain: its own
 * switch, then setMoreAttribute, then getFontFamily, then the superclass. Typed text flows through
 * updateSpannable, which applies mTextSpan styling and places the cursor. Once a "change" listener
 * is added, a watcher debounces FireChangeEventTask on the UI handler, and lastWord carries the
 * latest text between setText, that watcher and the task. A "type" of checkbox, radio or button
 * posts a replace action, and EditCreator rebuilds the node as another class. Focus requests made
 * before the view exists are saved in delayChangeFocus and replayed from createViewImpl.
 */
package com.huawei.fastapp.api.component.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.fastapp.api.view.text.FlexButton;
import com.huawei.fastapp.api.view.text.FlexEditText;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.FontManager;
import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.TextStyle;
import com.huawei.fastapp.FontFaceLoader;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.FontFaceLoader2;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.fastapp.FeatureConfigManager;
import com.huawei.fastapp.StyleValueUtils;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.dom.action.ActionPackage;
import com.huawei.quickapp.framework.dom.action.FastDomAction;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.ComponentCreator;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.component.YogaUtil;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as the "edit" element. Every host access casts mHost to TextView, and EditText-only
 * features are guarded by instanceof checks.
 */
@Component(name = "edit")
public class Edit extends QAComponent<TextView> {
    protected static final String DEFAULT_COLOR = "#de000000";
    protected static final String DEFAULT_PLACEHOLDER_COLOR = "#61000000";
    public static final String DEFAULT_FONT_SIZE = "37.5px";
    public static final String DEFAULT_FONT_SIZE_FOR_VIEWPORT = "18px";
    protected static final String TYPE = "input";
    protected static final String TYPE_DATE = "date";
    protected static final String TYPE_TEXT = "text";
    protected static final String TYPE_EMAIL = "email";
    protected static final String TYPE_NUMBER = "number";
    protected static final String TYPE_TEL = "tel";
    protected static final String TYPE_TIME = "time";

    protected static final String TYPE_PASSWORD = "password";
    protected static final String DEFAULT_TYPE = TYPE_TEXT;
    /**
     * Stays null until addEvent("change") creates it. setText checks it to decide whether to queue
     * an initial change event instead of relying on the watcher.
     */
    private TextWatcher mTextWatcher;

    // privateImeOptions support: layout_gravity=center
    private String sPrivateImeOptions = "layout_gravity=center";

    protected static final String IME_TYPE_SEARCH = "search";
    protected static final String IME_TYPE_GO = "go";
    protected static final String IME_TYPE_DONE = "done";
    protected static final String IME_TYPE_NEXT = "next";
    protected static final String IME_TYPE_SEND = "send";
    protected static final String IME_TYPE_DEFAULT = "default";
    protected static final String DEFAULT_WIDTH = "150px";
    protected static final String DEFAULT_WIDTH_FOR_VIEWPORT = "72px";
    private static final String TAG = "Edit";
    protected static final String KEY_START = "start";
    protected static final String KEY_END = "end";

    /**
     * Last layout direction applied. setInputType reapplies it because a password field aligns by
     * gravity rather than by layout direction.
     */
    protected String mDestDir;
    /**
     * Latest known text. setText writes it while no watcher exists, the change watcher compares
     * new text with it, and FireChangeEventTask reports it.
     */
    private String lastWord = "";
    /**
     * Key returned by FontManager.addListener. destroy uses it to unregister the listener and then
     * nulls it, so a second destroy does nothing.
     */
    private Integer mListenerKey = null;
    /**
     * Set by setText before any change watcher exists. addEvent("change") consumes it and posts
     * one change event at once, so the script sees text that was set earlier.
     */
    private boolean isNeedChange;
    /**
     * Set by updateSpannable when it clears the field. The next afterTextChanged of the internal
     * watcher resets it and skips restyling the empty text.
     */
    private boolean clearText;
    /**
     * Family names collected from a fontFamily array. The font listener ignores loads for any
     * family not in this list.
     */
    private ArrayList<String> mFamilies;
    public FastSDKInstance fastSDKInstance;
    /**
     * One instance is reused so handler.removeCallbacks can cancel a pending run before a new one
     * is posted.
     */
    private FireChangeEventTask fireChangeEvent = new FireChangeEventTask();
    /**
     * One instance is shared by all onFocus calls, so if several posts are pending, each run sees
     * only the latest focus value.
     */
    private FocusChangeTask changeFocus = new FocusChangeTask();

    /**
     * 是否需要延时设置 focus. 如果 view 还没有创建, 则这里的调用无法设置成功.所以需要保存一个变量.
     */
    private boolean delayChangeFocus;

    /**
     * Created once on the first "enterkeyclick" registration and reused on later registrations.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener;
    /**
     * Input type to apply when the view is created. It starts as "text" and is updated by
     * setInputType(String).
     */
    private String inputType;

    /**
     * Holds text styling plus a changed flag. updateSpannable only rebuilds the styled text while
     * that flag is set.
     */
    private TextStyle mTextSpan;

    /**
     * fastSDKInstance stays null when the instance is not a FastSDKInstance, and that null is what
     * the font-scale checks then receive.
     */
    public Edit(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
        if (instance instanceof FastSDKInstance) {
            fastSDKInstance = (FastSDKInstance) instance;
        }
        mCanClickOnActive = true;
        inputType = DEFAULT_TYPE;
        delayChangeFocus = false;
        mTextSpan = new TextStyle();
    }

    @Override
    public void onFocus(boolean focus) {
        // The value is stored in the shared task before posting, so the task reads it when it runs
        // and not when it was queued.
        changeFocus.setFocus(focus);

        // Posting to the view's queue runs the focus change on the UI thread after the work
        // already queued there.
        if (mHost != null) {
            // 放到主线程 ui线程处理
            ((TextView) mHost).post(changeFocus);
        } else {
            // 如果 view 还不存在, 则此处设置延时标志. 等到 view 创建之后处理这个延时的设置.
            delayChangeFocus = true;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mListenerKey != null) {
            FontManager.removeListener(mListenerKey);
            mListenerKey = null;
        }
    }

    @Override
    public void onActivityPause() {
        // Only a field that holds focus is blurred. onFocus(false) posts the task that clears
        // focus and hides the soft keyboard.
        super.onActivityPause();
        //  失去焦点后隐藏键盘
        View host = mHost;
        if (host != null && ((TextView) host).hasFocus()) {
            onFocus(false);
        }
    }

    @Override
    public void onRestoreInstanceState(Map map) {
        // Reads the "text" entry written by onSaveInstanceState. Values that are not CharSequence
        // are ignored, and so is a missing host.
        if (map == null || mHost == null) {
            return;
        }
        Object text = map.get("text");
        if (text instanceof CharSequence) {
            mHost.setText((CharSequence) text);
        }
    }

    @Override
    public void onSaveInstanceState(Map map) {
        // Saves the live text of the view, including any spans, under "text".
        if (mHost != null) {
            map.put("text", ((TextView) mHost).getText());
        }
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        // An empty key counts as handled and is not passed on to the superclass.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        // Each case supplies its own fallback. For example, a missing placeholderColor resolves to
        // getDefaultPlaceholderColor() instead of clearing the hint color.
        boolean result = true;
        switch (key) {
            case "type":
                setTypeDispatcher(Attributes.getString(value));
                break;
            case "placeholder":
                setPlaceholder(Attributes.getString(value,""));
                break;
            case "placeholderColor":
                setPlaceholderColor(Attributes.getString(value,getDefaultPlaceholderColor()));
                break;
            case "enterkeytype":
                setEnterKeyType(Attributes.getString(value,""));
                break;
            case "value":
            case "content":
                setText(Attributes.getString(value,""));
                break;
            case "maxlength":
                // The Integer.MIN_VALUE fallback is negative, so setMaxLength ignores an
                // unparsable value and the existing filters stay.
                setMaxLength(Attributes.getInt(getInstance(),value,Integer.MIN_VALUE));
                break;
            case "color":
                setColor(Attributes.getString(value,getDefaultColor()));
                break;
            case "fontSize":
                // The fallback is the default size string converted for this instance, for example
                // "37.5px", or "18px" on design-width devices.
                setFontSize(Attributes.getInt(getInstance(),value,Attributes.getInt(getInstance(),getDefaultFontSize())));
                break;
            case "fontStyle":
                setFontStyle(Attributes.getString(value,"normal"));
                break;
            case "fontWeight":
                setFontWeight(Attributes.getString(value,"normal"));
                break;
            case "textAlign":
                setTextAlign(Attributes.getString(value,"left"));
                break;
            case "lineHeight":
                // The -1 fallback is not positive, so setLineHeight does nothing for a missing or
                // bad value.
                setLineHeight(Attributes.getInt(getInstance(),value,-1));
                break;
            default:
                // Keys not listed here go to setMoreAttribute and then getFontFamily, which hands
                // anything still unknown to the superclass.
                result = setMoreAttribute(key, value);
                break;
        }
        return result;
    }

    /**
     * set attribute
     *
     * @param key   key
     * @param value value
     * @return is set attribute
     */
    private boolean setMoreAttribute(String key, Object value) {
        // caretColor always reports success, even when the color string cannot be parsed.
        boolean result;
        switch (key) {
            case "caretColor":
                setCaretColor(Attributes.getString(value));
                result = true;
                break;
            default:
                result = getFontFamily(key, value);
                break;
        }
        return result;
    }

    private boolean getFontFamily(String key, Object value) {
        boolean result;
        // The key match ignores case, so "fontfamily" and "FontFamily" are both handled here.
        if(key.equalsIgnoreCase("fontFamily")) {
            setFontFamily(value);
            result = true;
        } else {
            result = super.setAttribute(key, value);
        }
        return result;
    }

    public void setText(String text) {
        // Text equal to the current content returns early. This avoids restyling, resetting the
        // cursor and firing the watchers again.
        if (mHost != null && ((TextView) mHost).getText() != null
            && text != null && text.equals(mHost.getText().toString())) {
            return;
        }
        // Marking the style as changed makes updateSpannable rebuild the spans and call setText,
        // since canUpdateView is true here.
        mTextSpan.setChanged(true);
        updateSpannable(text, true);
        // No change watcher exists yet, so the text is remembered and flagged. addEvent("change")
        // will then post one change event for it.
        if (mTextWatcher == null) {
            lastWord = text;
            isNeedChange = true;
        }
    }

    public void setPlaceholderColor(String color) {
        // An empty color returns early, so it never resets the color to a default.
        if (TextUtils.isEmpty(color)) {
            return;
        }
        if (mHost != null) {
            ((TextView) mHost).setHintTextColor(ColorParser.parseColor(color));
        }
    }

    public void setColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        if (mHost != null) {
            ((TextView) mHost).setTextColor(ColorParser.parseColor(color));
        }
    }

    private void setCaretColor(String color) {
        // "auto" keeps the platform's caret color unchanged.
        if (TextUtils.isEmpty(color)) {
            return;
        }
        if ("auto".equals(color)) {
            return;
        }
        // "transparent" becomes a fully transparent rgba value, which hides the caret.
        if ("transparent".equals(color)) {
            color = "rgba(255,255,255,0)";
        }
        Integer intValue = QAResourceUtils.getColorInteger(color);
        // Returns quietly when the string cannot be turned into a color.
        if (intValue == null) {
            return;
        }
        int caretColor = intValue;
        // Only FlexEditText exposes setCursorColor, so other host classes are left unchanged.
        if (mHost != null && mHost instanceof FlexEditText) {
            ((FlexEditText) mHost).setCursorColor(caretColor);
        }
    }

    /**
     * 设置提示文字
     *
     * @param placeholder 提示文字
     */
    public void setPlaceholder(String placeholder) {
        // null returns early, but an empty string is still applied and clears the hint.
        if (placeholder == null) {
            return;
        }
        if (mHost != null) {
            ((TextView) mHost).setHint(placeholder);
        }
    }

    /**
     * 设置最大输入长度
     *
     * @param length 最大输入长度
     */
    public void setMaxLength(int length) {
        // Only EditText hosts take a length limit. Negative lengths are ignored, while 0 is
        // applied and then blocks all input.
        if (mHost != null && mHost instanceof EditText) {
            if(length >= 0) {
                ((TextView) mHost).setFilters(getLengthInputFilters(length));
            }
        }
    }

    /**
     * getLengthInputFilters
     * @param length length
     * @return InputFilter
     */
    private InputFilter[] getLengthInputFilters(int length) {
        // Replaces the last LengthFilter found, or appends one. For example, [A, B] becomes a new
        // array [A, B, Length(n)]. [A, Length(5)] keeps its array and slot 1 is overwritten, so
        // other filters are never dropped. The current filters are also cached in mInputFilters.
        InputFilter[] filters;
        mInputFilters = ((TextView) mHost).getFilters();
        boolean isExistedMLengthFilter = false;
        int i = 0;
        if (mInputFilters != null && mInputFilters.length > 0) {
            for (int index = 0; index < mInputFilters.length; index++) {
                if (mInputFilters[index] instanceof InputFilter.LengthFilter) {
                    i = index;
                    isExistedMLengthFilter = true;
                }
            }
            if (!isExistedMLengthFilter) {
                i = mInputFilters.length;
                filters = new InputFilter[i + 1];
                System.arraycopy(mInputFilters, 0, filters, 0, mInputFilters.length);
            } else {
                filters = mInputFilters;
            }
        } else {
            filters = new InputFilter[1];
        }
        filters[i] = new InputFilter.LengthFilter(length);
        return filters;
    }

    /**
     * 设置输入框类型
     *
     * @param type 输入框类型
     */
    public void setTypeDispatcher(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // Recorded before dispatch, so notifyDirectionChanged can treat the field as a password
        // even when the host's input type does not match exactly.
        mInputType = type;

        // 底层展示 checkbox 或者 radio
        switch (type) {
            case "checkbox":
                if (!(mHost instanceof CheckBox)) {
                    replaceComponent(type);
                }
                break;
            case "radio":
                if (!(mHost instanceof RadioButton)) {
                    replaceComponent(type);
                }
                break;
            case "button":
                if (!(mHost instanceof FlexButton)) {
                    replaceComponent(type);
                }
                break;
            default:
                // Text-like types need a FlexEditText host. The current host also gets the type at
                // once, if it exists.
                if (!(mHost instanceof FlexEditText)) {
                    replaceComponent(type);
                }
                if (mHost != null) {
                    setInputType(type, (TextView) mHost);
                }
                break;
        }
    }

    /**
     * 替换 FastDomAction
     *
     * @param type 组件类型
     */
    private void replaceComponent(String type) {
        // The new type is written into the DOM attrs first, because EditCreator reads attrs "type"
        // when the replacement is built.
        getAttrsDomData().put("type", type);

        FastDomAction action = new FastDomAction();
        // 12: 替换组件
        action.action = 12;
        action.ref = getRef();
        action.index = getIndex();
        action.parentRef = getParent().getRef();
        // The node is rebuilt as an "input" element, so the component factory for that element
        // resolves the concrete class.
        action.type = TYPE;

        ActionPackage actionPackage = new ActionPackage(getInstanceId());
        actionPackage.actions.add(action);
        QASDKManager.getInstance().getFastDomManager().postAction(actionPackage);
    }

    /**
     * Returns early when parseInputType maps the host's current input type back to the same name.
     * Unknown names only reapply the direction.
     */
    private void setInputType(String type, TextView textView) {
        if (type.equals(parseInputType(textView.getInputType()))) {
            return;
        }
        if (TYPE_TEXT.equals(type)) {
            textView.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (TYPE_DATE.equals(type)) {
            textView.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        } else if (TYPE_TIME.equals(type)) {
            textView.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        } else if (TYPE_EMAIL.equals(type)) {
            textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (TYPE_NUMBER.equals(type)) {
            // number and tel change only the key listener. "number" accepts the characters 0-9 . +
            // - e E, and "tel" accepts 0-9 and +.
            textView.setKeyListener(DigitsKeyListener.getInstance("0123456789.+-eE"));
        } else if (TYPE_PASSWORD.equals(type)) {
            textView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // The callback refuses to create a selection action mode, so no copy or cut toolbar
            // appears over password text.
            textView.setCustomSelectionActionModeCallback(mActionModeCallback);
        } else if (TYPE_TEL.equals(type)) {
            textView.setKeyListener(DigitsKeyListener.getInstance("0123456789+"));
        }
        // Direction is applied again because password fields are aligned by gravity, which depends
        // on the type just set.
        notifyDirectionChanged(mDestDir);
    }

    /**
     * onCreateActionMode returns false, which cancels starting the action mode. One static
     * instance serves every password field.
     */
    private final static android.view.ActionMode.Callback mActionModeCallback = new android.view.ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };


    /**
     * Matches exact bit combinations only. Any other value, and every case not listed (tel
     * included), yields "", so setInputType reapplies those types.
     */
    private String parseInputType(int inputType) {
        String type = "";
        if (inputType == InputType.TYPE_NULL) {
            type = "";
        } else if (inputType == InputType.TYPE_CLASS_TEXT) {
            type = TYPE_TEXT;
        } else if (inputType == (InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE)) {
            type = TYPE_DATE;
        } else if (inputType == (InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME)) {
            type = TYPE_TIME;
        } else if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
            type = TYPE_EMAIL;
        } else if (inputType == InputType.TYPE_CLASS_NUMBER) {
            type = TYPE_NUMBER;
        } else if (inputType == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
            type = TYPE_PASSWORD;
        }
        return type;
    }

    /**
     * 根据方向调整输入框布局, 密码框只调整对齐方式
     *
     * @param direction 方向
     */
    public void notifyDirectionChanged(String direction) {
        // Works on the flexEditText field set in createViewImpl, so it does nothing before the
        // view exists or when no direction is known.
        if (flexEditText == null || TextUtils.isEmpty(direction)) {
            return;
        }
        boolean isPassword = flexEditText.getInputType()
                == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)
                || TYPE_PASSWORD.equals(mInputType);
        // Only "rtl" counts as right-to-left, and any other non-empty value is treated as LTR. A
        // password field keeps its layout direction and only moves its gravity, for example RIGHT
        // | CENTER_VERTICAL under "rtl".
        if ("rtl".equals(direction)) {
            if (!isPassword) {
                flexEditText.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                flexEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        } else {
            if (!isPassword) {
                flexEditText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            } else {
                flexEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        }
    }

    @Override
    public void setDirectionFinally(String destDir) {
        super.setDirectionFinally(destDir);
        // Acts only when the direction is non-empty and different from the stored one. Storing it
        // lets later input-type changes reapply it.
        if (!TextUtils.isEmpty(destDir) && !TextUtils.equals(mDestDir, destDir)) {
            mDestDir = destDir;
            notifyDirectionChanged(destDir);
        }
    }

    public String getDefaultFontSize() {
        // Returns a size string, which setAttribute parses into a pixel fallback for fontSize.
        return QAViewUtils.isDesignWidthDevice(getInstance()) ? DEFAULT_FONT_SIZE_FOR_VIEWPORT : DEFAULT_FONT_SIZE;
    }

    public String getDefaultColor() {
        // Restriction mode uses the fixed hex default. Otherwise a color looked up through
        // PermissionUtils is turned into a string, so it can serve as a fallback attribute value.
        return QASDKEngine.isRestrictionMode() ? DEFAULT_COLOR : QAResourceUtils.getColorStr(PermissionUtils.getColor(getContext(), 1896219190));
    }

    public int getDefaultColorInt() {
        return PermissionUtils.getColor(getContext(), 1896219190);
    }

    public String getDefaultPlaceholderColor() {
        // Same choice as getDefaultColor, applied to the hint text color.
        return QASDKEngine.isRestrictionMode() ? DEFAULT_PLACEHOLDER_COLOR : QAResourceUtils.getColorStr(PermissionUtils.getColor(getContext(), 1896219191));
    }

    public int getDefaultPlaceholderColorInt() {
        return PermissionUtils.getColor(getContext(), 1896219191);
    }

    /**
     * getDefaultVerticalGravity
     * @return int
     */
    public int getDefaultVerticalGravity() {
        // A single-line field centers vertically, and anything else aligns to the top. A line
        // count of 0, as before layout, therefore gives TOP.
        int defaultGravity = mHost.getLineCount() == 1 ? Gravity.CENTER_VERTICAL : Gravity.TOP;
        return defaultGravity;
    }

    @JSMethod(target = "edit", targetType = TargetType.COMPONENT)
    public void select() {
        // Only EditText hosts support selection. Focus is posted, while selectAll runs at once, so
        // the reported range already covers the whole text.
        if (mHost instanceof EditText) {
            onFocus(true);
            ((EditText) mHost).selectAll();
            // 设置后触发
            int start = mHost.getSelectionStart();
            int end = mHost.getSelectionEnd();
            afterSelect(mHost.getText().toString(), start, end);
        }
    }

    /**
     * Previous selection start, end and selected text. afterSelect compares against them so
     * unchanged selections fire no event.
     */
    private int mProStart;
    private int mProEnd;
    private String mProString;

    @JSMethod(target = "edit", targetType = TargetType.COMPONENT)
    public void getSelectionRange(@Nullable JSCallback callback) {
        // Returns without calling back when the host is missing or is not an EditText, or when no
        // callback was given.
        if (mHost == null || !(mHost instanceof EditText) || callback == null) {
            return;
        }
        int start = ((TextView) mHost).getSelectionStart();
        int end = mHost.getSelectionEnd();
        // The callback receives start and end as two values. Both are equal when only a caret is
        // shown.
        callback.invoke(Result.builder().callback(start, end));
    }

    @JSMethod(target = "edit", targetType = TargetType.COMPONENT)
    public void setSelectionRange(String params) {
        // Expects JSON such as {"start":2,"end":4}. Any exception, including a JSON syntax error,
        // is swallowed and leaves the selection unchanged.
        if (mHost != null && mHost instanceof EditText) {
            try {
                if (TextUtils.isEmpty(params)) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(params);
                SelectionParseResult start = verifyAndGetSetSelection(jsonObject, KEY_START);
                SelectionParseResult end = verifyAndGetSetSelection(jsonObject, KEY_END);
                // A key that is absent or null, and not unparsable, cancels the call before focus
                // is requested.
                if (checkJsonParseResultIsNull(start)) {
                    return;
                }
                if (checkJsonParseResultIsNull(end)) {
                    return;
                }

                // 判断 start end 的有效性
                onFocus(true);
                Integer resultStart = start.value;
                Integer resultEnd = end.value;
                // A start that cannot be parsed falls back to 0.
                if (start.failed) {
                    resultStart = 0;
                }
                // An end that cannot be parsed resets both ends to 0.
                if (end.failed) {
                    resultStart = 0;
                    resultEnd = 0;
                }
                // Worked example with 5 characters: {"start":2,"end":9} clamps end to 5 and
                // selects 2..5. {"start":-1,"end":3} moves start to 3. With both negative, the
                // caret goes to 5. {"start":4,"end":1} collapses to 1..1.
                int length = mHost.getText().length();
                resultStart = adjustSelectionValue(resultStart, length);
                resultEnd = adjustSelectionValue(resultEnd, length);

                if (resultStart < 0 && resultEnd < 0) {
                    resultStart = length;
                    resultEnd = length;
                } else if (resultEnd < 0) {
                    resultEnd = length;
                } else if (resultStart < 0) {
                    resultStart = resultEnd;
                }

                if (resultEnd < resultStart) {
                    resultStart = resultEnd;
                }

                ((EditText) mHost).setSelection(resultStart, resultEnd);

                // 设置后触发
                afterSelect(((EditText) mHost).getText().toString(), resultStart, resultEnd);
            } catch (Exception ignored) {
            }
        }
    }

    private boolean checkJsonParseResultIsNull(SelectionParseResult start) {
        // True only when the key was missing or null and parsing did not fail.
        return start != null && start.value == null && !start.failed;
    }

    /**
     * Only the upper bound is clamped here. Negative values pass through so setSelectionRange can
     * map them to the text end or to the other endpoint.
     */
    private int adjustSelectionValue(int selectionStart, int length) {
        if (selectionStart > length) {
            selectionStart = length;
        }
        return selectionStart;
    }

    /**
     * getInteger throws on values it cannot convert, such as "abc". That is recorded as failed
     * rather than missing.
     */
    private SelectionParseResult verifyAndGetSetSelection(JSONObject jsonObject, String key) {

        SelectionParseResult SelectionParseResult = new SelectionParseResult();
        try {
            SelectionParseResult.value = jsonObject.getInteger(key);
        } catch (Exception ignored) {
            SelectionParseResult.failed = true;
        }
        return SelectionParseResult;
    }

    /**
     * Encodes three states: a usable value, a missing value (null and not failed), and an
     * unparsable value (failed).
     */
    public static class SelectionParseResult {
        public Integer value;// 安全的获取范围值
        public boolean failed = false;// 解析失败
    }

    public void afterSelect(String mText, int start, int end) {
        // Moving a collapsed caret to another collapsed caret fires nothing. For example, 0..0
        // followed by 3..3 is ignored.
        if (mProStart == mProEnd && start == end) return;
        // A real change stores the new range. For example, 0..0 followed by 1..4 on "hello" stores
        // "ell" and fires "selectionchange".
        if (start != this.mProStart || end != this.mProEnd) {
            this.mProStart = start;
            this.mProEnd = end;
            if (!TextUtils.isEmpty(mText) && end > start) {
                mProString = mText.substring(start, end);
            } else {
                mProString = null;
            }
            onSelectionChange();
        }
    }

    private void onSelectionChange() {
        fireEvent("selectionchange");
    }

    public void initDefaultView(final TextView textView) {
        // Sets the same default size getDefaultFontSize returns, multiplied by the font scale when
        // auto scaling is on. For example, 37.5 px at scale 1.2 gives 45 px.
        String defaultFontSize = QAViewUtils.isDesignWidthDevice(getInstance()) ? DEFAULT_FONT_SIZE_FOR_VIEWPORT : DEFAULT_FONT_SIZE;
        if (TextViewUtils.isAutoFontScale(fastSDKInstance)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Attributes.getFloat(getInstance(), defaultFontSize) * TextViewUtils.getFontScale(mContext));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Attributes.getFloat(getInstance(), defaultFontSize));
        }
        textView.setTextColor(QASDKEngine.isRestrictionMode() ? ColorParser.parseColor(DEFAULT_COLOR) : PermissionUtils.getColor(getContext(), 1896219190));
        textView.setHintTextColor(QASDKEngine.isRestrictionMode() ? ColorParser.parseColor(DEFAULT_PLACEHOLDER_COLOR) : PermissionUtils.getColor(getContext(), 1896219191));
        // Removing the background drops the platform's underline, and setSingleLine keeps the
        // field to one line.
        textView.setBackground(null);
        textView.setSingleLine();

        // 默认垂直居中
        textView.setGravity(Gravity.CENTER_VERTICAL);

        String defaultWidth = QAViewUtils.isDesignWidthDevice(getInstance()) ? DEFAULT_WIDTH_FOR_VIEWPORT : DEFAULT_WIDTH;

        // The default width string is converted to pixels and set both as TextView min width and
        // as View minimum width, so both measurement paths respect it.
        int defaultWidthInt = Attributes.getInt(getInstance(), defaultWidth);

        // 设置默认最小宽度
        textView.setMinWidth(defaultWidthInt);
        textView.setMinimumWidth(defaultWidthInt);

        // 焦点变化时隐藏软键盘
        if (HostUtil.isSystemType() && FeatureConfigManager.getInstance().isHideSoftInputOnFocusChange()) {

            textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Object systemService = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (systemService instanceof InputMethodManager) {
                        InputMethodManager inputMethodManager = ((InputMethodManager) systemService);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            });
        }
    }

    @JSMethod(target = "edit", targetType = TargetType.COMPONENT)
    public void focus(final Object args) {
       // With no argument the field is focused. A JSONObject without "focus" also focuses, and
       // other argument types are ignored.
       if (args == null) {
           onFocus(true);
       }
        if (args instanceof JSONObject) {
            Boolean focus = ((JSONObject) args).getBoolean("focus");
            onFocus(focus != null ? focus.booleanValue() : true);
        }
    }

    public void setFontSize(int fontSize) {
        // Sizes of 0 or less are ignored. A scaled size is truncated by the int cast, so 25 px at
        // scale 1.3 becomes 32 px.
        if (fontSize <= 0 || mHost == null) {
            return;
        }
        int size = TextViewUtils.isAutoFontScale(fastSDKInstance)
                ? (int) (fontSize * TextViewUtils.getFontScale(mContext)) : fontSize;
        mHost.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setLineHeight(int lineHeight) {
        // The value goes into mTextSpan, and the current text is passed through updateSpannable.
        // That only rebuilds the text when mTextSpan reports a change.
        if (lineHeight > 0 && mHost != null) {
            mTextSpan.setLetterSpacing(lineHeight);
            updateSpannable(mHost.getText().toString(),true);
        }
    }

    public void setFontStyle(String fontStyle) {
        if (TextUtils.isEmpty(fontStyle)) {
            return;
        }

        if (mHost == null) {
            return;
        }

        // Anything other than "italic" means normal, so "oblique" clears italics.
        int newStyle = "italic".equals(fontStyle) ? Typeface.ITALIC : Typeface.NORMAL;

        Typeface tf = mHost.getTypeface();
        if (tf == null) {
            tf = Typeface.DEFAULT;
        }

        // The whole style is compared. A bold field asked for normal still differs and is reset to
        // plain.
        int currentStyle = tf.getStyle();
        // 相同的类型, 直接返回
        if (newStyle == currentStyle) {
            return;
        }

        // setTypeface(tf, style) keeps the current family and changes only its style.
        mHost.setTypeface(tf, newStyle);
    }

    /**
     * Handle CSS3 attributes fontWeight.
     */
    public void setFontWeight(String fontWeight) {
        if (TextUtils.isEmpty(fontWeight)) {
            return;
        }
        if (mHost == null) {
            return;
        }
        // FontManager turns the CSS weight into a Typeface style constant, which is then compared
        // with the current style the same way setFontStyle does.
        int newStyle = FontManager.getFontWeightType(fontWeight);
        Typeface tf = mHost.getTypeface();
        if (tf == null) {
            tf = Typeface.DEFAULT;
        }
        int currentStyle = tf.getStyle();
        // 相同的类型, 直接返回
        if (newStyle == currentStyle) {
            return;
        }
        mHost.setTypeface(tf, newStyle);
    }

    /**
     * set font family
     */
    public void setFontFamily(Object fontFamilyObject) {
        // An array holds descriptors like {"fontFamily":name,"src":url}. Each named entry is
        // loaded and its name collected until one load succeeds. Entries after that are skipped,
        // and the collected names drive the observer.
        if (fontFamilyObject instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) fontFamilyObject;
            ArrayList<String> families = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String fontFamily = jsonObject.getString("fontFamily");
                if (fontFamily != null) {
                    boolean success = FontFaceLoader2.loadFontFamily(fontFamily,
                            jsonObject.getString("src"), getInstance());
                    families.add(fontFamily);
                    // 遇到第一个就可以退出了
                    if (success) {
                        break;
                    }
                }
            }

            mFamilies = families;
            registerEditTypefaceObserver(families);
            return;
        }

        // A plain string is a comma-separated list. The first entry that resolves to a system
        // typeface wins, so "foo, serif" uses "serif" when "foo" is unknown.
        String fontFamily = Attributes.getString(fontFamilyObject, "");
        if (TextUtils.isEmpty(fontFamily) || (mHost == null)) {
            return;
        }

        Typeface tf = null;
        String[] stringSet = fontFamily.split(",");
        for (String family : stringSet) {
            if (!TextUtils.isEmpty(family)) {
                family = family.trim();
            }
            tf = FontManager.getSystemTypefaceOrNull(family);
            if (tf != null) {
                break;
            }
        }

        if (tf != null) {
            // getNewTypeface carries the current style, such as bold, over to the new family.
            mHost.setTypeface(getNewTypeface(tf));
        }
    }

    private void registerEditTypefaceObserver(ArrayList<String> families) {
        // An empty list changes nothing and registers no listener.
        int size = families.size();
        if (size != 0) {
            FontFamilyInfo fontFamilyInfo = null;
            // Tries families in order and applies the first one that already has a loaded font.
            // The listener is registered either way, so fonts that finish loading later are still
            // applied.
            loop:
            for (int i = 0; i < size; i++) {
                fontFamilyInfo = FontManager.getFontFamilyInfo(families.get(i));
                if (fontFamilyInfo != null) {
                    FontFaceLoader fontFaceLoader = fontFamilyInfo.findAvailableFont();
                    if (fontFaceLoader != null) {
                        mHost.setTypeface(getNewTypeface(fontFaceLoader.getTypeface()));
                        // 有一个成功了就可以了
                        break loop;
                    }
                }
            }
            initFontFaceLoadListener();
        }
    }

    private void initFontFaceLoadListener() {
        // Created once per component. The returned key is kept so destroy can unregister it.
        if (mFontFaceLoadListener == null) {
            mFontFaceLoadListener = new FontManager.FontChangeListener() {
                @Override
                public void onFontFamilyChanged(FontFamilyInfo fontInfo) {
                    if (fontInfo == null) {
                        return;
                    }
                    String name = fontInfo.getFamilyName();
                    // 一个组件可以提供多个name用于匹配..如果不是当前需要的family, 则直接返回
                    if (!mFamilies.contains(name)) {
                        return;
                    }

                    FontFaceLoader fontProvider = fontInfo.findAvailableFont();
                    if (fontProvider == null) {
                        return;
                    }
                    Typeface typeface = fontProvider.getTypeface();
                    ((TextView) mHost).setTypeface(getNewTypeface(typeface));
                }
            };
            mListenerKey = FontManager.addListener(mFontFaceLoadListener);
        }
    }
    private FontManager.FontChangeListener mFontFaceLoadListener;

    private Typeface getNewTypeface(Typeface tf) {
        // Without a host, or without a current typeface, the new one is returned unchanged.
        if (mHost == null) {
            return tf;
        }
        Typeface oldTypeface = ((TextView) mHost).getTypeface();
        if (oldTypeface == null) {
            return tf;
        }
        // A null typeface falls back to the default, recreated in the old style. For example, old
        // bold plus a new family gives that family in bold.
        tf = (tf == null) ? Typeface.DEFAULT : tf;
        return Typeface.create(tf, oldTypeface.getStyle());
    }

    /**
     * Handle CSS3 attributes textAlign.
     */
    public void setTextAlign(String textAlign) {
        if (TextUtils.isEmpty(textAlign) || (mHost == null)) {
            return;
        }
        // "left" and unknown values map to START, and "right" maps to END, so alignment follows
        // the layout direction.
        int textAlignInt = Gravity.START;
        if ("center".equals(textAlign)) {
            textAlignInt = Gravity.CENTER_HORIZONTAL;
        } else if ("right".equals(textAlign)) {
            textAlignInt = Gravity.END;
        }
        // Adds the vertical part from getDefaultVerticalGravity. For example, "center" on a single
        // line gives CENTER_HORIZONTAL | CENTER_VERTICAL.
        textAlignInt |= getDefaultVerticalGravity();
        mHost.setGravity(textAlignInt);
    }

    @Override
    public JSONObject getComputedStyle() {
        // Colors are resolved for the current drawable state, with 0 as the fallback. The live
        // text and hint are reported as "value" and "placeholder".
        JSONObject computedStyle = super.getComputedStyle();
        if (mHost != null) {
            computedStyle.put("color", StyleValueUtils.colorToHex(((TextView) mHost).getTextColors()
                    .getColorForState(mHost.getDrawableState(),0)));
            computedStyle.put("placeholderColor", StyleValueUtils.colorToHex(mHost.getHintTextColors()
                    .getColorForState(mHost.getDrawableState(),0)));
            computedStyle.put("value",mHost.getText());
            computedStyle.put("placeholder",mHost.getHint());
        }

        return computedStyle;
    }

    @Override
    public void onHostViewAttached(ViewGroup parent) {
        // Private IME options are passed to the keyboard only when the host feature is enabled.
        // setEnterKeyType may have set them to null for search.
        if (DeviceInfoUtil3.isHostFeatureEnabled()) {
            new StringBuilder().append("onHostViewAttached:").append(sPrivateImeOptions);
            mHost.setPrivateImeOptions(sPrivateImeOptions);
        }

        YogaNode node = YogaUtil.getYogaNode(mHost);

        // A fixed Yoga size is taken from the layout params only along axes where the parent does
        // not stretch the field. Negative params such as MATCH_PARENT (-1) or WRAP_CONTENT (-2)
        // become UNDEFINED, so Yoga measures instead.
        if (node != null && mHost.getLayoutParams() != null) {
            YogaNode yogaParent = node.getParent();
            // 父节点横向排列或不拉伸时, 宽度取布局参数
            if (yogaParent.getFlexDirection() == YogaFlexDirection.ROW
                    || yogaParent.getAlignItems() != YogaAlign.STRETCH) {
                float width = (float) mHost.getLayoutParams().width;
                node.setWidth(width < 0 ? YogaConstants.UNDEFINED : width);
            }
            // 父节点纵向排列或不拉伸时, 高度取布局参数
            if (yogaParent.getFlexDirection() == YogaFlexDirection.COLUMN
                    || yogaParent.getAlignItems() != YogaAlign.STRETCH) {
                float height = (float) mHost.getLayoutParams().height;
                node.setHeight(height < 0 ? YogaConstants.UNDEFINED : height);
            }
        }

        // This internal watcher is always attached, independent of the "change" event watcher, and
        // keeps mTextSpan styling on typed text.
        mHost.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Text typed into an empty field marks the style changed, so the first characters
                // get spans and the cursor is placed.
                if (TextUtils.isEmpty(s.toString())) {
                    mTextSpan.setChanged(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!clearText) {
                    // canUpdateView is false here because calling setText inside afterTextChanged
                    // would trigger this watcher again. Only the cursor is adjusted.
                    updateSpannable(s.toString(), false);
                } else {
                    clearText = false;
                }
            }
        });
        // The superclass runs after the watcher and layout tweaks are in place.
        super.onHostViewAttached(parent);
    }

    public void updateSpannable(String mText, boolean canUpdateView) {
        boolean isChanged = mTextSpan.isChanged();
        // With the feature on, empty text is set directly. clearText makes the resulting
        // afterTextChanged skip its own pass.
        if ("".equals(mText) && FeatureConfigManager.getInstance().isClearEmptyText()) {
            clearText = true;
            mHost.setText("");
            return;
        }
        // Only a changed style with non-empty text is rebuilt. Otherwise the view is left
        // untouched.
        if (isChanged && !TextUtils.isEmpty(mText)) {
            mTextSpan.setChanged(false);
            // The cursor goes to the end of new text. Text equal to lastWord keeps the current
            // cursor, so restyling the same content does not jump it.
            int selectionStart = mText.length();
            if (mText.equals(lastWord)) {
                selectionStart = mHost.getSelectionStart();
            }
            Spannable spannableText = mTextSpan.toSpannable(mText);
            SpannableStringBuilder newSpanText = new SpannableStringBuilder();
            newSpanText.append(spannableText);
            // Hosts that are not EditText have no cursor, so the styled text is set and the method
            // returns.
            if (!(mHost instanceof EditText)) {
                ((TextView) mHost).setText(newSpanText);
                return;
            }

            if (canUpdateView) {
                ((TextView) mHost).setText(newSpanText);
            }
            // The cursor index is clamped to the text length. For example, a cursor at 7 on 4
            // characters moves to 4. A remaining index error is swallowed.
            int len = mHost.getText().length();
            if (selectionStart > len) {
                selectionStart = len;
            }
            try {
                ((EditText) mHost).setSelection(selectionStart);
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    /**
     * Posted either on the host view or on the UI handler, and reads mHost when it runs. A missing
     * host makes it do nothing.
     */
    public class FocusChangeTask implements Runnable {

        public boolean focus;

        public void setFocus(boolean focus) {
            this.focus = focus;
        }

        @Override
        public void run() {
            if (mHost != null) {
                ViewParent parent = ((TextView) mHost).getParent();
                ViewGroup group = null;
                if (parent instanceof ViewGroup) {
                    group = (ViewGroup) parent;
                }
                // The parent is made non-focusable and cleared first, so it cannot keep focus when
                // the field requests it.
                if (focus) {
                    if (group != null) {
                        group.setFocusable(false);
                        group.setFocusableInTouchMode(false);
                        group.clearFocus();
                    }
                    ((TextView) mHost).setFocusable(true);
                    ((TextView) mHost).setFocusableInTouchMode(true);
                    ((TextView) mHost).requestFocus();
                } else {
                    // On blur the parent becomes focusable with FOCUS_BEFORE_DESCENDANTS and takes
                    // focus, so focus does not jump to another child.
                    if (group != null) {
                        group.setFocusable(true);
                        group.setFocusableInTouchMode(true);
                        group.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                        group.requestFocus();
                    }
                    ((TextView) mHost).clearFocus();
                }
                // Focus shows the keyboard implicitly. Blur hides it, using the activity's decor
                // view token when the host has no window token, for example after it was detached.
                Object systemService = mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                InputMethodManager inputMethodManager = null;
                if (systemService instanceof InputMethodManager) {
                    inputMethodManager = (InputMethodManager) systemService;
                }
                if (inputMethodManager != null) {
                    if (focus) {
                        inputMethodManager.showSoftInput(mHost, InputMethodManager.SHOW_IMPLICIT);
                    } else {
                        IBinder token = ((TextView) mHost).getWindowToken();
                        if (token == null) {
                            if (fastSDKInstance != null) {
                                Context context = fastSDKInstance.getContext();
                                if (context instanceof Activity) {
                                    token = ((Activity) context).getWindow().getDecorView().getWindowToken();
                                }
                            }
                        }
                        inputMethodManager.hideSoftInputFromWindow(token, 0);
                    }
                }
            }
        }
    }

    public class FireChangeEventTask implements Runnable {

        @Override
        public void run() {
            // The DOM "value" attribute is updated only if it is already set, so attrs gain no
            // value key they did not have.
            if (mAttrsDomData != null && mAttrsDomData.get("value") != null) {
                mAttrsDomData.put("value", lastWord);
            }
            // The event carries the text under both "text" and "value", plus an attrs change so
            // the script-side DOM value matches lastWord.
            Map<String, Object> detailMap = new HashMap<>(2);
            detailMap.put("text", lastWord);
            detailMap.put("value", lastWord);
            Map<String, Object> attrsMap = new HashMap<>(1);
            attrsMap.put("value", lastWord);
            Map<String, Object> domChanges = new HashMap<>(1);
            domChanges.put("attrs", attrsMap);
            fireEvent("change", detailMap, domChanges);
        }
    }

    public void setEnterKeyType(String type) {
        // Empty types and hosts that are not EditText leave the IME options untouched.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (mHost == null || !(mHost instanceof EditText)) {
            return;
        }
        // Resets the private options on every call. Only "search" clears them, and they are passed
        // to the keyboard in onHostViewAttached, so this must run before attachment to take
        // effect.
        sPrivateImeOptions = "layout_gravity=center";

        switch (type) {
            case IME_TYPE_SEARCH:
                ((TextView) mHost).setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                sPrivateImeOptions = null;
                break;
            case IME_TYPE_GO:
                ((TextView) mHost).setImeOptions(EditorInfo.IME_ACTION_GO);
                break;
            case IME_TYPE_DONE:
                ((TextView) mHost).setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
            case IME_TYPE_NEXT:
                ((TextView) mHost).setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;
            case IME_TYPE_SEND:
                ((TextView) mHost).setImeOptions(EditorInfo.IME_ACTION_SEND);
                break;
            // Unknown names, "default" included, map to IME_ACTION_UNSPECIFIED.
            default:
                ((TextView) mHost).setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
                break;
        }
    }

    @Override
    public boolean addEvent(String eventName) {
        // With an empty name or no host, success is reported without registering anything.
        if (TextUtils.isEmpty(eventName) || mHost == null) {
            return true;
        }
        boolean success = true;
        switch (eventName) {
            case "enterkeyclick":
                if (mOnEditorActionListener == null) {
                    mOnEditorActionListener = new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            return handleOnEditorAction(actionId,
                                    v.getText() == null ? "" : v.getText().toString());
                        }
                    };
                }
                // The same listener object is set again on each registration, replacing any other
                // editor action listener.
                mHost.setOnEditorActionListener(mOnEditorActionListener);
                break;
            case "change":
                if (mTextWatcher == null) {
                    mTextWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String newText = s.toString();
                            // Fires when the text differs from lastWord, or always in quick card
                            // rendering.
                            if (quickCardRender || !lastWord.equals(newText)) {
                                lastWord = newText;
                                Handler handler = getInstance().getUIHandler();
                                if (handler != null) {
                                    // 移除之前的 post
                                    handler.removeCallbacks(fireChangeEvent);
                                    handler.postDelayed(fireChangeEvent, 16);
                                }
                            }
                        }
                    };
                }
                Handler handler = getInstance().getUIHandler();
                // Text set before the listener existed is reported once, right away.
                if (isNeedChange && handler != null) {
                    isNeedChange = false;
                    handler.removeCallbacks(fireChangeEvent);
                    handler.post(fireChangeEvent);
                }
                // Removing before adding keeps a repeated addEvent("change") from attaching the
                // watcher twice.
                mHost.removeTextChangedListener(mTextWatcher);
                mHost.addTextChangedListener(mTextWatcher);
                break;
            default:
                success = super.addEvent(eventName);
                break;
        }
        return success;
    }

    private boolean handleOnEditorAction(int actionId, String value) {
        // NEXT, DONE and PREVIOUS return false so the platform's default handling, such as moving
        // focus or closing the keyboard, still runs. Other actions, such as SEARCH or GO, return
        // true and are consumed.
        boolean isShowKeyboard = (actionId == EditorInfo.IME_ACTION_NEXT)
                || (actionId == EditorInfo.IME_ACTION_DONE)
                || (actionId == EditorInfo.IME_ACTION_PREVIOUS);
        isShowKeyboard = !isShowKeyboard;
        Map<String, Object> map = new HashMap<>(1);
        map.put("value",value);
        // The event fires for every action id, with the current text as "value".
        fireEvent("enterkeyclick", map, null);

        return isShowKeyboard;
    }

    @Override
    public boolean removeEvent(String eventName) {
        boolean success = true;
        // "change" removal detaches the watcher but keeps it, so a later addEvent reattaches the
        // same object.
        if (!TextUtils.isEmpty(eventName) && mHost != null) {
            if (eventName.equals("change")) {
                mHost.removeTextChangedListener(mTextWatcher);
            } else if ("enterkeyclick".equals(eventName)) {
                mOnEditorActionListener = null;
                mHost.setOnEditorActionListener(null);
            } else {
                success = super.removeEvent(eventName);
            }
        }

        // Any removal cancels a pending change event, even for unrelated event names or when no
        // host exists.
        Handler handler = getInstance().getUIHandler();
        if (handler != null) {
            handler.removeCallbacks(fireChangeEvent);
        }
        return success;
    }

    /**
     * Direct reference for notifyDirectionChanged. mInputFilters caches the filters last read by
     * getLengthInputFilters, and mInputType holds the last type given to setTypeDispatcher.
     */
    private FlexEditText flexEditText;
    private InputFilter[] mInputFilters;
    private String mInputType;
    @Override
    public TextView createViewImpl() {
        // Defaults are set up first, then the stored input type is applied. Deferred focus runs
        // last, after the view exists.
        flexEditText = new FlexEditText(mContext, this);
        flexEditText.setComponent(this);

        initDefaultView(flexEditText);
        setInputType(inputType, flexEditText);

        postChangeFocus();
        return flexEditText;
    }

    /**
     * 如果有需要, 则执行 onFocus 操作
     */
    private void postChangeFocus() {
        // Replays an onFocus call made before the view existed, posted 50 ms later on the UI
        // handler. The flag is cleared even when no handler is available.
        if (delayChangeFocus) {
            Handler handler = getInstance().getUIHandler();
            if (handler != null) {
                // 移除之前的 post
                handler.removeCallbacks(changeFocus);
                handler.postDelayed(changeFocus, 50);
            }
            delayChangeFocus = false;
        }
    }

    /**
     * set input type
     *
     * @param type input type
     */
    public void setInputType(String type) {
        // Stores the type for createViewImpl and applies it to the current host when one exists.
        // Empty types are ignored.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        inputType = type;
        View host = mHost;
        if (host != null) {
            setInputType(type, (TextView) host);
        }
    }

    /**
     * Chooses the component class from the "type" attribute. A missing or non-string type counts
     * as "text" and yields Edit, as does any type other than checkbox, radio or button.
     */
    public static class EditCreator implements ComponentCreator {
        @Override
        public QAComponent createInstance(QASDKInstance instance, String instanceId,
                                          QAVContainer parent, Map<String, Object> attrs) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            String type;
            Object object = attrs.get("type");
            if (object instanceof String) {
                type = (String) object;
            } else {
                type = DEFAULT_TYPE;
            }
            QAComponent editComponent = null;
            switch (type) {
                case "checkbox":
                    editComponent = new FastCheckBox(instance, instanceId, parent);
                    break;
                case "radio":
                    editComponent = new Radio(instance, instanceId, parent);
                    break;
                case "button":
                    editComponent = new Button(instance, instanceId, parent);
                    break;
                default:
                    editComponent = new Edit(instance, instanceId, parent);
                    break;
            }
            return editComponent;
        }

        @Override
        public Class getComponentClazz(Map<String, Object> attrs) {
            Class clz = Edit.class;
            // null attrs yield Edit. Otherwise the mapping matches createInstance, so the reported
            // class matches the one built.
            if (attrs == null) {
                return clz;
            }
            String type;
            Object object = attrs.get("type");
            if (object instanceof String) {
                type = (String) object;
            } else {
                type = DEFAULT_TYPE;
            }
            switch (type) {
                case "checkbox":
                    clz = FastCheckBox.class;
                    break;
                case "radio":
                    clz = Radio.class;
                    break;
                case "button":
                    clz = Button.class;
                    break;
                default:
                    clz = Edit.class;
            }
            return clz;
        }
    }
}
