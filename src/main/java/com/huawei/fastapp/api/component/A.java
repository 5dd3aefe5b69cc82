/*
 * Extends the text component with an href attribute. Setting href stores it and rebuilds the
 * spannable, and collectChildSpannable then covers the children's full text with one click span.
 * The span reads the current href when clicked and calls a module method through the bridge:
 * system.webview loadUrl with a url object, or system.router push with the raw string. An empty
 * href or empty text leaves the text unchanged and not clickable.
 */
package com.huawei.fastapp.api.component;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

/**
 * The link element: a text whose spans open its href when clicked, a web address in the webview module and
 * any other in the router.
 */
@Component(name = "a", isLazy = false, registerType = BatchMode.BATCH)
public class A extends Text {
    /**
     * Null until set, or when Attributes.getString falls back to its null default.
     */
    private String mHref;

    public A(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        // href is handled here and never passed to the superclass; updateSpannable rebuilds the
        // text so the span is added or dropped at once.
        if ("href".equals(key)) {
            mHref = Attributes.getString(value, null);
            updateSpannable();
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    public CharSequence collectChildSpannable() {
        CharSequence text = super.collectChildSpannable();
        // With no href or no text, no span is added, so a click does nothing.
        if (TextUtils.isEmpty(mHref) || TextUtils.isEmpty(text)) {
            return text;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The span runs from 0 to the full length; INCLUSIVE_EXCLUSIVE means text inserted at the
        // start joins the span, while text appended at the end does not.
        ssb.setSpan(new HrefClickSpan(), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public String getHref() {
        return mHref;
    }

    /**
     * Reads mHref at click time, so a later href also applies to spans already set.
     */
    private class HrefClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (TextUtils.isEmpty(mHref)) {
                return;
            }
            JSONArray args = new JSONArray();
            // Any href starting with the letters http, https addresses included, goes to the
            // webview; a path such as "/detail" goes to the router.
            if (mHref.startsWith("http")) {
                JSONObject options = new JSONObject();
                options.put("url", mHref);
                args.add(options);
                // The webview receives one argument, an object whose url is the href.
                QASDKManager.getInstance().getQABridgeManager()
                        .callModuleMethod(getInstanceId(), "system.webview", "loadUrl", args);
            } else {
                // The router receives the href itself as its single string argument.
                args.add(mHref);
                QASDKManager.getInstance().getQABridgeManager()
                        .callModuleMethod(getInstanceId(), "system.router", "push", args);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // the link keeps the colours of its other spans, without an underline
            ds.setUnderlineText(false);
        }
    }
}
