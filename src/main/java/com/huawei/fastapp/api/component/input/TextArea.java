/*
 * Multi-line text input component registered as "textarea", built on Edit with a FlexEditText as
 * its host view. The view is created with a default font size, default colors, top-start gravity
 * and a minimum width and height. The "lines" attribute caps the visible line count, and
 * getComputedStyle adds the laid-out line count. Subscribing to "linechange" attaches a
 * TextWatcher that fires an event whenever the host's line count differs from the value held in
 * textLineCount. Events and the lines setting take effect only once mHost exists.
 */
package com.huawei.fastapp.api.component.input;

import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.api.view.text.FlexEditText;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.HashMap;
import java.util.Map;

@Component(name = "textarea",
        cmpntsExtend = "edit",
        registerType = BatchMode.BATCH)
public class TextArea extends Edit {

    /**
     * Starts at -1 so the first text change after subscribing fires an event, since a real line
     * count is never negative.
     */
    private int textLineCount = -1;
    private TextWatcher mTextWatcher;
    private FastSDKInstance fastSDKInstance;

    public TextArea(QASDKInstance instance, String mInstanceId, QAVContainer container) {
        super(instance, mInstanceId, container);
        fastSDKInstance = ActivityUtils.castTo(instance, FastSDKInstance.class, true);
    }

    private void obtainTextLines(JSONObject computedStyle){
        if(mHost != null){
            Layout layout = ((TextView)mHost).getLayout();
            if(layout != null){
                // Written only once the TextView has a Layout, so before the first layout pass
                // "lines" is absent from the returned style.
                computedStyle.put("lines", layout.getLineCount());
            }
        }
    }

    @Override
    public boolean addEvent(String event) {
        // With no host yet, the event is reported as handled but no watcher is attached.
        if (TextUtils.isEmpty(event) || mHost == null) {
            return true;
        }
        // Consumed here and not passed to Edit.
        if ("enterkeyclick".equals(event)) {
            return true;
        } else if ("linechange".equals(event)) {
            // Built once and reused by later subscriptions, so it always reads the shared
            // textLineCount field.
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
                        // Edits that keep the same line count, such as typing within the third
                        // line, fire nothing.
                        if (textLineCount == ((TextView)mHost).getLineCount()) {
                            return;
                        }
                        textLineCount = ((TextView)mHost).getLineCount();
                        // The event payload and the "attrs" DOM change carry the same lineCount
                        // and height values.
                        Map<String, Object> params = new HashMap<String, Object>(2);
                        params.put("lineCount", textLineCount);
                        params.put("height", ((TextView)mHost).getHeight());
                        Map<String, Object> attr = new HashMap<String, Object>(2);
                        attr.put("lineCount", textLineCount);
                        attr.put("height", ((TextView)mHost).getHeight());
                        Map<String, Object> domChanges = new HashMap<String, Object>(1);
                        domChanges.put("attrs", attr);
                        fireEvent("linechange", params, domChanges);
                    }
                };
            }
            mHost.addTextChangedListener(mTextWatcher);
            return true;
        }

        return super.addEvent(event);
    }

    @Override
    public JSONObject getComputedStyle() {
        JSONObject jsonObject = super.getComputedStyle();
        obtainTextLines(jsonObject);
        return jsonObject;
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        if ("lines".equals(key)) {
            // Falls back to no line limit when the value cannot be read as an int, and that value
            // goes straight to setMaxLines.
            int lineNumber = Attributes.getInt(getInstance(), value, Integer.MAX_VALUE);
            setLines(lineNumber);
            return true;
        } else if("enterkeytype".equals(key)){
            return true;
        } else {
            return super.setAttribute(key, value);
        }
    }

    public void setLines(int linesNum) {
        if (mHost != null) {
            ((TextView)mHost).setMaxLines(linesNum);
            ((TextView)mHost).setGravity(getDefaultVerticalGravity() | (((TextView)mHost).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK));
        }
    }

    @Override
    public TextView createViewImpl() {

        final FlexEditText editText = new FlexEditText(mContext, this);
        editText.setComponent(this);
        String defaultFontValue = null;
        // The default size string depends on the device check, and Attributes.getFloat converts it
        // to the pixel value passed with COMPLEX_UNIT_PX.
        if(QAViewUtils.isDesignWidthDevice(getInstance())){
            defaultFontValue = "18px";
        }else{
            defaultFontValue = "37.5px";
        }

        // With auto font scaling on, the default size is multiplied by the system font scale.
        if(TextViewUtils.isAutoFontScale(fastSDKInstance)){
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                TextViewUtils.getFontScale(mContext) * (float)Attributes.getFloat(getInstance(), defaultFontValue) );
        }else{
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (float) Attributes.getFloat(getInstance(), defaultFontValue));
        }

        // 安规设置默认颜色
        if (QASDKEngine.isRestrictionMode()) {
            editText.setTextColor(QAResourceUtils.getColor("#de000000"));
            editText.setHintTextColor(QAResourceUtils.getColor("#61000000"));
        } else {
            editText.setTextColor(getDefaultColorInt());
            editText.setHintTextColor(getDefaultPlaceholderColorInt());
        }
        // Removes the EditText's default background drawable.
        editText.setBackground(null);
        editText.setGravity(Gravity.TOP | Gravity.START);
        String defaultWidth = null;
        if(QAViewUtils.isDesignWidthDevice(getInstance())){
            defaultWidth = "72px";
        }else{
            defaultWidth = "150px";
        }
        int min = Attributes.getInt(getInstance(), defaultWidth);
        // TextView's setMinWidth and View's setMinimumWidth are separate constraints, so both get
        // the same value.
        editText.setMinWidth(min);
        editText.setMinimumWidth(min);
        // Two lines at the current line height, so this must follow setTextSize or it would use
        // the view's initial text size.
        int minHeight = editText.getLineHeight() * 2;
        editText.setMinHeight(minHeight);
        editText.setMinimumHeight(minHeight);
        return editText;
    }
}
