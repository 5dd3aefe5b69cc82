/*
 * createView builds the editor, and it must run before initialize and before any attribute is
 * applied, since both use editText. applyNativeAttribute tries the base component's attributes
 * first and then the textarea's own. It keeps keyboard settings in fields that the InputEventSink
 * getters report back. A placeholder is only stored and flagged in TextareaState; applyState draws
 * it, together with a dirty colour and font size, after the base state. Six listener callbacks
 * each forward their data map under a fixed event name.
 */
package com.huawei.fastapp;

import android.text.InputFilter;
import android.util.TypedValue;

import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.fastapp.webapp.DirtyTracker;
import com.huawei.fastapp.webapp.component.textcomponent.textarea.EditTextWrapper;
import com.huawei.fastapp.webapp.component.textcomponent.textarea.TextareaEditText;
import com.huawei.quickapp.framework.dom.flex.Attributes;

import java.util.Map;

/**
 * The "textarea" component: a multi-line TextareaEditText inside its EditTextWrapper. The editor's
 * events go to the page as component events; with autoHeight a line change also resizes the box.
 */
public class TextareaComponent extends BaseComponent<EditTextWrapper> implements InputEventSink, PageEventListener {
    public static final String TAG = "TextareaComponent";

    public String placeholder = "";
    /**
     * Fixed placeholder colour; no attribute sets it.
     */
    public int placeholderColor = ParamUtils.getColor("#CACACA");
    public int cursorSpacing = 0;
    public boolean adjustPosition = true;
    public boolean confirmHold = false;
    public boolean holdKeyboard = false;
    public boolean showConfirmBar = true;
    public boolean autoHeight = false;
    /**
     * Null until createView.
     */
    public TextareaEditText editText = null;

    @Override
    public EditTextWrapper createView() {
        EditTextWrapper wrapper = new EditTextWrapper(pageHost.getContext(), this, this);
        editText = wrapper.getEditText();
        // Caps input at MAX_LENGTH from the start; a maxlength attribute later changes it through
        // setMaxLength.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TextareaEditText.MAX_LENGTH)});
        return wrapper;
    }

    @Override
    public void initialize() {
        editText.unregisterListeners();
    }

    @Override
    public DirtyTracker createDirtyTracker() {
        return new TextareaState();
    }

    @Override
    public boolean applyNativeAttribute(String attr, String value, DirtyTracker dirtyTracker) {
        // Only names the base component does not handle reach the switch; false tells the caller
        // the attribute is unknown.
        if (super.applyNativeAttribute(attr, value, dirtyTracker)) {
            return true;
        }
        switch (attr) {
            case "isAutoFocus":
                editText.setAutoFocus(value);
                break;
            case "placeholder":
                placeholder = value;
                // The editor is not touched here: applyState draws the placeholder once this flag
                // is set, and with any other tracker type the flag stays unset.
                if (dirtyTracker instanceof TextareaState) {
                    ((TextareaState) dirtyTracker).placeholderChanged = true;
                }
                break;
            case "disabled":
                // The editor is enabled when disabled is false, so the value is inverted; the
                // fallback passed is true.
                editText.setEnabled(!Attributes.getBoolean(value, true));
                break;
            case "maxlength":
                // The fallback passed is MAX_LENGTH, the same cap createView sets.
                editText.setMaxLength(Attributes.getInt(pageHost, value, TextareaEditText.MAX_LENGTH));
                break;
            case "autoHeight":
                autoHeight = Attributes.getBoolean(value, false);
                editText.setAutoHeight(autoHeight);
                break;
            case "cursorSpacing":
                // Converted to pixels; the fallback passed is 0.
                cursorSpacing = (int) ParamUtils.getPixelSize(pageHost.getContext(), value, 0.0F);
                break;
            case "cursor":
                editText.setCursor(Attributes.getInt(pageHost, value, 0));
                break;
            case "adjustPosition":
                adjustPosition = Attributes.getBoolean(value, true);
                break;
            case "confirmHold":
                confirmHold = Attributes.getBoolean(value, true);
                break;
            case "showConfirmBar":
                showConfirmBar = Attributes.getBoolean(value, true);
                break;
            case "holdKeyboard":
                holdKeyboard = Attributes.getBoolean(value, true);
                // With holdKeyboard false the editor is bound as the activity's input view;
                // setting it to true does not unbind it here.
                if (!holdKeyboard) {
                    pageHost.getActivityHelper().bindInputView(editText);
                }
                break;
            case "_inputValue":
                // Replaces the whole text with the value.
                editText.setText(value);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void applyState(DirtyTracker tracker) {
        // Base state first, then the textarea's own parts; colour and font size reach the editor
        // only when the tracker is a TextareaState.
        super.applyState(tracker);
        if (tracker instanceof TextareaState) {
            if (((TextareaState) tracker).placeholderChanged) {
                editText.setPlaceHolder(placeholder, placeholderColor, 0, 0);
            }
            if (tracker.getStyle().isColorDirty()) {
                editText.setTextColor(layoutBox.getColor());
            }
            if (tracker.getStyle().isFontSizeDirty()) {
                // layoutBox's font size is set in pixels, so the system font scale is not applied
                // on top.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutBox.getFontSize());
            }
        }
    }

    @Override
    public HostComponent getInstance() {
        // The sink's host is the page host this component belongs to.
        return pageHost;
    }

    @Override
    public WebViewHost getWebViewHost() {
        return webViewHost;
    }

    @Override
    public boolean isAdjustPosition() {
        return adjustPosition;
    }

    @Override
    public int getCursorSpacing() {
        return cursorSpacing;
    }

    @Override
    public boolean isConfirmHold() {
        return confirmHold;
    }

    @Override
    public boolean isHoldKeyboard() {
        return holdKeyboard;
    }

    @Override
    public boolean isTextArea() {
        return true;
    }

    @Override
    public boolean isShowConfirmBar() {
        return showConfirmBar;
    }

    @Override
    public void onPageStarted(Map<String, Object> data) {
        // The callback names do not match the events: started sends keyboardheightchange, finished
        // linechange, updated input, warning focus, error blur, removed confirm.
        sendComponentEventMap("keyboardheightchange", data);
    }

    @Override
    public void onPageFinished(Map<String, Object> data) {
        if (autoHeight) {
            // With autoHeight the box is resized before the page hears of the line change.
            syncSize(data);
        }
        sendComponentEventMap("linechange", data);
    }

    @Override
    public void onPageUpdated(Map<String, Object> data) {
        sendComponentEventMap("input", data);
    }

    @Override
    public void onPageWarning(Map<String, Object> data) {
        sendComponentEventMap("focus", data);
    }

    @Override
    public void onPageError(Map<String, Object> data) {
        sendComponentEventMap("blur", data);
    }

    @Override
    public void onPageRemoved(Map<String, Object> data) {
        sendComponentEventMap("confirm", data);
    }

    /**
     * Per-update dirty flag of the placeholder; clear() resets it with the base state.
     */
    public static class TextareaState extends DirtyTracker {
        public boolean placeholderChanged = false;

        @Override
        public void clear() {
            super.clear();
            // Reset after the base flags so the next update starts with no placeholder change.
            placeholderChanged = false;
        }
    }
}
