/*
 * A native single-line text input. It creates an InputEditText capped at 140 characters and turns
 * string attributes into fields and view calls. applyNativeAttribute gives the base class the
 * first chance, then routes to applyAttribute with an InputState tracker whose flags record
 * placeholder and input-type changes. applyState later pushes those changes plus color, font size
 * and alignment, requests focus and queues cursor placement on the view. Input events come back
 * through notifyProgress, which forwards them as a component event with a JSON payload. The
 * component serves as its own ProgressListener and InputEventSink.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.fastapp.webapp.DirtyTracker;
import com.huawei.fastapp.webapp.component.textcomponent.input.InputEditText;
import com.huawei.quickapp.framework.dom.flex.Attributes;

@SuppressLint("AppCompatCustomView")
public class InputComponent extends BaseComponent<InputEditText> implements ProgressListener, InputEventSink {

    public static final String TAG = "InputComponent";

    /**
     * 最大输入长度
     */
    public static final int MAX_LENGTH = 140;
    /**
     * Returning false from onCreateActionMode stops the selection action mode from starting, so no
     * copy or paste toolbar appears. configureEditText installs this callback for password fields.
     */
    public static ActionMode.Callback NO_ACTION_CALLBACK = new ActionMode.Callback() {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    };
    public String placeholder = "";
    /**
     * Placeholder settings are held here and only reach the view together, when applyState sees
     * placeholderChanged.
     */
    public int placeholderColor = ParamUtils.getColor("#CACACA");
    public int placeholderFontSize = 0;
    /**
     * Holds a Typeface style, either 0 or Typeface.BOLD, as set by parseFontWeight.
     */
    public int placeholderBold = 0;
    public int cursorSpacing = 0;
    public boolean confirmHold = false;
    public boolean adjustPosition = true;
    public boolean holdKeyboard = false;
    /**
     * selectionStart, selectionEnd and cursorPosition use -1 for unset; scheduleCursorUpdate
     * checks them against the text length.
     */
    public int selectionStart = -1;
    public int selectionEnd = -1;
    public int cursorPosition = -1;
    /**
     * Android InputType bits built up by parseInputType and configureEditText; they reach the view
     * only in applyState.
     */
    public int inputType = 0;
    public InputEditText editText = null;
    public boolean autoFocus = false;

    @Override
    public InputEditText createView() {
        // The view is kept in editText so initialize and parseHoldKeyboard can reach it. Its
        // cursor stays hidden until scheduleCursorUpdate shows it.
        editText = new InputEditText(pageHost.getContext(), this);
        // Initial cap of 140 characters; the maxlength attribute and the idcard type later replace
        // it through setMaxLength.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        editText.setCursorVisible(false);
        return editText;
    }

    /**
     * Returns false only for unknown names, so the caller can tell the attribute was not handled.
     * "autoFocus" is accepted but ignored; only "isAutoFocus" sets the flag.
     */
    public final boolean applyAttribute(String attr, String value, InputState state) {
        switch (attr) {
            case "isAutoFocus":
                autoFocus = Attributes.getBoolean(value, false);
                break;
            case "autoFocus":
                break;
            case "password":
                parsePassword(value);
                break;
            case "cursorSpacing":
                parseCursorSpacing(value);
                break;
            case "placeholder":
                placeholder = value;
                state.placeholderChanged = true;
                break;
            case "adjustPosition":
                parseAdjustPosition(value);
                break;
            case "confirmType":
                parseConfirmType(value);
                break;
            case "confirmHold":
                confirmHold = Attributes.getBoolean(value, true);
                break;
            case "disabled":
                // Disabled is the inverse of enabled, and true is passed as the fallback, so the
                // fallback disables the view.
                getView().setEnabled(!Attributes.getBoolean(value, true));
                break;
            case "maxlength":
                parseMaxLength(value);
                break;
            case "type":
                parseInputType(value, state);
                break;
            case "selectionStart":
                parseSelectionStart(value, state);
                break;
            case "selectionEnd":
                parseSelectionEnd(value, state);
                break;
            case "placeholderStyle":
                parsePlaceholderStyle(value, state);
                break;
            case "holdKeyboard":
                parseHoldKeyboard(value);
                break;
            case "cursor":
                parseCursor(value);
                break;
            case "_inputValue":
                // Writes the text straight to the view, bypassing the dirty state.
                getView().setText(value);
                break;
            default:
                return false;
        }

        return true;
    }

    public final void parseAdjustPosition(String value) {
        new StringBuilder().append("[doParseAttributeAdjustPosition] value = ").append(value);
        adjustPosition = Attributes.getBoolean(value, true);
    }

    @Override
    public DirtyTracker createDirtyTracker() {
        return new InputState();
    }

    public final void parseConfirmType(String value) {
        getView().setConfirmType(value);
    }

    public final void parseCursor(String value) {
        // Falls back to cursor position 0.
        cursorPosition = Attributes.getInt(pageHost, value, 0);
    }

    public final void parseCursorSpacing(String value) {
        new StringBuilder().append("[doParseAttributeCursorSpacing] value = ").append(value);
        // Converts the value to pixels, with 0 as the fallback.
        cursorSpacing = (int) ParamUtils.getPixelSize(pageHost.getContext(), value, 0.0F);
    }

    @Override
    public void initialize() {
        editText.unregisterKeyboardListener();
    }

    public final void parseHoldKeyboard(String value) {
        new StringBuilder().append("[doParseAttributeAdjustPosition] value = ").append(value);
        holdKeyboard = Attributes.getBoolean(value, true);
        // The edit text is bound to the activity helper only when holding the keyboard is off.
        if (!holdKeyboard) {
            pageHost.getActivityHelper().bindInputView(editText);
        }
    }

    /**
     * Each type attribute replaces the previous class and flags, keeping a password variation.
     * An empty value leaves both inputType and the dirty flag untouched.
     */
    public final void parseInputType(String value, InputState state) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        state.inputTypeChanged = true;
        // Read before inputType is reset. Only passwordVariation sets variation bits in this
        // class, so any of them means password is on. With 0x81 (text plus text-password),
        // "number" gives 0x12 (number plus number-password).
        boolean password = (inputType & InputType.TYPE_MASK_VARIATION) != 0;
        inputType = 0;
        switch (value) {
            case "number":
                inputType |= InputType.TYPE_CLASS_NUMBER;
                break;
            case "digit":
                inputType |= InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case "idcard":
                inputType |= InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                // The key listener and the 18-character cap are posted to the view's queue; the
                // listener accepts only digits and X, and the cap replaces the 140 limit.
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        getView().setKeyListener(DigitsKeyListener.getInstance("0123456789X"));
                        getView().setMaxLength(18);
                    }
                });

                break;
            case "text":
            // Unknown type names fall back to the text class.
            default:
                inputType |= InputType.TYPE_CLASS_TEXT;
                break;
        }
        if (password) {
            inputType |= passwordVariation();
        }

    }

    /**
     * Depends on the class bits already being set: a number class gets number-password, and
     * anything else gets text-password.
     */
    private int passwordVariation() {
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
                ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    public final void parseMaxLength(String value) {
        // An unparsable value falls back to 140.
        int maxLength = Attributes.getInt(pageHost, value, MAX_LENGTH);
        getView().setMaxLength(maxLength);
    }

    public final void parsePlaceholderStyle(String value, final InputState state) {
        new StringBuilder().append("[doParseAttributePlaceholderStyle] value=").append(value);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Expects entries like "font-size:14px;color:#888". Entries without a colon are skipped,
        // and only the part between the first and second colon is used as the value.
        String styleAttrs[] = value.split(";");
        if (styleAttrs.length <= 0) {
            return;
        }

        for (String attr : styleAttrs) {
            String kv[] = attr.split(":");
            if (kv.length < 2) {
                continue;
            }
            String key = kv[0].trim();
            String kvValue = kv[1].trim();
            // Set for every key-value pair, unknown keys included, so any such style entry
            // triggers a placeholder refresh.
            state.placeholderChanged = true;
            switch (key) {
                case "font-size":
                    placeholderFontSize = (int) ParamUtils.getPixelSize(pageHost.getContext(), kvValue, 0.0F);
                    break;
                case "font-weight":
                    parseFontWeight(kvValue);
                    break;
                case "color":
                    if (!TextUtils.isEmpty(kvValue)) {
                        placeholderColor = ParamUtils.getColor(kvValue);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    public final void parseSelectionEnd(String value, InputState state) {
        selectionEnd = Attributes.getInt(pageHost, value, -1);
    }

    public final void parseSelectionStart(String value, InputState state) {
        selectionStart = Attributes.getInt(pageHost, value, -1);
    }

    /**
     * An empty value keeps the previous weight. Weights 500 to 900, "bold" and "bolder" give bold,
     * and every other value gives normal.
     */
    public final void parseFontWeight(String value) {
        if (!TextUtils.isEmpty(value)) {
            switch (value) {
                case "bold":
                case "bolder":
                case "500":
                case "600":
                case "700":
                case "800":
                case "900":
                    placeholderBold = Typeface.BOLD;
                    break;
                case "normal":
                case "lighter":
                case "100":
                case "200":
                case "300":
                case "400":
                default:
                    placeholderBold = 0;
                    break;
            }
        }
    }

    public final void parsePassword(String value) {
        // Only a true value acts, with true as the fallback; false leaves the view as it is.
        if (Attributes.getBoolean(value, true)) {
            getView().setTransformationMethod(PasswordTransformationMethod.getInstance());
            configureEditText();
        }

    }

    public ProgressListener asInputHost() {
        return this;
    }

    public InputEventSink asInputEventSink() {
        return this;
    }

    public final void scheduleCursorUpdate() {
        // Posting runs the placement after work already queued on the view, such as setText or
        // requestFocusLater.
        getView().post(new Runnable() {
            @Override
            public void run() {
                int textLength = getView().getText().length();
                try {
                    // Without autoFocus the cursor always goes to the end of the text.
                    if (!InputComponent.this.autoFocus) {
                        getView().setSelection(textLength);
                        getView().setCursorVisible(true);
                        return;
                    }
                    // For "hello" (length 5), start 1 and end 3 select that range; end 6 fails the
                    // check and falls through to the cursor position or the end.
                    if (selectionStart != -1 && selectionEnd != -1 && selectionStart <= selectionEnd
                            && selectionEnd <= textLength) {
                        getView().setSelection(selectionStart, selectionEnd);
                        getView().setCursorVisible(true);
                        return;
                    }
                    if (cursorPosition >= 0 && cursorPosition <= getView().getText().length()) {
                        getView().setCursor(cursorPosition);
                        getView().setCursorVisible(true);
                        return;
                    }
                } catch (IndexOutOfBoundsException e) {
                    //do nothing
                }
                // Reached when no earlier branch returned, or after an IndexOutOfBoundsException,
                // so the cursor still lands at the end.
                getView().setSelection(textLength);
                getView().setCursorVisible(true);
            }
        });
    }

    /**
     * Blocks long-press, text selection and accessibility reading of the field. The password
     * variation is only stored in inputType, so it reaches the view when applyState runs with
     * inputTypeChanged set.
     */
    public final void configureEditText() {
        getView().setLongClickable(false);
        getView().setTextIsSelectable(false);
        getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // A class is needed before a variation is chosen: an inputType of 0 becomes text, then
        // text-password, which is 0x81.
        if ((inputType & InputType.TYPE_MASK_CLASS) == 0) {
            inputType |= InputType.TYPE_CLASS_TEXT;
        }
        // Clears any earlier variation bits before adding the password variation, so the two
        // cannot mix.
        inputType = (inputType & ~InputType.TYPE_MASK_VARIATION) | passwordVariation();
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its fullscreen extract editor.
        getView().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        getView().setCustomSelectionActionModeCallback(NO_ACTION_CALLBACK);
    }


    @Override
    public boolean isAdjustPosition() {
        return adjustPosition;
    }


    @Override
    public WebViewHost getWebViewHost() {
        return webViewHost;
    }

    @Override
    public HostComponent getInstance() {
        return pageHost;
    }

    @Override
    public boolean applyNativeAttribute(String attr, String val, DirtyTracker dirtyTracker) {
        if (super.applyNativeAttribute(attr, val, dirtyTracker)) {
            return true;
        }

        if (dirtyTracker instanceof InputState) {
            return applyAttribute(attr, val, (InputState) dirtyTracker);
        }

        return true;
    }

    @Override
    public boolean applyStyleAttribute(String attr, Object val, DirtyTracker tracker) {
        return super.applyStyleAttribute(attr, val, tracker);
    }

    @Override
    public boolean isTextArea() {
        return false;
    }

    @Override
    public boolean isHoldKeyboard() {
        return holdKeyboard;
    }

    @Override
    public void notifyProgress(String event, String value, int cursorOffset, float height, int keyCode) {
        JSONObject eventParams = new JSONObject();
        eventParams.put("eventName", event);
        eventParams.put("value", value);
        eventParams.put("cursorOffset", cursorOffset);
        eventParams.put("keyboardHeight", height);
        eventParams.put("keyCode", keyCode);
        sendComponentEvent("_nativeInputEventCallback", eventParams);

    }

    @Override
    public int getCursorSpacing() {
        return cursorSpacing;
    }

    @Override
    public void applyState(DirtyTracker tracker) {
        super.applyState(tracker);
        if (tracker != null && tracker instanceof InputState) {
            InputState state = (InputState) tracker;
            if (state.placeholderChanged) {
                new StringBuilder().append("placeHolderValue=").append(placeholder);
                getView().setPlaceHolder(placeholder, placeholderColor, placeholderFontSize,
                        placeholderBold);
            }
            if (state.inputTypeChanged) {
                if (getView() != null) {
                    // Sets the whole bit set at once, replacing the view's previous input type,
                    // password variation included.
                    getView().setInputType(inputType);
                }
            }

            if (state.getStyle().isColorDirty() && getView() != null) {
                getView().setTextColor(layoutBox.getColor());
            }
            if (state.getStyle().isFontSizeDirty() && getView() != null) {
                getView().setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutBox.getFontSize());
            }
            if (state.getStyle().isTextAlignDirty() && getView() != null) {
                // Unknown alignment values fall to start and vertical center, the same as "left".
                String textAlign = layoutBox.getTextAlign();
                switch (textAlign) {
                    case "right":
                        getView().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                        break;
                    case "center":
                        getView().setGravity(Gravity.CENTER);
                        break;
                    case "left":
                    default:
                        getView().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }
            }
            if (getView() != null) {
                getView().requestFocusLater();
            }
            scheduleCursorUpdate();
        }
    }

    @Override
    public boolean isConfirmHold() {
        return confirmHold;
    }

    /**
     * Adds placeholder and input-type dirty flags to the base tracker. applyAttribute sets them,
     * applyState reads them and clear resets them with the base state.
     */
    public static class InputState extends DirtyTracker {
        public boolean placeholderChanged = false;

        public boolean inputTypeChanged = false;

        @Override
        public void clear() {
            super.clear();
            placeholderChanged = false;
            inputTypeChanged = false;
        }
    }
}
