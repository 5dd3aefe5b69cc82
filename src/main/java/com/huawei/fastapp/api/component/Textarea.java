/*
 * Multi-line text input component over WXEditText. initComponentHostView creates the edit text and
 * applies alignment, placeholder color, font size and initial value from the DOM, and
 * onHostViewInitialized ties focus changes to the focus pseudo-class. Property updates arrive
 * through setProperty, which routes each known key to its setter; font size and line height are
 * recomputed from the DOM styles rather than from the passed value. Adding "change" attaches a
 * text watcher that fires only when the text differs from the last reported text. Focus requests
 * from script or a linked label show or hide the soft keyboard one frame later.
 */
package com.huawei.fastapp.api.component;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.label.LabelUpdater;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXEditText;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

public class Textarea extends WXComponent<WXEditText> implements LabelUpdater {
    /**
     * Font size in px used when the styles give none.
     */
    public static final float DEFAULT_FONT_SIZE = 37.5f;

    /**
     * Last text reported through "change"; it starts empty, so the first text that differs from
     * empty is reported.
     */
    private String mBeforeText = "";

    /**
     * Obtained once in the constructor and used by the delayed runnables that show and hide the
     * keyboard.
     */
    private final InputMethodManager mInputMethodManager;

    public Textarea(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        mInputMethodManager = (InputMethodManager) getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * A null event name means no handler is registered, so nothing is fired.
     */
    private void fireEvent(String event, String text) {
        if (event != null) {
            Map<String, Object> params = new HashMap<>(1);
            params.put("text", text);
            fireEvent(event, params, null);
        }
    }

    /**
     * Maps a text-align value to a gravity. Empty or null gives START alone, while any non-empty
     * value gets TOP added and unknown values keep START, so "center" gives CENTER|TOP and
     * "justify" gives START|TOP.
     */
    private int getTextAlign(String textGravity) {
        int align = Gravity.START;
        if (!TextUtils.isEmpty(textGravity)) {
            if (textGravity.equals("left")) {
                align = Gravity.START;
            } else if (textGravity.equals("center")) {
                align = Gravity.CENTER;
            } else if (textGravity.equals("right")) {
                align = Gravity.END;
            }
            align |= Gravity.TOP;
        }
        return align;
    }

    private void hideSoftKeyboard() {
        if (getHostView() != null) {
            getHostView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 16 ms later and reads the host view again at that time instead of
                    // capturing it.
                    mInputMethodManager.hideSoftInputFromWindow(getHostView().getWindowToken(), 0);
                }
            }, 16); // Hide it in the next frame after the real-time
        }

    }

    private void requestFocus(Boolean focus) {
        WXEditText editText = getHostView();
        if (editText == null) {
            WXLogUtils.e("requestFocus err, getHostView = null");
            return;
        }
        // Gaining focus calls the parent's ignoreFocus before the edit text claims focus, and
        // losing it calls interceptFocus, so the two parent calls pair with focus on and off.
        if (focus) {
            if (getParent() != null) {
                getParent().ignoreFocus();
            }

            editText.requestFocus();
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            showSoftKeyboard();
        } else {
            if (getParent() != null) {
                getParent().interceptFocus();
            }

            editText.clearFocus();
            hideSoftKeyboard();
        }
    }

    @WXComponentProp(name = "lineHeight")
    private void setLineHeight(String lineHeightValue) {
        if (lineHeightValue == null || getHostView() == null) {
            return;
        }
        // Font size is reapplied first so that the paint metrics read below match the current
        // style.
        if (getDomObject().getStyles().containsKey("fontSize")) {
            String fontSize = WXUtils.getString(getDomObject().getStyles().get("fontSize"), null);
            setFontSize(fontSize);
        }
        Paint.FontMetrics fm = getHostView().getPaint().getFontMetrics();
        // The target height comes from the DOM styles, not from lineHeightValue, which only gates
        // the call.
        float lineHeight = WXStyle
            .getLineHeight(getDomObject().getStyles(), getInstance().getInstanceViewPortWidth());
        // Natural line height from the font metrics, rounded up to a whole pixel.
        float realHeight = (float) Math.ceil(fm.descent - fm.ascent);
        float lineAdd = -1;
        float lineMult = 1;
        // Lines that are naturally taller than the target are scaled down by a multiplier, and
        // shorter ones get the missing pixels added. Example: natural 50 and target 40 give
        // multiplier 0.8 with add -1; natural 50 and target 60 give add 10 with multiplier 1.
        if (realHeight > lineHeight) {
            lineMult = lineHeight / realHeight;
        } else {
            lineAdd = lineHeight - realHeight;
        }
        getHostView().setLineSpacing(lineAdd, lineMult);
    }

    private boolean showSoftKeyboard() {
        if (getHostView() == null) {
            return false;
        }

        getHostView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputMethodManager.showSoftInput(getHostView(), InputMethodManager.SHOW_IMPLICIT);
            }
        }, 16); // show it in the next frame after the real-time

        return true;
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        // The watcher needs the host view, so a "change" added before the view exists attaches
        // nothing here.
        if (getHostView() != null && !TextUtils.isEmpty(type)) {
            TextView textview = getHostView();
            if (type.equals("change")) {
                textview.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        ImmutableDomObject domObject = getDomObject();
                        // Skips callbacks whose text matches the last reported text, so the same
                        // content is reported only once.
                        if (mBeforeText.equals(charSequence.toString()) || domObject == null) {
                            return;
                        }

                        mBeforeText = charSequence.toString();
                        String event = null;
                        // The DOM's event set is checked on each edit, so the event is fired only
                        // while a handler is registered.
                        if (domObject.getEvents().contains("change")) {
                            event = "change";
                        }

                        fireEvent(event, charSequence.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
        }
    }

    protected void appleStyleAfterCreated(WXEditText host) {
        int textAlign = getTextAlign((String) getDomObject().getStyles().get("textAlign"));
        // Any non-positive gravity falls back to START.
        host.setGravity(textAlign <= 0 ? Gravity.START : textAlign);

        // Default placeholder color; the placeholderColor prop can override it later.
        int placeholderColor = WXResourceUtils.getColor("#999999");
        if (placeholderColor != Integer.MIN_VALUE) {
            host.setHintTextColor(placeholderColor);
        }

        host.setTextSize(TypedValue.COMPLEX_UNIT_PX, WXStyle
            .getFontSize(getDomObject().getStyles(), getInstance().getInstanceViewPortWidth(), DEFAULT_FONT_SIZE));

        // Initial text comes from the DOM value attribute.
        host.setText(getDomObject().getAttrs().optString("value"));
    }

    @JSMethod
    public void focus(Object options) {
        // Options such as {focus: false} clear focus; absent options, a non-object or a missing
        // focus key all fall through to focusing.
        if (null != options && options instanceof JSONObject) {
            Boolean focus = ((JSONObject) options).getBoolean("focus");
            if (focus != null) {
                requestFocus(focus);
                return;
            }
        }
        requestFocus(true);
    }

    @Override
    protected WXEditText initComponentHostView(@NonNull Context context) {
        WXEditText host = new WXEditText(context);
        appleStyleAfterCreated(host);
        return host;
    }

    @Override
    protected void onHostViewInitialized(WXEditText host) {
        super.onHostViewInitialized(host);
        // Keeps the focus pseudo-class in step with the native focus state.
        addFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                updateFocusPseudo(hasFocus);
            }
        });
    }

    @WXComponentProp(name = "color")
    public void setColor(String colorStr) {
        if (getHostView() == null || TextUtils.isEmpty(colorStr)) {
            return;
        }

        int color = WXResourceUtils.getColor(colorStr);
        if (color != Integer.MIN_VALUE) {
            getHostView().setTextColor(color);
        }
    }

    @WXComponentProp(name = "fontSize")
    public void setFontSize(String fontSize) {
        if (getHostView() == null || fontSize == null) {
            return;
        }
        // The size is taken from the DOM styles and falls back to DEFAULT_FONT_SIZE; the fontSize
        // argument only gates the call.
        getHostView().setTextSize(TypedValue.COMPLEX_UNIT_PX, WXStyle.getFontSize(getDomObject().getStyles(),
            getInstance().getInstanceViewPortWidth(), DEFAULT_FONT_SIZE));
    }

    @WXComponentProp(name = "fontStyle")
    public void setFontStyle(String fontStyle) {
        if (fontStyle == null || getHostView() == null) {
            return;
        }
        WXEditText textView = getHostView();
        Typeface typeface = textView.getTypeface();
        // Only "italic" changes the face, and an existing bold is kept by combining the two into
        // BOLD_ITALIC; any other value leaves the typeface as it is.
        if ("italic".equals(fontStyle)) {
            if (typeface.isBold()) {
                textView.setTypeface(typeface, Typeface.BOLD_ITALIC);
            } else {
                textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
            }
        }
    }

    @WXComponentProp(name = "fontWeight")
    public void setFontWeight(String fontWeight) {
        if (fontWeight == null || getHostView() == null) {
            return;
        }
        WXEditText textView = getHostView();
        Typeface typeface = textView.getTypeface();
        // Mirrors setFontStyle: only "bold" applies, and italic is kept if already present.
        if ("bold".equals(fontWeight)) {
            if (typeface.isItalic()) {
                textView.setTypeface(typeface, Typeface.BOLD_ITALIC);
            } else {
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            }
        }
    }

    @WXComponentProp(name = "lines")
    public void setLines(int lines) {
        if (getHostView() != null) {
            getHostView().setLines(lines);
        }
    }

    @WXComponentProp(name = "placeholder")
    public void setPlaceholder(String placeholder) {
        if (placeholder == null || getHostView() == null) {
            return;
        }
        getHostView().setHint(placeholder);
    }

    @WXComponentProp(name = "placeholderColor")
    public void setPlaceholderColor(String colorStr) {
        if (getHostView() == null || TextUtils.isEmpty(colorStr)) {
            return;
        }
        int color = WXResourceUtils.getColor(colorStr);
        if (color != Integer.MIN_VALUE) {
            getHostView().setHintTextColor(color);
        }
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Known keys report handled even when the value is null and their setter returns early.
        boolean result = true;
        switch (key) {
            case "placeholder":
                setPlaceholder(WXUtils.getString(param, null));
                break;
            case "placeholderColor":
                setPlaceholderColor(WXUtils.getString(param, null));
                break;
            case "color":
                setColor(WXUtils.getString(param, null));
                break;
            case "fontSize":
                setFontSize(WXUtils.getString(param, null));
                break;
            case "textAlign":
                setTextAlign(WXUtils.getString(param, null));
                break;
            case "lines":
                // Rows are applied only when the value resolves to an integer.
                Integer rows = WXUtils.getInteger(param, null);
                if (rows != null) {
                    setLines(rows);
                }
                break;
            case "fontStyle":
                setFontStyle(WXUtils.getString(param, null));
                break;
            case "fontWeight":
                setFontWeight(WXUtils.getString(param, null));
                break;
            case "textDecoration":
                setTextDecoration(WXUtils.getString(param, null));
                break;
            case "lineHeight":
                setLineHeight(WXUtils.getString(param, null));
                break;
            default:
                result = super.setProperty(key, param);
                break;
        }
        return result;
    }

    @WXComponentProp(name = "textAlign")
    public void setTextAlign(String alignment) {
        if (alignment != null) {
            // Same mapping as the initial alignment, so "right" becomes END|TOP.
            int textAlign = getTextAlign(alignment);
            getHostView().setGravity(textAlign);
        }
    }

    @WXComponentProp(name = "textDecoration")
    public void setTextDecoration(String decoration) {
        if (decoration == null || getHostView() == null) {
            return;
        }
        WXEditText textView = getHostView();
        if ("underline".equals(decoration)) {
            // The other paint flags are kept; only the decoration flag is swapped.
            textView.setPaintFlags((textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG) | Paint.UNDERLINE_TEXT_FLAG);
        } else if ("line-through".equals(decoration)) {
            textView.setPaintFlags((textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG) | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        WXEditText editText = getHostView();
        if (editText != null) {
            editText.setText(value);
            // Moves the cursor to the end of the new text; null text puts it at 0.
            editText.setSelection(value == null ? 0 : value.length());
        }
    }

    @Override
    public void updateByLabel() {
        // A linked label acts on the field by focusing it, which also shows the keyboard.
        requestFocus(true);
    }
}
